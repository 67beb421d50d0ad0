/*
 * Replays a route of LatLng points as a stream of synthetic Location fixes, as if a device were
 * travelling along it. iniciar copies the points and posts a Runnable on the main-thread Handler.
 * Each run advances a fixed distance along the current segment, interpolates a position, hands it
 * to the listener and reschedules itself every INTERVALO_MS. indice and progresoSegmento carry the
 * position between runs, and detener resets them and cancels any pending run. On reaching the last
 * point it emits that point with zero speed and stops itself.
 */
package com.tellatro.toursgo.ui.mapa;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Simula movimiento GPS sobre polilínea. Emite {@link Location} con bearing.
 */
public final class SimulacionMovimiento {

    /**
     * Called on the main thread, since every emission comes from the Handler bound to the main
     * Looper.
     */
    public interface Listener {
        void onUbicacionSimulada(Location ubicacion);
    }

    private static final long INTERVALO_MS = 450;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<LatLng> ruta = new ArrayList<>();
    @Nullable
    private final Listener listener;
    private int indice;
    private float progresoSegmento;
    /**
     * Distance advanced per run. With the 450 ms interval, the default 14 m gives a reported speed
     * of 14 / 0.45 ≈ 31.1 m/s.
     */
    private float metrosPorTick = 14f;
    private boolean corriendo;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!corriendo || ruta.size() < 2) return;
            if (indice >= ruta.size() - 1) {
                emitir(ruta.get(ruta.size() - 1), 0f, 0f);
                detener();
                return;
            }
            LatLng a = ruta.get(indice);
            LatLng b = ruta.get(indice + 1);
            float[] dist = new float[1];
            Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, dist);
            // Floors the segment length at 0.5 m so that two identical consecutive points cannot
            // cause a division by zero in the interpolation below.
            float largo = Math.max(dist[0], 0.5f);
            progresoSegmento += metrosPorTick;
            // Carries leftover distance across segments. With 14 m per run and a 20 m segment, the
            // first run gives t = 0.7. The second reaches 28 m, subtracts 20 and continues 8 m
            // into the next segment.
            while (progresoSegmento >= largo && indice < ruta.size() - 1) {
                progresoSegmento -= largo;
                indice++;
                if (indice >= ruta.size() - 1) {
                    // a and b still hold the segment just finished here, so the final fix keeps
                    // that segment's heading.
                    emitir(ruta.get(ruta.size() - 1), bearing(a, b), 0f);
                    detener();
                    return;
                }
                a = ruta.get(indice);
                b = ruta.get(indice + 1);
                Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, dist);
                largo = Math.max(dist[0], 0.5f);
            }
            // Latitude and longitude are interpolated linearly by the fraction t of the current
            // segment's length.
            float t = Math.min(1f, progresoSegmento / largo);
            LatLng pos = new LatLng(
                    a.latitude + (b.latitude - a.latitude) * t,
                    a.longitude + (b.longitude - a.longitude) * t);
            float brng = bearing(a, b);
            float speedMs = metrosPorTick / (INTERVALO_MS / 1000f);
            emitir(pos, brng, speedMs);
            handler.postDelayed(this, INTERVALO_MS);
        }
    };

    public SimulacionMovimiento(@Nullable Listener listener) {
        this.listener = listener;
    }

    public void setVelocidadMetrosPorTick(float metros) {
        // Values below 3 m are raised to 3 m. A call made while running takes effect on the next
        // run.
        this.metrosPorTick = Math.max(3f, metros);
    }

    public void iniciar(@Nullable List<LatLng> puntos) {
        // Stopping first cancels any run already posted, so two loops never advance the same
        // route.
        detener();
        if (puntos == null || puntos.size() < 2) return;
        ruta.clear();
        ruta.addAll(puntos);
        indice = 0;
        progresoSegmento = 0f;
        corriendo = true;
        handler.post(tick);
    }

    public void detener() {
        corriendo = false;
        handler.removeCallbacks(tick);
        ruta.clear();
        indice = 0;
        progresoSegmento = 0f;
    }

    public boolean estaCorriendo() {
        return corriendo;
    }

    private void emitir(LatLng pos, float bearing, float speedMps) {
        if (listener == null || pos == null) return;
        Location loc = new Location("simulacion");
        loc.setLatitude(pos.latitude);
        loc.setLongitude(pos.longitude);
        loc.setAccuracy(5f);
        loc.setTime(System.currentTimeMillis());
        loc.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // When both values are zero, as in the stop emitted once the index already sits on the
        // last point, neither bearing nor speed is set on the fix.
        if (bearing != 0f || speedMps > 0f) {
            loc.setBearing(bearing);
            loc.setSpeed(Math.max(0f, speedMps));
        }
        listener.onUbicacionSimulada(loc);
    }

    /**
     * Initial great-circle bearing between the two points, shifted from atan2's -180..180 range
     * into 0..360 degrees.
     */
    private static float bearing(LatLng from, LatLng to) {
        double lat1 = Math.toRadians(from.latitude);
        double lat2 = Math.toRadians(to.latitude);
        double dLon = Math.toRadians(to.longitude - from.longitude);
        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
        return (float) ((Math.toDegrees(Math.atan2(y, x)) + 360) % 360);
    }
}
