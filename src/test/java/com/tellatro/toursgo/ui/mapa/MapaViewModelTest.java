/*
 * Exercises MapaViewModel's search, in-app navigation and offline routes against the catalogue
 * loaded by EstadoApp.baseConCatalogo. Much of the ViewModel's work runs on the AppDatabase.IO
 * pool and reaches LiveData through the main looper. The helpers therefore steer that pool: they
 * fill all four threads with blocking tasks to hold queued work back or to wait until it has
 * drained, then idle the main looper so published values arrive before the asserts. navegarSinRed
 * builds an estimated offline route and starts navigation, which the deviation and arrival tests
 * share.
 */
package com.tellatro.toursgo.ui.mapa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;
import com.tellatro.toursgo.EstadoApp;
import com.tellatro.toursgo.R;
import com.tellatro.toursgo.data.local.AppDatabase;
import com.tellatro.toursgo.data.local.entity.PuntoTuristico;
import com.tellatro.toursgo.data.local.entity.Ruta;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

/** Búsqueda, navegación y rutas sin red del mapa, sobre el catálogo de assets/puntos.json. */
@RunWith(RobolectricTestRunner.class)
public class MapaViewModelTest {

    private Application app;
    private AppDatabase db;
    private List<PuntoTuristico> puntos;
    /**
     * A new ViewModel per test, built on the test application.
     */
    private MapaViewModel vm;

    @Before
    public void setUp() throws Exception {
        db = EstadoApp.baseConCatalogo();
        app = RuntimeEnvironment.getApplication();
        puntos = EstadoApp.io(() -> db.puntoDao().obtenerTodosSync());
        vm = new MapaViewModel(app);
    }

    private void sinConexion() {
        // With no active network the ViewModel takes its offline route paths.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static LatLng lugar(PuntoTuristico p) {
        return new LatLng(p.latitud, p.longitud);
    }

    /**
     * Only the coordinates are set; accuracy, time and speed keep their defaults.
     */
    private static Location ubicacion(LatLng p) {
        Location l = new Location("gps");
        l.setLatitude(p.latitude);
        l.setLongitude(p.longitude);
        return l;
    }

    /** Ocupa los cuatro hilos de AppDatabase.IO a la vez, hasta que se abra soltar. */
    private static void ocuparIO(CountDownLatch soltar) throws InterruptedException {
        // Reaches zero only when all four tasks are running at once; from then on every thread is
        // blocked on soltar and new submissions wait in the queue.
        CountDownLatch ocupados = new CountDownLatch(4);
        for (int i = 0; i < 4; i++) {
            AppDatabase.IO.execute(() -> {
                ocupados.countDown();
                try {
                    soltar.await();
                } catch (InterruptedException ignored) {
                }
            });
        }
        ocupados.await();
    }

    /**
     * Espera a que termine lo ya encolado en AppDatabase.IO (sus cuatro hilos quedan ocupados a la
     * vez) y entrega lo publicado al hilo principal.
     */
    private static void esperarIO() throws InterruptedException {
        CountDownLatch soltar = new CountDownLatch(1);
        // When the four blockers run together, no thread is still busy with earlier work, so what
        // was submitted before them has finished.
        ocuparIO(soltar);
        soltar.countDown();
        // Runs the main-thread messages, delivering the values the finished IO work published.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ruta sin red (línea estimada) desde el origen hasta el destino, con navegación iniciada. */
    private void navegarSinRed(LatLng origen, PuntoTuristico destino) throws Exception {
        sinConexion();
        vm.seleccionarPunto(destino);
        vm.cargarRutaHastaPunto(ubicacion(origen), destino);
        // Polls until the estimated line has at least two points, then starts navigation on it.
        EstadoApp.esperarHasta(() -> vm.getRutaActiva().getValue().size() >= 2);
        vm.iniciarNavegacionInApp();
        // Applies on the main thread the navigation state that iniciarNavegacionInApp posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(vm.estaNavegando());
    }

    @Test
    public void unaBusquedaSuperadaNoPublicaSuResultado() throws Exception {
        // Ocupa los cuatro hilos de IO para que la búsqueda quede en cola hasta después de la nueva.
        CountDownLatch soltar = new CountDownLatch(1);
        // Both searches wait behind the blockers. When they are released, "Catedral" runs after
        // the blank query has already replaced it, so its result is stale.
        ocuparIO(soltar);
        vm.buscar("Catedral");
        vm.buscar("  ");
        soltar.countDown();
        esperarIO();
        // The blank query clears the suggestions, and the stale search publishes neither
        // suggestions nor a message.
        assertTrue(vm.getSugerencias().getValue().isEmpty());
        assertNull(vm.getMensaje().getValue());
    }

    @Test
    public void navegarAntesDeTenerRutaEmpiezaAlLlegarLaRuta() throws Exception {
        sinConexion();
        PuntoTuristico destino = puntos.get(0);
        vm.seleccionarPunto(destino);
        // Asked before any route exists, navigation does not start yet; it is expected to start
        // once the route arrives.
        vm.iniciarNavegacionInApp();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(vm.estaNavegando());
        // El hilo principal no procesa nada mientras se calcula la ruta, como una UI ocupada.
        ThreadPoolExecutor io = (ThreadPoolExecutor) AppDatabase.IO;
        // Waits for the IO pool to go quiet, so that the next rise in the completed count belongs
        // to the route load.
        EstadoApp.esperarHasta(() -> io.getCompletedTaskCount() == io.getTaskCount());
        long hechas = io.getCompletedTaskCount();
        vm.cargarRutaHastaPunto(ubicacion(SphericalUtil.computeOffset(lugar(destino), 800, 0)), destino);
        // Waits up to about 10 s (1000 × 10 ms) for one more IO task to finish, without running
        // the main looper in between.
        for (int i = 0; i < 1000 && io.getCompletedTaskCount() == hechas; i++) {
            Thread.sleep(10);
        }
        // Only now does the main looper run, delivering the route together with the pending
        // navigation start.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(vm.estaNavegando());
        // The 800 m estimated line arrives as 9 points, that is 8 segments.
        assertEquals(9, vm.getRutaActiva().getValue().size());
    }

    @Test
    public void elRecalculoPorDesvioEsperaDiezSegundos() throws Exception {
        PuntoTuristico destino = puntos.get(3);
        LatLng d = lugar(destino);
        // Starts 1500 m due north of the destination, on an estimated straight line.
        navegarSinRed(SphericalUtil.computeOffset(d, 1500, 0), destino);
        // 300 m al este de la ruta: se recalcula desde ahí.
        LatLng medio = SphericalUtil.computeOffset(d, 1000, 0);
        // Deviation point: 300 m east of the spot 1000 m north of the destination, well off the
        // line.
        LatLng desvio = SphericalUtil.computeOffset(medio, 300, 90);
        vm.actualizarProgresoNavegacion(ubicacion(desvio));
        String recalculada = app.getString(R.string.ruta_offline_recalculada);
        EstadoApp.esperarHasta(() -> recalculada.equals(vm.getMensaje().getValue()));
        esperarIO();
        // The recalculated route starts at the deviation point.
        assertEquals(desvio, vm.getRutaActiva().getValue().get(0));
        // Otro desvío enseguida, al oeste de la nueva ruta: no se recalcula.
        vm.actualizarProgresoNavegacion(ubicacion(SphericalUtil.computeOffset(medio, 300, 270)));
        shadowOf(Looper.getMainLooper()).idle();
        // A second deviation right after the first triggers no recalculation, so neither the
        // recalculating message nor a new start point appears.
        assertNotEquals(app.getString(R.string.ruta_recalculando), vm.getMensaje().getValue());
        esperarIO();
        assertEquals(desvio, vm.getRutaActiva().getValue().get(0));
    }

    @Test
    public void laLlegadaEsAMenosDe40m() throws Exception {
        // 280 m en línea estimada: 8 tramos de 35 m.
        PuntoTuristico destino = puntos.get(0);
        // 280 m north of the destination, which gives 9 points.
        navegarSinRed(SphericalUtil.computeOffset(lugar(destino), 280, 0), destino);
        List<LatLng> ruta = vm.getRutaActiva().getValue();
        // size() - 3 lies two segments, 70 m, from the end, so navigation goes on.
        vm.actualizarProgresoNavegacion(ubicacion(ruta.get(ruta.size() - 3)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(vm.estaNavegando());
        // size() - 2 lies 35 m from the end, under 40 m, so navigation ends with the arrival text
        // and 100 progress.
        vm.actualizarProgresoNavegacion(ubicacion(ruta.get(ruta.size() - 2)));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(vm.estaNavegando());
        assertEquals("¡Llegaste al destino!", vm.getInstruccionActual().getValue());
        assertEquals(100, (int) vm.getProgresoRuta().getValue());
    }

    @Test
    public void sinRedLaRutaGuardadaSoloSeUsaAMenosDe2500mDelOrigen() throws Exception {
        sinConexion();
        PuntoTuristico origen = puntos.get(0);
        PuntoTuristico destino = puntos.get(3);
        LatLng o = lugar(origen);
        LatLng d = lugar(destino);
        // Stored street geometry in an L through the corner at the origin's latitude and the
        // destination's longitude.
        String calles = PolyUtil.encode(Arrays.asList(o, new LatLng(o.latitude, d.longitude), d));
        EstadoApp.io(() -> db.rutaDao().insertar(
                new Ruta(origen.id, destino.id, calles, 3200, 700, 1L)));

        // 2000 m from the stored route's origin, within 2500 m, so the cached road route is used.
        vm.cargarRutaHastaPunto(ubicacion(SphericalUtil.computeOffset(o, 2000, 0)), destino);
        String cache = app.getString(R.string.ruta_offline_cache);
        EstadoApp.esperarHasta(() -> vm.getMensaje().getValue() != null);
        assertEquals(cache, vm.getMensaje().getValue());
        assertTrue(vm.getInfoRuta().getValue().porCarretera);

        // 3000 m away is past the limit, so an estimated line replaces the cache.
        vm.cargarRutaHastaPunto(ubicacion(SphericalUtil.computeOffset(o, 3000, 0)), destino);
        // Waits for the message to move away from the cache text before checking which one
        // replaced it.
        EstadoApp.esperarHasta(() -> !cache.equals(vm.getMensaje().getValue()));
        assertEquals(app.getString(R.string.ruta_offline_estimada), vm.getMensaje().getValue());
        assertFalse(vm.getInfoRuta().getValue().porCarretera);

        // Una ruta guardada sin duración también se usa; la duración sale de la velocidad.
        EstadoApp.io(() -> {
            db.rutaDao().eliminarPar(origen.id, destino.id);
            // Stores the same pair again with 0 in the field that held 700, the one the comment
            // above calls duration.
            db.rutaDao().insertar(new Ruta(origen.id, destino.id, calles, 3200, 0, 2L));
        });
        vm.cargarRutaHastaPunto(ubicacion(SphericalUtil.computeOffset(o, 2000, 0)), destino);
        // Here the message cannot be polled for a change, so the IO pool is drained instead.
        esperarIO();
        assertEquals(cache, vm.getMensaje().getValue());
        assertTrue(vm.getInfoRuta().getValue().porCarretera);
    }
}
