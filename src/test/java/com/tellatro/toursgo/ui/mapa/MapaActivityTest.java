package com.tellatro.toursgo.ui.mapa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tellatro.toursgo.AppConfig;
import com.tellatro.toursgo.EstadoApp;
import com.tellatro.toursgo.R;
import com.tellatro.toursgo.RouterLocal;
import com.tellatro.toursgo.data.local.AppDatabase;
import com.tellatro.toursgo.data.local.entity.PuntoTuristico;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Pantalla del mapa abierta como la abre la app (intent con puntoId y modoTransporte), con la
 * ubicación dada por el LocationManager de Robolectric: recorrido, ruta a un punto, búsqueda y
 * navegación simulada.
 */
@RunWith(RobolectricTestRunner.class)
public class MapaActivityTest {

    /** Unos 800 m al suroeste de la Plaza Mayor, el primer punto del recorrido. */
    private static final double LAT = -12.0520;
    private static final double LNG = -77.0350;

    private Application app;
    private List<PuntoTuristico> puntos;

    @Before
    public void setUp() throws Exception {
        AppDatabase db = EstadoApp.baseConCatalogo();
        // Room no deja usar la base desde el hilo principal, que es el del test.
        puntos = EstadoApp.io(() -> db.puntoDao().obtenerTodosSync());
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LAT, LNG));
    }

    /** Fijo GPS preciso y de ahora mismo en ese punto. */
    public static Location fix(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(5f);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return fix;
    }

    @Test
    public void recorridoSinRedMuestraLosTotalesEstimados() throws Exception {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MapaActivity a = abrir(null, null);
        a.findViewById(R.id.fabRecorrido).performClick();

        // Sin red ni caché cada tramo es la recta entre dos puntos seguidos.
        float[] d = new float[1];
        float metros = 0;
        for (int i = 0; i + 1 < puntos.size(); i++) {
            Location.distanceBetween(puntos.get(i).latitud, puntos.get(i).longitud,
                    puntos.get(i + 1).latitud, puntos.get(i + 1).longitud, d);
            metros += d[0];
        }
        String distancia = MapaViewModel.InfoRuta.formatearDistancia(Math.round(metros));
        esperar(() -> hayToast(a, a.getString(R.string.ruta_offline_estimada)));
        assertTrue(texto(a, R.id.txtEta), texto(a, R.id.txtEta).matches("\\d+ min · " + distancia));
    }

    @Test
    public void rutaAUnPuntoMuestraSuEtaYCambiarDeModoLaRecalcula() throws Exception {
        RouterLocal.iniciar();
        MapaActivity a = abrir(puntos.get(0), "BICI");
        esperar(() -> texto(a, R.id.txtEta).endsWith(" · en bici"));
        assertEquals(puntos.get(0).nombre, texto(a, R.id.txtNombrePunto));
        assertTrue(a.findViewById(R.id.btnModoBici).isSelected());
        String enBici = texto(a, R.id.txtEta);

        a.findViewById(R.id.btnModoCaminar).performClick();
        esperar(() -> texto(a, R.id.txtEta).endsWith(" · a pie"));
        assertTrue(a.findViewById(R.id.btnModoCaminar).isSelected());
        assertNotEquals(enBici.split(" · ")[0], texto(a, R.id.txtEta).split(" · ")[0]);
    }

    @Test
    public void busquedaListaPuntosEligeUnoYSinCoincidenciasAvisa() throws Exception {
        RouterLocal.iniciar();
        MapaActivity a = abrir(null, null);
        EditText busqueda = a.findViewById(R.id.inputBusqueda);
        RecyclerView lista = a.findViewById(R.id.listSugerencias);

        // "cercado" solo está en la ubicación de cuatro puntos; "huaca", en un nombre.
        busqueda.setText("cercado");
        esperar(() -> lista.getAdapter().getItemCount() == 4);
        assertEquals(View.VISIBLE, a.findViewById(R.id.cardSugerencias).getVisibility());
        busqueda.setText("huaca");
        esperar(() -> lista.getChildCount() == 1);
        View fila = lista.getChildAt(0);
        assertEquals("Huaca Pucllana",
                ((TextView) fila.findViewById(R.id.txtTituloSugerencia)).getText().toString());

        fila.performClick();
        // La ruta termina (y deja de avisar) al ocultar su barra: solo entonces se busca "xyz",
        // para que su aviso no tape el de la búsqueda.
        esperar(() -> texto(a, R.id.txtEta).endsWith(" · en auto")
                && a.findViewById(R.id.progressRuta).getVisibility() == View.GONE);
        assertEquals("Huaca Pucllana", texto(a, R.id.txtNombrePunto));
        assertEquals(View.GONE, a.findViewById(R.id.cardSugerencias).getVisibility());

        busqueda.setText("xyz");
        esperar(() -> hayToast(a, "No encontramos ese lugar en el tour"));
    }

    @Test
    public void navegacionSimuladaAvanzaYTerminaAlLlegar() throws Exception {
        RouterLocal.iniciar();
        AppConfig.setSimularMovimiento(app, true);
        MapaActivity a = abrir(puntos.get(0), "AUTO");
        esperar(() -> texto(a, R.id.txtEta).endsWith(" · en auto"));

        a.findViewById(R.id.btnNavegar).performClick();
        ProgressBar progreso = a.findViewById(R.id.progressRutaNav);
        esperar(() -> progreso.getProgress() > 0 && progreso.getProgress() < 100);
        assertEquals(View.VISIBLE, a.findViewById(R.id.panelNavegando).getVisibility());

        esperar(() -> a.findViewById(R.id.panelNavegando).getVisibility() == View.GONE);
        assertEquals("¡Llegaste al destino!", texto(a, R.id.txtInstruccion));
        assertEquals(100, progreso.getProgress());
        assertEquals(View.VISIBLE, a.findViewById(R.id.panelDestino).getVisibility());
    }

    private MapaActivity abrir(PuntoTuristico punto, String modo) {
        Intent intent = new Intent(app, MapaActivity.class);
        if (punto != null) {
            intent.putExtra("puntoId", punto.id).putExtra("modoTransporte", modo);
        }
        return Robolectric.buildActivity(MapaActivity.class, intent).setup().get();
    }

    private static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** true si algún NeonToast en pantalla dice ese texto. */
    private static boolean hayToast(Activity a, String mensaje) {
        return hayToast((View) a.findViewById(android.R.id.content), mensaje);
    }

    private static boolean hayToast(View v, String mensaje) {
        if (v.getId() == R.id.neonToastText && mensaje.contentEquals(((TextView) v).getText())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hayToast(((ViewGroup) v).getChildAt(i), mensaje)) return true;
            }
        }
        return false;
    }

    /**
     * Avanza el reloj del hilo principal de 450 en 450 ms (un paso de la simulación) hasta que la
     * condición se cumple, como mucho 60 s reales.
     */
    private static void esperar(BooleanSupplier condicion) throws InterruptedException {
        long limite = System.currentTimeMillis() + 60000;
        while (!condicion.getAsBoolean()) {
            assertTrue("La condición no se cumplió a tiempo", System.currentTimeMillis() < limite);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
            Thread.sleep(5);
        }
    }
}
