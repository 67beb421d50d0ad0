/*
 * Lists tourist points as cards and routes taps from them. A card tap opens the map focused on
 * that point, the heart toggles the favourite, and "Ver más" opens the reels screen.
 * LugaresViewModel loads the cards in the background and publishes them through LiveData; each
 * list is handed to LugaresAdapter, and a spinner shows while loading is true. The list is rebuilt
 * from the database every time the screen returns to the front.
 */
package com.tellatro.toursgo.ui.lugares;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.tellatro.toursgo.R;
import com.tellatro.toursgo.data.local.AppDatabase;
import com.tellatro.toursgo.data.remote.ModoTransporte;
import com.tellatro.toursgo.databinding.ActivityLugaresBinding;
import com.tellatro.toursgo.ui.galeria.ReelsActivity;
import com.tellatro.toursgo.ui.mapa.MapaActivity;
import com.tellatro.toursgo.ui.nav.BottomNavHelper;
import com.tellatro.toursgo.util.NeonToast;

public class LugaresActivity extends AppCompatActivity {

    private ActivityLugaresBinding binding;
    private LugaresViewModel viewModel;
    private LugaresAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        binding = ActivityLugaresBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        viewModel = new ViewModelProvider(this).get(LugaresViewModel.class);

        // Tocar el card del lugar → abre el mapa con ese punto seleccionado.
        // Tocar el corazón → guarda/quita de favoritos.
        adapter = new LugaresAdapter(this::abrirMapaConLugar, (card, position) -> {
            // The old flag is read before toggling because toggleFavorito flips card.favorito
            // later on the IO thread. A card that was a favourite shows the "removed" message.
            boolean wasFav = card.favorito;
            viewModel.toggleFavorito(card);
            NeonToast.show(this,
                    wasFav ? R.string.lugares_fav_off : R.string.lugares_fav_ok,
                    NeonToast.Kind.SUCCESS);
        }, this::abrirReels, true);
        // The adapter is built with a header row, so list position 0 is the header, not a card.
        binding.listLugares.setLayoutManager(new LinearLayoutManager(this));
        binding.listLugares.setAdapter(adapter);

        ViewCompat.setOnApplyWindowInsetsListener(binding.lugaresRoot, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            // The top inset goes to the adapter, which pads its header row with it, instead of
            // padding the list itself.
            adapter.setTopInset(bars.top);

            View nav = binding.bottomNav.getRoot();
            // The bottom nav keeps at least 8 px of bottom padding when the system bar inset is
            // smaller.
            nav.setPadding(nav.getPaddingLeft(), nav.getPaddingTop(), nav.getPaddingRight(),
                    Math.max(8, bars.bottom));
            return insets;
        });

        AppDatabase.getInstance(this);

        BottomNavHelper.bind(this, binding.bottomNav.getRoot(), BottomNavHelper.Tab.EXPLORAR);

        // Each emitted list replaces every row in the adapter.
        viewModel.getLugares().observe(this, adapter::submit);
        viewModel.getCargando().observe(this, loading ->
                binding.progressLugares.setVisibility(Boolean.TRUE.equals(loading)
                        ? View.VISIBLE : View.GONE));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // cargar also runs in the ViewModel constructor, so the first creation loads the list
        // twice.
        viewModel.cargar();
    }

    /** Passes the point's fields as extras under ReelsActivity's keys. */
    private void abrirReels(LugarCard card) {
        Intent i = new Intent(this, ReelsActivity.class);
        i.putExtra(ReelsActivity.EXTRA_PUNTO_ID, card.punto.id);
        i.putExtra(ReelsActivity.EXTRA_ORDEN, card.punto.ordenRecorrido);
        i.putExtra(ReelsActivity.EXTRA_NOMBRE, card.punto.nombre);
        i.putExtra(ReelsActivity.EXTRA_UBICACION, card.punto.ubicacion);
        i.putExtra(ReelsActivity.EXTRA_DESCRIPCION, card.punto.descripcion);
        // overridePendingTransition must be called right after startActivity to apply to this
        // transition.
        startActivity(i);
        // Transición de fundido entre pantallas.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * The map extras use literal string keys, so they must match the keys MapaActivity reads. The
     * transport mode is passed as the enum constant's name.
     */
    private void abrirMapaConLugar(LugarCard card) {
        Intent i = new Intent(this, MapaActivity.class);
        i.putExtra("puntoId", card.punto.id);
        // Modo de transporte por defecto: AUTO.
        i.putExtra("modoTransporte", ModoTransporte.AUTO.name());
        startActivity(i);
    }
}
