/*
 * Computes street-following routes through OSRM and packs each reply into a ResultadoRuta with
 * decoded points, navigation steps and a duration re-estimated for the chosen transport mode.
 * calcularRuta tries the requested profile, then the driving profile, and passes either result
 * through ajustarDuracionSegundos. That method combines the API time with fixed per-mode speeds
 * and an hour-based traffic factor for the America/Lima zone. The last failure message lives in
 * one static volatile field that calcularRuta clears at the start and callers read afterwards.
 * Other static helpers measure, trim and join decoded point lists or build straight-line
 * fallbacks.
 */
package com.tellatro.toursgo.data.remote;

import android.location.Location;
import android.text.Html;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.tellatro.toursgo.BuildConfig;
import com.tellatro.toursgo.data.local.entity.Ruta;
import com.tellatro.toursgo.data.remote.dto.ComputeRoutesRequest;
import com.tellatro.toursgo.data.remote.dto.ComputeRoutesResponse;
import com.tellatro.toursgo.data.remote.dto.DirectionsResponse;
import com.tellatro.toursgo.data.remote.dto.OsrmResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Response;

/**
 * Cliente de rutas: calcula la ruta con OSRM según el modo de transporte y, si falla,
 * usa la geometría en auto.
 */
public final class RoutesClient {

    private static final String TAG = "RoutesClient";
    /**
     * Shared by every call on any thread; volatile so a message written by a background routing
     * call is visible to the thread that later calls getUltimoError. An empty string means no
     * error is recorded.
     */
    private static volatile String ultimoError = "";

    private RoutesClient() {}

    /**
     * Immutable result of one routing attempt; puntos is the decoded form of polilinea, and
     * proveedor records which backend and profile produced it, such as OSRM/walking.
     */
    public static final class ResultadoRuta {
        public final String polilinea;
        public final int distanciaMetros;
        public final int duracionSegundos;
        public final List<LatLng> puntos;
        public final List<ComputeRoutesResponse.PasoNavegacion> pasos;
        public final String proveedor;

        public ResultadoRuta(String polilinea, int distanciaMetros, int duracionSegundos,
                             List<LatLng> puntos, List<ComputeRoutesResponse.PasoNavegacion> pasos,
                             String proveedor) {
            this.polilinea = polilinea;
            this.distanciaMetros = distanciaMetros;
            this.duracionSegundos = duracionSegundos;
            this.puntos = puntos;
            // Turning null into an empty list lets callers iterate pasos without a null check.
            this.pasos = pasos != null ? pasos : Collections.emptyList();
            this.proveedor = proveedor;
        }
    }

    /**
     * Returns an empty string rather than null, so callers can show or compare it directly.
     */
    public static String getUltimoError() {
        return ultimoError != null ? ultimoError : "";
    }

    /** Calcula ruta entre dos puntos (auto). */
    public static ResultadoRuta calcularEnAuto(double origenLat, double origenLng,
                                               double destinoLat, double destinoLng) {
        return calcularRuta(origenLat, origenLng, destinoLat, destinoLng, ModoTransporte.AUTO);
    }

    /**
     * Calcula o recalcula ruta con OSRM según el modo; si falla y el modo no es auto,
     * usa la geometría en auto con la duración ajustada al modo.
     */
    public static ResultadoRuta calcularRuta(double origenLat, double origenLng, double destinoLat, double destinoLng,
                                             ModoTransporte modo) {
        // Cleared first so a message from an earlier failed call is not reported after this one
        // succeeds.
        ultimoError = "";
        // A null mode is treated as driving.
        ModoTransporte perfil = modo != null ? modo : ModoTransporte.AUTO;

        ResultadoRuta osrm = intentarOsrm(origenLat, origenLng, destinoLat, destinoLng, perfil);
        if (osrm != null) {
            // overview=full debe seguir las calles: la línea azul NO puede ser recta GPS→destino
            return conDuracionAjustada(osrm, perfil);
        }
        // For walking or cycling, a failed profile request is retried with the driving profile.
        // The geometry is then the car route, but conDuracionAjustada still receives the requested
        // mode, so the duration reflects walking or cycling speeds.
        if (perfil != ModoTransporte.AUTO) {
            osrm = intentarOsrm(origenLat, origenLng, destinoLat, destinoLng, ModoTransporte.AUTO);
            if (osrm != null) {
                return conDuracionAjustada(osrm, perfil);
            }
        }

        // Reached only when every attempt returned null; callers get null and read this message
        // through getUltimoError.
        ultimoError = "No se pudo calcular la ruta. Revisa tu conexión a internet.";
        return null;
    }

    /** Devuelve el resultado con la duración ajustada al modo de transporte. */
    private static ResultadoRuta conDuracionAjustada(ResultadoRuta base, ModoTransporte modo) {
        int duracionAjustada = ajustarDuracionSegundos(base.distanciaMetros, base.duracionSegundos, modo);
        // Returns the same instance when the adjustment changes nothing; otherwise it builds a
        // copy that differs only in duracionSegundos.
        if (duracionAjustada == base.duracionSegundos) {
            return base;
        }
        return new ResultadoRuta(
                base.polilinea,
                base.distanciaMetros,
                duracionAjustada,
                base.puntos,
                base.pasos,
                base.proveedor);
    }

    /**
     * Caminar/bici: usa la duración de la API salvo que implique una velocidad irreal
     * (p. ej. caminar 6 km en 5 min), con un mínimo según la velocidad estimada.
     * Auto: aplica el factor de tráfico de Lima a la duración de la API (o a la estimada si no hay).
     */
    public static int ajustarDuracionSegundos(int distanciaMetros, int duracionSegundosApi, ModoTransporte modo) {
        // Computed up front because every branch below can fall back on it.
        int estimadoPorVelocidad = estimarDuracionPorVelocidad(distanciaMetros, modo);
        if (modo == ModoTransporte.CAMINAR || modo == ModoTransporte.BICI) {
            // A missing or zero API duration leaves no speed to check, so the speed estimate is
            // used as is.
            if (duracionSegundosApi <= 0) {
                return estimadoPorVelocidad;
            }
            // Math.max avoids division by zero; the result is in metres per second.
            double velocidadApiMps = distanciaMetros / (double) Math.max(duracionSegundosApi, 1);
            // A time floor: 85% of the speed estimate, which is 3777 s for the 6000 m walk.
            int duracionMinima = (int) (estimadoPorVelocidad * 0.85);
            // Above 2.0 m/s for walking or 7.8 m/s for cycling, the API time is replaced entirely
            // by the estimate. For example, walking 6000 m with an API value of 300 s gives 20
            // m/s, so 4444 s (6000 / 1.35) is returned.
            if (modo == ModoTransporte.CAMINAR && velocidadApiMps > 2.0) {
                return estimadoPorVelocidad;
            }
            if (modo == ModoTransporte.BICI && velocidadApiMps > 7.8) {
                return estimadoPorVelocidad;
            }
            // Plausible API times are kept but never below the floor. Cycling 6000 m in 1200 s (5
            // m/s) passes the speed check, the estimate is 1429 s and the floor is 1214 s, so 1214
            // is returned.
            return Math.max(duracionSegundosApi, duracionMinima);
        }
        // Driving path, also taken for any mode other than walking and cycling.
        int base = duracionSegundosApi > 0 ? duracionSegundosApi : estimadoPorVelocidad;
        int conTrafico = aplicarFactorTraficoLima(base);
        // The traffic-scaled time is held to at least 90% of the 7.5 m/s estimate. For 6000 m with
        // 600 s from the API on a weekday at 18:00, 600 × 1.58 = 948 s is compared against a floor
        // of 720 s, so 948 is returned.
        return Math.max(conTrafico, (int) (estimadoPorVelocidad * 0.9));
    }

    /**
     * Converts distance to seconds with a fixed speed per mode: walking 1.35 m/s, cycling 4.2 m/s,
     * and anything else, including null, 7.5 m/s. It rounds and never returns less than 60 s; for
     * example, 50 m walking is 37 s, raised to 60.
     */
    public static int estimarDuracionPorVelocidad(int distanciaMetros, ModoTransporte modo) {
        double velocidadMps;
        if (modo == ModoTransporte.CAMINAR) {
            velocidadMps = 1.35;
        } else if (modo == ModoTransporte.BICI) {
            velocidadMps = 4.2;
        } else {
            velocidadMps = 7.5;
        }
        return Math.max(60, (int) Math.round(distanciaMetros / velocidadMps));
    }

    public static int aplicarFactorTraficoLima(int duracionBaseSegundos) {
        // Reads the current wall-clock time in the America/Lima zone, so the factor depends on
        // when the call runs and not on the device's own zone.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("America/Lima"));
        int hora = cal.get(Calendar.HOUR_OF_DAY);
        int dia = cal.get(Calendar.DAY_OF_WEEK);
        boolean finde = dia == Calendar.SATURDAY || dia == Calendar.SUNDAY;

        float factor;
        // Hour bands include both ends and are tested in order. On weekdays, hours 6, 10, 11, 15
        // and 16 match no band and get the default 1.12.
        if (finde) {
            if (hora >= 11 && hora <= 14) {
                factor = 1.20f;
            } else {
                factor = 1.12f;
            }
        } else if (hora >= 7 && hora <= 9) {
            factor = 1.48f;
        } else if (hora >= 17 && hora <= 20) {
            factor = 1.58f;
        } else if (hora >= 12 && hora <= 14) {
            factor = 1.28f;
        } else if (hora >= 21 || hora <= 5) {
            factor = 1.05f;
        } else {
            factor = 1.12f;
        }
        // Math.round on a float yields an int; for example, 600 s at 7:00 on a weekday gives 888
        // s. Results below 60 s are raised to 60.
        return Math.max(60, Math.round(duracionBaseSegundos * factor));
    }

    private static ResultadoRuta intentarRoutesApi(double oLat, double oLng, double dLat, double dLng) {
        String key = BuildConfig.MAPS_API_KEY;
        if (key.trim().isEmpty()) {
            ultimoError = "Falta MAPS_API_KEY";
            return null;
        }
        try {
            Response<ComputeRoutesResponse> response = RetrofitClient.routesApi()
                    .computeRoutes(key, RoutesApiService.FIELD_MASK,
                            new ComputeRoutesRequest(oLat, oLng, dLat, dLng))
                    .execute();

            if (response.isSuccessful() && response.body() != null) {
                ComputeRoutesResponse.RouteDto r = response.body().primeraRuta();
                if (r != null && r.polyline != null && r.polyline.encodedPolyline != null) {
                    String encoded = r.polyline.encodedPolyline;
                    return new ResultadoRuta(
                            encoded,
                            r.distanceMeters,
                            ComputeRoutesResponse.parseDurationSeconds(r.duration),
                            PolyUtil.decode(encoded),
                            response.body().extraerPasos(),
                            "Routes API");
                }
                ultimoError = "Routes API sin polilínea";
                return null;
            }

            String errBody = response.errorBody() != null ? response.errorBody().string() : "";
            Log.e(TAG, "Routes HTTP " + response.code() + " " + errBody);
            if (response.code() == 403) {
                ultimoError = "Routes API denegada (403). Habilita Billing + Routes API en Google Cloud.";
            } else {
                ultimoError = "Routes API error " + response.code();
            }
        } catch (IOException e) {
            Log.e(TAG, "Routes red", e);
            ultimoError = "Sin red al llamar Routes API";
        }
        return null;
    }

    private static ResultadoRuta intentarDirectionsApi(double oLat, double oLng, double dLat, double dLng,
                                                        ModoTransporte modo) {
        String key = BuildConfig.MAPS_API_KEY;
        if (key.trim().isEmpty()) return null;

        try {
            String origin = oLat + "," + oLng;
            String dest = dLat + "," + dLng;
            Response<DirectionsResponse> response = RetrofitClient.directionsApi()
                    .directions(origin, dest, modo.directionsMode(), "es", key)
                    .execute();

            if (response.isSuccessful() && response.body() != null) {
                DirectionsResponse body = response.body();
                if (!"OK".equals(body.status)) {
                    Log.e(TAG, "Directions status=" + body.status + " " + body.error_message);
                    if (body.error_message != null && body.error_message.toLowerCase(Locale.US).contains("billing")) {
                        ultimoError = "Activa Billing en Google Cloud Console (obligatorio para rutas Google).";
                    } else if (body.error_message != null) {
                        ultimoError = body.error_message;
                    }
                    return null;
                }
                if (body.routes == null || body.routes.isEmpty()
                        || body.routes.get(0).overview_polyline == null
                        || body.routes.get(0).overview_polyline.points == null) {
                    return null;
                }
                DirectionsResponse.Route route = body.routes.get(0);
                String encoded = route.overview_polyline.points;
                int dist = 0;
                int dur = 0;
                List<ComputeRoutesResponse.PasoNavegacion> pasos = new ArrayList<>();
                if (route.legs != null) {
                    for (DirectionsResponse.Leg leg : route.legs) {
                        if (leg.distance != null) dist += leg.distance.value;
                        if (leg.duration != null) dur += leg.duration.value;
                        if (leg.steps != null) {
                            for (DirectionsResponse.Step step : leg.steps) {
                                String instr = step.html_instructions == null ? "Continúa"
                                        : Html.fromHtml(step.html_instructions, Html.FROM_HTML_MODE_LEGACY).toString();
                                pasos.add(new ComputeRoutesResponse.PasoNavegacion(
                                        instr,
                                        step.distance != null ? step.distance.value : 0,
                                        step.duration != null ? step.duration.value : 0,
                                        step.polyline != null ? step.polyline.points : null));
                            }
                        }
                    }
                }
                return new ResultadoRuta(encoded, dist, dur, PolyUtil.decode(encoded), pasos, "Directions API");
            }
            Log.e(TAG, "Directions HTTP " + response.code());
        } catch (IOException e) {
            Log.e(TAG, "Directions red", e);
        }
        return null;
    }

    private static ResultadoRuta intentarOsrm(double oLat, double oLng, double dLat, double dLng,
                                              ModoTransporte modo) {
        // A null mode selects driving; the foot and bike profile names are rewritten to walking
        // and cycling before they go into the URL path.
        String perfil = modo != null ? modo.osrmPerfil : "driving";
        if ("foot".equals(perfil)) perfil = "walking";
        else if ("bike".equals(perfil)) perfil = "cycling";

        // Locale.US keeps a dot as the decimal separator. Coordinates go longitude first, matching
        // the lon,lat pairs OSRM expects in the route path. overview=full requests the
        // full-resolution geometry and steps=true requests turn instructions.
        String url = String.format(Locale.US,
                "%sroute/v1/%s/%.6f,%.6f;%.6f,%.6f?overview=full&geometries=polyline&steps=true",
                RetrofitClient.osrmBase(), perfil, oLng, oLat, dLng, dLat);

        try {
            // The complete URL is handed to the osrm method of the directionsApi service.
            Response<OsrmResponse> response = RetrofitClient.directionsApi().osrm(url).execute();
            if (response.isSuccessful() && response.body() != null) {
                OsrmResponse body = response.body();
                // An OSRM code other than Ok, or an empty route list, counts as failure; only the
                // first route is used.
                if (!"Ok".equalsIgnoreCase(body.code) || body.routes == null || body.routes.isEmpty()) {
                    return null;
                }
                OsrmResponse.Route r = body.routes.get(0);
                if (r.geometry == null || r.geometry.isEmpty()) {
                    return null;
                }
                List<LatLng> puntos = PolyUtil.decode(r.geometry);
                List<ComputeRoutesResponse.PasoNavegacion> pasos = OsrmPasosHelper.extraerPasos(r);
                // When the step helper yields none, one step spanning the whole route is built
                // from a mode-specific instruction and the route's own distance, duration and
                // geometry, so navigation always has at least one step.
                if (pasos.isEmpty()) {
                    String instr = modo == ModoTransporte.CAMINAR ? "Sigue el recorrido a pie"
                            : (modo == ModoTransporte.BICI ? "Sigue el recorrido en bicicleta"
                            : "Sigue la ruta por carretera");
                    pasos = Collections.singletonList(new ComputeRoutesResponse.PasoNavegacion(
                            instr, (int) Math.round(r.distance), (int) Math.round(r.duration), r.geometry));
                }
                // Success clears any message left by an earlier failed attempt within the same
                // calcularRuta call.
                ultimoError = "";
                return new ResultadoRuta(
                        r.geometry,
                        (int) Math.round(r.distance),
                        (int) Math.round(r.duration),
                        puntos,
                        pasos,
                        "OSRM/" + perfil);
            }
            Log.e(TAG, "OSRM HTTP " + response.code() + " perfil=" + perfil);
        } catch (Exception e) {
            Log.e(TAG, "OSRM falló perfil=" + perfil, e);
        }
        return null;
    }

    /** false si el mapa mostraría solo una línea recta (OSRM no cargó). */
    public static boolean esRutaPorCarretera(Ruta ruta) {
        // A positive stored duration is taken as proof that the route came from a routing service.
        // Otherwise the polyline is decoded, and more than two points means it follows streets,
        // since a straight line has exactly two.
        if (ruta == null || ruta.polilinea == null || ruta.polilinea.isEmpty()) {
            return false;
        }
        if (ruta.duracionSegundos > 0) {
            return true;
        }
        List<LatLng> pts = PolyUtil.decode(ruta.polilinea);
        return pts != null && pts.size() > 2;
    }

    /** Línea recta entre origen y destino. */
    public static List<LatLng> recta(double oLat, double oLng, double dLat, double dLng) {
        // Arrays.asList gives a fixed-size list, so callers cannot add points to it.
        return Arrays.asList(new LatLng(oLat, oLng), new LatLng(dLat, dLng));
    }

    /** Puntos a lo largo de la recta para suavizar GPS inexacto sin inventar calles. */
    public static List<LatLng> polilineaEstimada(double oLat, double oLng, double dLat, double dLng) {
        float[] dist = new float[1];
        Location.distanceBetween(oLat, oLng, dLat, dLng, dist);
        // Uses one segment per 180 m of geodesic distance, clamped to 8..48; for example, 3000 m
        // gives round(16.67) = 17 segments, so 18 points.
        int segmentos = Math.max(8, Math.min(48, Math.round(dist[0] / 180.0f)));
        List<LatLng> pts = new ArrayList<>(segmentos + 1);
        for (int i = 0; i <= segmentos; i++) {
            // Interpolation is linear in latitude and longitude degrees, keeping every point on
            // the straight chord, with t running from 0 at the origin to 1 at the destination.
            double t = i / (double) segmentos;
            pts.add(new LatLng(
                    oLat + (dLat - oLat) * t,
                    oLng + (dLng - oLng) * t));
        }
        return pts;
    }

    public static List<LatLng> unirGpsAPolilinea(double gpsLat, double gpsLng, List<LatLng> ruta) {
        if (ruta == null || ruta.isEmpty()) return Collections.emptyList();
        // Joins at the nearest vertex, not the nearest point on a segment, and drops every vertex
        // before it.
        int idx = indiceMasCercano(ruta, new LocationLite(gpsLat, gpsLng));
        List<LatLng> out = new ArrayList<>();
        LatLng gps = new LatLng(gpsLat, gpsLng);
        LatLng join = ruta.get(idx);
        float[] d = new float[1];
        Location.distanceBetween(gpsLat, gpsLng, join.latitude, join.longitude, d);
        // The GPS point is prepended only when it lies more than 25 m from that vertex.
        if (d[0] > 25f) {
            out.add(gps);
        }
        out.addAll(ruta.subList(idx, ruta.size()));
        // Happens only when the nearest vertex is the last one and lies within 25 m; the GPS point
        // is then put in front so the result still has two points to draw.
        if (out.size() < 2) {
            out.add(0, gps);
        }
        return out;
    }

    public static int distanciaMetrosPolilinea(List<LatLng> puntos) {
        // Sums the geodesic lengths of consecutive pairs in a float and rounds to whole metres;
        // null or fewer than two points gives 0.
        if (puntos == null || puntos.size() < 2) return 0;
        float total = 0f;
        float[] r = new float[1];
        for (int i = 0; i < puntos.size() - 1; i++) {
            LatLng a = puntos.get(i);
            LatLng b = puntos.get(i + 1);
            Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, r);
            total += r[0];
        }
        return Math.round(total);
    }

    /**
     * Plain latitude/longitude holder used as the query point for indiceMasCercano.
     */
    public static class LocationLite {
        public final double lat;
        public final double lng;

        public LocationLite(double lat, double lng) {
            this.lat = lat;
            this.lng = lng;
        }
    }

    /**
     * Scans every vertex linearly; the strict comparison keeps the earliest index on ties, and
     * null or empty input returns 0.
     */
    public static int indiceMasCercano(List<LatLng> ruta, LocationLite loc) {
        if (ruta == null || ruta.isEmpty() || loc == null) return 0;
        int mejor = 0;
        float mejorDist = Float.MAX_VALUE;
        float[] r = new float[1];
        for (int i = 0; i < ruta.size(); i++) {
            LatLng p = ruta.get(i);
            Location.distanceBetween(loc.lat, loc.lng, p.latitude, p.longitude, r);
            if (r[0] < mejorDist) {
                mejorDist = r[0];
                mejor = i;
            }
        }
        return mejor;
    }

    public static float distanciaRestanteMetros(List<LatLng> ruta, int desdeIndice) {
        // Starting at or past the last vertex leaves no segment, so 0 is returned; the loop treats
        // a negative index as 0.
        if (ruta == null || ruta.size() < 2 || desdeIndice >= ruta.size() - 1) return 0f;
        float total = 0f;
        float[] r = new float[1];
        for (int i = Math.max(desdeIndice, 0); i < ruta.size() - 1; i++) {
            LatLng a = ruta.get(i);
            LatLng b = ruta.get(i + 1);
            Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, r);
            total += r[0];
        }
        return total;
    }

    public static List<LatLng> subRutaDesde(List<LatLng> ruta, int desdeIndice) {
        if (ruta == null || ruta.isEmpty()) return Collections.emptyList();
        // The index is clamped into range, so any value, including negatives or values past the
        // end, yields at least one point. The result is a new list that does not track later
        // changes to the source.
        int idx = Math.max(0, Math.min(desdeIndice, ruta.size() - 1));
        return new ArrayList<>(ruta.subList(idx, ruta.size()));
    }
}
