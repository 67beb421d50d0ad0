/*
 * Tests ImportarActivity over a fresh database. The first test seeds one point through JsonSeeder,
 * waits for the status to count it, presses import, and expects the bundled five-point catalogue
 * to replace it. The second toggles the simulation switch and checks AppConfig and the toast. It
 * then clears AppConfig's private simularCache by reflection, so a new screen has to read the
 * stored value.
 */
package com.tellatro.toursgo.ui.importar;

import static com.tellatro.toursgo.ui.lugares.LugaresActivityTest.textoToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.tellatro.toursgo.AppConfig;
import com.tellatro.toursgo.EstadoApp;
import com.tellatro.toursgo.R;
import com.tellatro.toursgo.data.local.AppDatabase;
import com.tellatro.toursgo.data.local.entity.PuntoTuristico;
import com.tellatro.toursgo.util.JsonSeeder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

/** Importación del catálogo incluido en la app e interruptor de simulación. */
@RunWith(RobolectricTestRunner.class)
public class ImportarActivityTest {

    @Test
    public void importarReemplazaElCatalogo() throws Exception {
        AppDatabase db = EstadoApp.baseNueva();
        // Starts from exactly one known point, so the status text moves from 1 to 5.
        EstadoApp.io(() -> JsonSeeder.importarJson(db,
                "{\"puntos\": [{\"nombre\": \"Punto previo\", \"latitud\": -12, \"longitud\": -77}]}",
                true));
        Activity a = Robolectric.buildActivity(ImportarActivity.class).setup().get();
        TextView estado = a.findViewById(R.id.txtEstadoDb);
        // Waiting for the count of 1 confirms the initial load finished before the import click.
        EstadoApp.esperarHasta(() -> estado.getText().toString()
                .equals(a.getString(R.string.importar_estado_db, 1)));

        a.findViewById(R.id.btnImportar).performClick();
        EstadoApp.esperarHasta(() -> estado.getText().toString()
                .equals(a.getString(R.string.importar_estado_db, 5)));
        EstadoApp.esperarHasta(() -> "Listo: 5 sitios cargados en SQL local".equals(textoToast(a)));
        List<PuntoTuristico> puntos = EstadoApp.io(() -> db.puntoDao().obtenerTodosSync());
        assertEquals(5, puntos.size());
        // No point named Punto previo survives, so the import replaced the catalogue instead of
        // adding to it.
        for (PuntoTuristico p : puntos) {
            assertFalse(p.nombre.equals("Punto previo"));
        }
    }

    @Test
    public void interruptorDeSimulacionSeGuarda() throws Exception {
        EstadoApp.baseNueva();
        Activity a = Robolectric.buildActivity(ImportarActivity.class).setup().get();
        CompoundButton sw = a.findViewById(R.id.switchSimulacion);
        assertFalse(sw.isChecked());
        sw.performClick();
        assertTrue(AppConfig.isSimularMovimiento(a));
        assertEquals(a.getString(R.string.importar_sim_on), textoToast(a));

        // Pantalla nueva, leyendo lo guardado como tras reiniciar la app (sin la caché de AppConfig).
        Field cache = AppConfig.class.getDeclaredField("simularCache");
        // simularCache is private and static, so it is opened with setAccessible, and set takes
        // null as its target.
        cache.setAccessible(true);
        cache.set(null, null);
        Activity otra = Robolectric.buildActivity(ImportarActivity.class).setup().get();
        CompoundButton sw2 = otra.findViewById(R.id.switchSimulacion);
        assertTrue(sw2.isChecked());
        // The second click turns simulation off, and that setting is saved as well.
        sw2.performClick();
        assertFalse(AppConfig.isSimularMovimiento(otra));
        assertEquals(otra.getString(R.string.importar_sim_off), textoToast(otra));
    }
}
