/*
 * calcularOpciones blocks on sequential Retrofit execute() calls: three to OpenRouteService, then
 * one OSRM alternatives request, then RoutesClient.calcularRuta. It stops at the first source that
 * yields enough routes. completarTresOpciones then normalises whatever arrived into RAPIDA, CORTA
 * and TRANQUILA, filling gaps from the quickest and shortest candidates. Each option carries a
 * fluid time and a display time, and for driving only RAPIDA shows
 * RoutesClient.aplicarFactorTraficoLima of the fluid time. An empty list means no source produced
 * a route.
 */
package com.tellatro.toursgo.data.remote;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.tellatro.toursgo.BuildConfig;
import com.tellatro.toursgo.data.remote.dto.ComputeRoutesResponse;
import com.tellatro.toursgo.data.remote.dto.OrsDirectionsResponse;
import com.tellatro.toursgo.data.remote.dto.OsrmResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Response;

/**
 * 3 opciones: OpenRouteService (recommended / fastest / shortest),
 * con fallbacks OSRM alternatives y RoutesClient.
 */
public final class RouteOptionsClient {

    private static final String TAG = "RouteOptionsClient";

    private RouteOptionsClient() {}

    /**
     * Inputs are latitude first; the ORS and OSRM helpers reorder points to longitude first. The
     * result is either empty or exactly three options.
     */
    public static List<OpcionRuta> calcularOpciones(double oLat, double oLng, double dLat, double dLng,
                                                    ModoTransporte modo) {
        ModoTransporte m = modo != null ? modo : ModoTransporte.AUTO;

        List<OpcionRuta> ors = intentarOrs(oLat, oLng, dLat, dLng, m);
        // A lone ORS route is not kept. With fewer than two, OSRM is tried, and after that only
        // RoutesClient remains.
        if (ors.size() >= 2) {
            return completarTresOpciones(ors, m);
        }

        List<OpcionRuta> osrm = intentarOsrmAlternatives(oLat, oLng, dLat, dLng, m);
        if (!osrm.isEmpty()) {
            return completarTresOpciones(osrm, m);
        }

        // Last resort: one route tagged RAPIDA that completarTresOpciones copies into the CORTA
        // and TRANQUILA slots, so all three share one geometry.
        RoutesClient.ResultadoRuta unica = RoutesClient.calcularRuta(oLat, oLng, dLat, dLng, m);
        if (unica == null) {
            return Collections.emptyList();
        }
        return completarTresOpciones(
                Collections.singletonList(desdeResultado(PreferenciaRuta.RAPIDA, unica, m)),
                m);
    }

    /**
     * Options already tagged in base are kept, with a later duplicate replacing an earlier one.
     * Only the missing preferences are built. Example: ORS gives A (RAPIDA, fluid 1200 s, 9000 m)
     * and B (CORTA, 1500 s, 7000 m); no third route exists, so TRANQUILA becomes a copy of A at
     * 1200 s.
     */
    private static List<OpcionRuta> completarTresOpciones(List<OpcionRuta> base, ModoTransporte modo) {
        if (base.isEmpty()) return base;

        OpcionRuta rapida = null, corta = null, tranquila = null;
        for (OpcionRuta o : base) {
            if (o.preferencia == PreferenciaRuta.RAPIDA) rapida = o;
            else if (o.preferencia == PreferenciaRuta.CORTA) corta = o;
            else if (o.preferencia == PreferenciaRuta.TRANQUILA) tranquila = o;
        }

        // Candidates are ranked by fluid time, so a traffic factor already in a display duration
        // cannot change which one counts as quickest.
        OpcionRuta porTiempo = Collections.min(base, Comparator.comparingInt(a -> a.duracionFluidaSegundos));
        OpcionRuta porDistancia = Collections.min(base, Comparator.comparingInt(a -> a.distanciaMetros));

        if (rapida == null) {
            rapida = conPreferencia(porTiempo, PreferenciaRuta.RAPIDA, modo);
        }
        if (corta == null) {
            corta = conPreferencia(porDistancia, PreferenciaRuta.CORTA, modo);
        }
        if (tranquila == null) {
            OpcionRuta candidata = null;
            for (OpcionRuta o : base) {
                if (o != porTiempo && o != porDistancia) {
                    candidata = o;
                    break;
                }
            }
            if (candidata == null) candidata = porTiempo;
            // Both duration fields take the fluid time, so TRANQUILA never shows traffic-adjusted
            // minutes.
            tranquila = new OpcionRuta(PreferenciaRuta.TRANQUILA,
                    candidata.puntos, candidata.polilinea, candidata.distanciaMetros,
                    candidata.duracionFluidaSegundos, candidata.duracionFluidaSegundos,
                    candidata.pasos, candidata.proveedor);
        }

        // For driving, RAPIDA is rebuilt from its fluid time whatever its source, so the ORS
        // fastest route, which arrives with equal durations, also gets the Lima factor here.
        if (modo == ModoTransporte.AUTO) {
            rapida = new OpcionRuta(PreferenciaRuta.RAPIDA,
                    rapida.puntos, rapida.polilinea, rapida.distanciaMetros,
                    RoutesClient.aplicarFactorTraficoLima(rapida.duracionFluidaSegundos),
                    rapida.duracionFluidaSegundos, rapida.pasos, rapida.proveedor);
        }

        List<OpcionRuta> out = new ArrayList<>(3);
        out.add(rapida);
        out.add(corta);
        out.add(tranquila);
        return out;
    }

    /**
     * The source's display duration is discarded: it becomes traffic-adjusted for RAPIDA when
     * driving and plain fluid time otherwise, since the TRANQUILA branch assigns the default
     * value.
     */
    private static OpcionRuta conPreferencia(OpcionRuta src, PreferenciaRuta pref, ModoTransporte modo) {
        int dura = src.duracionFluidaSegundos;
        if (pref == PreferenciaRuta.RAPIDA && modo == ModoTransporte.AUTO) {
            dura = RoutesClient.aplicarFactorTraficoLima(src.duracionFluidaSegundos);
        } else if (pref == PreferenciaRuta.TRANQUILA) {
            dura = src.duracionFluidaSegundos;
        }
        return new OpcionRuta(pref, src.puntos, src.polilinea, src.distanciaMetros,
                dura, src.duracionFluidaSegundos, src.pasos, src.proveedor);
    }

    /**
     * For driving, the fluid time is the RoutesClient duration divided by 1.2 and floored at 60 s:
     * 1800 s gives 1500 s, and 50 s gives 42 and then 60. RAPIDA shows the factor applied to that
     * fluid time, TRANQUILA the fluid time, and other preferences the original duration.
     */
    private static OpcionRuta desdeResultado(PreferenciaRuta pref, RoutesClient.ResultadoRuta r, ModoTransporte modo) {
        int fluida = r.duracionSegundos;
        if (modo == ModoTransporte.AUTO) {
            fluida = Math.max(60, (int) Math.round(r.duracionSegundos / 1.2));
        }
        int display = (pref == PreferenciaRuta.RAPIDA && modo == ModoTransporte.AUTO)
                ? RoutesClient.aplicarFactorTraficoLima(fluida)
                : (pref == PreferenciaRuta.TRANQUILA ? fluida : r.duracionSegundos);
        return new OpcionRuta(pref, r.puntos, r.polilinea, r.distanciaMetros,
                display, fluida, r.pasos, r.proveedor);
    }

    /**
     * A blank key skips ORS without any request. Options are added only after all three calls
     * return, so an exception in any call empties the result, while a null from pedirOrs drops
     * just that preference.
     */
    private static List<OpcionRuta> intentarOrs(double oLat, double oLng, double dLat, double dLng,
                                                ModoTransporte modo) {
        String key = BuildConfig.ORS_API_KEY;
        if (key.trim().isEmpty()) return Collections.emptyList();

        String profile = perfilOrs(modo);
        List<OpcionRuta> out = new ArrayList<>();

        try {
            OpcionRuta rapida = pedirOrs(key, profile, oLng, oLat, dLng, dLat, "fastest", PreferenciaRuta.RAPIDA);
            OpcionRuta corta = pedirOrs(key, profile, oLng, oLat, dLng, dLat, "shortest", PreferenciaRuta.CORTA);
            OpcionRuta reco = pedirOrs(key, profile, oLng, oLat, dLng, dLat, "recommended", PreferenciaRuta.TRANQUILA);

            if (rapida != null) out.add(rapida);
            if (corta != null) out.add(corta);
            if (reco != null) out.add(reco);
        } catch (Exception e) {
            Log.e(TAG, "ORS falló", e);
        }
        return out;
    }

    private static String perfilOrs(ModoTransporte modo) {
        if (modo == ModoTransporte.CAMINAR) return "foot-walking";
        if (modo == ModoTransporte.BICI) return "cycling-regular";
        return "driving-car";
    }

    /**
     * Converts only the first returned route. It returns null on a non-2xx status, an empty body
     * or route list, or missing geometry or summary; I/O and parse errors propagate to
     * intentarOrs.
     */
    private static OpcionRuta pedirOrs(String key, String profile,
                                       double oLng, double oLat, double dLng, double dLat,
                                       String preference, PreferenciaRuta pref) throws Exception {
        Map<String, Object> body = new HashMap<>();
        // ORS reads each point as [longitude, latitude], which explains this method's parameter
        // order.
        List<List<Double>> coords = new ArrayList<>();
        List<Double> a = new ArrayList<>();
        a.add(oLng);
        a.add(oLat);
        List<Double> b = new ArrayList<>();
        b.add(dLng);
        b.add(dLat);
        coords.add(a);
        coords.add(b);
        body.put("coordinates", coords);
        body.put("preference", preference);
        body.put("units", "m");
        body.put("language", "es");
        body.put("geometry", true);
        body.put("instructions", true);

        Response<OrsDirectionsResponse> response =
                RetrofitClient.orsApi().directions(profile, key, body).execute();
        if (!response.isSuccessful() || response.body() == null
                || response.body().routes == null || response.body().routes.isEmpty()) {
            Log.e(TAG, "ORS HTTP " + response.code() + " pref=" + preference);
            return null;
        }

        OrsDirectionsResponse.Route route = response.body().routes.get(0);
        if (route.geometry == null || route.summary == null) return null;

        List<LatLng> pts = PolyUtil.decode(route.geometry);
        int dist = (int) Math.round(route.summary.distance);
        int dura = (int) Math.round(route.summary.duration);

        List<ComputeRoutesResponse.PasoNavegacion> pasos = new ArrayList<>();
        if (route.segments != null) {
            for (OrsDirectionsResponse.Segment seg : route.segments) {
                if (seg.steps == null) continue;
                for (OrsDirectionsResponse.Step step : seg.steps) {
                    // A missing instruction becomes "Continúa", and step metres and seconds are
                    // rounded to whole numbers.
                    pasos.add(new ComputeRoutesResponse.PasoNavegacion(
                            step.instruction != null ? step.instruction : "Continúa",
                            (int) Math.round(step.distance),
                            (int) Math.round(step.duration),
                            null));
                }
            }
        }

        return new OpcionRuta(pref, pts, route.geometry, dist, dura, dura, pasos, "OpenRouteService");
    }

    /**
     * One OSRM request with alternatives; the returned routes are mapped onto all three
     * preferences here. Any failure yields an empty list.
     */
    private static List<OpcionRuta> intentarOsrmAlternatives(double oLat, double oLng, double dLat, double dLng,
                                                             ModoTransporte modo) {
        String perfil = "driving";
        if (modo == ModoTransporte.CAMINAR) perfil = "walking";
        else if (modo == ModoTransporte.BICI) perfil = "cycling";

        // Locale.US forces a dot decimal separator, and OSRM wants longitude first: origin lat
        // -12.5, lng -77.25 becomes "-77.250000,-12.500000".
        String url = String.format(
                Locale.US,
                "%sroute/v1/%s/%.6f,%.6f;%.6f,%.6f"
                        + "?overview=full&geometries=polyline&alternatives=true&steps=true",
                RetrofitClient.osrmBase(), perfil,
                oLng, oLat,
                dLng, dLat);

        try {
            // The absolute @Url replaces the Maps base of directionsApi; only its client and Gson
            // converter are used.
            Response<OsrmResponse> response = RetrofitClient.directionsApi().osrm(url).execute();
            if (!response.isSuccessful() || response.body() == null
                    || response.body().routes == null || response.body().routes.isEmpty()) {
                return Collections.emptyList();
            }

            List<OpcionRuta> raw = new ArrayList<>();
            for (OsrmResponse.Route route : response.body().routes) {
                if (route.geometry == null) continue;
                List<LatLng> pts = PolyUtil.decode(route.geometry);
                int dist = (int) Math.round(route.distance);
                // The display time comes from RoutesClient.ajustarDuracionSegundos. The fluid time
                // stays the raw OSRM seconds when driving, equals the adjusted time on foot or
                // bike, and is floored at 60 s when stored.
                int dura = RoutesClient.ajustarDuracionSegundos(dist, (int) Math.round(route.duration), modo);
                int fluida = (int) Math.round(route.duration);
                if (modo != ModoTransporte.AUTO) fluida = dura;

                List<ComputeRoutesResponse.PasoNavegacion> pasos = OsrmPasosHelper.extraerPasos(route);
                // Without OSRM steps, one step covering the whole route and its geometry keeps the
                // list non-empty.
                if (pasos.isEmpty()) {
                    pasos = Collections.singletonList(
                            new ComputeRoutesResponse.PasoNavegacion("Sigue la ruta", dist, dura, route.geometry));
                }

                raw.add(new OpcionRuta(PreferenciaRuta.RAPIDA, pts, route.geometry,
                        dist, dura, Math.max(60, fluida), pasos, "OSRM"));
            }

            if (raw.isEmpty()) return raw;

            // LinkedHashMap keeps insertion order, so the list comes out RAPIDA, CORTA, TRANQUILA.
            Map<PreferenciaRuta, OpcionRuta> map = new LinkedHashMap<>();
            OpcionRuta porTiempo = Collections.min(raw, Comparator.comparingInt(a -> a.duracionFluidaSegundos));
            OpcionRuta porDist = Collections.min(raw, Comparator.comparingInt(a -> a.distanciaMetros));
            map.put(PreferenciaRuta.RAPIDA, conPreferencia(porTiempo, PreferenciaRuta.RAPIDA, modo));
            map.put(PreferenciaRuta.CORTA, conPreferencia(porDist, PreferenciaRuta.CORTA, modo));
            // With routes A (fluid 900 s, 6000 m) and B (1000 s, 5000 m), RAPIDA is A, CORTA is B,
            // and TRANQUILA falls back to A.
            OpcionRuta tercera = null;
            for (OpcionRuta o : raw) {
                if (o != porTiempo && o != porDist) {
                    tercera = o;
                    break;
                }
            }
            if (tercera == null) tercera = porTiempo;
            map.put(PreferenciaRuta.TRANQUILA, conPreferencia(tercera, PreferenciaRuta.TRANQUILA, modo));

            return new ArrayList<>(map.values());
        } catch (Exception e) {
            Log.e(TAG, "OSRM alternatives", e);
            return Collections.emptyList();
        }
    }
}
