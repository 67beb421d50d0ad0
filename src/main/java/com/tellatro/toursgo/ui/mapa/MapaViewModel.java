/*
 * Backs the map screen. It reads tour points from PuntoRepository and builds the whole tour
 * polyline leg by leg, using the routing API, a cached route or an estimated line. It computes a
 * route from the GPS position to a chosen point, with selectable options when online and a cached
 * or estimated route otherwise. It then drives in-app navigation from location updates. Background
 * work runs on AppDatabase.IO and reaches the UI only through LiveData. guardarRutaNavegacion
 * writes the shared route state (steps, total metres and seconds), which the navigation methods
 * later read. Navigation needs a route of at least two points, so a start requested before one
 * exists is deferred through navegarAlTerminarCalculo.
 */
package com.tellatro.toursgo.ui.mapa;

import android.app.Application;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.maps.android.PolyUtil;
import com.tellatro.toursgo.AppConfig;
import com.tellatro.toursgo.R;
import com.tellatro.toursgo.data.local.AppDatabase;
import com.tellatro.toursgo.data.local.entity.PuntoTuristico;
import com.tellatro.toursgo.data.local.entity.Ruta;
import com.tellatro.toursgo.data.remote.ModoTransporte;
import com.tellatro.toursgo.data.remote.OpcionRuta;
import com.tellatro.toursgo.data.remote.PreferenciaRuta;
import com.tellatro.toursgo.data.remote.RouteOptionsClient;
import com.tellatro.toursgo.data.remote.RoutesClient;
import com.tellatro.toursgo.data.remote.TraficoRutaHelper;
import com.tellatro.toursgo.data.remote.dto.ComputeRoutesResponse;
import com.tellatro.toursgo.data.repository.PuntoRepository;
import com.tellatro.toursgo.util.NetworkUtils;
import com.tellatro.toursgo.util.PlacesBusquedaHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class MapaViewModel extends AndroidViewModel {

    /**
     * One leg between two consecutive tour points. The flags record whether it came from the API
     * or the cache and whether it follows roads; cargarRecorrido folds these into the whole-tour
     * summary and message.
     */
    private static class Tramo {
        final List<LatLng> puntos;
        final int distanciaMetros;
        final int duracionSegundos;
        final boolean porCarretera;
        final boolean desdeApi;
        final boolean desdeCache;

        Tramo(List<LatLng> puntos, int distanciaMetros, int duracionSegundos,
              boolean porCarretera, boolean desdeApi, boolean desdeCache) {
            this.puntos = puntos;
            this.distanciaMetros = distanciaMetros;
            this.duracionSegundos = duracionSegundos;
            this.porCarretera = porCarretera;
            this.desdeApi = desdeApi;
            this.desdeCache = desdeCache;
        }
    }

    /** Ruta calculada sin red (caché, GPS interpolado o línea recta). */
    private static class RutaOffline {
        final List<LatLng> puntos;
        final int distanciaMetros;
        final int duracionSegundos;
        final boolean porCarretera;
        final boolean desdeCache;
        final List<ComputeRoutesResponse.PasoNavegacion> pasos;

        RutaOffline(List<LatLng> puntos, int distanciaMetros, int duracionSegundos,
                    boolean porCarretera, boolean desdeCache,
                    List<ComputeRoutesResponse.PasoNavegacion> pasos) {
            this.puntos = puntos;
            this.distanciaMetros = distanciaMetros;
            this.duracionSegundos = duracionSegundos;
            this.porCarretera = porCarretera;
            this.desdeCache = desdeCache;
            // A null step list becomes an empty list, so callers can copy or index it without a
            // null check.
            this.pasos = pasos != null ? pasos : Collections.emptyList();
        }
    }

    /**
     * Immutable route summary posted to the UI. The static formatters are also used directly by
     * the navigation code to fill distanciaManiobra.
     */
    public static class InfoRuta {
        public final int distanciaMetros;
        public final int duracionSegundos;
        public final boolean porCarretera;
        public final String etiqueta;
        public final String etiquetaModo;

        public InfoRuta(int distanciaMetros, int duracionSegundos, boolean porCarretera, String etiqueta) {
            this(distanciaMetros, duracionSegundos, porCarretera, etiqueta, null);
        }

        public InfoRuta(int distanciaMetros, int duracionSegundos, boolean porCarretera,
                        String etiqueta, String etiquetaModo) {
            this.distanciaMetros = distanciaMetros;
            this.duracionSegundos = duracionSegundos;
            this.porCarretera = porCarretera;
            this.etiqueta = etiqueta;
            this.etiquetaModo = etiquetaModo;
        }

        public String textoResumen() {
            // Example: 754 s, 2300 m and etiquetaModo "en auto" give "12 min · 2.3 km · en auto".
            // The decimal separator follows the default locale.
            String base = formatearDuracion(duracionSegundos) + " · " + formatearDistancia(distanciaMetros);
            if (etiquetaModo != null && !etiquetaModo.isEmpty()) {
                return base + " · " + etiquetaModo;
            }
            return base;
        }

        public String textoDuracionCorta() {
            return formatearDuracion(duracionSegundos);
        }

        /** "12 min · 3:45 p. m.": duración restante y hora de llegada. */
        public String textoEtaConLlegada() {
            return formatearDuracion(duracionSegundos) + " · " + formatearHoraLlegada(duracionSegundos);
        }

        /** Distancia, hora de llegada y modo de viaje. */
        public String textoDetalleNav() {
            String llegada = formatearHoraLlegada(duracionSegundos);
            String detalle = formatearDistancia(distanciaMetros) + " · llegada " + llegada;
            if (etiquetaModo != null && !etiquetaModo.isEmpty()) {
                return detalle + " · " + etiquetaModo;
            }
            return detalle;
        }

        /** Navegación en vivo: distancia restante, sin hora de llegada. */
        public String textoDetalleNavEnVivo() {
            return formatearDistancia(distanciaMetros) + " restantes";
        }

        /**
         * Adds the seconds to the current device clock and prints a 12-hour time. For example, 900
         * s at 15:30 gives 15:45, shown as "3:45 p. m.". Hour 0 prints as 12 with "a. m." and hour
         * 12 prints as 12 with "p. m.". Zero or negative input gives "--".
         */
        public static String formatearHoraLlegada(int segundos) {
            if (segundos <= 0) return "--";
            java.util.Calendar cal = java.util.Calendar.getInstance();
            cal.add(java.util.Calendar.SECOND, segundos);
            int h24 = cal.get(java.util.Calendar.HOUR_OF_DAY);
            int min = cal.get(java.util.Calendar.MINUTE);
            int h12 = h24 % 12;
            if (h12 == 0) h12 = 12;
            String sufijo = h24 < 12 ? "a. m." : "p. m.";
            return String.format(Locale.getDefault(), "%d:%02d %s", h12, min, sufijo);
        }

        /**
         * Values under 1000, including negatives, print as whole metres, for example "999 m". From
         * 1000 up they print with one decimal, so 1000 gives "1.0 km" and 1549 gives "1.5 km".
         */
        public static String formatearDistancia(int metros) {
            if (metros >= 1000) {
                return String.format(Locale.getDefault(), "%.1f km", metros / 1000f);
            }
            return metros + " m";
        }

        /**
         * Seconds are shown only for durations under three minutes. For example, 45 gives "45 s",
         * 150 gives "2 min 30 s", 180 gives "3 min" and 3725 gives "1 h 2 min". Zero or negative
         * input gives "--".
         */
        public static String formatearDuracion(int segundos) {
            if (segundos <= 0) return "--";
            int horas = segundos / 3600;
            int mins = (segundos % 3600) / 60;
            int segs = segundos % 60;
            if (horas > 0) {
                return horas + " h " + mins + " min";
            }
            if (mins <= 0) {
                return Math.max(segs, 1) + " s";
            }
            if (mins < 3 && segs > 0) {
                return mins + " min " + segs + " s";
            }
            return mins + " min";
        }
    }

    private final PuntoRepository repository;
    /**
     * Fetched once in the constructor and shared by every observer of getPuntos.
     */
    private final LiveData<List<PuntoTuristico>> puntos;

    private final MutableLiveData<List<LatLng>> polilineaRecorrido = new MutableLiveData<>();
    private final MutableLiveData<String> mensaje = new MutableLiveData<>();
    private final MutableLiveData<PuntoTuristico> puntoSeleccionado = new MutableLiveData<>();
    private final MutableLiveData<Boolean> cargando = new MutableLiveData<>(false);
    private final MutableLiveData<InfoRuta> infoRuta = new MutableLiveData<>();
    private final MutableLiveData<List<SugerenciaBusqueda>> sugerencias =
            new MutableLiveData<>(Collections.emptyList());
    private final MutableLiveData<Boolean> navegando = new MutableLiveData<>(false);
    private final MutableLiveData<String> instruccionActual = new MutableLiveData<>("");
    private final MutableLiveData<String> distanciaManiobra = new MutableLiveData<>("--");
    private final MutableLiveData<Integer> progresoRuta = new MutableLiveData<>(0);
    private final MutableLiveData<List<LatLng>> rutaActiva = new MutableLiveData<>(Collections.emptyList());
    private final MutableLiveData<ModoTransporte> modoTransporte =
            new MutableLiveData<>(ModoTransporte.AUTO);
    private final MutableLiveData<List<OpcionRuta>> opcionesRuta =
            new MutableLiveData<>(Collections.emptyList());
    private final MutableLiveData<PreferenciaRuta> preferenciaRuta =
            new MutableLiveData<>(PreferenciaRuta.RAPIDA);

    /**
     * Steps of the active route. The whole list is replaced, never edited in place, by
     * guardarRutaNavegacion and cargarRecorrido. The navigation methods read it to choose the
     * current instruction.
     */
    private List<ComputeRoutesResponse.PasoNavegacion> pasosActuales = new ArrayList<>();
    /**
     * Each call to buscar increments this counter. A background search whose captured number no
     * longer matches drops its results, so only the newest query posts suggestions.
     */
    private volatile int busquedaSeq;
    /**
     * Totals of the active route. Progress percentage, blended ETA and step lookup all measure the
     * remaining distance against these values.
     */
    private int distanciaRutaMetros;
    private int duracionRutaSegundos;
    /**
     * Prevents overlapping deviation recalculations. It is set before the background job starts
     * and cleared in that job's finally block.
     */
    private volatile boolean recalculandoDesvio;
    /**
     * Time of the last recalculation start. It throttles new recalculations to at most one every
     * 10 seconds.
     */
    private long ultimoRecalcDesvioMs;
    /** Si el usuario toca NAV mientras se calcula la ruta, inicia al terminar. */
    private volatile boolean navegarAlTerminarCalculo;

    public MapaViewModel(Application application) {
        super(application);
        repository = new PuntoRepository(application);
        puntos = repository.obtenerPuntos();
    }

    public LiveData<List<PuntoTuristico>> getPuntos() {
        return puntos;
    }

    public LiveData<List<LatLng>> getPolilineaRecorrido() {
        return polilineaRecorrido;
    }

    public LiveData<String> getMensaje() {
        return mensaje;
    }

    public LiveData<PuntoTuristico> getPuntoSeleccionado() {
        return puntoSeleccionado;
    }

    public LiveData<Boolean> getCargando() {
        return cargando;
    }

    public LiveData<InfoRuta> getInfoRuta() {
        return infoRuta;
    }

    public LiveData<Boolean> getNavegando() {
        return navegando;
    }

    public LiveData<String> getInstruccionActual() {
        return instruccionActual;
    }

    public LiveData<String> getDistanciaManiobra() {
        return distanciaManiobra;
    }

    public LiveData<Integer> getProgresoRuta() {
        return progresoRuta;
    }

    public LiveData<ModoTransporte> getModoTransporte() {
        return modoTransporte;
    }

    public LiveData<List<OpcionRuta>> getOpcionesRuta() {
        return opcionesRuta;
    }

    public LiveData<PreferenciaRuta> getPreferenciaRuta() {
        return preferenciaRuta;
    }

    public PreferenciaRuta getPreferenciaActual() {
        // Falls back to RAPIDA while the LiveData holds no value.
        PreferenciaRuta p = preferenciaRuta.getValue();
        return p != null ? p : PreferenciaRuta.RAPIDA;
    }

    public ModoTransporte getModoActual() {
        // Falls back to AUTO while the LiveData holds no value.
        ModoTransporte m = modoTransporte.getValue();
        return m != null ? m : ModoTransporte.AUTO;
    }

    /** Cambiar modo antes de calcular la ruta (auto por defecto). */
    public void setModoTransporte(ModoTransporte modo) {
        // A null mode is stored as AUTO. From a background thread the value is posted, so
        // getModoActual may still return the previous mode until the main thread handles the post.
        if (modo == null) {
            modo = ModoTransporte.AUTO;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            modoTransporte.setValue(modo);
        } else {
            modoTransporte.postValue(modo);
        }
    }

    public List<ComputeRoutesResponse.PasoNavegacion> getPasosActuales() {
        // Wraps the list current at call time. A later replacement of pasosActuales does not
        // change a view already returned.
        return Collections.unmodifiableList(pasosActuales);
    }

    public LiveData<List<LatLng>> getRutaActiva() {
        return rutaActiva;
    }

    public boolean estaNavegando() {
        // A null value counts as not navigating.
        return Boolean.TRUE.equals(navegando.getValue());
    }

    public LiveData<List<SugerenciaBusqueda>> getSugerencias() {
        return sugerencias;
    }

    public void seleccionarPunto(PuntoTuristico punto) {
        puntoSeleccionado.setValue(punto);
    }

    /** Busca solo en los puntos del tour (nombre o ubicación). */
    public void buscar(String consultaRaw) {
        // The counter is incremented even for an empty query. That invalidates any search still
        // running, so it cannot refill the suggestions that were just cleared.
        final String consulta = consultaRaw == null ? "" : consultaRaw.trim();
        final int seq = ++busquedaSeq;
        if (consulta.isEmpty()) {
            sugerencias.setValue(Collections.emptyList());
            return;
        }

        // Matching is a case-insensitive substring test on nombre or ubicacion. For example,
        // "mira" matches a point whose ubicacion contains "Miraflores". Points with both fields
        // null never match.
        AppDatabase.IO.execute(() -> {
            List<SugerenciaBusqueda> resultado = new ArrayList<>();
            List<PuntoTuristico> locales = repository.obtenerPuntosSync();
            if (locales != null) {
                String lower = consulta.toLowerCase(Locale.getDefault());
                for (PuntoTuristico p : locales) {
                    boolean coincide =
                            (p.nombre != null
                                    && p.nombre.toLowerCase(Locale.getDefault()).contains(lower))
                                    || (p.ubicacion != null
                                    && p.ubicacion.toLowerCase(Locale.getDefault()).contains(lower));
                    if (coincide) {
                        resultado.add(SugerenciaBusqueda.local(
                                p.id, p.nombre, p.ubicacion, p.latitud, p.longitud));
                    }
                }
            }
            // Connectivity only decides which no-results message is shown. The stale-query check
            // sits right before posting, so even a slow lookup cannot overwrite a newer search.
            final boolean online = NetworkUtils.hayConexion(getApplication());
            if (seq != busquedaSeq) {
                return;
            }
            sugerencias.postValue(resultado);
            if (resultado.isEmpty()) {
                mensaje.postValue(online
                        ? "No encontramos ese lugar en el tour"
                        : "Sin conexión. Intenta de nuevo con internet");
            }
        });
    }

    public void limpiarSugerencias() {
        // Uses setValue, so it must be called on the main thread.
        sugerencias.setValue(Collections.emptyList());
    }

    /** Búsqueda externa deshabilitada: la app muestra solo el recorrido Lima. */
    public void seleccionarSugerenciaPlaces(SugerenciaBusqueda sugerencia, Location origenGps) {
        // Ignores both arguments and only posts a hint that sends the user back to tour points.
        mensaje.postValue("Elige un punto del tour Lima");
    }

    /**
     * Builds a temporary PuntoTuristico from the Place details. Its id of -1 keeps it out of the
     * route cache: construirRutaOffline looks up the cache only for positive ids, and
     * cachearRutaHaciaDestino returns early for ids of zero or less. The finally block resets
     * cargando even when the place cannot be loaded.
     */
    private void cargarDestinoPlaces(SugerenciaBusqueda sugerencia, Location origenGps) {
        try {
            Place place = PlacesBusquedaHelper.detalleLugar(getApplication(), sugerencia.placeId);
            if (place == null || place.getLocation() == null) {
                mensaje.postValue("No se pudo obtener el lugar");
                return;
            }

            PuntoTuristico destino = new PuntoTuristico();
            destino.id = -1;
            destino.nombre = place.getDisplayName() != null ? place.getDisplayName() : sugerencia.titulo;
            destino.ubicacion = place.getFormattedAddress() != null
                    ? place.getFormattedAddress() : sugerencia.subtitulo;
            destino.latitud = place.getLocation().latitude;
            destino.longitud = place.getLocation().longitude;

            puntoSeleccionado.postValue(destino);
            sugerencias.postValue(Collections.emptyList());
            mensaje.postValue("Destino: " + destino.nombre);
            cargarRutaHastaPunto(origenGps, destino);
        } finally {
            cargando.postValue(false);
        }
    }

    public void seleccionarSugerenciaLocal(SugerenciaBusqueda sugerencia, Location origenGps) {
        if (sugerencia == null || sugerencia.puntoIdLocal == null) {
            return;
        }
        // Finds the point by id in a fresh read of the whole list on the IO thread. It then
        // selects the point, clears the suggestions and loads the route from the given origin in
        // the current mode.
        AppDatabase.IO.execute(() -> {
            List<PuntoTuristico> lista = repository.obtenerPuntosSync();
            PuntoTuristico encontrado = null;
            if (lista != null) {
                for (PuntoTuristico p : lista) {
                    if (p.id == sugerencia.puntoIdLocal) {
                        encontrado = p;
                        break;
                    }
                }
            }
            if (encontrado == null) {
                mensaje.postValue("Punto no encontrado");
                return;
            }
            puntoSeleccionado.postValue(encontrado);
            sugerencias.postValue(Collections.emptyList());
            cargarRutaHastaPunto(origenGps, encontrado);
        });
    }

    public void cargarRecorrido() {
        // Posted before the background job starts; the finally block posts false on every exit,
        // including the early return for fewer than two points.
        cargando.postValue(true);
        AppDatabase.IO.execute(() -> {
            try {
                List<PuntoTuristico> lista = repository.obtenerPuntosSync();
                if (lista == null || lista.size() < 2) {
                    mensaje.postValue("Aún no hay puntos para dibujar el recorrido");
                    return;
                }

                boolean online = NetworkUtils.hayConexion(getApplication());
                // When online, repository.eliminarRutasAproximadasSync runs before any leg is
                // resolved. Its removal therefore finishes before resolverTramo reads or writes
                // the cache.
                if (online) {
                    repository.eliminarRutasAproximadasSync();
                }

                List<LatLng> recorrido = new ArrayList<>();
                int distanciaTotal = 0;
                int duracionTotal = 0;
                boolean todoPorCarretera = true;
                boolean usoApi = false;
                boolean usoCache = false;

                // N points give N-1 legs, so for example 4 points give the legs 0→1, 1→2 and 2→3,
                // all computed with the current transport mode.
                for (int i = 0; i < lista.size() - 1; i++) {
                    PuntoTuristico origen = lista.get(i);
                    PuntoTuristico destino = lista.get(i + 1);
                    Tramo tramo = resolverTramo(origen, destino, online);

                    // An unresolved or empty leg is left out of the totals and marks the tour as
                    // not fully by road. The polyline then jumps straight from the previous leg's
                    // end to the next leg's start.
                    if (tramo == null || tramo.puntos.isEmpty()) {
                        todoPorCarretera = false;
                        continue;
                    }

                    usoApi = usoApi || tramo.desdeApi;
                    usoCache = usoCache || tramo.desdeCache;
                    todoPorCarretera = todoPorCarretera && tramo.porCarretera;
                    distanciaTotal += tramo.distanciaMetros;
                    duracionTotal += tramo.duracionSegundos;

                    // Each leg after the first drops its first point, because it repeats the
                    // previous leg's last point. For example, [p0,p1,p2] followed by [p2,p3]
                    // becomes [p0,p1,p2,p3].
                    if (recorrido.isEmpty()) {
                        recorrido.addAll(tramo.puntos);
                    } else {
                        recorrido.addAll(tramo.puntos.subList(1, tramo.puntos.size()));
                    }
                }

                polilineaRecorrido.postValue(recorrido);
                rutaActiva.postValue(recorrido);
                // The tour totals become the active route totals. The step list is cleared, so
                // navigation over the tour falls back to the selected point's name or a generic
                // instruction.
                distanciaRutaMetros = distanciaTotal;
                duracionRutaSegundos = duracionTotal;
                pasosActuales = new ArrayList<>();
                instruccionActual.postValue("Ruta del tour por carretera");
                infoRuta.postValue(new InfoRuta(
                        distanciaTotal, duracionTotal, todoPorCarretera, "Tour completo"));

                // Priority of the message: any API leg first, then a route rebuilt fully from
                // cached road legs, then an offline estimate with something drawn, and finally the
                // failure text.
                if (usoApi) {
                    mensaje.postValue("Ruta del tour actualizada");
                } else if (usoCache && todoPorCarretera) {
                    mensaje.postValue("Mostrando la última ruta guardada");
                } else if (!online && !recorrido.isEmpty()) {
                    mensaje.postValue(getApplication().getString(R.string.ruta_offline_estimada));
                } else {
                    mensaje.postValue(online
                            ? "No se pudo calcular toda la ruta. Revisa tu conexión"
                            : "Sin conexión. Conéctate para ver la ruta actualizada");
                }
            } finally {
                cargando.postValue(false);
            }
        });
    }

    public void cargarRutaHastaPunto(Location origen, PuntoTuristico destino) {
        cargarRutaHastaPunto(origen, destino, getModoActual());
    }

    /**
     * When online with an origin, it asks RouteOptionsClient for route options and applies the one
     * matching the current preference. Otherwise it falls back to construirRutaOffline. Both paths
     * post the route, summary and message, and start a deferred navigation request.
     */
    public void cargarRutaHastaPunto(Location origen, PuntoTuristico destino, ModoTransporte modo) {
        if (destino == null) {
            return;
        }

        final ModoTransporte modoEfectivo = modo != null ? modo : ModoTransporte.AUTO;
        // The mode is stored before the background job, so getModoActual reflects the mode used
        // for this route once the post is delivered.
        setModoTransporte(modoEfectivo);

        cargando.postValue(true);
        AppDatabase.IO.execute(() -> {
            try {
                boolean online = NetworkUtils.hayConexion(getApplication());
                String etiquetaModo = etiquetaCortaModo(modoEfectivo);

                // A null origin skips the API entirely. The offline builder then treats the
                // destination itself as the origin.
                if (origen != null && online) {
                    List<OpcionRuta> opciones = RouteOptionsClient.calcularOpciones(
                            origen.getLatitude(), origen.getLongitude(),
                            destino.latitud, destino.longitud, modoEfectivo);
                    if (opciones != null && !opciones.isEmpty()) {
                        opcionesRuta.postValue(opciones);
                        PreferenciaRuta pref = getPreferenciaActual();
                        // If no option matches the saved preference, the first option is used and
                        // the preference is updated to match, so the selector shows the route
                        // actually drawn.
                        OpcionRuta elegida = buscarOpcion(opciones, pref);
                        if (elegida == null) {
                            elegida = opciones.get(0);
                            preferenciaRuta.postValue(elegida.preferencia);
                        }
                        aplicarOpcionRuta(elegida, destino.nombre, etiquetaModo);
                        // Saves the chosen road route so that a later offline request to this
                        // destination can reuse it.
                        cachearRutaHaciaDestino(origen, destino, elegida);
                        mensaje.postValue(getApplication().getString(R.string.ruta_elige_en_mapa));
                        // A NAV tap made while the route was still loading starts navigation on the
                        // main thread, after the posted route has been delivered.
                        if (navegarAlTerminarCalculo) {
                            new Handler(Looper.getMainLooper()).post(this::iniciarNavegacionAhora);
                        }
                        return;
                    }
                }

                // Reached when offline, when there is no origin, or when the options call returned
                // nothing. Any previous options are cleared so the selector cannot apply a route
                // from another request.
                RutaOffline offline = construirRutaOffline(origen, destino, modoEfectivo);
                opcionesRuta.postValue(Collections.emptyList());
                guardarRutaNavegacion(offline.puntos, offline.pasos,
                        offline.distanciaMetros, offline.duracionSegundos);
                polilineaRecorrido.postValue(offline.puntos);
                infoRuta.postValue(new InfoRuta(
                        offline.distanciaMetros, offline.duracionSegundos,
                        offline.porCarretera, destino.nombre, etiquetaModo));

                if (offline.desdeCache) {
                    mensaje.postValue(getApplication().getString(R.string.ruta_offline_cache));
                } else if (!online) {
                    mensaje.postValue(getApplication().getString(R.string.ruta_offline_estimada));
                } else {
                    mensaje.postValue("No se pudo obtener la ruta por calle. Mostrando estimación");
                }
                if (navegarAlTerminarCalculo) {
                    new Handler(Looper.getMainLooper()).post(this::iniciarNavegacionAhora);
                }
            } finally {
                cargando.postValue(false);
            }
        });
    }

    /**
     * Sin internet: usa caché del punto, interpola GPS → punto, o línea recta.
     */
    private RutaOffline construirRutaOffline(Location origen, PuntoTuristico destino,
                                             ModoTransporte modo) {
        // Without GPS the origin coordinates fall back to the destination's own coordinates.
        double oLat = origen != null ? origen.getLatitude() : destino.latitud;
        double oLng = origen != null ? origen.getLongitude() : destino.longitud;

        // Only stored tour points (id > 0) have cached routes to look up.
        if (destino.id > 0) {
            List<Ruta> cacheadas = repository.obtenerRutasHaciaDestinoSync(destino.id);
            if (cacheadas != null) {
                Ruta mejor = null;
                List<LatLng> mejorPts = null;
                float mejorDist = Float.MAX_VALUE;
                // Keeps the cached road route whose nearest vertex is closest to the origin, and
                // only if it lies within 2500 m. For example, with candidates 800 m and 1900 m
                // away the 800 m one wins, and one 3000 m away is never used.
                for (Ruta r : cacheadas) {
                    if (!RoutesClient.esRutaPorCarretera(r) || r.polilinea == null) continue;
                    List<LatLng> pts = PolyUtil.decode(r.polilinea);
                    if (pts == null || pts.size() < 2) continue;
                    int idx = RoutesClient.indiceMasCercano(pts,
                            new RoutesClient.LocationLite(oLat, oLng));
                    LatLng cerca = pts.get(idx);
                    float[] d = new float[1];
                    Location.distanceBetween(oLat, oLng, cerca.latitude, cerca.longitude, d);
                    if (d[0] < 2500f && d[0] < mejorDist) {
                        mejorDist = d[0];
                        mejor = r;
                        mejorPts = pts;
                    }
                }
                if (mejor != null && mejorPts != null) {
                    // Joins the GPS position onto the cached polyline and measures the joined
                    // line, so distance and duration start from where the user is.
                    List<LatLng> unidos = RoutesClient.unirGpsAPolilinea(oLat, oLng, mejorPts);
                    int dist = RoutesClient.distanciaMetrosPolilinea(unidos);
                    // Scales the cached duration by the distance ratio, with a floor of 60 s. For
                    // example, a cached 600 s for 3000 m and a joined length of 1500 m give 300 s.
                    // A cached duration of zero falls back to a speed-based estimate for the mode.
                    int dura = mejor.duracionSegundos > 0
                            ? Math.max(60, Math.round(mejor.duracionSegundos
                            * ((float) dist / Math.max(1, mejor.distanciaMetros))))
                            : RoutesClient.estimarDuracionPorVelocidad(dist, modo);
                    if (modo == ModoTransporte.AUTO) {
                        dura = RoutesClient.aplicarFactorTraficoLima(dura);
                    }
                    List<ComputeRoutesResponse.PasoNavegacion> pasos = Collections.singletonList(
                            new ComputeRoutesResponse.PasoNavegacion(
                                    "Sigue la ruta guardada hacia " + destino.nombre,
                                    dist, dura, PolyUtil.encode(unidos)));
                    return new RutaOffline(unidos, dist, dura, true, true, pasos);
                }
            }
        }

        // Last resort is an estimated line to the destination, marked as not by road and not
        // cached, with one generic step covering it.
        List<LatLng> puntos = RoutesClient.polilineaEstimada(
                oLat, oLng, destino.latitud, destino.longitud);
        int distancia = RoutesClient.distanciaMetrosPolilinea(puntos);
        int duracion = RoutesClient.estimarDuracionPorVelocidad(distancia, modo);
        if (modo == ModoTransporte.AUTO) {
            duracion = RoutesClient.aplicarFactorTraficoLima(duracion);
        }
        List<ComputeRoutesResponse.PasoNavegacion> pasos = Collections.singletonList(
                new ComputeRoutesResponse.PasoNavegacion(
                        "Dirígete hacia " + (destino.nombre != null ? destino.nombre : "el destino"),
                        distancia, duracion, PolyUtil.encode(puntos)));
        return new RutaOffline(puntos, distancia, duracion, false, false, pasos);
    }

    /**
     * Guarda la ruta elegida hacia el POI para modo sin internet (key = tour más cercano al origen).
     */
    private void cachearRutaHaciaDestino(Location origen, PuntoTuristico destino, OpcionRuta elegida) {
        // Saves nothing without an origin, for a destination that is not a stored point, or for an
        // option with fewer than two points.
        if (origen == null || destino == null || destino.id <= 0
                || elegida == null || elegida.puntos == null || elegida.puntos.size() < 2) {
            return;
        }
        List<PuntoTuristico> puntos = repository.obtenerPuntosSync();
        if (puntos == null || puntos.isEmpty()) return;

        PuntoTuristico masCercano = null;
        float mejor = Float.MAX_VALUE;
        float[] d = new float[1];
        for (PuntoTuristico p : puntos) {
            Location.distanceBetween(origen.getLatitude(), origen.getLongitude(),
                    p.latitud, p.longitud, d);
            if (d[0] < mejor) {
                mejor = d[0];
                masCercano = p;
            }
        }
        // The cache key uses the tour point nearest to the GPS position as its origin. With the
        // nearest point 300 m away its id is used directly. With it 5000 m away the destination id
        // is chosen first and then replaced by the nearest id, so the nearest point ends up as
        // origin in both cases.
        long origenId = masCercano != null && mejor < 4000f ? masCercano.id : destino.id;
        if (origenId == destino.id && masCercano != null) {
            origenId = masCercano.id;
        }
        // Nothing is stored when the nearest tour point is the destination itself.
        if (origenId == destino.id) return;

        Ruta ruta = new Ruta(origenId, destino.id, PolyUtil.encode(elegida.puntos),
                elegida.distanciaMetros, elegida.duracionSegundos,
                System.currentTimeMillis());
        repository.guardarRutaSync(ruta);
    }

    /**
     * Uses setValue on the preference and message, so it must run on the main thread. It switches
     * between the options already fetched without any new request. The preference is stored even
     * when no fetched option matches it.
     */
    public void seleccionarPreferenciaRuta(PreferenciaRuta preferencia) {
        if (preferencia == null) return;
        preferenciaRuta.setValue(preferencia);
        List<OpcionRuta> opciones = opcionesRuta.getValue();
        OpcionRuta elegida = buscarOpcion(opciones, preferencia);
        if (elegida == null) return;
        PuntoTuristico destino = puntoSeleccionado.getValue();
        String nombre = destino != null ? destino.nombre : elegida.preferencia.titulo;
        aplicarOpcionRuta(elegida, nombre, etiquetaCortaModo(getModoActual()));
        mensaje.setValue(elegida.textoEtaCorto() + " · " + elegida.textoDistanciaCorta());
    }

    /**
     * Linear search by enum identity. A null list or no match returns null.
     */
    private static OpcionRuta buscarOpcion(List<OpcionRuta> opciones, PreferenciaRuta pref) {
        if (opciones == null) return null;
        for (OpcionRuta o : opciones) {
            if (o.preferencia == pref) return o;
        }
        return null;
    }

    /**
     * Options from the routes API are always shown as by road. A missing destination name falls
     * back to the preference title.
     */
    private void aplicarOpcionRuta(OpcionRuta elegida, String destinoNombre, String etiquetaModo) {
        guardarRutaNavegacion(elegida.puntos, elegida.pasos,
                elegida.distanciaMetros, elegida.duracionSegundos);
        polilineaRecorrido.postValue(elegida.puntos);
        String etiqueta = destinoNombre != null && !destinoNombre.isEmpty()
                ? destinoNombre : elegida.preferencia.titulo;
        infoRuta.postValue(new InfoRuta(
                elegida.distanciaMetros, elegida.duracionSegundos, true, etiqueta, etiquetaModo));
    }

    /**
     * Any mode other than CAMINAR or BICI, including null, is labelled "en auto".
     */
    private static String etiquetaCortaModo(ModoTransporte modo) {
        if (modo == ModoTransporte.CAMINAR) return "a pie";
        if (modo == ModoTransporte.BICI) return "en bici";
        return "en auto";
    }

    private void guardarRutaNavegacion(List<LatLng> puntos,
                                       List<ComputeRoutesResponse.PasoNavegacion> pasos,
                                       int distancia, int duracion) {
        // Copies the given steps and sets the totals immediately on the calling thread. The
        // polyline and first instruction are posted, so observers see them later.
        pasosActuales = pasos != null ? new ArrayList<>(pasos) : new ArrayList<>();
        distanciaRutaMetros = distancia;
        duracionRutaSegundos = duracion;
        rutaActiva.postValue(puntos);
        if (!pasosActuales.isEmpty()) {
            instruccionActual.postValue(pasosActuales.get(0).instruccion);
        } else {
            instruccionActual.postValue("Sigue la ruta marcada");
        }
    }

    public void iniciarNavegacionInApp() {
        // Tries the active route first and then the drawn polyline. A route must have at least two
        // points to be navigable.
        List<LatLng> ruta = rutaActiva.getValue();
        if (ruta == null || ruta.size() < 2) {
            ruta = polilineaRecorrido.getValue();
        }
        if (ruta == null || ruta.size() < 2) {
            // With no route yet, it only records the request. cargarRutaHastaPunto starts
            // navigation when its calculation finishes.
            navegarAlTerminarCalculo = true;
            mensaje.postValue("Calculando ruta para navegar…");
            return;
        }
        // setValue makes the route visible at once to the getValue call inside
        // iniciarNavegacionAhora; this method must therefore run on the main thread.
        rutaActiva.setValue(ruta);
        iniciarNavegacionAhora();
    }

    private void iniciarNavegacionAhora() {
        // The flag is cleared first, so a deferred request starts navigation at most once.
        navegarAlTerminarCalculo = false;
        List<LatLng> ruta = rutaActiva.getValue();
        if (ruta == null || ruta.size() < 2) {
            ruta = polilineaRecorrido.getValue();
        }
        if (ruta == null || ruta.size() < 2) {
            mensaje.postValue("Primero elige un destino o calcula la ruta");
            return;
        }
        rutaActiva.postValue(ruta);
        navegando.postValue(true);
        progresoRuta.postValue(0);

        PuntoTuristico destino = puntoSeleccionado.getValue();
        // A selected point's name takes precedence over the first route step as the initial
        // instruction, paired with the total route distance.
        if (destino != null && destino.nombre != null && !destino.nombre.isEmpty()) {
            instruccionActual.postValue(destino.nombre);
            distanciaManiobra.postValue(InfoRuta.formatearDistancia(distanciaRutaMetros));
        } else if (pasosActuales.isEmpty()) {
            instruccionActual.postValue("Sigue la ruta marcada");
            distanciaManiobra.postValue("--");
        } else {
            ComputeRoutesResponse.PasoNavegacion primero = pasosActuales.get(0);
            instruccionActual.postValue(limpiarInstruccion(primero.instruccion));
            distanciaManiobra.postValue(InfoRuta.formatearDistancia(primero.distanciaMetros));
        }
        mensaje.postValue("Navegación iniciada");
    }

    public void detenerNavegacion() {
        navegarAlTerminarCalculo = false;
        // Uses setValue, so it must be called on the main thread. Once navegando is false, later
        // location updates are ignored by actualizarProgresoNavegacion.
        navegando.setValue(false);
        instruccionActual.setValue("");
        distanciaManiobra.setValue("--");
        progresoRuta.setValue(0);
        mensaje.postValue("Navegación finalizada");
    }

    public void actualizarProgresoNavegacion(Location location) {
        if (!estaNavegando() || location == null) {
            return;
        }
        List<LatLng> ruta = rutaActiva.getValue();
        if (ruta == null || ruta.size() < 2) {
            return;
        }

        LatLng yo = new LatLng(location.getLatitude(), location.getLongitude());
        // Being more than 55 m from the route asks for a recalculation, which may be throttled.
        // This update still measures progress against the current route.
        float lateral = TraficoRutaHelper.distanciaAPolilineaMetros(yo, ruta);
        if (lateral > 55f) {
            intentarRecalcularPorDesvio(location);
        }

        // Remaining distance is measured along the route from the vertex nearest to the fix, not
        // in a straight line.
        int idx = RoutesClient.indiceMasCercano(ruta, new RoutesClient.LocationLite(
                location.getLatitude(), location.getLongitude()));
        float restante = RoutesClient.distanciaRestanteMetros(ruta, idx);
        if (idx >= 0 && idx < ruta.size()) {
            LatLng cercano = ruta.get(idx);
            float[] aPunto = new float[1];
            Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                    cercano.latitude, cercano.longitude, aPunto);
            if (idx < ruta.size() - 1 && aPunto[0] < 80f) {
                restante = Math.max(0, restante);
            }
        }

        float velocidad = location.hasSpeed() ? location.getSpeed() : 0f;
        // Only when the reported speed is below 0.5 m/s and simulated movement is enabled, a
        // typical speed is assumed: 1.4 m/s walking (about 5 km/h), 4.2 m/s by bike (about 15
        // km/h) and 12 m/s by car (about 43 km/h).
        if (velocidad < 0.5f && AppConfig.isSimularMovimiento(getApplication())) {
            if (getModoActual() == ModoTransporte.CAMINAR) {
                velocidad = 1.4f;
            } else if (getModoActual() == ModoTransporte.BICI) {
                velocidad = 4.2f;
            } else {
                velocidad = 12f;
            }
        }

        int duracionRestante = TraficoRutaHelper.etaRestanteSegundos(
                restante, duracionRutaSegundos, distanciaRutaMetros, velocidad, getModoActual());
        if (distanciaRutaMetros > 0 && duracionRutaSegundos > 0) {
            // Blends the helper's ETA with a distance-proportional one that has a floor of 15 s.
            // For example, 600 s and 3000 m with 1500 m remaining give 300 s proportional; with
            // 200 s from the helper the result is 0.45×200 + 0.55×300 = 255 s.
            int porDistancia = Math.max(15, Math.round(
                    duracionRutaSegundos * (restante / distanciaRutaMetros)));
            duracionRestante = Math.round(duracionRestante * 0.45f + porDistancia * 0.55f);
        }
        int progreso = 0;
        if (distanciaRutaMetros > 0) {
            // For example, 1500 m remaining of 3000 m gives 50. If the remaining distance exceeds
            // the total, the result goes negative and is posted as 0.
            progreso = Math.min(100, Math.round((1f - (restante / distanciaRutaMetros)) * 100f));
        }

        progresoRuta.postValue(Math.max(0, progreso));

        PuntoTuristico destino = puntoSeleccionado.getValue();
        String etiqueta = destino != null ? destino.nombre : "Destino";
        infoRuta.postValue(new InfoRuta(
                Math.round(restante), duracionRestante, true, etiqueta,
                etiquetaCortaModo(getModoActual())));

        if (!pasosActuales.isEmpty()) {
            // Walks the cumulative step lengths to find the step containing the distance already
            // covered. For example, with steps of 400, 600 and 1000 m, a 2000 m total and 1300 m
            // remaining, 700 m have been covered, so the second step applies with 300 m left to
            // its end. Covering more than the sum selects the last step with 0 m.
            float recorrido = Math.max(0f, distanciaRutaMetros - restante);
            float acum = 0f;
            ComputeRoutesResponse.PasoNavegacion actual = pasosActuales.get(pasosActuales.size() - 1);
            float metrosHastaPaso = actual.distanciaMetros;
            for (ComputeRoutesResponse.PasoNavegacion paso : pasosActuales) {
                acum += paso.distanciaMetros;
                if (recorrido <= acum) {
                    actual = paso;
                    metrosHastaPaso = Math.max(0f, acum - recorrido);
                    break;
                }
                metrosHastaPaso = 0f;
            }
            instruccionActual.postValue(limpiarInstruccion(actual.instruccion));
            distanciaManiobra.postValue(InfoRuta.formatearDistancia(Math.round(metrosHastaPaso)));
        } else if (destino != null) {
            instruccionActual.postValue(destino.nombre);
            distanciaManiobra.postValue(InfoRuta.formatearDistancia(Math.round(restante)));
        }

        // Within 40 m of the end, navigation finishes. These posts come after the instruction
        // posted above, so the arrival text is what observers end up with, and navegando turns
        // false.
        if (restante < 40f) {
            instruccionActual.postValue("¡Llegaste al destino!");
            distanciaManiobra.postValue("0 m");
            progresoRuta.postValue(100);
            mensaje.postValue("Has llegado");
            navegando.postValue(false);
        }
    }

    private void intentarRecalcularPorDesvio(Location location) {
        // Skips the call while another recalculation is running or within 10 s of the last one. A
        // destination must be selected.
        if (recalculandoDesvio || location == null) return;
        long ahora = System.currentTimeMillis();
        if (ahora - ultimoRecalcDesvioMs < 10000L) return;
        PuntoTuristico destino = puntoSeleccionado.getValue();
        if (destino == null) return;

        recalculandoDesvio = true;
        ultimoRecalcDesvioMs = ahora;
        // Connectivity and mode are read on the calling thread before the job is queued, so the
        // job uses the values from the moment the deviation was detected.
        final boolean online = NetworkUtils.hayConexion(getApplication());
        mensaje.postValue(getApplication().getString(R.string.ruta_recalculando));
        final ModoTransporte modo = getModoActual();

        AppDatabase.IO.execute(() -> {
            try {
                if (online) {
                    RoutesClient.ResultadoRuta api = RoutesClient.calcularRuta(
                            location.getLatitude(), location.getLongitude(),
                            destino.latitud, destino.longitud, modo);
                    // An API result needs at least two points. AUTO durations get the Lima traffic
                    // factor before being stored. The options list is cleared because this route
                    // replaces any earlier choice.
                    if (api != null && api.puntos != null && api.puntos.size() >= 2) {
                        int dura = api.duracionSegundos;
                        if (modo == ModoTransporte.AUTO) {
                            dura = RoutesClient.aplicarFactorTraficoLima(dura);
                        }
                        guardarRutaNavegacion(api.puntos, api.pasos,
                                api.distanciaMetros, dura);
                        opcionesRuta.postValue(Collections.emptyList());
                        polilineaRecorrido.postValue(api.puntos);
                        infoRuta.postValue(new InfoRuta(
                                api.distanciaMetros, dura, true, destino.nombre,
                                etiquetaCortaModo(modo)));
                        mensaje.postValue(getApplication().getString(R.string.ruta_recalculada));
                        return;
                    }
                }
                // When offline or when the API fails, it rebuilds from the current position using
                // the cached or estimated route. The message tells these two cases apart.
                RutaOffline offline = construirRutaOffline(location, destino, modo);
                guardarRutaNavegacion(offline.puntos, offline.pasos,
                        offline.distanciaMetros, offline.duracionSegundos);
                opcionesRuta.postValue(Collections.emptyList());
                polilineaRecorrido.postValue(offline.puntos);
                infoRuta.postValue(new InfoRuta(
                        offline.distanciaMetros, offline.duracionSegundos,
                        offline.porCarretera, destino.nombre, etiquetaCortaModo(modo)));
                mensaje.postValue(getApplication().getString(
                        online ? R.string.ruta_recalculada : R.string.ruta_offline_recalculada));
            } finally {
                // Cleared on every exit, including an exception, so future deviations can
                // recalculate again.
                recalculandoDesvio = false;
            }
        });
    }

    private static String limpiarInstruccion(String raw) {
        if (raw == null || raw.isEmpty()) {
            return "Sigue la ruta";
        }
        String t = raw.trim();
        String lower = t.toLowerCase(Locale.ROOT);
        // Strips the first matching lead phrase, compared case-insensitively, and keeps the
        // original casing of the rest. For example, "Gira a la derecha en Av. Arequipa" becomes
        // "derecha en Av. Arequipa". Null or empty input gives "Sigue la ruta".
        String[] prefs = {"en dirección a ", "continua por ", "continúa por ",
                "gira a la ", "gira hacia "};
        for (String p : prefs) {
            if (lower.startsWith(p)) {
                return t.substring(p.length()).trim();
            }
        }
        return t;
    }

    private String mensajeRutaUsuario(String destinoNombre) {
        // Uses the same mode labels as etiquetaCortaModo. For example, BICI with destination
        // "Parque" gives "Ruta lista en bici hacia Parque", and an empty name leaves off the
        // "hacia" part.
        ModoTransporte modo = getModoActual();
        String como = modo == ModoTransporte.CAMINAR ? "a pie"
                : modo == ModoTransporte.BICI ? "en bici" : "en auto";
        if (destinoNombre != null && !destinoNombre.isEmpty()) {
            return "Ruta lista " + como + " hacia " + destinoNombre;
        }
        return "Ruta lista " + como;
    }

    private Tramo resolverTramo(PuntoTuristico origen, PuntoTuristico destino, boolean online) {
        // Online, each API result is stored as a Ruta between the two tour point ids before being
        // returned, so the leg is available from the cache later.
        if (online) {
            RoutesClient.ResultadoRuta api = RoutesClient.calcularRuta(
                    origen.latitud, origen.longitud, destino.latitud, destino.longitud, getModoActual());
            if (api != null) {
                Ruta nueva = new Ruta(origen.id, destino.id, api.polilinea,
                        api.distanciaMetros, api.duracionSegundos,
                        System.currentTimeMillis());
                repository.guardarRutaSync(nueva);
                return new Tramo(api.puntos, api.distanciaMetros, api.duracionSegundos,
                        true, true, false);
            }
        }

        // Reused only if esRutaPorCarretera accepts the cached route; its stored distance and
        // duration are used unchanged.
        Ruta cacheada = repository.obtenerRutaCacheadaSync(origen.id, destino.id);
        if (RoutesClient.esRutaPorCarretera(cacheada)) {
            List<LatLng> pts = PolyUtil.decode(cacheada.polilinea);
            return new Tramo(pts, cacheada.distanciaMetros, cacheada.duracionSegundos,
                    true, false, true);
        }

        // Estimated leg: distance along the estimated line and speed-based duration for the
        // current mode, with the Lima traffic factor for AUTO only. It is flagged as not by road.
        List<LatLng> recta = RoutesClient.polilineaEstimada(
                origen.latitud, origen.longitud, destino.latitud, destino.longitud);
        int metros = RoutesClient.distanciaMetrosPolilinea(recta);
        int dura = RoutesClient.estimarDuracionPorVelocidad(metros, getModoActual());
        if (getModoActual() == ModoTransporte.AUTO) {
            dura = RoutesClient.aplicarFactorTraficoLima(dura);
        }
        return new Tramo(recta, metros, dura, false, false, false);
    }
}
