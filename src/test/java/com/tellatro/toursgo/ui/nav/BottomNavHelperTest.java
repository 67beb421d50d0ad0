/*
 * Opens the Lugares, Favoritos and Importar screens. On each one it checks that only that screen's
 * tab label has the highlight colour, and that clicking any other tab starts the matching activity
 * while its own tab starts nothing. The catalogue is loaded first so the screens open with data.
 */
package com.tellatro.toursgo.ui.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.tellatro.toursgo.EstadoApp;
import com.tellatro.toursgo.R;
import com.tellatro.toursgo.ui.favoritos.FavoritosActivity;
import com.tellatro.toursgo.ui.importar.ImportarActivity;
import com.tellatro.toursgo.ui.lugares.LugaresActivity;
import com.tellatro.toursgo.ui.mapa.MapaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** La barra inferior de cada pantalla resalta su pestaña y abre las demás. */
@RunWith(RobolectricTestRunner.class)
public class BottomNavHelperTest {

    /**
     * Parallel arrays: index i gives a tab, its label and the activity that tab opens.
     */
    private static final int[] PESTANAS = {R.id.navExplorar, R.id.navMapa, R.id.navFavoritos, R.id.navImportar};
    private static final int[] ETIQUETAS = {R.id.labelExplorar, R.id.labelMapa, R.id.labelFavoritos, R.id.labelImportar};
    private static final Class<?>[] DESTINOS = {LugaresActivity.class, MapaActivity.class,
            FavoritosActivity.class, ImportarActivity.class};

    @Test
    public void cadaPestanaAbreSuPantalla() throws Exception {
        EstadoApp.baseConCatalogo();
        // Index 1, the map, is not opened here, so the map tab is never the current one.
        for (int pantalla : new int[]{0, 2, 3}) {
            // asSubclass turns the Class<?> into an Activity class that buildActivity accepts.
            Activity a = Robolectric.buildActivity(DESTINOS[pantalla].asSubclass(Activity.class)).setup().get();
            for (int i = 0; i < PESTANAS.length; i++) {
                boolean actual = i == pantalla;
                int color = ContextCompat.getColor(a, actual ? R.color.mta_blue_electric : R.color.mta_bluegray);
                assertEquals(color, ((TextView) a.findViewById(ETIQUETAS[i])).getCurrentTextColor());
                a.findViewById(PESTANAS[i]).performClick();
                // getNextStartedActivity removes the intent it returns, so each click is checked
                // on its own; null means nothing was started.
                Intent siguiente = shadowOf(a).getNextStartedActivity();
                if (actual) {
                    assertNull(siguiente);
                } else {
                    // Mapa nunca es la pestaña actual de estas pantallas: siempre abre el mapa.
                    assertEquals(DESTINOS[i].getName(), siguiente.getComponent().getClassName());
                }
            }
        }
    }
}
