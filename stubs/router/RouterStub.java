// Stand-in for the OSRM and OpenRouteService routing servers (street-grid routes for the app's two calls).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * java stubs/router/RouterStub.java <puerto> (0 = puerto libre, se imprime al arrancar). Escucha solo
 * en 127.0.0.1 y responde GET /route/v1/... (OSRM) y POST /v2/directions/{perfil}/json (ORS).
 */
public class RouterStub {

    /**
     * Velocidad en m/s por perfil: auto 30 km/h, bici 14 km/h, a pie 4,5 km/h; así la avenida (x1,25) no
     * pasa los topes de velocidad de la app (RoutesClient.ajustarDuracionSegundos) y sigue siendo la más rápida.
     */
    static final Map<String, Double> VEL_OSRM = Map.of("driving", 30 / 3.6, "cycling", 14 / 3.6, "walking", 4.5 / 3.6);
    static final Map<String, Double> VEL_ORS =
            Map.of("driving-car", 30 / 3.6, "cycling-regular", 14 / 3.6, "foot-walking", 4.5 / 3.6);
    /** Trazados: 0 = en L, 1 = en escalera por calles lentas, 2 = rodeo por una avenida rápida. */
    static final Map<String, Integer> TRAZADO_ORS = Map.of("shortest", 0, "recommended", 1, "fastest", 2);
    static final double[] FACTOR_VELOCIDAD = {1.0, 0.8, 1.25};

    static final String NUM = "(-?\\d+(?:\\.\\d+)?(?:[eE][-+]?\\d+)?)";
    static final Pattern COORDS_OSRM = Pattern.compile(NUM + "," + NUM + ";" + NUM + "," + NUM);
    static final Pattern COORDS_ORS = Pattern.compile("\"coordinates\"\\s*:\\s*\\[\\s*\\[\\s*" + NUM + "\\s*,\\s*"
            + NUM + "\\s*]\\s*,\\s*\\[\\s*" + NUM + "\\s*,\\s*" + NUM + "\\s*]\\s*]");
    static final Pattern PREFERENCIA = Pattern.compile("\"preference\"\\s*:\\s*\"([^\"]*)\"");

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/route/v1/", RouterStub::osrm);
        server.createContext("/v2/directions/", RouterStub::ors);
        server.start();
        System.out.println("RouterStub en http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** GET /route/v1/{perfil}/{lon},{lat};{lon},{lat}?...[&alternatives=true] */
    static void osrm(HttpExchange ex) throws IOException {
        String[] p = ex.getRequestURI().getPath().split("/");
        Double vel = p.length == 5 ? VEL_OSRM.get(p[3]) : null;
        if (vel == null) {
            responder(ex, 400, "{\"code\":\"InvalidUrl\",\"message\":\"Perfil desconocido\"}");
            return;
        }
        double[] c = coordenadas(COORDS_OSRM.matcher(p[4]), true);
        if (c == null) {
            responder(ex, 400, "{\"code\":\"InvalidQuery\",\"message\":\"Coordenadas inválidas\"}");
            return;
        }
        String q = ex.getRequestURI().getQuery();
        int[] trazados = q != null && q.contains("alternatives=true") ? new int[] {0, 2, 1} : new int[] {0};
        StringBuilder s = new StringBuilder("{\"code\":\"Ok\",\"routes\":[");
        for (int t = 0; t < trazados.length; t++) {
            Ruta r = new Ruta(c, trazados[t], vel);
            s.append(t > 0 ? "," : "").append(String.format(Locale.US,
                    "{\"distance\":%.1f,\"duration\":%.1f,\"geometry\":\"%s\",\"legs\":[{\"distance\":%.1f,"
                            + "\"duration\":%.1f,\"steps\":[",
                    r.distancia, r.duracion, r.polilinea(), r.distancia, r.duracion));
            for (int i = 0; i <= r.tramos.size(); i++) {
                String tipo = i == 0 ? "depart" : i == r.tramos.size() ? "arrive" : "turn";
                String mod = "turn".equals(tipo) ? ",\"modifier\":\"" + r.giro(i) + "\"" : "";
                s.append(i > 0 ? "," : "").append(String.format(Locale.US,
                        "{\"distance\":%.1f,\"duration\":%.1f,\"name\":\"%s\",\"mode\":\"%s\","
                                + "\"maneuver\":{\"type\":\"%s\"%s}}",
                        r.dist(i), r.dura(i), r.calle(i), p[3], tipo, mod));
            }
            s.append("]}]}");
        }
        responder(ex, 200, s.append("]}").toString());
    }

    /** POST /v2/directions/{perfil}/json con {"coordinates":[[lon,lat],[lon,lat]],"preference":...} */
    static void ors(HttpExchange ex) throws IOException {
        String[] p = ex.getRequestURI().getPath().split("/");
        Double vel = p.length == 5 && "json".equals(p[4]) ? VEL_ORS.get(p[3]) : null;
        String cuerpo = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Matcher mp = PREFERENCIA.matcher(cuerpo);
        Integer trazado = TRAZADO_ORS.get(mp.find() ? mp.group(1) : "recommended");
        double[] c = coordenadas(COORDS_ORS.matcher(cuerpo), false);
        if (vel == null || trazado == null || c == null) {
            String msg = vel == null ? "Perfil desconocido" : trazado == null ? "Preferencia desconocida"
                    : "Coordenadas inválidas";
            responder(ex, 400, "{\"error\":{\"code\":2003,\"message\":\"" + msg + "\"}}");
            return;
        }
        Ruta r = new Ruta(c, trazado, vel);
        StringBuilder s = new StringBuilder(String.format(Locale.US,
                "{\"routes\":[{\"summary\":{\"distance\":%.1f,\"duration\":%.1f},\"geometry\":\"%s\","
                        + "\"segments\":[{\"distance\":%.1f,\"duration\":%.1f,\"steps\":[",
                r.distancia, r.duracion, r.polilinea(), r.distancia, r.duracion));
        for (int i = 0; i <= r.tramos.size(); i++) {
            String instr = i == 0 ? "Dirígete hacia el " + r.rumbo() + " por " + r.calle(0)
                    : i == r.tramos.size() ? "Has llegado a tu destino"
                    : "Gira a la " + ("left".equals(r.giro(i)) ? "izquierda" : "derecha") + " por " + r.calle(i);
            s.append(i > 0 ? "," : "").append(String.format(Locale.US,
                    "{\"distance\":%.1f,\"duration\":%.1f,\"instruction\":\"%s\",\"name\":\"%s\"}",
                    r.dist(i), r.dura(i), instr, r.calle(i)));
        }
        responder(ex, 200, s.append("]}]}]}").toString());
    }

    /** {lat1, lon1, lat2, lon2} de las cuatro cifras del texto (lon antes que lat), o null si no valen. */
    static double[] coordenadas(Matcher m, boolean completo) {
        if (!(completo ? m.matches() : m.find())) return null;
        double[] c = new double[4];
        for (int i = 0; i < 4; i++) {
            c[i ^ 1] = Double.parseDouble(m.group(i + 1));
        }
        for (int i = 0; i < 4; i += 2) {
            if (Math.abs(c[i]) > 90 || Math.abs(c[i + 1]) > 180) return null;
        }
        return c;
    }

    static void responder(HttpExchange ex, int estado, String json) throws IOException {
        byte[] b = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(estado, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    /** Ruta por la cuadrícula de calles: esquinas en {lat, lon} redondeadas a 1e-5, un tramo por calle. */
    static final class Ruta {
        final List<double[]> pts = new ArrayList<>();
        final List<double[]> tramos = new ArrayList<>();   // {distancia m, duración s}
        double distancia, duracion;

        Ruta(double[] c, int trazado, double velMps) {
            double la1 = r5(c[0]), lo1 = r5(c[1]), la2 = r5(c[2]), lo2 = r5(c[3]);
            double dLa = la2 - la1, dLo = lo2 - lo1;
            boolean alineados = dLa == 0 || dLo == 0;
            // Rodeo: se aparta del eje principal y vuelve. Con los puntos alineados también lo hacen
            // la L (al otro lado) y la escalera (al otro lado y el doble de lejos), para que giren.
            double e = rodeo(dLa, dLo) * (trazado == 2 ? 1 : -(trazado + 1));
            agregar(la1, lo1);
            if (trazado == 0 && !alineados) {
                agregar(la1, lo2);
            } else if (trazado == 1 && !alineados) {
                agregar(la1, r5(lo1 + dLo / 2));
                agregar(la2, r5(lo1 + dLo / 2));
            } else if (Math.abs(dLo) >= Math.abs(dLa)) {
                double la = r5(la1 - (dLa < 0 ? -1 : 1) * e);
                agregar(la, lo1);
                agregar(la, lo2);
            } else {
                double lo = r5(lo1 - (dLo < 0 ? -1 : 1) * e);
                agregar(la1, lo);
                agregar(la2, lo);
            }
            agregar(la2, lo2);
            if (pts.size() == 1) pts.add(pts.get(0));
            for (int i = 0; i + 1 < pts.size(); i++) {
                double d = r1(haversine(pts.get(i), pts.get(i + 1)));
                double t = r1(d / (velMps * FACTOR_VELOCIDAD[trazado]));
                tramos.add(new double[] {d, t});
                distancia += d;
                duracion += t;
            }
        }

        static double rodeo(double dLa, double dLo) {
            return Math.max(0.1 * Math.max(Math.abs(dLa), Math.abs(dLo)), 0.0002);
        }

        /** Añade una esquina; quita las repetidas y las intermedias de un mismo tramo recto. */
        void agregar(double lat, double lon) {
            double[] q = {lat, lon};
            int n = pts.size();
            if (n > 0 && Arrays.equals(pts.get(n - 1), q)) return;
            if (n > 1) {
                double[] a = pts.get(n - 2), b = pts.get(n - 1);
                if (a[0] == b[0] && b[0] == lat || a[1] == b[1] && b[1] == lon) pts.remove(n - 1);
            }
            pts.add(q);
        }

        // Paso i: tramo i (el último paso, la llegada, no recorre nada).
        double dist(int i) { return i < tramos.size() ? tramos.get(i)[0] : 0; }

        double dura(int i) { return i < tramos.size() ? tramos.get(i)[1] : 0; }

        String calle(int i) { return "Calle " + (Math.min(i, tramos.size() - 1) + 1); }

        /** Sentido del giro en la esquina i según el producto vectorial de los rumbos (x = este, y = norte). */
        String giro(int i) {
            double[] u = vector(i - 1), v = vector(i);
            return u[0] * v[1] - u[1] * v[0] > 0 ? "left" : "right";
        }

        String rumbo() {
            double[] v = vector(0);
            return Math.abs(v[0]) > Math.abs(v[1]) ? (v[0] > 0 ? "este" : "oeste") : (v[1] >= 0 ? "norte" : "sur");
        }

        double[] vector(int i) {
            double[] a = pts.get(i), b = pts.get(i + 1);
            return new double[] {(b[1] - a[1]) * Math.cos(Math.toRadians(a[0])), b[0] - a[0]};
        }

        /**
         * Polilínea codificada de Google, precisión 5, escapada para JSON. Como la de un router real,
         * lleva un vértice cada 20 m como mucho a lo largo de cada calle, no solo las esquinas.
         */
        String polilinea() {
            List<double[]> densa = new ArrayList<>(List.of(pts.get(0)));
            for (int i = 0; i + 1 < pts.size(); i++) {
                double[] a = pts.get(i), b = pts.get(i + 1);
                int n = (int) Math.ceil(haversine(a, b) / 20);
                for (int k = 1; k <= n; k++) {
                    densa.add(new double[] {a[0] + (b[0] - a[0]) * k / n, a[1] + (b[1] - a[1]) * k / n});
                }
            }
            StringBuilder s = new StringBuilder();
            long pLat = 0, pLon = 0;
            for (double[] p : densa) {
                long lat = Math.round(p[0] * 1e5), lon = Math.round(p[1] * 1e5);
                codificar(lat - pLat, s);
                codificar(lon - pLon, s);
                pLat = lat;
                pLon = lon;
            }
            return s.toString().replace("\\", "\\\\");
        }

        static void codificar(long v, StringBuilder s) {
            v = v < 0 ? ~(v << 1) : v << 1;
            while (v >= 0x20) {
                s.append((char) ((0x20 | (v & 0x1f)) + 63));
                v >>= 5;
            }
            s.append((char) (v + 63));
        }

        static double haversine(double[] a, double[] b) {
            double dLat = Math.toRadians(b[0] - a[0]), dLon = Math.toRadians(b[1] - a[1]);
            double h = Math.pow(Math.sin(dLat / 2), 2)
                    + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLon / 2), 2);
            return 2 * 6371000 * Math.asin(Math.sqrt(h));
        }

        static double r5(double x) { return Math.round(x * 1e5) / 1e5; }

        static double r1(double x) { return Math.round(x * 10) / 10.0; }
    }
}
