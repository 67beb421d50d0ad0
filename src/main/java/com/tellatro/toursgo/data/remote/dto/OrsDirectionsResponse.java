package com.tellatro.toursgo.data.remote.dto;

import java.util.List;

/**
 * Respuesta JSON de direcciones de OpenRouteService.
 * <p>
 * Se mapean la geometría, el resumen y los pasos de navegación de cada ruta.
 */
public class OrsDirectionsResponse {

    public List<Route> routes;

    public static class Route {
        public Summary summary;
        /**
         * The geometry stays one string and is not decoded here.
         */
        public String geometry;
        public List<Segment> segments;
    }

    public static class Summary {
        /**
         * Doubles rather than ints, so fractional distances and durations are kept.
         */
        public double distance;
        public double duration;
    }

    public static class Segment {
        public double distance;
        public double duration;
        public List<Step> steps;
    }

    public static class Step {
        public double distance;
        public double duration;
        /** Texto de la instrucción del paso. */
        public String instruction;
    }
}
