/*
 * Tests LugaresActivity over the seeded catalogue and provides static helpers that the Favoritos,
 * Reels and Importar tests import. The adapter puts a header at position 0, so the card for
 * puntos.get(i) sits at i + 1. abrirLista waits for the full count and the onResume reload,
 * tarjeta scrolls so the row is bound before it is read, and textoToast reads the last child added
 * to the content view.
 */
package com.tellatro.toursgo.ui.lugares;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tellatro.toursgo.EstadoApp;
import com.tellatro.toursgo.R;
import com.tellatro.toursgo.data.local.AppDatabase;
import com.tellatro.toursgo.data.local.entity.PuntoTuristico;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Lista de lugares: una tarjeta por punto guardado y el corazón de cada tarjeta. */
@RunWith(RobolectricTestRunner.class)
public class LugaresActivityTest {

    private AppDatabase db;
    private List<PuntoTuristico> puntos;

    @Before
    public void setUp() throws Exception {
        db = EstadoApp.baseConCatalogo();
        puntos = EstadoApp.io(() -> db.puntoDao().obtenerTodosSync());
    }

    @Test
    public void muestraUnaTarjetaPorPuntoConSuPrecio() throws Exception {
        Activity a = Robolectric.buildActivity(LugaresActivity.class).setup().get();
        RecyclerView lista = abrirLista(a, puntos.size());
        for (int i = 0; i < puntos.size(); i++) {
            PuntoTuristico p = puntos.get(i);
            View card = tarjeta(lista, i + 1);
            // The order is padded to two digits, so order 3 gives PUNTO 03. A cost of 0 or less
            // reads GRATIS; any other cost shows S/ with two decimals, so 15 gives S/ 15.00 in the
            // default locale.
            assertEquals(String.format("PUNTO %02d", p.ordenRecorrido), texto(card, R.id.txtOrden));
            assertEquals(p.nombre, texto(card, R.id.txtNombre));
            assertEquals(p.costoEntrada <= 0 ? "GRATIS" : String.format("S/ %.2f", p.costoEntrada),
                    texto(card, R.id.txtCosto));
        }
    }

    @Test
    public void corazonGuardaYQuitaFavorito() throws Exception {
        Activity a = Robolectric.buildActivity(LugaresActivity.class).setup().get();
        RecyclerView lista = abrirLista(a, puntos.size());
        long id = puntos.get(0).id;

        tarjeta(lista, 1).findViewById(R.id.btnFavorito).performClick();
        // The toast text is checked right after the click, before the stored favourite is.
        assertEquals(a.getString(R.string.lugares_fav_ok), textoToast(a));
        // Waits for both the stored favourite and the filled heart drawable, because the write and
        // the rebind of the card happen later.
        EstadoApp.esperarHasta(() -> esFavorito(id) && corazon(lista) == R.drawable.ic_heart_filled);

        tarjeta(lista, 1).findViewById(R.id.btnFavorito).performClick();
        assertEquals(a.getString(R.string.lugares_fav_off), textoToast(a));
        EstadoApp.esperarHasta(() -> !esFavorito(id) && corazon(lista) == R.drawable.ic_heart);
    }

    /**
     * Espera a que la lista tenga la cabecera más una tarjeta por punto, y deja terminar la
     * segunda carga (la de onResume) para que no pise lo que haga el test.
     */
    public static RecyclerView abrirLista(Activity a, int tarjetas) throws InterruptedException {
        RecyclerView lista = a.findViewById(R.id.listLugares);
        // The + 1 counts the header row.
        EstadoApp.esperarHasta(() -> lista.getAdapter().getItemCount() == tarjetas + 1);
        // The fixed 300 ms pause gives the second load time to finish, and idle then applies its
        // result.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        return lista;
    }

    /** La vista de la fila en esa posición, tras desplazar la lista hasta ella. */
    public static View tarjeta(RecyclerView lista, int posicion) {
        // Without scrolling, the row may not be bound, and findViewHolderForAdapterPosition would
        // return null.
        lista.scrollToPosition(posicion);
        shadowOf(Looper.getMainLooper()).idle();
        return lista.findViewHolderForAdapterPosition(posicion).itemView;
    }

    public static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Texto del NeonToast más reciente (el último hijo añadido al contenido de la actividad), o
     * null mientras no hay ninguno.
     */
    public static String textoToast(Activity a) {
        ViewGroup contenido = a.findViewById(android.R.id.content);
        // If the last child of the content frame has no neonToastText view, findViewById returns
        // null, and so does this method.
        TextView toast = contenido.getChildAt(contenido.getChildCount() - 1)
                .findViewById(R.id.neonToastText);
        return toast == null ? null : toast.getText().toString();
    }

    private int corazon(RecyclerView lista) {
        ImageView img = tarjeta(lista, 1).findViewById(R.id.btnFavorito);
        // getCreatedFromResId returns the drawable resource the image was loaded from, which the
        // tests compare with ic_heart or ic_heart_filled.
        return shadowOf(img.getDrawable()).getCreatedFromResId();
    }

    private boolean esFavorito(long id) {
        try {
            return EstadoApp.io(() -> db.favoritoDao().esFavoritoSync(id));
        } catch (Exception e) {
            // Wraps the checked exception, so this helper can be called from a boolean wait
            // condition without a throws clause.
            throw new AssertionError(e);
        }
    }
}
