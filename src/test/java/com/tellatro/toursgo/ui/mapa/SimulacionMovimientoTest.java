/*
 * Runs SimulacionMovimiento along a three-point polyline at 30 m per tick, collecting every fix it
 * emits. Ten seconds of main-looper time is enough for it to reach the last point and stop. The
 * test then checks the count, position, bearing and speed of the fixes.
 */
package com.tellatro.toursgo.ui.mapa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SimulacionMovimientoTest {

    @Test
    public void avanzaPorLaPolilineaConRumboYSeDetieneEnElUltimoPunto() {
        // Unos 100 m al norte y luego unos 98 m al este; 30 m por tick.
        LatLng a = new LatLng(-12.0, -77.0);
        // 0.0009° of latitude is about 100 m; the same step in longitude at about 12° south is
        // about 100 × cos 12° ≈ 98 m.
        LatLng b = new LatLng(-11.9991, -77.0);
        LatLng c = new LatLng(-11.9991, -76.9991);
        List<Location> fijos = new ArrayList<>();
        SimulacionMovimiento sim = new SimulacionMovimiento(fijos::add);
        sim.setVelocidadMetrosPorTick(30f);
        sim.iniciar(List.of(a, b, c));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        assertFalse(sim.estaCorriendo());
        // 198 m at 30 m per tick gives fixes at 30, 60, 90, 120, 150 and 180 m, then a 7th clamped
        // to the last point.
        assertEquals(7, fijos.size());
        float[] d = new float[1];
        Location primero = fijos.get(0);
        Location.distanceBetween(a.latitude, a.longitude, primero.getLatitude(), primero.getLongitude(), d);
        assertEquals(30f, d[0], 1f);
        assertEquals(0f, primero.getBearing(), 1f);
        // The fix at index 4 is 150 m along, past b, so it heads east.
        assertEquals(90f, fijos.get(4).getBearing(), 1f);
        Location ultimo = fijos.get(6);
        assertEquals(c.latitude, ultimo.getLatitude(), 1e-9);
        assertEquals(c.longitude, ultimo.getLongitude(), 1e-9);
        // The final fix sits exactly on c with speed 0.
        assertEquals(0f, ultimo.getSpeed(), 0f);
    }
}
