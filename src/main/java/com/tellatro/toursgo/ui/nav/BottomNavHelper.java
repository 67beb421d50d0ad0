/*
 * Wires a shared bottom navigation bar into any Activity. bind looks up the four tab views under
 * navRoot, colours the selected one and sets click handlers. Explore, favourites and import go
 * through go, which ignores taps on the current tab and brings an existing instance to the front
 * without a transition. The map tab instead always starts MapaActivity with mode AUTO, even when
 * it is the selected tab.
 */
package com.tellatro.toursgo.ui.nav;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.tellatro.toursgo.R;
import com.tellatro.toursgo.data.remote.ModoTransporte;
import com.tellatro.toursgo.ui.favoritos.FavoritosActivity;
import com.tellatro.toursgo.ui.importar.ImportarActivity;
import com.tellatro.toursgo.ui.lugares.LugaresActivity;
import com.tellatro.toursgo.ui.mapa.MapaActivity;

/**
 * Barra inferior de navegación.
 * Resalta el tab activo y no relanza la pantalla en la que ya se está.
 */
public final class BottomNavHelper {

    private BottomNavHelper() {}

    public enum Tab { EXPLORAR, MAPA, FAVORITOS, IMPORTAR }

    /**
     * navRoot must contain all four tab ids. If any lookup returns null, setting its click
     * listener throws.
     */
    public static void bind(Activity activity, View navRoot, Tab selected) {
        View explorar   = navRoot.findViewById(R.id.navExplorar);
        View mapa       = navRoot.findViewById(R.id.navMapa);
        View favoritos  = navRoot.findViewById(R.id.navFavoritos);
        View importar   = navRoot.findViewById(R.id.navImportar);

        tint(activity, explorar,  R.id.iconExplorar,  R.id.labelExplorar,  selected == Tab.EXPLORAR);
        tint(activity, mapa,      R.id.iconMapa,      R.id.labelMapa,      selected == Tab.MAPA);
        tint(activity, favoritos, R.id.iconFavoritos,  R.id.labelFavoritos, selected == Tab.FAVORITOS);
        tint(activity, importar,  R.id.iconImportar,   R.id.labelImportar,  selected == Tab.IMPORTAR);

        explorar.setOnClickListener(v -> go(activity, LugaresActivity.class, selected == Tab.EXPLORAR));
        mapa.setOnClickListener(v -> {
            Intent i = new Intent(activity, MapaActivity.class);
            i.putExtra("modoTransporte", ModoTransporte.AUTO.name());
            activity.startActivity(i);
        });
        favoritos.setOnClickListener(v -> go(activity, FavoritosActivity.class, selected == Tab.FAVORITOS));
        importar.setOnClickListener(v -> go(activity, ImportarActivity.class, selected == Tab.IMPORTAR));
    }

    /**
     * A missing icon or label view is skipped, so a layout may omit either one. Only the label
     * switches to bold.
     */
    private static void tint(Activity a, View item, int iconId, int labelId, boolean active) {
        int color = ContextCompat.getColor(a, active ? R.color.mta_blue_electric : R.color.mta_bluegray);
        ImageView icon = item.findViewById(iconId);
        TextView label = item.findViewById(labelId);
        if (icon != null) icon.setColorFilter(color);
        if (label != null) {
            label.setTextColor(color);
            label.setTypeface(null, active ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    private static void go(Activity from, Class<? extends Activity> to, boolean already) {
        if (already) return;
        Intent i = new Intent(from, to);
        // Reuses an existing instance of the target from the back stack instead of stacking a
        // duplicate.
        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        from.startActivity(i);
        // Zero animation ids turn off the window transition, so tab switches appear instant.
        from.overridePendingTransition(0, 0);
    }
}
