/*
 * Shows the launch screen while the local database is opened and, if empty, seeded, then moves to
 * MainActivity. onCreate starts the entry animations, opens the database, launches the seeding
 * task on AppDatabase.IO and posts a 5 s fallback. The task pads its finish to at least
 * MIN_SPLASH_MS after onCreate, then posts the navigation to the main thread. Both paths end in
 * irAInicioSeguro, which lets only the first call navigate and then finishes the activity.
 */
package com.tellatro.toursgo.ui.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.animation.DecelerateInterpolator;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.splashscreen.SplashScreen;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.bumptech.glide.Glide;
import com.tellatro.toursgo.MainActivity;
import com.tellatro.toursgo.R;
import com.tellatro.toursgo.data.local.AppDatabase;
import com.tellatro.toursgo.databinding.ActivitySplashBinding;
import com.tellatro.toursgo.util.JsonSeeder;

public class SplashActivity extends AppCompatActivity {

    /**
     * Minimum on-screen time, measured from inicioMs. Loading that takes 600 ms leads to a 1400 ms
     * sleep; loading past 2000 ms adds no wait.
     */
    private static final long MIN_SPLASH_MS = 2000;

    private ActivitySplashBinding binding;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long inicioMs;
    private boolean saliendo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // installSplashScreen must run before super.onCreate so the system splash can hand over to
        // this layout.
        SplashScreen.installSplashScreen(this);
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);

        binding = ActivitySplashBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView())
                .setAppearanceLightStatusBars(true);

        // Pads the wave banner by the bottom system-bar inset, because edge-to-edge lets content
        // draw behind the system bars.
        ViewCompat.setOnApplyWindowInsetsListener(binding.splashRoot, (v, insets) -> {
            Insets sb = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            binding.waveBanner.setPadding(0, 0, 0, sb.bottom);
            return insets;
        });

        // Recorded before the work starts, so the minimum splash time counts from activity
        // creation.
        inicioMs = SystemClock.elapsedRealtime();
        cargarGifAnimado();
        animarEntrada();

        try {
            // Opens the database on the main thread first; the background task calls getInstance
            // again.
            AppDatabase.getInstance(getApplicationContext());
        } catch (Exception ignored) {
            // Un fallo al abrir la BD no detiene el splash.
        }

        precargarBase();

        // Tope de seguridad: nunca dejar la app bloqueada aunque falle PuntoDao/precarga.
        mainHandler.postDelayed(this::irAInicioSeguro, 5000L);
    }

    private void cargarGifAnimado() {
        Glide.with(this)
                .load(R.drawable.bus_carga_trackmile)
                .into(binding.imgGifCarga);
    }

    /**
     * Starts each element hidden or offset, then fades and slides them in with start delays
     * staggered from 0 to 280 ms.
     */
    private void animarEntrada() {
        binding.imgLogoSplash.setAlpha(0f);
        binding.imgLogoSplash.setTranslationY(18f);
        binding.txtSplashBrand.setAlpha(0f);
        binding.imgGifCarga.setAlpha(0f);
        binding.imgGifCarga.setScaleX(0.86f);
        binding.imgGifCarga.setScaleY(0.86f);
        binding.txtSplashStatus.setAlpha(0f);
        binding.progressSplash.setAlpha(0f);
        binding.waveBanner.setTranslationY(60f);
        binding.waveBanner.setAlpha(0.3f);

        DecelerateInterpolator ease = new DecelerateInterpolator();

        binding.imgLogoSplash.animate()
                .alpha(1f).translationY(0f)
                .setDuration(480).setInterpolator(ease).start();

        binding.txtSplashBrand.animate()
                .alpha(1f).setStartDelay(120).setDuration(380).start();

        binding.imgGifCarga.animate()
                .alpha(1f).scaleX(1f).scaleY(1f)
                .setStartDelay(160).setDuration(450).setInterpolator(ease).start();

        binding.txtSplashStatus.animate()
                .alpha(1f).setStartDelay(220).setDuration(380).start();

        binding.progressSplash.animate()
                .alpha(1f).setStartDelay(280).setDuration(360).start();

        binding.waveBanner.animate()
                .translationY(0f).alpha(1f)
                .setDuration(700).setInterpolator(ease).start();
    }

    /** Precarga en segundo plano; navegación en hilo principal garantizada. */
    private void precargarBase() {
        AppDatabase.IO.execute(() -> {
            try {
                AppDatabase db = AppDatabase.getInstance(getApplicationContext());
                // Two seeding attempts: first the seeder's own preload, then, if the point table
                // is still empty, a direct import of the puntos.json asset.
                if (db.puntoDao().contar() == 0) {
                    JsonSeeder.precargar(getApplicationContext(), db);
                }
                if (db.puntoDao().contar() == 0) {
                    String json = JsonSeeder.leerAsset(getApplicationContext(), "puntos.json");
                    JsonSeeder.importarJson(db, json, true);
                }
            } catch (Exception ignored) {
                // Se ignora; igualmente se navega al inicio.
            }

            long elapsed = SystemClock.elapsedRealtime() - inicioMs;
            // The sleep runs on the IO thread, which keeps the main thread free for the
            // animations.
            long wait = Math.max(0, MIN_SPLASH_MS - elapsed);
            try {
                Thread.sleep(wait);
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }

            // Posted to the main thread because irAInicioSeguro touches views and the activity
            // lifecycle.
            mainHandler.post(this::irAInicioSeguro);
        });
    }

    private void irAInicioSeguro() {
        // Both the 5 s fallback and the end of loading call this. The saliendo flag lets only the
        // first call navigate; an instance destroyed by a rotation leaves it to its successor.
        if (saliendo || isFinishing() || isDestroyed()) {
            return;
        }
        saliendo = true;
        // Drops whichever is still pending: the 5 s fallback or the later completion post.
        mainHandler.removeCallbacksAndMessages(null);
        try {
            binding.txtSplashStatus.setText(R.string.splash_listo);
        } catch (Exception ignored) {
            // El binding pudo liberarse; igualmente navegar.
        }

        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Replaces the default activity transition with a cross-fade.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels the fallback so it cannot fire on a destroyed instance. A completion post that
        // arrives later is turned away by the isDestroyed check.
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
