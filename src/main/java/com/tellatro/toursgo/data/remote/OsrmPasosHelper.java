/*
 * Turns the steps of an OSRM route into PasoNavegacion entries with Spanish instruction text,
 * whole metres and seconds, and no per-step polyline. describir builds the text from maneuver
 * type, modifier, roundabout exit and street name, and lado converts a modifier into a side word.
 */
package com.tellatro.toursgo.data.remote;

import com.tellatro.toursgo.data.remote.dto.ComputeRoutesResponse;
import com.tellatro.toursgo.data.remote.dto.OsrmResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class OsrmPasosHelper {

    private OsrmPasosHelper() {}

    /**
     * Returns an empty list for a null route or one without legs; legs whose steps are null are
     * skipped, and the steps of all other legs are concatenated in order.
     */
    public static List<ComputeRoutesResponse.PasoNavegacion> extraerPasos(OsrmResponse.Route route) {
        if (route == null || route.legs == null || route.legs.isEmpty()) {
            return Collections.emptyList();
        }
        List<ComputeRoutesResponse.PasoNavegacion> pasos = new ArrayList<>();
        for (OsrmResponse.Leg leg : route.legs) {
            if (leg.steps == null) continue;
            for (OsrmResponse.Step step : leg.steps) {
                String texto = describir(step);
                int dist = (int) Math.round(step.distance);
                int dura = (int) Math.round(step.duration);
                pasos.add(new ComputeRoutesResponse.PasoNavegacion(texto, dist, dura, null));
            }
        }
        return pasos;
    }

    private static String describir(OsrmResponse.Step step) {
        if (step == null) return "Continúa";
        // Locale.US lowercasing keeps matching against the English maneuver keys independent of
        // the device locale.
        String via = step.name != null ? step.name.trim() : "";
        String type = step.maneuver != null && step.maneuver.type != null
                ? step.maneuver.type.toLowerCase(Locale.US) : "";
        String mod = step.maneuver != null && step.maneuver.modifier != null
                ? step.maneuver.modifier.toLowerCase(Locale.US) : "";

        String base;
        // Example: type "turn", modifier "Slight Left", name "Calle 5" gives "Gira a la izquierda
        // hacia Calle 5". An unknown type with a modifier is also read as a turn.
        switch (type) {
            case "depart":
                base = "Sal";
                break;
            case "arrive":
                base = "Has llegado";
                break;
            case "turn":
                base = "Gira a la " + lado(mod);
                break;
            case "new name":
                base = "Continúa";
                break;
            case "continue":
                base = "Continúa" + (mod.isEmpty() ? "" : " hacia la " + lado(mod));
                break;
            case "merge":
                base = "Incorpórate";
                break;
            case "on ramp":
                base = "Toma la entrada";
                break;
            case "off ramp":
                base = "Toma la salida " + lado(mod);
                break;
            case "fork":
                base = "Mantente a la " + lado(mod) + " en el desvío";
                break;
            case "end of road":
                base = "Al final de la calle, gira a la " + lado(mod);
                break;
            case "roundabout":
            case "rotary":
                if (step.maneuver != null && step.maneuver.exit != null) {
                    base = "En la rotonda, toma la salida " + step.maneuver.exit;
                } else {
                    base = "Entra a la rotonda";
                }
                break;
            case "notification":
                base = "Continúa";
                break;
            default:
                if (!mod.isEmpty()) {
                    base = "Gira a la " + lado(mod);
                } else {
                    base = "Continúa";
                }
                break;
        }

        // The street name is appended unless it is empty, the step is an arrival, or it reads
        // "unnamed road" in any case. "Continúa" and "Sal" bases join it with "por", all others
        // with "hacia", e.g. "Sal por Calle 5".
        if (!via.isEmpty() && !"Has llegado".equals(base) && !via.equalsIgnoreCase("unnamed road")) {
            if (base.startsWith("Continúa") || base.startsWith("Sal")) {
                return base + " por " + via;
            }
            return base + " hacia " + via;
        }
        return base;
    }

    /**
     * A null, unknown or missing modifier gives "derecha"; a uturn gives "izquierda (retorno)".
     */
    private static String lado(String modifier) {
        if (modifier == null) return "derecha";
        switch (modifier) {
            case "left":
            case "slight left":
            case "sharp left":
                return "izquierda";
            case "right":
            case "sharp right":
            case "slight right":
                return "derecha";
            case "uturn":
                return "izquierda (retorno)";
            case "straight":
                return "frente";
            default:
                return "derecha";
        }
    }
}
