package com.tellatro.toursgo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Arranque de la app bajo Robolectric, como lo hace el teléfono: desde el intent MAIN/LAUNCHER
 * del manifest, pasando por el splash y la introducción hasta la lista de lugares. De cada
 * pantalla imprime la actividad y sus textos, y guarda una captura en target/pantallas/.
 * Se ejecuta con: mvn -B test -Dtest=ArranqueApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class ArranqueApp {

    private int pantalla;

    @Test
    public void arrancar() throws Exception {
        // La onda del splash pide un cuadro tras otro: con el Choreographer en pausa cada cuadro
        // corre solo cuando avanza el reloj, y esperar() lo avanza.
        ShadowChoreographer.setPaused(true);
        RouterLocal.iniciar();
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo lanzador = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app, lanzador.activityInfo.name);

        // Splash -> introducción -> lista de lugares.
        Activity actual = abrir(intent);
        actual = abrir(esperarSiguiente(actual, null));
        for (int i = 0; i < 3 && actual.getClass() == MainActivity.class; i++) {
            Intent siguiente = esperarSiguiente(actual, actual.findViewById(R.id.btnContinuar));
            if (siguiente != null) {
                actual = abrir(siguiente);
            } else {
                mostrar(actual);
            }
        }
    }

    private Activity abrir(Intent intent) throws Exception {
        Class<? extends Activity> clase = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(clase, intent).setup().get();
        esperar(600);
        mostrar(activity);
        return activity;
    }

    /** Pulsa el botón (si hay) y espera, como mucho 15 s, la siguiente actividad que se abra. */
    private Intent esperarSiguiente(Activity activity, View boton) throws Exception {
        if (boton != null) {
            boton.performClick();
            esperar(300);
            return shadowOf(activity).getNextStartedActivity();
        }
        long limite = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < limite) {
            Intent siguiente = shadowOf(activity).getNextStartedActivity();
            if (siguiente != null) {
                return siguiente;
            }
            esperar(100);
        }
        throw new IllegalStateException(activity.getClass().getSimpleName() + " no abrió otra pantalla");
    }

    private static void esperar(long ms) throws InterruptedException {
        long limite = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(50);
        } while (System.currentTimeMillis() < limite);
    }

    private void mostrar(Activity activity) throws Exception {
        pantalla++;
        View raiz = activity.getWindow().getDecorView();
        System.out.println("== Pantalla " + pantalla + ": " + activity.getClass().getName());
        imprimirTextos(raiz);
        Bitmap captura = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(captura));
        File dir = new File("target/pantallas");
        dir.mkdirs();
        File png = new File(dir, pantalla + "_" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            captura.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   captura: " + png.getPath());
    }

    private static void imprimirTextos(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("   " + ((TextView) v).getText().toString().replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                imprimirTextos(g.getChildAt(i));
            }
        }
    }
}
