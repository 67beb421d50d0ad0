/*
 * Drives the app's online routing under Robolectric, with each test starting from the seeded
 * catalogue database and the local router that setUp starts. The first test calls
 * RouteOptionsClient twice: once as set up, then through a throwaway HTTP server that fails every
 * ORS request and redirects OSRM paths to the router. The second presses the tour button on
 * MapaActivity, checks the cached legs in Room, then builds a second screen with no active network
 * and compares the totals text. The third starts navigation, feeds a GPS fix far off the route,
 * and expects a recalculated route that begins at that fix.
 */
package com.tellatro.toursgo.data.remote;

import static com.tellatro.toursgo.EstadoApp.io;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.tellatro.toursgo.ui.mapa.MapaActivityTest.fix;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.maps.model.LatLng;
import com.sun.net.httpserver.HttpServer;
import com.tellatro.toursgo.EstadoApp;
import com.tellatro.toursgo.R;
import com.tellatro.toursgo.RouterLocal;
import com.tellatro.toursgo.data.local.AppDatabase;
import com.tellatro.toursgo.data.local.entity.PuntoTuristico;
import com.tellatro.toursgo.ui.mapa.MapaActivity;
import com.tellatro.toursgo.ui.mapa.MapaViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.List;

/**
 * Rutas en línea a través del código de la app contra el sustituto del router (RouterLocal):
 * opciones de ORS, alternativas de OSRM sin ORS, recorrido guardado en Room y desvío.
 */
@RunWith(RobolectricTestRunner.class)
public class RouterOnlineTest {

    /** Unos 800 m al suroeste de la Plaza Mayor, el primer punto del recorrido. */
    private static final double LAT = -12.0520;
    private static final double LNG = -77.0350;

    private Application app;
    private AppDatabase db;
    /**
     * Filled in setUp before every test; plaza is whichever point the DAO lists first, and the
     * tests use it as the destination.
     */
    private PuntoTuristico plaza;

    @Before
    public void setUp() throws Exception {
        db = EstadoApp.baseConCatalogo();
        plaza = io(() -> db.puntoDao().obtenerTodosSync()).get(0);
        app = RuntimeEnvironment.getApplication();
        // The first test reads toursgo.router.url after this call and uses it as the redirect
        // target, so the router must be started here.
        RouterLocal.iniciar();
    }

    @Test
    public void opcionesDeOrsYSinOrsDeLasAlternativasDeOsrm() throws Exception {
        // First pass with the router as set up, where all three options must come from
        // OpenRouteService.
        comprobarOpciones("OpenRouteService");

        // ORS responde 503 y OSRM se redirige al sustituto.
        String router = System.getProperty("toursgo.router.url");
        // Port 0 lets the system pick a free port, which is read back through getAddress when
        // building the override URL.
        HttpServer sinOrs = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        sinOrs.createContext("/v2/directions/", ex -> {
            // A length of -1 sends no body, so every ORS request gets a bare 503.
            ex.sendResponseHeaders(503, -1);
            ex.close();
        });
        sinOrs.createContext("/route/v1/", ex -> {
            // substring(1) drops the URI's leading slash, because router already ends in one; a
            // request for /route/v1/x goes to router + route/v1/x. A 307 keeps the request method.
            ex.getResponseHeaders().set("Location", router + ex.getRequestURI().toString().substring(1));
            ex.sendResponseHeaders(307, -1);
            ex.close();
        });
        sinOrs.start();
        try {
            // From here, both ORS and OSRM requests from the app reach sinOrs first.
            System.setProperty("toursgo.router.url",
                    "http://127.0.0.1:" + sinOrs.getAddress().getPort() + "/");
            // "OSRM" a secas: la ruta única de último recurso se llama "OSRM/driving".
            comprobarOpciones("OSRM");
        } finally {
            // Inside finally, so a failed assertion still closes the server and frees its port.
            sinOrs.stop(0);
        }
    }

    /**
     * Asks for car options from LAT/LNG to the plaza and expects exactly one option per
     * PreferenciaRuta value, in enum order. Every option must name the same provider, and the
     * match is exact.
     */
    private void comprobarOpciones(String proveedor) {
        List<OpcionRuta> opciones = RouteOptionsClient.calcularOpciones(
                LAT, LNG, plaza.latitud, plaza.longitud, ModoTransporte.AUTO);
        assertEquals(3, opciones.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(PreferenciaRuta.values()[i], opciones.get(i).preferencia);
            assertEquals(proveedor, opciones.get(i).proveedor);
        }
    }

    @Test
    public void recorridoDelRouterQuedaEnRoomYSinRedSeMuestraElGuardado() throws Exception {
        // setup() runs create, start and resume, so the screen and its buttons are ready before
        // the click.
        MapaActivity a = Robolectric.buildActivity(MapaActivity.class).setup().get();
        MapaViewModel vm = new ViewModelProvider(a).get(MapaViewModel.class);
        a.findViewById(R.id.fabRecorrido).performClick();
        // The view model posts this message once the tour route is updated; Room is read only
        // after it appears.
        EstadoApp.esperarHasta(() -> "Ruta del tour actualizada".equals(vm.getMensaje().getValue()));
        List<PuntoTuristico> puntos = io(() -> db.puntoDao().obtenerTodosSync());
        // Checks each consecutive pair, so n points give n-1 legs. Every cached leg must pass
        // esRutaPorCarretera, which rejects null and a route with neither a duration nor more than
        // two points.
        for (int i = 0; i + 1 < puntos.size(); i++) {
            long origen = puntos.get(i).id;
            long destino = puntos.get(i + 1).id;
            assertTrue(RoutesClient.esRutaPorCarretera(
                    io(() -> db.rutaDao().obtenerCacheadaSync(origen, destino))));
        }
        // Kept to compare with the totals that the offline screen shows.
        String totales = ((TextView) a.findViewById(R.id.txtEta)).getText().toString();

        // With a null active network, the second activity sees the device as offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MapaActivity b = Robolectric.buildActivity(MapaActivity.class).setup().get();
        MapaViewModel vmB = new ViewModelProvider(b).get(MapaViewModel.class);
        b.findViewById(R.id.fabRecorrido).performClick();
        EstadoApp.esperarHasta(() ->
                "Mostrando la última ruta guardada".equals(vmB.getMensaje().getValue()));
        // The offline screen must show exactly the totals that were computed online.
        assertEquals(totales, ((TextView) b.findViewById(R.id.txtEta)).getText().toString());
    }

    @Test
    public void desvioDuranteLaNavegacionRecalculaPorElRouter() throws Exception {
        // The permission and the last known location give MapaActivity a start fix at LAT/LNG. The
        // fix helper from MapaActivityTest builds the Location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = app.getSystemService(LocationManager.class);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LAT, LNG));
        // puntoId selects the plaza as the destination, and modoTransporte selects car mode.
        Intent intent = new Intent(app, MapaActivity.class)
                .putExtra("puntoId", plaza.id).putExtra("modoTransporte", "AUTO");
        MapaActivity a = Robolectric.buildActivity(MapaActivity.class, intent).setup().get();
        MapaViewModel vm = new ViewModelProvider(a).get(MapaViewModel.class);
        // Navigation is started only after an active route of at least two points exists.
        EstadoApp.esperarHasta(() -> vm.getRutaActiva().getValue().size() >= 2);
        a.findViewById(R.id.btnNavegar).performClick();
        EstadoApp.esperarHasta(vm::estaNavegando);

        // Unos 600 m fuera de la ruta, del lado opuesto al destino (el desvío cuenta desde 55 m).
        Location fuera = fix(LAT - 0.004, LNG - 0.004);
        shadowOf(lm).simulateLocation(fuera);
        EstadoApp.esperarHasta(() ->
                a.getString(R.string.ruta_recalculada).equals(vm.getMensaje().getValue()));
        // The new route must begin at the off-route fix; 1e-5 degrees is roughly one metre.
        LatLng inicio = vm.getRutaActiva().getValue().get(0);
        assertEquals(fuera.getLatitude(), inicio.latitude, 1e-5);
        assertEquals(fuera.getLongitude(), inicio.longitude, 1e-5);
        // La estimación sin router tiene un solo paso; OSRM da salida, giros y llegada.
        assertTrue(vm.getPasosActuales().size() > 2);
    }
}
