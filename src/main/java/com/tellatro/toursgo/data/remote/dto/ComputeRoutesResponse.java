package com.tellatro.toursgo.data.remote.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * Respuesta de {@code POST /directions/v2:computeRoutes}.
 */
public class ComputeRoutesResponse {

    /**
     * Null when the response has no routes key; primeraRuta handles both null and empty.
     */
    public List<RouteDto> routes;

    /**
     * Primera ruta disponible en la respuesta, o {@code null} si no hay ninguna.
     *
     * @return primera ruta o null.
     */
    public RouteDto primeraRuta() {
        if (routes == null || routes.isEmpty()) {
            return null;
        }
        return routes.get(0);
    }

    /**
     * Une los pasos de todos los leg de la primera ruta en una lista plana de
     * instrucciones.
     *
     * @return lista de pasos legibles (puede estar vacía).
     */
    public List<PasoNavegacion> extraerPasos() {
        List<PasoNavegacion> pasos = new ArrayList<>();
        // Only the first route is read; any alternative routes are ignored.
        RouteDto route = primeraRuta();

        if (route != null && route.legs != null) {
            for (LegDto leg : route.legs) {
                // A leg without steps adds nothing, and the steps of later legs still follow in
                // order.
                if (leg.steps == null)
                    continue;

                for (StepDto step : leg.steps) {
                    // Text is chosen in this order: non-empty instructions, then the maneuver with
                    // underscores as spaces ("TURN_LEFT" becomes "TURN LEFT"), then a fixed
                    // fallback.
                    String texto = "";
                    if (step.navigationInstruction != null) {
                        if (step.navigationInstruction.instructions != null
                                && !step.navigationInstruction.instructions.isEmpty()) {
                            texto = step.navigationInstruction.instructions;
                        } else if (step.navigationInstruction.maneuver != null) {
                            texto = step.navigationInstruction.maneuver.replace('_', ' ');
                        }
                    }
                    // Every step gets visible text, even when both the instructions and the
                    // maneuver are null or empty.
                    if (texto.isEmpty())
                        texto = "Continúa por la ruta";

                    // A missing or unreadable duration becomes 0 seconds, and a missing polyline
                    // stays null.
                    pasos.add(new PasoNavegacion(
                            texto,
                            step.distanceMeters,
                            parseDurationSeconds(step.staticDuration),
                            step.polyline != null ? step.polyline.encodedPolyline : null));
                }
            }
        }
        return pasos;
    }

    /**
     * Convierte una duración estilo Google ("245s") a segundos enteros
     * conservando solo los dígitos.
     *
     * @param duration cadena de duración.
     * @return segundos o 0 si no se puede interpretar.
     */
    public static int parseDurationSeconds(String duration) {
        if (duration == null || duration.isEmpty()) {
            return 0;
        }
        // Only the digits are kept, so "245s" becomes "245" and then 245.
        String digits = duration.replaceAll("[^0-9]", "");
        if (digits.isEmpty()) {
            return 0;
        }
        try {
            // A digit run beyond int range, such as "99999999999s", throws here and falls back to
            // 0.
            return Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Detalle de una ruta calculada por Google.
     */
    public static class RouteDto {
        public int distanceMeters;
        public String duration;
        public PolylineDto polyline;
        public List<LegDto> legs;
    }

    /**
     * Tramo de una ruta (un origen-destino) compuesto por pasos.
     */
    public static class LegDto {
        public List<StepDto> steps;
    }

    /**
     * Paso individual dentro de un tramo con instrucción y polilínea parcial.
     */
    public static class StepDto {
        /**
         * This is an int, so it reads as 0 when the key is absent.
         */
        public int distanceMeters;
        public String staticDuration;
        public PolylineDto polyline;
        public NavigationInstructionDto navigationInstruction;
    }

    /**
     * Bloque de polilínea codificada de Google.
     */
    public static class PolylineDto {
        public String encodedPolyline;
    }

    /**
     * Instrucción legible y maniobra de un paso.
     */
    public static class NavigationInstructionDto {
        public String maneuver;
        public String instructions;
    }

    /**
     * Paso de navegación en formato interno de la app.
     */
    public static class PasoNavegacion {
        public final String instruccion;
        public final int distanciaMetros;
        public final int duracionSegundos;
        public final String polilinea;

        /**
         * Crea un paso de navegación ya normalizado.
         *
         * @param instruccion      texto de la instrucción.
         * @param distanciaMetros  distancia del paso.
         * @param duracionSegundos duración estimada.
         * @param polilinea        polilínea codificada local del paso (puede ser null).
         */
        public PasoNavegacion(String instruccion, int distanciaMetros, int duracionSegundos, String polilinea) {
            this.instruccion = instruccion;
            this.distanciaMetros = distanciaMetros;
            this.duracionSegundos = duracionSegundos;
            this.polilinea = polilinea;
        }
    }
}
