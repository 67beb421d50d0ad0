/*
 * Robolectric tests of the start flow, each starting from an empty database that setUp gets from
 * EstadoApp.baseNueva. The first test builds the splash activity and advances the main looper
 * frame by frame until the splash starts another activity. It then checks the elapsed real time,
 * the target activity, that the splash is finishing and the seeded row count. The second test
 * drives the intro with synthetic swipes and clicks and checks that the intro starts
 * LugaresActivity, once through the continue button and once through the skip button.
 */
package com.tellatro.toursgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.tellatro.toursgo.data.local.AppDatabase;
import com.tellatro.toursgo.ui.lugares.LugaresActivity;
import com.tellatro.toursgo.ui.splash.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/** El splash carga la base y abre la introducción; la introducción lleva a la lista. */
@RunWith(RobolectricTestRunner.class)
public class InicioTest {

    private AppDatabase db;

    @Before
    public void setUp() throws Exception {
        db = EstadoApp.baseNueva();
    }

    @Test
    public void splashSiembraLaBaseYAbreLaIntro() throws Exception {
        // With the Choreographer paused, frame callbacks run only when idleFor advances the looper
        // clock, so the loop below sets the pace of the splash frames.
        ShadowChoreographer.setPaused(true);
        long inicio = System.currentTimeMillis();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent siguiente;
        // Each pass advances the looper by one 16 ms frame and sleeps 50 ms of real time so the
        // seeding on the IO executor can progress; the test fails once 15 real seconds have
        // passed.
        while ((siguiente = shadowOf(splash).getNextStartedActivity()) == null) {
            assertTrue("El splash no abrió la intro", System.currentTimeMillis() - inicio < 15000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(50);
        }
        // Wall-clock time, not looper time: the splash must have waited at least 2 real seconds
        // before starting the intro.
        assertTrue(System.currentTimeMillis() - inicio >= 2000);
        assertEquals(MainActivity.class.getName(), siguiente.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The count runs on the IO executor because Room rejects main-thread queries; exactly five
        // rows must have been seeded.
        assertEquals(5, (int) EstadoApp.io(() -> db.puntoDao().contar()));
    }

    @Test
    public void introLlegaALaListaConBotonesYGestos() {
        Activity intro = Robolectric.buildActivity(MainActivity.class).setup().get();
        View raiz = intro.findViewById(R.id.inicioRoot);
        TextView titulo = intro.findViewById(R.id.txtHeadline);
        TextView continuar = intro.findViewById(R.id.btnContinuar);

        deslizar(raiz, 280, 40);   // izquierda: slide 2
        assertEquals(intro.getString(R.string.inicio_slide2_titulo), titulo.getText().toString());
        deslizar(raiz, 280, 40);   // slide 3
        assertEquals(intro.getString(R.string.inicio_comenzar), continuar.getText().toString());
        deslizar(raiz, 40, 280);   // derecha: vuelve al slide 2
        assertEquals(intro.getString(R.string.inicio_continuar), continuar.getText().toString());
        continuar.performClick();
        assertEquals(intro.getString(R.string.inicio_slide3_titulo), titulo.getText().toString());
        // The first click moved from slide 2 to slide 3, so this second click hits the button
        // labelled inicio_comenzar and leaves the intro.
        continuar.performClick();  // "Comenzar"
        assertAbreLista(intro);

        // A fresh intro on its first slide checks that skip also leads to the list.
        Activity otra = Robolectric.buildActivity(MainActivity.class).setup().get();
        otra.findViewById(R.id.btnSaltar).performClick();
        assertAbreLista(otra);
    }

    /** Arrastre horizontal de 100 ms, como un dedo sobre la raíz de la intro. */
    private static void deslizar(View v, float desde, float hasta) {
        // All events share t as their down time, and each later event is 20 ms after the previous
        // one. For 280 to 40 the x values are 232, 184, 136, 88 and 40, and the fifth event is the
        // UP.
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() / 3f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, desde, y, 0));
        for (int i = 1; i <= 5; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20L,
                    i < 5 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP,
                    desde + (hasta - desde) * i / 5f, y, 0));
        }
    }

    private static void assertAbreLista(Activity intro) {
        // Takes the next intent that Robolectric recorded as started by this activity.
        Intent siguiente = shadowOf(intro).getNextStartedActivity();
        assertEquals(LugaresActivity.class.getName(), siguiente.getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }
}
