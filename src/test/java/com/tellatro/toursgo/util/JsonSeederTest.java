/*
 * Checks JsonSeeder imports against a database seeded with the catalogue. Rejected input must
 * leave the point count at 5. Replacing keeps the JSON's order numbers, while appending numbers
 * points after the current highest. Photos with blank URLs are skipped, and precargar does nothing
 * when points already exist. Database work goes through EstadoApp.io, where a failure reaches the
 * test as an ExecutionException wrapping the thrown exception.
 */
package com.tellatro.toursgo.util;

import static com.tellatro.toursgo.EstadoApp.io;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.tellatro.toursgo.EstadoApp;
import com.tellatro.toursgo.data.local.AppDatabase;
import com.tellatro.toursgo.data.local.entity.PuntoTuristico;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/** Reglas de JsonSeeder: rechazos que no tocan el catálogo, numeración de puntos, fotos y precarga. */
@RunWith(RobolectricTestRunner.class)
public class JsonSeederTest {

    private AppDatabase db;

    /** Room no deja tocar la base desde el hilo principal, que es el del test. */
    @Before
    public void setUp() throws Exception {
        // A freshly seeded database for each test.
        db = EstadoApp.baseConCatalogo();
    }

    /** Comillas simples en el texto del test, dobles en el JSON. */
    private int importar(String texto, boolean reemplazar) throws Exception {
        // Every single quote becomes a double quote, so test texts cannot contain apostrophes.
        return io(() -> JsonSeeder.importarJson(db, texto.replace('\'', '"'), reemplazar));
    }

    private static String punto(String nombre, String extra) {
        // Coordinates are fixed; extra is pasted inside the object as is, so it must begin with a
        // comma.
        return "{'nombre':'" + nombre + "','latitud':-12.04,'longitud':-77.03" + extra + "}";
    }

    private List<String> nombresYOrden() throws Exception {
        List<String> out = new ArrayList<>();
        for (PuntoTuristico p : io(() -> db.puntoDao().obtenerTodosSync())) {
            // One "name=order" entry per point in the order the DAO returns them, e.g. "A=2".
            out.add(p.nombre + "=" + p.ordenRecorrido);
        }
        return out;
    }

    @Test
    public void cadaRechazoDejaElCatalogoComoEstaba() throws Exception {
        // Blank text, an object without puntos, an empty list, and a list holding a blank-named
        // point.
        String[] invalidos = {" \n", "{}", "{'puntos':[]}",
                "{'puntos':[" + punto("Nuevo", "") + "," + punto("  ", "") + "]}"};
        for (String invalido : invalidos) {
            ExecutionException e = assertThrows(ExecutionException.class, () -> importar(invalido, true));
            assertTrue(invalido, e.getCause() instanceof IllegalArgumentException);
            // The count stays at 5 even though replacement was requested.
            assertEquals(invalido, 5, (int) io(() -> db.puntoDao().contar()));
        }
        // Un JSON mal formado falla al leerlo. Un punto sin latitud falla con el catálogo ya
        // borrado y el punto anterior insertado: se deshace todo.
        String sinLatitud = "{'puntos':[" + punto("Nuevo", "") + ",{'nombre':'Sin latitud'}]}";
        // These fail with other causes, so only the untouched count is checked.
        for (String invalido : new String[]{"{'puntos':[{'nombre':", sinLatitud}) {
            assertThrows(ExecutionException.class, () -> importar(invalido, true));
            assertEquals(invalido, 5, (int) io(() -> db.puntoDao().contar()));
        }
    }

    @Test
    public void reemplazarRespetaElOrdenDelJsonYAnadirSigueTrasElMayor() throws Exception {
        importar("{'puntos':[" + punto("B", ",'ordenRecorrido':5") + ","
                + punto("A", ",'ordenRecorrido':2") + "]}", true);
        // Appending ignores C's own order 1 and D's missing one, continuing from the highest (5):
        // C=6, D=7.
        importar("{'puntos':[" + punto("C", ",'ordenRecorrido':1") + "," + punto("D", "") + "]}", false);
        // The points come back sorted by order, so A=2 comes before B=5.
        assertEquals(List.of("A=2", "B=5", "C=6", "D=7"), nombresYOrden());
    }

    @Test
    public void lasFotosSinUrlSeSaltan() throws Exception {
        importar("{'puntos':[" + punto("A", ",'fotos':[{'url':'  '},{'url':'https://x/a.jpg'}]") + "]}", true);
        long id = io(() -> db.puntoDao().obtenerTodosSync()).get(0).id;
        // The blank-URL photo was skipped, so the first stored photo is the second one.
        assertEquals("https://x/a.jpg", io(() -> db.fotoDao().obtenerPrimeraSync(id)).url);
    }

    @Test
    public void precargarNoHaceNadaSiYaHayPuntos() throws Exception {
        io(() -> {
            JsonSeeder.precargar(RuntimeEnvironment.getApplication(), db);
            // precargar returns nothing, so the lambda returns null to fit io's value-returning
            // form.
            return null;
        });
        // The catalogue already held 5 points, and the count is unchanged.
        assertEquals(5, (int) io(() -> db.puntoDao().contar()));
    }
}
