/*
 * Shows a three-slide intro that the user steps through with the continue button or horizontal
 * flings, then opens LugaresActivity and finishes itself. Leaving happens after the last slide or
 * at once through the skip button. slideActual is the shared state: mostrarSlide clamps and stores
 * it, swaps the texts, resizes the dots and fades the text in, while the button and fling handlers
 * read it to pick the next step. onCreate also fits both buttons around the system bars and
 * requests the AppDatabase instance before the first slide is drawn.
 */
package com.tellatro.toursgo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.tellatro.toursgo.data.local.AppDatabase;
import com.tellatro.toursgo.databinding.ActivityMainBinding;
import com.tellatro.toursgo.ui.lugares.LugaresActivity;

public class MainActivity extends AppCompatActivity {

    /**
     * Must agree with the three dot views in actualizarDots and the three branches in
     * mostrarSlide.
     */
    private static final int TOTAL_SLIDES = 3;
    private int slideActual = 0;
    private GestureDetector gestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);

        ActivityMainBinding binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView())
                .setAppearanceLightStatusBars(false);

        // Puts the skip button below the status bar and lifts the continue button above the
        // navigation bar; for example, a 24px top bar at density 2 gives 24 + 8 = 32px top
        // padding. The insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(binding.inicioRoot, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            binding.btnSaltar.setPadding(binding.btnSaltar.getPaddingLeft(),
                    bars.top + dp(4),
                    binding.btnSaltar.getPaddingRight(),
                    binding.btnSaltar.getPaddingBottom());
            binding.btnContinuar.setPadding(binding.btnContinuar.getPaddingLeft(),
                    binding.btnContinuar.getPaddingTop(),
                    binding.btnContinuar.getPaddingRight(),
                    binding.btnContinuar.getPaddingBottom());
            ((ViewGroup.MarginLayoutParams) binding.btnContinuar.getLayoutParams())
                    .bottomMargin = bars.bottom + dp(14);
            // The margin was changed directly on the existing LayoutParams, so a layout pass must
            // be requested for it to take effect.
            binding.btnContinuar.requestLayout();
            return insets;
        });

        AppDatabase.getInstance(this);

        // Slide 0 is filled in before the entrance animation, so the copy that fades in already
        // has its text.
        mostrarSlide(binding, 0);
        animarEntrada(binding);
        configurarGestos(binding);

        binding.btnContinuar.setOnClickListener(v -> {
            // Index 2 is the last slide, so continue leaves there instead of advancing.
            if (slideActual >= TOTAL_SLIDES - 1) {
                irALugares();
            } else {
                mostrarSlide(binding, slideActual + 1);
            }
        });

        binding.btnSaltar.setOnClickListener(v -> irALugares());
    }

    private void configurarGestos(ActivityMainBinding binding) {
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            // Minimum horizontal travel in raw pixels, not dp; together with the 200 px/s velocity
            // check below it filters out short or slow drags.
            private static final int UMBRAL = 80;

            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event keeps the detector receiving the rest of the gesture, so
                // onFling can fire.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // The starting event may be absent, in which case no distance can be measured.
                if (e1 == null) return false;
                float dx = e2.getX() - e1.getX();
                if (Math.abs(dx) < UMBRAL || Math.abs(vx) < 200) return false;
                // Negative dx means the finger moved left, which shows the next slide. At either
                // end nothing changes, but the fling is still reported as handled.
                if (dx < 0) {
                    if (slideActual < TOTAL_SLIDES - 1) mostrarSlide(binding, slideActual + 1);
                } else {
                    if (slideActual > 0) mostrarSlide(binding, slideActual - 1);
                }
                return true;
            }
        });
        binding.inicioRoot.setOnTouchListener((v, e) -> gestureDetector.onTouchEvent(e));
    }

    private void mostrarSlide(ActivityMainBinding binding, int index) {
        // Clamps to 0..2, so an index of 5 becomes 2 and -1 becomes 0.
        slideActual = Math.max(0, Math.min(index, TOTAL_SLIDES - 1));

        TextView titulo = binding.txtHeadline;
        TextView desc = binding.txtDescripcion;

        // Cancels any running fade, so a quick second change restarts from 0.3 alpha instead of
        // finishing the old animation.
        titulo.animate().cancel();
        desc.animate().cancel();
        titulo.setAlpha(0.3f);
        desc.setAlpha(0.3f);

        if (slideActual == 0) {
            aplicarHeadlineAventura(titulo);
            desc.setText(R.string.inicio_descripcion);
            binding.btnContinuar.setText(R.string.inicio_continuar);
        } else if (slideActual == 1) {
            titulo.setText(R.string.inicio_slide2_titulo);
            // The headline span on slide 0 sets only the accent colour, while these slides set the
            // whole title to white.
            titulo.setTextColor(0xFFFFFFFF);
            desc.setText(R.string.inicio_slide2_desc);
            binding.btnContinuar.setText(R.string.inicio_continuar);
        } else {
            titulo.setText(R.string.inicio_slide3_titulo);
            titulo.setTextColor(0xFFFFFFFF);
            desc.setText(R.string.inicio_slide3_desc);
            binding.btnContinuar.setText(R.string.inicio_comenzar);
        }

        actualizarDots(binding);

        titulo.animate().alpha(1f).setDuration(220).start();
        desc.animate().alpha(1f).setDuration(220).start();
    }

    private void aplicarHeadlineAventura(TextView titulo) {
        String l1 = getString(R.string.inicio_headline_linea1);
        String accent = getString(R.string.inicio_headline_accent);
        String l3 = getString(R.string.inicio_headline_linea3);
        String full = l1 + "\n" + accent + "\n" + l3;
        SpannableString span = new SpannableString(full);
        // Skips the first line and its newline. For example, a 4-character first line gives start
        // 5, and an 8-character accent gives end 13; with an exclusive end, only the accent is
        // coloured.
        int start = l1.length() + 1;
        int end = start + accent.length();
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5CC8FF")),
                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titulo.setText(span);
    }

    private void actualizarDots(ActivityMainBinding binding) {
        // Array position equals slide index, so dot i is highlighted when slideActual is i.
        View[] dots = { binding.dot0, binding.dot1, binding.dot2 };
        for (int i = 0; i < dots.length; i++) {
            boolean activo = i == slideActual;
            ViewGroup.LayoutParams lp = dots[i].getLayoutParams();
            // The active dot becomes a 22dp-wide pill and the others 7dp squares. setLayoutParams
            // is what triggers the relayout.
            lp.width = dp(activo ? 22 : 7);
            lp.height = dp(7);
            dots[i].setLayoutParams(lp);
            dots[i].setBackgroundResource(activo
                    ? R.drawable.bg_inicio_dot_active
                    : R.drawable.bg_inicio_dot);
        }
    }

    private void animarEntrada(ActivityMainBinding binding) {
        DecelerateInterpolator ease = new DecelerateInterpolator();
        // Both views start hidden and shifted down, then rise into place. The button is delayed
        // 120ms so it arrives after the text.
        binding.bottomCopy.setAlpha(0f);
        binding.bottomCopy.setTranslationY(24f);
        binding.btnContinuar.setAlpha(0f);
        binding.btnContinuar.setTranslationY(18f);

        binding.bottomCopy.animate()
                .alpha(1f)
                .translationY(0f)
                .setDuration(460)
                .setInterpolator(ease)
                .start();

        binding.btnContinuar.animate()
                .alpha(1f)
                .translationY(0f)
                .setStartDelay(120)
                .setDuration(440)
                .setInterpolator(ease)
                .start();
    }

    private void irALugares() {
        startActivity(new Intent(this, LugaresActivity.class));
        // Finishing removes the intro from the back stack, so pressing back from the next screen
        // does not return here.
        finish();
    }

    private int dp(int value) {
        // Converts dp to pixels with rounding; for example, 14dp at density 2.75 is 38.5, which
        // rounds to 39px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
