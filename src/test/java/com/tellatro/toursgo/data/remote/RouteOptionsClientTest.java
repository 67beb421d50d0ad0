/*
 * Tests RouteOptionsClient.calcularOpciones against a local JDK HttpServer whose address is placed
 * in toursgo.router.url. Each test fills respuestas under a key that the handler derives from the
 * request. Requests without a prepared response get status 500 and an empty JSON object. opciones
 * reduces each returned option to its preference, the letter of its geometry and its duration in
 * seconds.
 */
package com.tellatro.toursgo.data.remote;

import static com.tellatro.toursgo.data.remote.RoutesClientTest.mover;
import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Las tres opciones a partir de una o dos rutas. Un servidor local responde solo las peticiones
 * que cada test prepara (por clave: "ors-fastest", "osrm-alternativas", "osrm"...); las demás
 * fallan con 500.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteOptionsClientTest {

    /**
     * D lies 1000 m due south of O. Route A detours 300 m east and route B 300 m west, and both
     * are encoded with PolyUtil so that a result can be told apart by exact string equality.
     */
    private static final LatLng O = new LatLng(-12.04597, -77.03054);
    private static final LatLng D = mover(O, 1000, 180);
    private static final String A = PolyUtil.encode(Arrays.asList(O, mover(O, 300, 90), mover(D, 300, 90), D));
    private static final String B = PolyUtil.encode(Arrays.asList(O, mover(O, 300, 270), mover(D, 300, 270), D));

    private final Map<String, String> respuestas = new HashMap<>();
    private HttpServer servidor;

    @Before
    public void setUp() throws Exception {
        servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        servidor.createContext("/", ex -> {
            // GET requests are keyed "osrm-alternativas" when the query asks for alternatives,
            // otherwise "osrm". Requests under /v2/directions/ are keyed instead by the preference
            // word found in the JSON body, and the last match in loop order wins.
            String clave = ex.getRequestURI().getQuery() != null
                    && ex.getRequestURI().getQuery().contains("alternatives=true") ? "osrm-alternativas" : "osrm";
            if (ex.getRequestURI().getPath().startsWith("/v2/directions/")) {
                String cuerpo = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                for (String p : new String[] {"fastest", "shortest", "recommended"}) {
                    if (cuerpo.contains("\"" + p + "\"")) clave = "ors-" + p;
                }
            }
            String json = respuestas.get(clave);
            byte[] b = (json != null ? json : "{}").getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            // A missing key yields 500, so that one request fails while the others still answer.
            ex.sendResponseHeaders(json != null ? 200 : 500, b.length);
            try (OutputStream o = ex.getResponseBody()) {
                o.write(b);
            }
        });
        servidor.start();
        // Port 0 picks a free port, and tearDown clears the property again.
        System.setProperty("toursgo.router.url", "http://127.0.0.1:" + servidor.getAddress().getPort() + "/");
    }

    @After
    public void tearDown() {
        System.clearProperty("toursgo.router.url");
        servidor.stop(0);
    }

    private static String osrm(String... rutas) {
        return "{\"code\":\"Ok\",\"routes\":[" + String.join(",", rutas) + "]}";
    }

    private static String rutaOsrm(String geometria, int metros, int segundos) {
        // Backslashes are doubled because an encoded polyline may contain them, and unescaped they
        // would break the JSON string.
        return String.format(Locale.US, "{\"distance\":%d,\"duration\":%d,\"geometry\":\"%s\"}",
                metros, segundos, geometria.replace("\\", "\\\\"));
    }

    private static String ors(String geometria, int metros, int segundos) {
        return String.format(Locale.US,
                "{\"routes\":[{\"summary\":{\"distance\":%d,\"duration\":%d},\"geometry\":\"%s\"}]}",
                metros, segundos, geometria.replace("\\", "\\\\"));
    }

    /** Preferencia y geometría de cada opción, a pie (sin factor de tráfico por hora). */
    private static List<String> opciones() {
        List<String> out = new ArrayList<>();
        for (OpcionRuta o : RouteOptionsClient.calcularOpciones(
                O.latitude, O.longitude, D.latitude, D.longitude, ModoTransporte.CAMINAR)) {
            // "?" marks any polyline that is neither A nor B.
            out.add(o.preferencia + " " + (A.equals(o.polilinea) ? "A" : B.equals(o.polilinea) ? "B" : "?")
                    + " " + o.duracionSegundos);
        }
        return out;
    }

    @Test
    public void dosAlternativasOsrm_laTranquilaEsLaQueNoEsRapidaNiCorta() {
        // A is both faster (900 s) and shorter (1000 m), so it serves as the fast and the short
        // option, and the quiet option takes the remaining route B.
        respuestas.put("osrm-alternativas", osrm(rutaOsrm(A, 1000, 900), rutaOsrm(B, 1300, 1100)));
        assertEquals(Arrays.asList("RAPIDA A 900", "CORTA A 900", "TRANQUILA B 1100"), opciones());
    }

    @Test
    public void dosRutasOrs_laTranquilaFaltanteEsLaRapidaSinTrafico() {
        // fastest gives A in 900 s and shortest gives B at 1000 m, and "recommended" gets 500. The
        // quiet option then repeats A, still 900 s, because walking applies no hourly traffic
        // factor.
        respuestas.put("ors-fastest", ors(A, 1300, 900));
        respuestas.put("ors-shortest", ors(B, 1000, 1100));
        assertEquals(Arrays.asList("RAPIDA A 900", "CORTA B 1100", "TRANQUILA A 900"), opciones());
    }

    @Test
    public void unaSolaRuta_lasTresOpcionesLaComparten() {
        // Falla ORS y OSRM con alternativas; queda la ruta única de RoutesClient.
        respuestas.put("osrm", osrm(rutaOsrm(B, 1000, 900)));
        // Only the plain OSRM request answers, so all three options carry B and its 900 s.
        assertEquals(Arrays.asList("RAPIDA B 900", "CORTA B 900", "TRANQUILA B 900"), opciones());
    }
}
