/*
 * Splits a route polyline into coloured traffic sections and estimates remaining travel time from
 * the current hour and weekday in the America/Lima zone, with no live traffic data. segmentar cuts
 * driving routes into sections of about 450 m and grades each one through nivelParaTramo, using
 * factorHoraLima. etaRestanteSegundos blends a share of the planned duration with the current
 * speed and falls back on RoutesClient.estimarDuracionPorVelocidad when totals are missing.
 * distanciaAPolilineaMetros measures how far a point lies from the route.
 */
package com.tellatro.toursgo.data.remote;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

/** Divide la ruta en tramos con color según tráfico (estimado por hora y longitud). */
public final class TraficoRutaHelper {

    public enum Nivel { FLUIDO, LENTO, DENSO }

    public static final class Tramo {
        public final List<LatLng> puntos;
        public final Nivel nivel;

        public Tramo(List<LatLng> puntos, Nivel nivel) {
            // Null inputs become an empty list and FLUIDO, so drawing code can use both fields
            // without checks.
            this.puntos = puntos != null ? puntos : Collections.emptyList();
            this.nivel = nivel != null ? nivel : Nivel.FLUIDO;
        }
    }

    private TraficoRutaHelper() {}

    public static List<Tramo> segmentar(List<LatLng> ruta, ModoTransporte modo) {
        if (ruta == null || ruta.size() < 2) return Collections.emptyList();
        // Any non-driving mode gets one FLUIDO section holding a copy of the whole route; a null
        // mode is treated as driving.
        if (modo != null && modo != ModoTransporte.AUTO) {
            return Collections.singletonList(new Tramo(new ArrayList<>(ruta), Nivel.FLUIDO));
        }

        float base = factorHoraLima();
        List<Tramo> out = new ArrayList<>();
        List<LatLng> actual = new ArrayList<>();
        actual.add(ruta.get(0));
        float acumulado = 0f;
        int tramoIdx = 0;

        for (int i = 1; i < ruta.size(); i++) {
            LatLng a = ruta.get(i - 1);
            LatLng b = ruta.get(i);
            float[] d = new float[1];
            Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, d);
            acumulado += d[0];
            actual.add(b);
            // A section closes once its summed length reaches 450 m or at the final point. Its
            // last point starts the next section, so the drawn pieces join without gaps.
            if (acumulado >= 450f || i == ruta.size() - 1) {
                out.add(new Tramo(new ArrayList<>(actual), nivelParaTramo(base, tramoIdx, acumulado)));
                LatLng ultimo = actual.get(actual.size() - 1);
                actual.clear();
                actual.add(ultimo);
                acumulado = 0f;
                tramoIdx++;
            }
        }
        if (actual.size() >= 2) {
            out.add(new Tramo(actual, nivelParaTramo(base, tramoIdx, acumulado)));
        }
        return out;
    }

    public static float factorHoraLima() {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("America/Lima"));
        int hora = cal.get(Calendar.HOUR_OF_DAY);
        int dia = cal.get(Calendar.DAY_OF_WEEK);
        boolean finde = dia == Calendar.SATURDAY || dia == Calendar.SUNDAY;
        if (finde) {
            return (hora >= 11 && hora <= 14) ? 1.22f : 1.08f;
        }
        if (hora >= 7 && hora <= 9) return 1.48f;
        if (hora >= 17 && hora <= 20) return 1.58f;
        if (hora >= 12 && hora <= 14) return 1.28f;
        if (hora >= 21 || hora <= 5) return 1.05f;
        return 1.15f;
    }

    private static Nivel nivelParaTramo(float factorHora, int indice, float metrosTramo) {
        // onda swings between 0.55 and 1.15 with the section index, so neighbouring sections
        // differ. At factor 1.58, section 0 scores 1.58 × 0.85 = 1.34 (LENTO) and section 2 scores
        // 1.58 × 1.14 = 1.80 (DENSO).
        float onda = 0.85f + 0.3f * (float) Math.sin(indice * 0.9);
        float score = factorHora * onda;
        if (metrosTramo < 120f) score *= 0.92f;
        if (score >= 1.42f) return Nivel.DENSO;
        if (score >= 1.22f) return Nivel.LENTO;
        return Nivel.FLUIDO;
    }

    public static int etaRestanteSegundos(float metrosRestantes, int duracionRutaTotal, int distanciaRutaTotal,
                                           float velocidadMps, ModoTransporte modo) {
        int etaProporcional;
        // Planned duration times the remaining share of distance, at least 30 s; 1200 s over 6000
        // m with 1500 m left gives 300 s.
        if (distanciaRutaTotal > 0 && duracionRutaTotal > 0) {
            etaProporcional = Math.max(30, Math.round(duracionRutaTotal * (metrosRestantes / distanciaRutaTotal)));
        } else {
            etaProporcional = metrosRestantes > 0
                    ? RoutesClient.estimarDuracionPorVelocidad(Math.round(metrosRestantes),
                    modo != null ? modo : ModoTransporte.AUTO)
                    : 60;
        }
        int etaPorVelocidad = 0;
        // Speeds under 1.2 m/s are treated as stopped and ignored. Driving under 4 m/s adds 15%:
        // 1500 m at 3 m/s gives 500 s, then 575 s.
        if (velocidadMps >= 1.2f && metrosRestantes > 0) {
            etaPorVelocidad = Math.round(metrosRestantes / velocidadMps);
            if (modo == ModoTransporte.AUTO && velocidadMps < 4f) {
                etaPorVelocidad = Math.round(etaPorVelocidad * 1.15f);
            }
        }
        int eta;
        if (etaPorVelocidad > 0) {
            // Current speed weighs 60% and the plan 40%, so 575 and 300 blend to 465 s.
            eta = Math.round(etaPorVelocidad * 0.6f + etaProporcional * 0.4f);
        } else {
            eta = etaProporcional;
        }
        // A stopped car gets at least the proportional time scaled by the hour factor over 1.15,
        // which grows it at rush hour.
        if (modo == ModoTransporte.AUTO && velocidadMps < 1.2f) {
            eta = Math.max(eta, Math.round(etaProporcional * factorHoraLima() / 1.15f));
        }
        return Math.max(30, eta);
    }

    public static float distanciaAPolilineaMetros(LatLng punto, List<LatLng> ruta) {
        if (punto == null || ruta == null || ruta.size() < 2) return Float.MAX_VALUE;
        float minimo = Float.MAX_VALUE;
        float[] scratch = new float[1];
        for (int i = 1; i < ruta.size(); i++) {
            LatLng a = ruta.get(i - 1);
            LatLng b = ruta.get(i);
            float d = distanciaPuntoASegmento(punto, a, b, scratch);
            if (d < minimo) minimo = d;
        }
        return minimo;
    }

    private static float distanciaPuntoASegmento(LatLng p, LatLng a, LatLng b, float[] scratch) {
        // Projection works in raw degrees, without scaling longitude by latitude; only the final
        // point-to-foot distance is geodesic.
        double dx = b.longitude - a.longitude;
        double dy = b.latitude - a.latitude;
        double px = p.longitude - a.longitude;
        double py = p.latitude - a.latitude;
        double longSq = dx * dx + dy * dy;
        // Near-zero-length segments project onto a; clamping t to 0..1 keeps the foot between the
        // segment ends.
        double t = longSq <= 1e-12 ? 0 : (px * dx + py * dy) / longSq;
        t = Math.max(0, Math.min(1, t));
        double proyLng = a.longitude + t * dx;
        double proyLat = a.latitude + t * dy;
        Location.distanceBetween(p.latitude, p.longitude, proyLat, proyLng, scratch);
        return scratch[0];
    }
}
