/*
 * Shows tour points on a Google map and routes from the last location fix to a chosen point,
 * drawing the chosen route, its alternatives and traffic-coloured sections from MapaViewModel's
 * LiveData. Location fixes come from the GPS and network providers or from SimulacionMovimiento,
 * and all of them pass through onUbicacion, which updates the GPS status, the navigation progress
 * and the camera. ultimaUbicacion is the shared origin for every route request, and puntoPendiente
 * holds the point from the launch extra until both that point and a first fix are known. Observers
 * and permissions are set up in onCreate; onMapReady later draws whatever the ViewModel already
 * holds.
 */
package com.tellatro.toursgo.ui.mapa;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.location.LocationListenerCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.button.MaterialButton;
import com.tellatro.toursgo.AppConfig;
import com.tellatro.toursgo.BuildConfig;
import com.tellatro.toursgo.R;
import com.tellatro.toursgo.data.local.entity.PuntoTuristico;
import com.tellatro.toursgo.data.remote.ModoTransporte;
import com.tellatro.toursgo.data.remote.OpcionRuta;
import com.tellatro.toursgo.data.remote.PreferenciaRuta;
import com.tellatro.toursgo.data.remote.RoutesClient;
import com.tellatro.toursgo.data.remote.TraficoRutaHelper;
import com.tellatro.toursgo.data.remote.dto.ComputeRoutesResponse;
import com.tellatro.toursgo.databinding.ActivityMapaBinding;
import com.tellatro.toursgo.databinding.ItemSugerenciaBusquedaBinding;
import com.tellatro.toursgo.util.NeonToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Map screen: tour line, route to a point by mode with its options, search over the tour points and
 * in-app navigation fed by real or simulated fixes. Everything outside onMapReady works while the
 * map is null, which is the case until (or unless) Google Maps becomes ready.
 */
public class MapaActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Request code checked in onRequestPermissionsResult so results for other requests are
     * ignored.
     */
    private static final int REQ_UBICACION = 1001;
    /** A fix older than this counts as lost, and so does the last one when no newer fix arrives. */
    private static final long GPS_MAX_EDAD_MS = 10_000L;
    /** Length of one SimulacionMovimiento tick (its INTERVALO_MS) in seconds. */
    private static final float TICK_SIMULACION_S = 0.45f;
    /**
     * Camera tilt in degrees for the 3D view, used both by the 2D/3D toggle and by the follow
     * camera.
     */
    private static final float TILT_3D = 55f;
    /**
     * Starting camera target, shown at zoom 13 in onMapReady before any route is framed.
     */
    private static final LatLng LIMA = new LatLng(-12.0464, -77.0428);

    private ActivityMapaBinding binding;
    private MapaViewModel viewModel;
    private SugerenciasAdapter sugerenciasAdapter;
    /**
     * Set only in onMapReady, which is why every map call checks it for null.
     */
    @Nullable
    private GoogleMap map;
    /**
     * Drawn markers and lines are kept so each redraw can remove them first; without this they
     * would pile up on every update.
     */
    private final List<Marker> marcadores = new ArrayList<>();
    private final List<Polyline> lineas = new ArrayList<>();

    /**
     * Main-looper handler used only for the lost-GPS timeout, on the same thread as location
     * callbacks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The simulation calls onUbicacion directly, so its fixes skip the check in locationListener.
     */
    private final SimulacionMovimiento simulacion = new SimulacionMovimiento(this::onUbicacion);
    /** Real fixes are ignored while the simulation drives the position. */
    private final LocationListenerCompat locationListener = ubicacion -> {
        if (!simulacion.estaCorriendo()) onUbicacion(ubicacion);
    };
    /**
     * Posted ten seconds after each fix; every new fix removes and reposts it, so it only fires
     * after a gap of more than ten seconds.
     */
    private final Runnable gpsPerdido = () -> binding.txtGpsEstado.setText(R.string.nav_gps_perdido);
    @Nullable
    private LocationManager locationManager;
    /** Origin for every route. */
    @Nullable
    private Location ultimaUbicacion;

    /** The "puntoId" extra until the points load; -1 means none. */
    private long puntoIdInicial = -1L;
    /** Point from the extra, selected and waiting for the first fix to be routed. */
    @Nullable
    private PuntoTuristico puntoPendiente;
    /**
     * Only the mute button icon and its toast read this flag.
     */
    private boolean silenciado;
    /**
     * Read by both cambiarVista3d and seguirUbicacion, so the follow camera keeps the chosen tilt.
     */
    private boolean vista3d;
    /** The camera follows the position while navigating, until the user drags the map. */
    private boolean seguirCamara = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        binding = ActivityMapaBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // The ViewModel outlives a rotation, which is why the extras are applied to it only on a
        // fresh start.
        viewModel = new ViewModelProvider(this).get(MapaViewModel.class);

        // The whole screen, map included, sits inside the system bars.
        ViewCompat.setOnApplyWindowInsetsListener(binding.mapaRoot, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            return insets;
        });

        // Extras are read only on a fresh start; after a rotation the ViewModel keeps the state.
        if (savedInstanceState == null) {
            // Resolved later by the points observer, once the list containing this id has loaded.
            puntoIdInicial = getIntent().getLongExtra("puntoId", -1L);
            viewModel.setModoTransporte(
                    ModoTransporte.fromName(getIntent().getStringExtra("modoTransporte")));
        }

        // The adapter made in configurarBusqueda is the one the suggestions observer in observar
        // fills.
        mostrarAvisoApiKey();
        configurarBusqueda();
        configurarBotones();
        observar();

        // Without the fragment the map never becomes ready and the screen runs with map left null.
        SupportMapFragment mapa = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.mapFragment);
        if (mapa != null) {
            // onMapReady is called back later, once the map can be used.
            mapa.getMapAsync(this);
        }

        // With permission already granted updates start now; otherwise they start from
        // onRequestPermissionsResult after the user answers.
        if (tienePermisoUbicacion()) {
            iniciarUbicacion();
        } else {
            // Android 12+ ignores a request for the precise permission alone, so both are asked.
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQ_UBICACION);
        }
    }

    /**
     * Stops every source of fixes and the pending timeout, which touches binding; locationManager
     * is null when permission was never granted.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        simulacion.detener();
        handler.removeCallbacks(gpsPerdido);
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are left to super.
        if (requestCode != REQ_UBICACION) return;
        // The permission is checked again rather than reading grantResults, so granting only
        // approximate location still leads to the warning.
        if (tienePermisoUbicacion()) {
            iniciarUbicacion();
        } else {
            NeonToast.show(this, R.string.mapa_permiso_ubicacion, NeonToast.Kind.WARN);
        }
    }

    /** Tour directions need the precise location; an approximate grant counts as refused. */
    private boolean tienePermisoUbicacion() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Takes the newest last known fix of the enabled providers as the first origin, then listens
     * to both on the main looper.
     */
    @SuppressLint("MissingPermission")
    private void iniciarUbicacion() {
        // Both providers are read in order, GPS first, and a disabled provider is skipped
        // entirely.
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        for (String proveedor : new String[]{
                LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (!locationManager.isProviderEnabled(proveedor)) continue;
            Location ultima = locationManager.getLastKnownLocation(proveedor);
            // Only a newer last fix replaces the origin: with a GPS fix at time 100 and a network
            // fix at time 200 both are applied in turn, while a network fix at time 50 would be
            // skipped.
            if (ultima != null
                    && (ultimaUbicacion == null || ultima.getTime() > ultimaUbicacion.getTime())) {
                onUbicacion(ultima);
            }
            // One-second interval and zero minimum distance, so fixes keep arriving while standing
            // still; the main looper makes the listener run on the UI thread.
            locationManager.requestLocationUpdates(
                    proveedor, 1000L, 0f, locationListener, Looper.getMainLooper());
        }
        // Covers the case where the map became ready before permission was granted, when
        // onMapReady could not enable the location layer.
        if (map != null) {
            map.setMyLocationEnabled(true);
        }
    }

    /** Every fix, real or simulated, comes through here. */
    private void onUbicacion(Location ubicacion) {
        // Stored first because dibujarRutas, seguirUbicacion and rutaInicialSiLista all read
        // ultimaUbicacion.
        ultimaUbicacion = ubicacion;
        actualizarEstadoGps(ubicacion);
        // Outside navigation a fix only updates the status and may trigger the initial route.
        if (viewModel.estaNavegando()) {
            viewModel.actualizarProgresoNavegacion(ubicacion);
            dibujarRutas();
            seguirUbicacion();
        }
        rutaInicialSiLista();
    }

    /**
     * Accuracy up to 20 m is good and up to 50 m weak. A worse or older than 10 s fix is lost, and
     * the status turns lost 10 s after the last fix if no other arrives.
     */
    private void actualizarEstadoGps(Location ubicacion) {
        // Age in milliseconds from the fix's own timestamp. A fix with 30 m accuracy and 3 s old
        // reads weak; one with 10 m accuracy but 12 s old reads lost.
        long edad = System.currentTimeMillis() - ubicacion.getTime();
        int estado;
        if (edad > GPS_MAX_EDAD_MS || ubicacion.getAccuracy() > 50f) {
            estado = R.string.nav_gps_perdido;
        } else if (ubicacion.getAccuracy() > 20f) {
            estado = R.string.nav_gps_debil;
        } else {
            estado = R.string.nav_gps_ok;
        }
        binding.txtGpsEstado.setText(estado);
        // Restarts the ten-second timeout on each fix.
        handler.removeCallbacks(gpsPerdido);
        handler.postDelayed(gpsPerdido, GPS_MAX_EDAD_MS);
    }

    /** Routes to the point from the extra once both the point and a fix are known. */
    private void rutaInicialSiLista() {
        // Called both from onUbicacion and from the points observer; whichever supplies the second
        // missing piece triggers the route.
        if (puntoPendiente == null || ultimaUbicacion == null) return;
        viewModel.cargarRutaHastaPunto(ultimaUbicacion, puntoPendiente);
        // Cleared so the initial route is requested only once, not on every later fix.
        puntoPendiente = null;
    }

    private void mostrarAvisoApiKey() {
        // The warning card is shown only while the build still carries the placeholder key.
        boolean sinClave = "YOUR_MAPS_API_KEY".equals(BuildConfig.MAPS_API_KEY);
        binding.cardAvisoApiKey.setVisibility(sinClave ? View.VISIBLE : View.GONE);
        if (!sinClave) return;
        String aviso = getString(R.string.mapa_sin_api_key);
        // In free test mode a second line is appended to the same warning.
        if (AppConfig.MODO_TEST_GRATIS) {
            aviso += "\n" + getString(R.string.mapa_modo_test_gratis);
        }
        binding.txtAvisoApiKey.setText(aviso);
    }

    private void configurarBusqueda() {
        // A tapped row calls elegirSugerencia with its suggestion.
        sugerenciasAdapter = new SugerenciasAdapter(this::elegirSugerencia);
        binding.listSugerencias.setLayoutManager(new LinearLayoutManager(this));
        binding.listSugerencias.setAdapter(sugerenciasAdapter);
        binding.inputBusqueda.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including clearing the field, goes to the ViewModel search.
                viewModel.buscar(s.toString());
            }
        });
    }

    private void elegirSugerencia(SugerenciaBusqueda sugerencia) {
        // A user choice cancels the route still waiting for the launch point, so a late first fix
        // does not replace it.
        puntoPendiente = null;
        if (sugerencia.esLocal()) {
            // ultimaUbicacion is passed as it is, which may be null before the first fix.
            viewModel.seleccionarSugerenciaLocal(sugerencia, ultimaUbicacion);
        } else {
            viewModel.seleccionarSugerenciaPlaces(sugerencia, ultimaUbicacion);
        }
    }

    /** Marker tap: selects the point and routes to it with the current mode. */
    private void elegirPunto(PuntoTuristico punto) {
        // Same cancellation of the pending launch route as for search suggestions.
        puntoPendiente = null;
        viewModel.seleccionarPunto(punto);
        viewModel.cargarRutaHastaPunto(ultimaUbicacion, punto);
    }

    /** Sets the mode and, with a point selected, routes to it again in that mode. */
    private void cambiarModo(ModoTransporte modo) {
        // With a point selected, the new mode is handed to cargarRutaHastaPunto instead of being
        // set on its own.
        PuntoTuristico punto = viewModel.getPuntoSeleccionado().getValue();
        if (punto != null) {
            viewModel.cargarRutaHastaPunto(ultimaUbicacion, punto, modo);
        } else {
            // Without a selected point the mode is only stored for the next route.
            viewModel.setModoTransporte(modo);
        }
    }

    private void configurarBotones() {
        binding.btnBack.setOnClickListener(v -> finish());
        binding.btnModoAuto.setOnClickListener(v -> cambiarModo(ModoTransporte.AUTO));
        binding.btnModoBici.setOnClickListener(v -> cambiarModo(ModoTransporte.BICI));
        binding.btnModoCaminar.setOnClickListener(v -> cambiarModo(ModoTransporte.CAMINAR));
        binding.btnNavegar.setOnClickListener(v -> viewModel.iniciarNavegacionInApp());
        binding.fabRecorrido.setOnClickListener(v -> viewModel.cargarRecorrido());
        binding.btnSalirNav.setOnClickListener(v -> viewModel.detenerNavegacion());
        binding.btnManiobras.setOnClickListener(v -> mostrarManiobras());
        // Flipping the flag swaps the icon and shows a toast with a matching kind.
        binding.btnMuteNav.setOnClickListener(v -> {
            // There is no voice guidance; the toggle only shows its state.
            silenciado = !silenciado;
            binding.btnMuteNav.setImageResource(
                    silenciado ? R.drawable.ic_neon_sound_off : R.drawable.ic_neon_sound_on);
            NeonToast.show(this, silenciado ? R.string.nav_sonido_off : R.string.nav_sonido_on,
                    silenciado ? NeonToast.Kind.MUTE : NeonToast.Kind.SOUND);
        });
        binding.btnZoomIn.setOnClickListener(v -> {
            // Zoom buttons do nothing until the map is ready.
            if (map != null) map.animateCamera(CameraUpdateFactory.zoomIn());
        });
        binding.btnZoomOut.setOnClickListener(v -> {
            if (map != null) map.animateCamera(CameraUpdateFactory.zoomOut());
        });
        binding.btnToggle2d3d.setOnClickListener(v -> cambiarVista3d(!vista3d));
        // Turns following back on after a drag turned it off, then jumps to the last fix.
        binding.btnRecentrarNav.setOnClickListener(v -> {
            seguirCamara = true;
            seguirUbicacion();
        });
        // Driving view: 3D, following the position.
        binding.fabVistaAuto.setOnClickListener(v -> {
            seguirCamara = true;
            cambiarVista3d(true);
            seguirUbicacion();
            NeonToast.show(this, R.string.mapa_vista_auto_activa, NeonToast.Kind.INFO);
        });
    }

    private void cambiarVista3d(boolean activa) {
        vista3d = activa;
        // The description names the view the next tap switches to.
        binding.btnToggle2d3d.setContentDescription(
                getString(vista3d ? R.string.nav_toggle_2d : R.string.nav_toggle_3d));
        // Keeps the current target, zoom and bearing and changes only the tilt, 55 degrees or
        // flat.
        if (map != null) {
            map.animateCamera(CameraUpdateFactory.newCameraPosition(
                    new CameraPosition.Builder(map.getCameraPosition())
                            .tilt(vista3d ? TILT_3D : 0f).build()));
        }
    }

    private void observar() {
        // Null lists are ignored; the markers below are redrawn on every non-null emission.
        viewModel.getPuntos().observe(this, puntos -> {
            if (puntos == null) return;
            // The launch id is searched once per emission until found; if it is not in the list,
            // the next emission searches again.
            if (puntoIdInicial != -1L) {
                for (PuntoTuristico p : puntos) {
                    if (p.id == puntoIdInicial) {
                        // Reset so later emissions of the list do not select the point again.
                        puntoIdInicial = -1L;
                        viewModel.seleccionarPunto(p);
                        puntoPendiente = p;
                        rutaInicialSiLista();
                        break;
                    }
                }
            }
            dibujarMarcadores();
        });
        viewModel.getPuntoSeleccionado().observe(this, punto -> {
            if (punto == null) return;
            binding.txtNombrePunto.setText(punto.nombre);
            binding.txtUbicacionPunto.setText(punto.ubicacion);
        });
        // Three texts from one InfoRuta: summary in the destination panel, ETA with arrival and
        // live detail in the navigation panels.
        viewModel.getInfoRuta().observe(this, info -> {
            if (info == null) return;
            binding.txtEta.setText(info.textoResumen());
            binding.txtEtaNav.setText(info.textoEtaConLlegada());
            binding.txtDetalleNav.setText(info.textoDetalleNavEnVivo());
        });
        // A null value counts as not loading.
        viewModel.getCargando().observe(this, cargando -> binding.progressRuta.setVisibility(
                Boolean.TRUE.equals(cargando) ? View.VISIBLE : View.GONE));
        // The card is hidden for a null or empty list, after the adapter has been emptied too.
        viewModel.getSugerencias().observe(this, lista -> {
            sugerenciasAdapter.submit(lista);
            binding.cardSugerencias.setVisibility(
                    lista == null || lista.isEmpty() ? View.GONE : View.VISIBLE);
        });
        // Each of the three buttons is updated on every change, so exactly the one matching the
        // mode is selected.
        viewModel.getModoTransporte().observe(this, modo -> {
            marcarModo(binding.btnModoAuto, modo == ModoTransporte.AUTO,
                    R.string.modo_auto, R.string.modo_auto_activo);
            marcarModo(binding.btnModoBici, modo == ModoTransporte.BICI,
                    R.string.modo_bici, R.string.modo_bici_activo);
            marcarModo(binding.btnModoCaminar, modo == ModoTransporte.CAMINAR,
                    R.string.modo_caminar, R.string.modo_caminar_activo);
        });
        viewModel.getNavegando().observe(this, this::mostrarNavegacion);
        viewModel.getInstruccionActual().observe(this, binding.txtInstruccion::setText);
        viewModel.getDistanciaManiobra().observe(this, binding.txtDistanciaManiobra::setText);
        // A null progress shows as 0.
        viewModel.getProgresoRuta().observe(this, progreso ->
                binding.progressRutaNav.setProgress(progreso != null ? progreso : 0));
        // The route is framed only outside navigation, so the follow camera is not pulled away
        // while driving.
        viewModel.getPolilineaRecorrido().observe(this, ruta -> {
            dibujarRutas();
            if (!viewModel.estaNavegando()) encuadrar(ruta);
        });
        viewModel.getOpcionesRuta().observe(this, opciones -> dibujarRutas());
        viewModel.getMensaje().observe(this, mensaje -> NeonToast.show(this, mensaje));
    }

    /** The active mode's button is selected and reads "Modo …". */
    private void marcarModo(MaterialButton boton, boolean activo, int texto, int textoActivo) {
        // The selected state and the text change together from the same flag.
        boton.setSelected(activo);
        boton.setText(activo ? textoActivo : texto);
    }

    /**
     * Swaps the destination panel for the navigation panels. With simulation on, starting runs
     * SimulacionMovimiento along the active route; stopping or arriving ends it.
     */
    private void mostrarNavegacion(Boolean navegando) {
        // A null value counts as not navigating.
        boolean nav = Boolean.TRUE.equals(navegando);
        int visibleEnNav = nav ? View.VISIBLE : View.GONE;
        binding.panelDestino.setVisibility(nav ? View.GONE : View.VISIBLE);
        binding.panelNavegando.setVisibility(visibleEnNav);
        binding.bannerNav.setVisibility(visibleEnNav);
        binding.panelControlesNav.setVisibility(visibleEnNav);
        if (nav) {
            // Starting navigation always re-enables the follow camera, even after an earlier drag.
            seguirCamara = true;
            if (AppConfig.isSimularMovimiento(this)) {
                // Distance per tick is speed times the tick length: walking 1.4 × 0.45 = 0.63 m,
                // bike 4.2 × 0.45 = 1.89 m, car 12 × 0.45 = 5.4 m.
                simulacion.setVelocidadMetrosPorTick(
                        velocidadSimulada(viewModel.getModoActual()) * TICK_SIMULACION_S);
                simulacion.iniciar(viewModel.getRutaActiva().getValue());
            }
        } else {
            // Any non-navigating value stops the simulation, including the first one delivered.
            simulacion.detener();
        }
        // Redrawn because dibujarRutas chooses the route to draw by the navigation state.
        dibujarRutas();
    }

    /** m/s per mode: the simulated speeds MapaViewModel uses for the ETA. */
    private static float velocidadSimulada(ModoTransporte modo) {
        // Any mode other than walking and bike, including null, gets the car speed of 12 m/s.
        if (modo == ModoTransporte.CAMINAR) return 1.4f;
        if (modo == ModoTransporte.BICI) return 4.2f;
        return 12f;
    }

    private void mostrarManiobras() {
        List<ComputeRoutesResponse.PasoNavegacion> pasos = viewModel.getPasosActuales();
        // With no steps only an info toast is shown.
        if (pasos.isEmpty()) {
            NeonToast.show(this, R.string.nav_sin_maniobras, NeonToast.Kind.INFO);
            return;
        }
        String[] filas = new String[pasos.size()];
        for (int i = 0; i < filas.length; i++) {
            ComputeRoutesResponse.PasoNavegacion paso = pasos.get(i);
            // Each row reads the instruction, a middle dot and its formatted distance.
            filas[i] = paso.instruccion + " · "
                    + MapaViewModel.InfoRuta.formatearDistancia(paso.distanciaMetros);
        }
        // The rows have no click listener; the dialog only lists the steps.
        new AlertDialog.Builder(this)
                .setTitle(R.string.nav_maniobras)
                .setItems(filas, null)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    // --- Google Maps: none of this runs until the map is ready. ---

    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        map = googleMap;
        // The built-in location button stays off; recentring is done with btnRecentrarNav and
        // fabVistaAuto.
        map.getUiSettings().setMyLocationButtonEnabled(false);
        // The location dot needs the precise permission; iniciarUbicacion turns it on if that
        // permission arrives later.
        if (tienePermisoUbicacion()) {
            map.setMyLocationEnabled(true);
        }
        // Every marker from dibujarMarcadores carries its point as tag, so a tap routes to that
        // point.
        map.setOnMarkerClickListener(marker -> {
            if (marker.getTag() instanceof PuntoTuristico) {
                elegirPunto((PuntoTuristico) marker.getTag());
            }
            // false keeps the default behaviour: info window and camera on the marker.
            return false;
        });
        // Only the alternative lines carry a PreferenciaRuta tag and are clickable; tapping one
        // selects that option in the ViewModel.
        map.setOnPolylineClickListener(linea -> {
            if (linea.getTag() instanceof PreferenciaRuta) {
                viewModel.seleccionarPreferenciaRuta((PreferenciaRuta) linea.getTag());
            }
        });
        // Only a user gesture turns following off; camera moves started by this code leave it on.
        map.setOnCameraMoveStartedListener(motivo -> {
            if (motivo == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                seguirCamara = false;
            }
        });
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(LIMA, 13f));
        // Points and routes may have loaded before the map was ready, so they are drawn and framed
        // now.
        dibujarMarcadores();
        dibujarRutas();
        encuadrar(viewModel.getPolilineaRecorrido().getValue());
    }

    /** One marker per tour point, tagged with the point. */
    private void dibujarMarcadores() {
        if (map == null) return;
        // Old markers are removed before the list is rebuilt.
        for (Marker m : marcadores) m.remove();
        marcadores.clear();
        List<PuntoTuristico> puntos = viewModel.getPuntos().getValue();
        if (puntos == null) return;
        for (PuntoTuristico p : puntos) {
            Marker marker = map.addMarker(new MarkerOptions()
                    .position(new LatLng(p.latitud, p.longitud))
                    .title(p.nombre)
                    .snippet(p.ubicacion));
            // Only markers the map actually added are tagged and kept.
            if (marker != null) {
                marker.setTag(p);
                marcadores.add(marker);
            }
        }
    }

    /**
     * Draws the shown route in traffic colours over an outline. Before navigating, the other route
     * options are drawn under it and can be tapped; while navigating only the part still ahead of
     * the last fix is drawn.
     */
    private void dibujarRutas() {
        if (map == null) return;
        // All previous lines are removed first, alternatives included.
        for (Polyline l : lineas) l.remove();
        lineas.clear();

        List<LatLng> ruta = viewModel.getPolilineaRecorrido().getValue();
        // While navigating, the active route is drawn from the vertex indiceMasCercano picks for
        // the last fix onward, passed through subRutaDesde.
        if (viewModel.estaNavegando()) {
            ruta = viewModel.getRutaActiva().getValue();
            if (ultimaUbicacion != null) {
                ruta = RoutesClient.subRutaDesde(ruta, RoutesClient.indiceMasCercano(ruta,
                        new RoutesClient.LocationLite(
                                ultimaUbicacion.getLatitude(), ultimaUbicacion.getLongitude())));
            }
        } else {
            List<OpcionRuta> opciones = viewModel.getOpcionesRuta().getValue();
            if (opciones != null) {
                for (OpcionRuta opcion : opciones) {
                    // The option currently chosen is skipped here because it is the main route
                    // drawn below.
                    if (opcion.preferencia == viewModel.getPreferenciaActual()) continue;
                    Polyline alternativa = map.addPolyline(new PolylineOptions()
                            .addAll(opcion.puntos)
                            .width(14f)
                            .color(ContextCompat.getColor(this, R.color.mta_route_alt))
                            .clickable(true)
                            .zIndex(1f));
                    alternativa.setTag(opcion.preferencia);
                    lineas.add(alternativa);
                }
            }
        }
        // With fewer than two points no main route is drawn; alternatives already added stay on
        // the map.
        if (ruta == null || ruta.size() < 2) return;

        // The 22-wide outline sits under the 14-wide traffic sections, leaving a 4 px border on
        // each side, (22 − 14) / 2.
        lineas.add(map.addPolyline(new PolylineOptions()
                .addAll(ruta)
                .width(22f)
                .color(ContextCompat.getColor(this, R.color.mta_traffic_outline))
                .zIndex(2f)));
        // TraficoRutaHelper.segmentar splits the route by the current mode into sections, each
        // drawn in the colour of its level above the outline.
        for (TraficoRutaHelper.Tramo tramo
                : TraficoRutaHelper.segmentar(ruta, viewModel.getModoActual())) {
            lineas.add(map.addPolyline(new PolylineOptions()
                    .addAll(tramo.puntos)
                    .width(14f)
                    .color(ContextCompat.getColor(this, colorTrafico(tramo.nivel)))
                    .zIndex(3f)));
        }
    }

    /**
     * DENSO is red, LENTO yellow and any other level green.
     */
    private static int colorTrafico(TraficoRutaHelper.Nivel nivel) {
        switch (nivel) {
            case DENSO: return R.color.mta_traffic_red;
            case LENTO: return R.color.mta_traffic_yellow;
            default: return R.color.mta_traffic_green;
        }
    }

    /** Close on the last fix, turned to its heading, tilted when in 3D. */
    private void seguirUbicacion() {
        // Does nothing before the map, before a first fix, or after the user dragged the map.
        if (map == null || ultimaUbicacion == null || !seguirCamara) return;
        // Zoom 17 on the fix; a fix without a bearing keeps the camera's current bearing instead
        // of snapping north.
        map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                .target(new LatLng(ultimaUbicacion.getLatitude(), ultimaUbicacion.getLongitude()))
                .zoom(17f)
                .tilt(vista3d ? TILT_3D : 0f)
                .bearing(ultimaUbicacion.hasBearing()
                        ? ultimaUbicacion.getBearing() : map.getCameraPosition().bearing)
                .build()));
    }

    private void encuadrar(@Nullable List<LatLng> puntos) {
        // Nothing to frame before the map or with an empty route.
        if (map == null || puntos == null || puntos.isEmpty()) return;
        LatLngBounds.Builder limites = LatLngBounds.builder();
        for (LatLng p : puntos) limites.include(p);
        // Passing the view's size lets this run before the map's own first layout; a view not
        // yet laid out has nothing to frame.
        int ancho = binding.mapFragment.getWidth();
        int alto = binding.mapFragment.getHeight();
        // A view still at zero width or height is skipped rather than framed.
        if (ancho == 0 || alto == 0) return;
        // Padding is a sixth of the shorter side: for 1080 × 1920 px it is 180 px.
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(
                limites.build(), ancho, alto, Math.min(ancho, alto) / 6));
    }

    /** Search results, one item_sugerencia_busqueda row each. */
    private static class SugerenciasAdapter extends RecyclerView.Adapter<SugerenciasAdapter.Fila> {

        /**
         * Holds its own list, refilled on each submit.
         */
        private final List<SugerenciaBusqueda> items = new ArrayList<>();
        private final Consumer<SugerenciaBusqueda> alElegir;

        SugerenciasAdapter(Consumer<SugerenciaBusqueda> alElegir) {
            this.alElegir = alElegir;
        }

        @SuppressLint("NotifyDataSetChanged")
        void submit(@Nullable List<SugerenciaBusqueda> lista) {
            // Replaces the whole list; null leaves it empty.
            items.clear();
            if (lista != null) items.addAll(lista);
            // A full refresh, since submit replaces everything rather than tracking changes.
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public Fila onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Fila(ItemSugerenciaBusquedaBinding.inflate(
                    LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Fila fila, int position) {
            SugerenciaBusqueda s = items.get(position);
            fila.b.txtTituloSugerencia.setText(s.titulo);
            fila.b.txtSubtituloSugerencia.setText(s.subtitulo);
            // The third line tells whether the suggestion came from the tour points or from
            // Places.
            fila.b.txtOrigenSugerencia.setText(
                    s.esLocal() ? R.string.mapa_origen_local : R.string.mapa_origen_places);
            // The listener is set on every bind, so a recycled row calls back with the suggestion
            // now in it.
            fila.itemView.setOnClickListener(v -> alElegir.accept(s));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        static class Fila extends RecyclerView.ViewHolder {
            final ItemSugerenciaBusquedaBinding b;

            Fila(ItemSugerenciaBusquedaBinding b) {
                super(b.getRoot());
                this.b = b;
            }
        }
    }
}
