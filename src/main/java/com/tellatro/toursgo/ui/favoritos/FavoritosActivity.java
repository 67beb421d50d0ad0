/*
 * Lists the places marked as favourites, with an empty-state text when there are none. The
 * activity gets a FavoritosViewModel, feeds each LiveData update into a LugaresAdapter and toggles
 * between the list and the empty text. onResume asks the view model to reload, so coming back from
 * another screen refreshes the list. Card callbacks open the map or the reels screen for a place,
 * or remove it from favourites and show a toast. Window insets pad the header and the bottom
 * navigation for edge-to-edge drawing.
 */
package com.tellatro.toursgo.ui.favoritos;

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
import com.tellatro.toursgo.data.remote.ModoTransporte;
import com.tellatro.toursgo.databinding.ActivityFavoritosBinding;
import com.tellatro.toursgo.ui.galeria.ReelsActivity;
import com.tellatro.toursgo.ui.lugares.LugarCard;
import com.tellatro.toursgo.ui.lugares.LugaresAdapter;
import com.tellatro.toursgo.ui.mapa.MapaActivity;
import com.tellatro.toursgo.ui.nav.BottomNavHelper;
import com.tellatro.toursgo.util.NeonToast;

public class FavoritosActivity extends AppCompatActivity {

    private ActivityFavoritosBinding binding;
    private FavoritosViewModel viewModel;
    private LugaresAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        binding = ActivityFavoritosBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Scoped to this activity, so the same view model survives configuration changes and its
        // constructor load runs only once per scope.
        viewModel = new ViewModelProvider(this).get(FavoritosViewModel.class);
        // The second callback receives a card and its position and always removes that place; the
        // position is not used here.
        adapter = new LugaresAdapter(
                this::abrirMapa,
                (card, pos) -> {
                    viewModel.quitarFavorito(card);
                    // The toast appears at once, before the background removal has run.
                    NeonToast.show(this, R.string.lugares_fav_off, NeonToast.Kind.SUCCESS);
                },
                this::abrirReels,
                false
        );

        binding.listFavoritos.setLayoutManager(new LinearLayoutManager(this));
        binding.listFavoritos.setAdapter(adapter);

        ViewCompat.setOnApplyWindowInsetsListener(binding.favoritosRoot, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            // Keeps the header's side and bottom padding and replaces only the top with the status
            // bar inset plus 16 px; for example, a 24 px bar gives 40 px.
            binding.headerFavoritos.setPadding(
                    binding.headerFavoritos.getPaddingLeft(),
                    bars.top + 16,
                    binding.headerFavoritos.getPaddingRight(),
                    binding.headerFavoritos.getPaddingBottom());
            View nav = binding.bottomNav.getRoot();
            // The bottom padding is never below 8 px: a 0 px inset still gives 8, while a 48 px
            // navigation bar gives 48.
            nav.setPadding(
                    nav.getPaddingLeft(), nav.getPaddingTop(), nav.getPaddingRight(),
                    Math.max(8, bars.bottom));
            return insets;
        });

        // Wires the shared bottom navigation with FAVORITOS as this screen's tab.
        BottomNavHelper.bind(this, binding.bottomNav.getRoot(), BottomNavHelper.Tab.FAVORITOS);

        viewModel.getFavoritos().observe(this, cards -> {
            adapter.submit(cards);
            // A null list is handled like an empty one, so the empty text is shown and the list is
            // hidden.
            boolean vacio = cards == null || cards.isEmpty();
            binding.txtFavoritosVacio.setVisibility(vacio ? View.VISIBLE : View.GONE);
            binding.listFavoritos.setVisibility(vacio ? View.GONE : View.VISIBLE);
        });
    }

    @Override
    protected void onResume() {
        // The view model's constructor has already loaded once, so the first start triggers a
        // second load; later returns pick up changes made on other screens.
        super.onResume();
        // Refresca la lista al regresar a la pantalla.
        viewModel.cargar();
    }

    private void abrirReels(LugarCard card){
        // Passes the place's fields as extras under ReelsActivity's keys, so that screen builds
        // itself from the intent alone; the order value selects its photo set.
        Intent i = new Intent(this, ReelsActivity.class);
        i.putExtra(ReelsActivity.EXTRA_PUNTO_ID, card.punto.id);
        i.putExtra(ReelsActivity.EXTRA_ORDEN, card.punto.ordenRecorrido);
        i.putExtra(ReelsActivity.EXTRA_NOMBRE, card.punto.nombre);
        i.putExtra(ReelsActivity.EXTRA_UBICACION, card.punto.ubicacion);
        i.putExtra(ReelsActivity.EXTRA_DESCRIPCION, card.punto.descripcion);
        startActivity(i);
        // This cross-fade matches the one ReelsActivity applies when it finishes.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void abrirMapa(LugarCard card){
        Intent i = new Intent(this, MapaActivity.class);
        // The map screen receives literal keys and always opens in AUTO transport mode, passed as
        // the enum's name string.
        i.putExtra("puntoId", card.punto.id);
        i.putExtra("modoTransporte", ModoTransporte.AUTO.name());
        startActivity(i);
    }
}
