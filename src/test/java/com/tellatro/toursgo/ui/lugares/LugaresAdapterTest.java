/*
 * Checks that LugaresAdapter turns adapter positions into list indices, both with and without a
 * header row at the top. Each pass builds an adapter and submits two cards. It then binds rows
 * through real view holders inflated under a themed parent, clicks the favourite button of the
 * second card and checks the index the callback receives. Last, it submits null and checks that
 * only the header rows are left.
 */
package com.tellatro.toursgo.ui.lugares;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tellatro.toursgo.R;
import com.tellatro.toursgo.data.local.entity.PuntoTuristico;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LugaresAdapterTest {

    /**
     * Parent for the inflated rows, wrapped in the app theme so that row layouts get Theme_ToursGO
     * when they inflate.
     */
    private final FrameLayout padre = new FrameLayout(
            new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_ToursGO));

    /**
     * Cards differ only by name; every other field is a fixed value, since the test reads only the
     * name and the clicked index.
     */
    private static LugarCard card(String nombre) {
        PuntoTuristico p = new PuntoTuristico(nombre, "", "", -12.0, -77.0, 1, "", 0, 0L);
        return new LugarCard(p, R.drawable.lugar_01, "", "", false);
    }

    /**
     * Creates and binds a holder as RecyclerView would, using the view type of that position, so a
     * header position gets the header layout.
     */
    private View fila(LugaresAdapter adapter, int posicion) {
        RecyclerView.ViewHolder vh = adapter.createViewHolder(padre, adapter.getItemViewType(posicion));
        adapter.bindViewHolder(vh, posicion);
        return vh.itemView;
    }

    @Test
    public void laPosicionSeTraduceAlIndiceConYSinHeader() {
        for (boolean conHeader : new boolean[] {true, false}) {
            // Number of header rows before the first card. Card "B" is at list index 1, so it sits
            // at adapter position 2 with a header and 1 without.
            int desfase = conHeader ? 1 : 0;
            List<Integer> tocados = new ArrayList<>();
            LugaresAdapter adapter = new LugaresAdapter(null, (c, i) -> tocados.add(i), conHeader);
            adapter.submit(List.of(card("A"), card("B")));
            assertEquals(2 + desfase, adapter.getItemCount());
            if (conHeader) {
                assertNotNull(fila(adapter, 0).findViewById(R.id.headerLugares));
            }
            View segunda = fila(adapter, 1 + desfase);
            assertEquals("B", ((TextView) segunda.findViewById(R.id.txtNombre)).getText().toString());
            segunda.findViewById(R.id.btnFavorito).performClick();
            // The callback gets the list index 1 in both modes, not the adapter position.
            assertEquals(List.of(1), tocados);
            adapter.submit(null);
            // Submitting null empties the cards, so the count falls back to the header rows alone.
            assertEquals(desfase, adapter.getItemCount());
        }
    }
}
