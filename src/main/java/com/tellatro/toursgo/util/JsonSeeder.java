package com.tellatro.toursgo.util;

import android.content.Context;
import android.util.Log;

import com.tellatro.toursgo.data.local.AppDatabase;
import com.tellatro.toursgo.data.local.entity.Foto;
import com.tellatro.toursgo.data.local.entity.PuntoTuristico;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Precarga y reemplaza el catálogo turístico desde un JSON local.
 * Incluye validación de estructura antes de persistir en Room.
 */
public final class JsonSeeder {

    private static final String TAG = "JsonSeeder";

    private JsonSeeder() {}

    /** Carga inicial desde assets/puntos.json solo si la BD está vacía. */
    public static void precargar(Context appContext, AppDatabase db) {
        try {
            // Seeding runs only into an empty table. Any failure is logged and swallowed, so a bad
            // asset never stops startup.
            if (db.puntoDao().contar() > 0) {
                return;
            }
            String json = leerAsset(appContext, "puntos.json");
            importarJson(db, json, false);
        } catch (Exception e) {
            Log.e(TAG, "Error al precargar puntos.json", e);
        }
    }

    /**
     * Importa puntos desde un string JSON válido.
     * @param reemplazarCatalogo true = borra los puntos actuales antes de insertar.
     * @return cantidad de puntos insertados.
     * @throws IllegalArgumentException si el JSON no tiene estructura válida.
     */
    public static int importarJson(AppDatabase db, String json, boolean reemplazarCatalogo) throws Exception {
        // The checks up to the replace step run before anything is deleted. So an empty or
        // malformed payload, or one missing or with an empty "puntos" array, leaves the current
        // catalog as it was. Later failures roll back the whole import, deletion included.
        if (json == null || json.trim().isEmpty()) {
            throw new IllegalArgumentException("JSON vacío");
        }
        JSONObject root = new JSONObject(json.trim());
        JSONArray puntos = root.optJSONArray("puntos");
        if (puntos == null) {
            throw new IllegalArgumentException("Falta el arreglo \"puntos\"");
        }
        if (puntos.length() == 0) {
            throw new IllegalArgumentException("El arreglo \"puntos\" está vacío");
        }

        db.beginTransaction();
        try {
            if (reemplazarCatalogo) {
                db.puntoDao().eliminarTodos();
            }

            // When appending, new points continue after the highest existing ordenRecorrido. For
            // example, existing orders 1, 2 and 5 give new points 6, 7 and so on. An empty table
            // starts at 1.
            int ordenBase = 1;
            if (!reemplazarCatalogo) {
                List<PuntoTuristico> existentes = db.puntoDao().obtenerTodosSync();
                if (existentes != null) {
                    for (PuntoTuristico p : existentes) {
                        if (p.ordenRecorrido >= ordenBase) {
                            ordenBase = p.ordenRecorrido + 1;
                        }
                    }
                }
            }

            int insertados = 0;
            // Every point in one import shares the same timestamp.
            long ahora = System.currentTimeMillis();

            for (int i = 0; i < puntos.length(); i++) {
                JSONObject o = puntos.getJSONObject(i);
                // getString and, below, getDouble throw when "nombre", "latitud" or "longitud" is
                // missing. The other fields default to an empty string or 0.
                String nombre = o.getString("nombre").trim();
                if (nombre.isEmpty()) {
                    throw new IllegalArgumentException("Punto #" + (i + 1) + " sin nombre");
                }

                // Only replace mode honors the JSON's ordenRecorrido, falling back to position
                // i + 1. Append mode always uses the running counter.
                int orden = reemplazarCatalogo
                        ? (o.has("ordenRecorrido") ? o.getInt("ordenRecorrido") : i + 1)
                        : ordenBase++;

                PuntoTuristico p = new PuntoTuristico(
                        nombre,
                        o.optString("descripcion", ""),
                        o.optString("ubicacion", ""),
                        o.getDouble("latitud"),
                        o.getDouble("longitud"),
                        orden,
                        o.optString("horario", ""),
                        o.optDouble("costoEntrada", 0.0),
                        ahora);

                // The generated id links this point's photos. Photos with a blank url are skipped,
                // and their descripcion may be null.
                long puntoId = db.puntoDao().insertar(p);
                insertados++;

                JSONArray fotos = o.optJSONArray("fotos");
                if (fotos != null) {
                    for (int f = 0; f < fotos.length(); f++) {
                        JSONObject fo = fotos.getJSONObject(f);
                        String url = fo.optString("url", "").trim();
                        if (!url.isEmpty()) {
                            db.fotoDao().insertar(new Foto(
                                    puntoId, url, fo.optString("descripcion", null)));
                        }
                    }
                }
            }

            db.setTransactionSuccessful();
            Log.i(TAG, "Importación completada: " + insertados + " puntos");
            return insertados;
        } finally {
            db.endTransaction();
        }
    }

    /** Lee un asset como texto UTF-8. */
    public static String leerAsset(Context appContext, String nombreArchivo) throws Exception {
        StringBuilder sb = new StringBuilder();
        try (InputStream is = appContext.getAssets().open(nombreArchivo);
             BufferedReader br = new BufferedReader(
                     new InputStreamReader(is, StandardCharsets.UTF_8))) {
            String linea;
            while ((linea = br.readLine()) != null) {
                // readLine drops line terminators and a '\n' is re-added per line, so CRLF becomes
                // LF and the text always ends in a newline.
                sb.append(linea).append('\n');
            }
        }
        return sb.toString();
    }

    /** Plantilla mínima válida para el usuario. */
    public static String plantillaEjemplo() {
        return "{\n"
                + "  \"puntos\": [\n"
                + "    {\n"
                + "      \"nombre\": \"Nuevo lugar\",\n"
                + "      \"descripcion\": \"Descripción breve\",\n"
                + "      \"ubicacion\": \"Dirección, Lima\",\n"
                + "      \"latitud\": -12.0464,\n"
                + "      \"longitud\": -77.0428,\n"
                + "      \"ordenRecorrido\": 1,\n"
                + "      \"horario\": \"09:00 - 18:00\",\n"
                + "      \"costoEntrada\": 0,\n"
                + "      \"fotos\": [\n"
                + "        { \"url\": \"https://ejemplo.com/foto.jpg\", \"descripcion\": \"Portada\" }\n"
                + "      ]\n"
                + "    }\n"
                + "  ]\n"
                + "}\n";
    }
}
