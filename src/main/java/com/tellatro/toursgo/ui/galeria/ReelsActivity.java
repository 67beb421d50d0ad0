/*
 * Shows a full-screen vertical photo pager for one place, built entirely from intent extras. The
 * visit order selects the photo set through LugarCard.fotosForOrden, and the text extras fill the
 * header and footer. One progress bar per photo is created before the pager gets its adapter, and
 * every page selection updates both the bars and a counter text. A page transformer fades and
 * shrinks pages as they move away from the centre. Insets pad the header and footer, and the map
 * button opens MapaActivity for the same place id. finish is overridden so that closing uses a
 * cross-fade.
 */
package com.tellatro.toursgo.ui.galeria;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.tellatro.toursgo.R;
import com.tellatro.toursgo.data.remote.ModoTransporte;
import com.tellatro.toursgo.databinding.ActivityReelsBinding;
import com.tellatro.toursgo.ui.lugares.LugarCard;
import com.tellatro.toursgo.ui.mapa.MapaActivity;

import java.util.Locale;

public class ReelsActivity extends AppCompatActivity {

    /**
     * These keys are what callers such as FavoritosActivity use; the EXTRA_PUNTO_ID value is also
     * the literal key passed on to MapaActivity.
     */
    public static final String EXTRA_PUNTO_ID   = "puntoId";
    public static final String EXTRA_ORDEN      = "orden";
    public static final String EXTRA_NOMBRE     = "nombre";
    public static final String EXTRA_UBICACION  = "ubicacion";
    public static final String EXTRA_DESCRIPCION = "descripcion";

    private ActivityReelsBinding binding;
    /**
     * Stays -1 when no id extra is present, and is forwarded to the map unchanged.
     */
    private long puntoId = -1;
    /**
     * Number of photos for this order; it drives both the counter text and how many bars are
     * built.
     */
    private int totalFotos;
    /** Barras de progreso (como Instagram) por cada foto del reel. */
    private View[] progressFills;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        binding = ActivityReelsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView())
                .setAppearanceLightStatusBars(false);

        puntoId = getIntent().getLongExtra(EXTRA_PUNTO_ID, -1L);
        // A missing order defaults to 1, so the first photo set and "PUNTO 01" are shown.
        int orden = getIntent().getIntExtra(EXTRA_ORDEN, 1);
        String nombre = getIntent().getStringExtra(EXTRA_NOMBRE);
        String ubicacion = getIntent().getStringExtra(EXTRA_UBICACION);
        String descripcion = getIntent().getStringExtra(EXTRA_DESCRIPCION);

        int[] fotos = LugarCard.fotosForOrden(orden);
        totalFotos = fotos.length;

        // Zero-pads to two digits: order 3 shows PUNTO 03, while order 12 shows PUNTO 12.
        binding.txtReelsOrden.setText(String.format(
                Locale.getDefault(), "PUNTO %02d", orden));
        binding.txtReelsNombre.setText(nombre != null ? nombre : "");
        binding.txtReelsUbicacion.setText(ubicacion != null ? ubicacion : "");
        binding.txtReelsDesc.setText(descripcion != null ? descripcion : "");

        // Barras de progreso antes del pager, para reflejar el estado inicial.
        crearBarrasProgreso(totalFotos);

        ReelsAdapter adapter = new ReelsAdapter(fotos);
        binding.pagerReels.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
        // Keeps one page on each side of the current one created, so the neighbouring photos are
        // ready before a swipe.
        binding.pagerReels.setOffscreenPageLimit(1);
        binding.pagerReels.setAdapter(adapter);
        aplicarTransformer();

        binding.pagerReels.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override public void onPageSelected(int position) {
                // Runs on every page selection, keeping the bars and counter in step with the
                // pager.
                actualizarProgreso(position);
            }
        });
        // Sets the counter and bars for the first page right away, without waiting for a page
        // change.
        actualizarProgreso(0);

        ViewCompat.setOnApplyWindowInsetsListener(binding.reelsRoot, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            // The header top becomes the status bar inset plus 12 px, and its other sides are
            // kept.
            binding.headerReels.setPadding(
                    binding.headerReels.getPaddingLeft(),
                    bars.top + 12,
                    binding.headerReels.getPaddingRight(),
                    binding.headerReels.getPaddingBottom());
            // The footer bottom becomes the navigation bar inset plus 20 px; for example, 48
            // becomes 68.
            binding.footerReels.setPadding(
                    binding.footerReels.getPaddingLeft(),
                    binding.footerReels.getPaddingTop(),
                    binding.footerReels.getPaddingRight(),
                    bars.bottom + 20);
            return insets;
        });

        binding.btnCerrarReels.setOnClickListener(v -> finish());
        binding.btnIrMapa.setOnClickListener(v -> {
            Intent i = new Intent(ReelsActivity.this, MapaActivity.class);
            // Forwards -1 when the id extra was absent.
            i.putExtra("puntoId", puntoId);
            i.putExtra("modoTransporte", ModoTransporte.AUTO.name());
            startActivity(i);
        });
    }

    /** Crea una barra por foto: pista de fondo + relleno. */
    private void crearBarrasProgreso(int count) {
        // Clears earlier bars so that a repeated call rebuilds rather than appends.
        binding.barraProgreso.removeAllViews();
        progressFills = new View[count];
        float density = getResources().getDisplayMetrics().density;
        // Converts 4 dp to pixels; for example, density 2.75 gives round(11.0) = 11 px.
        int gap = Math.round(4 * density);

        for (int i = 0; i < count; i++) {
            FrameLayout track = new FrameLayout(this);
            // Zero width with weight 1 shares the row equally, so with 4 photos each track gets a
            // quarter of the width left after the gaps.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1f);
            // Gaps go only between tracks, not after the last one.
            if (i < count - 1) lp.setMarginEnd(gap);
            track.setLayoutParams(lp);
            track.setBackgroundResource(R.drawable.bg_reels_progress_track);

            View fill = new View(this);
            // Each fill starts at width 0, meaning empty, until actualizarProgreso widens it.
            FrameLayout.LayoutParams fillLp = new FrameLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT);
            fill.setLayoutParams(fillLp);
            fill.setBackgroundResource(R.drawable.bg_reels_progress_fill);
            track.addView(fill);

            progressFills[i] = fill;
            binding.barraProgreso.addView(track);
        }
    }

    private void actualizarProgreso(int position) {
        // The counter is 1-based: position 2 with 5 photos formats reels_contador with 3 and 5.
        binding.txtReelsContador.setText(getString(
                R.string.reels_contador, position + 1, totalFotos));
        // Returns before touching the bars if they have not been created yet.
        if (progressFills == null) return;
        for (int i = 0; i < progressFills.length; i++) {
            View fill = progressFills[i];
            ViewGroup.LayoutParams lp = fill.getLayoutParams();
            // Earlier and current bars both become full width and later ones zero, so no bar is
            // ever partly filled.
            if (i < position) {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;   // ya vistas: completas
            } else if (i == position) {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;   // actual: completa
            } else {
                lp.width = 0;                                     // pendientes: vacías
            }
            fill.setLayoutParams(lp);
            // Seen and current bars are fully opaque, and pending ones are dimmed to 0.35.
            fill.setAlpha(i <= position ? 1f : 0.35f);
        }
    }

    /** Desvanecido + zoom-out sutil para efecto reel. */
    private void aplicarTransformer() {
        binding.pagerReels.setPageTransformer((page, position) -> {
            // Clears any vertical offset left on the page before scaling it.
            page.setTranslationY(0f);
            // Alpha falls linearly from 1 at the centre to 0.65 one page away and stays there; for
            // example, position 0.5 gives 0.825.
            float abs = Math.abs(position);
            // Fade out sutil conforme se aleja.
            page.setAlpha(1f - Math.min(abs * 0.35f, 0.35f));
            // Zoom out ligero.
            float s = 0.92f + (0.08f * (1f - Math.min(abs, 1f)));
            // Scale goes from 1 at the centre to 0.92 one page away; for example, position 0.5
            // gives 0.96, applied equally on both axes.
            page.setScaleX(s);
            page.setScaleY(s);
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Applied right after super.finish, so every path that calls finish, including the close
        // button, uses the cross-fade instead of the default exit animation.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
