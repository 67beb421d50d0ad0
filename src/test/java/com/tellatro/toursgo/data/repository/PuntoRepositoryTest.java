/*
 * Checks the database rules behind PuntoRepository, using the seeded catalogue loaded once in
 * setUp. Each test refers to points by list index through id(i), writes through the repository or
 * the DAOs inside io, and then reads back. The tests cover deleting all points, one favourite per
 * point with the newest first, one cached route per origin-destination pair, removal of
 * zero-duration routes, and name search with surrounding spaces.
 */
package com.tellatro.toursgo.data.repository;

import static com.tellatro.toursgo.EstadoApp.io;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tellatro.toursgo.EstadoApp;
import com.tellatro.toursgo.data.local.AppDatabase;
import com.tellatro.toursgo.data.local.entity.Favorito;
import com.tellatro.toursgo.data.local.entity.PuntoTuristico;
import com.tellatro.toursgo.data.local.entity.Ruta;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Reglas de la base (AppDatabase y sus DAOs) tal como las usa PuntoRepository. */
@RunWith(RobolectricTestRunner.class)
public class PuntoRepositoryTest {

    private AppDatabase db;
    private PuntoRepository repo;
    private List<PuntoTuristico> puntos;

    @Before
    public void setUp() throws Exception {
        db = EstadoApp.baseConCatalogo();
        repo = new PuntoRepository(RuntimeEnvironment.getApplication());
        puntos = io(repo::obtenerPuntosSync);
    }

    private long id(int i) {
        return puntos.get(i).id;
    }

    /**
     * Only the pair and the duration vary; the polyline is null, the distance is 1200 and the
     * timestamp is 1000.
     */
    private Ruta ruta(int origen, int destino, int duracionSegundos) {
        return new Ruta(id(origen), id(destino), null, 1200, duracionSegundos, 1000L);
    }

    @Test
    public void borrarPuntosBorraSusFotosYRutasPeroNoLosFavoritos() throws Exception {
        io(() -> {
            repo.guardarRutaSync(ruta(0, 1, 300));
            repo.marcarFavoritoSync(id(0));
            // After every point is deleted, the photo and route lookups for point 0 return null,
            // while its favourite row is kept.
            db.puntoDao().eliminarTodos();
        });
        assertNull(io(() -> repo.obtenerPrimeraFotoSync(id(0))));
        assertNull(io(() -> repo.obtenerRutaCacheadaSync(id(0), id(1))));
        assertTrue(io(() -> repo.esFavoritoSync(id(0))));
    }

    @Test
    public void unFavoritoPorPuntoYElMasNuevoPrimero() throws Exception {
        io(() -> {
            db.favoritoDao().insertar(new Favorito(id(0), 1000L));
            db.favoritoDao().insertar(new Favorito(id(1), 2000L));
            // A second insert for point 0 leaves two favourites, not three; point 0 at 3000 then
            // comes before point 1 at 2000.
            db.favoritoDao().insertar(new Favorito(id(0), 3000L));
        });
        List<PuntoTuristico> favoritos = io(repo::obtenerFavoritosSync);
        assertEquals(2, favoritos.size());
        assertEquals(id(0), favoritos.get(0).id);
        assertEquals(id(1), favoritos.get(1).id);
    }

    @Test
    public void guardarRutaSyncDejaUnaRutaPorPar() throws Exception {
        io(() -> {
            repo.guardarRutaSync(ruta(0, 1, 300));
            // Saving the same pair again replaces the earlier row, so only the 200 s route
            // remains.
            repo.guardarRutaSync(ruta(0, 1, 200));
        });
        List<Ruta> rutas = io(() -> repo.obtenerRutasHaciaDestinoSync(id(1)));
        assertEquals(1, rutas.size());
        assertEquals(200, rutas.get(0).duracionSegundos);
    }

    @Test
    public void lasRutasAproximadasSeOfrecenYSeBorran() throws Exception {
        io(() -> {
            repo.guardarRutaSync(ruta(0, 2, 300));
            // Duration 0 marks the route that eliminarRutasAproximadasSync removes. Until then,
            // both routes are returned for destination 2.
            repo.guardarRutaSync(ruta(1, 2, 0));
        });
        List<Ruta> rutas = io(() -> repo.obtenerRutasHaciaDestinoSync(id(2)));
        assertEquals(2, rutas.size());
        io(repo::eliminarRutasAproximadasSync);
        assertNull(io(() -> repo.obtenerRutaCacheadaSync(id(1), id(2))));
        assertNotNull(io(() -> repo.obtenerRutaCacheadaSync(id(0), id(2))));
    }

    @Test
    public void buscarPorNombreRecortaLosEspacios() throws Exception {
        List<List<PuntoTuristico>> recibido = new ArrayList<>();
        // The leading and trailing spaces must be stripped for "Catedral" to match. observeForever
        // needs no lifecycle owner, and each emitted list is collected.
        repo.buscarPorNombre("  Catedral ").observeForever(recibido::add);
        EstadoApp.esperarHasta(() -> !recibido.isEmpty());
        assertEquals(1, recibido.get(0).size());
        assertEquals("Catedral de Lima", recibido.get(0).get(0).nombre);
    }
}
