/*
 * Follows a card's Ver más button from LugaresActivity into ReelsActivity. It checks the header,
 * the photo count, the progress bars, the counter, and the map and close buttons. Card position 2
 * holds puntos.get(1), because position 0 of the list is a header. The Intent captured by the
 * shadow is passed to buildActivity, so ReelsActivity receives the same extras.
 */
package com.tellatro.toursgo.ui.galeria;

import static com.tellatro.toursgo.ui.lugares.LugaresActivityTest.abrirLista;
import static com.tellatro.toursgo.ui.lugares.LugaresActivityTest.tarjeta;
import static com.tellatro.toursgo.ui.lugares.LugaresActivityTest.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.tellatro.toursgo.EstadoApp;
import com.tellatro.toursgo.R;
import com.tellatro.toursgo.data.local.AppDatabase;
import com.tellatro.toursgo.data.local.entity.PuntoTuristico;
import com.tellatro.toursgo.ui.lugares.LugaresActivity;
import com.tellatro.toursgo.ui.mapa.MapaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** "Ver más" en una tarjeta abre los reels de ese punto. */
@RunWith(RobolectricTestRunner.class)
public class ReelsActivityTest {

    @Test
    public void verMasAbreLasFotosDelPunto() throws Exception {
        AppDatabase db = EstadoApp.baseConCatalogo();
        List<PuntoTuristico> puntos = EstadoApp.io(() -> db.puntoDao().obtenerTodosSync());
        PuntoTuristico p = puntos.get(1);
        Activity lugares = Robolectric.buildActivity(LugaresActivity.class).setup().get();
        RecyclerView lista = abrirLista(lugares, puntos.size());
        tarjeta(lista, 2).findViewById(R.id.btnVerMas).performClick();
        Intent intent = shadowOf(lugares).getNextStartedActivity();
        assertEquals(ReelsActivity.class.getName(), intent.getComponent().getClassName());

        Activity reels = Robolectric.buildActivity(ReelsActivity.class, intent).setup().get();
        ViewPager2 pager = reels.findViewById(R.id.pagerReels);
        ViewGroup barras = reels.findViewById(R.id.barraProgreso);
        View raiz = reels.getWindow().getDecorView();
        // Uses the same two-digit PUNTO format that the list uses for ordenRecorrido.
        assertEquals("PUNTO 02", texto(raiz, R.id.txtReelsOrden));
        assertEquals(p.nombre, texto(raiz, R.id.txtReelsNombre));
        // Four photos give four pages and four bars; the counter is one-based, so page 0 reads 1 /
        // 4.
        assertEquals(4, pager.getAdapter().getItemCount());
        assertEquals(4, barras.getChildCount());
        assertEquals("1 / 4", texto(raiz, R.id.txtReelsContador));
        // While page 0 is shown, bar 1 is still empty.
        assertEquals(0, relleno(barras, 1));

        pager.setCurrentItem(2);
        // Delivers the page-change callback that updates the counter and the bars.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3 / 4", texto(raiz, R.id.txtReelsContador));
        // On page 2, earlier bars are full (MATCH_PARENT) and later ones stay at width 0.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, relleno(barras, 1));
        assertEquals(0, relleno(barras, 3));

        reels.findViewById(R.id.btnIrMapa).performClick();
        Intent mapa = shadowOf(reels).getNextStartedActivity();
        assertEquals(MapaActivity.class.getName(), mapa.getComponent().getClassName());
        // The -1 default makes a missing puntoId extra fail the comparison.
        assertEquals(p.id, mapa.getLongExtra("puntoId", -1));

        reels.findViewById(R.id.btnCerrarReels).performClick();
        assertTrue(reels.isFinishing());
    }

    /** Ancho pedido por el relleno de la barra i. */
    private static int relleno(ViewGroup barras, int i) {
        // Each bar is a ViewGroup whose first child is the fill; this reads the width requested in
        // its layout params, not a measured width.
        return ((ViewGroup) barras.getChildAt(i)).getChildAt(0).getLayoutParams().width;
    }
}
