package com.tellatro.toursgo.data.remote.dto;

import java.util.List;

/**
 * Esquema mínimo de la respuesta JSON de Google Directions API.
 * <p>
 * Se modelan estado, ruta principal, tramos ({@code legs}), pasos
 * ({@code steps}) y polilínea codificada.
 */
public class DirectionsResponse {

    /**
     * Field names, including the snake_case ones, mirror the JSON keys of the response.
     */
    public String status;
    public String error_message;
    public List<Route> routes;

    public static class Route {
        /**
         * One polyline type serves both the route overview and each step, read through points.
         */
        public OverviewPolyline overview_polyline;
        public List<Leg> legs;
    }

    public static class OverviewPolyline {
        public String points;
    }

    public static class Leg {
        public TextValue distance;
        public TextValue duration;
        public List<Step> steps;
    }

    public static class Step {
        public String html_instructions;
        public String maneuver;
        public TextValue distance;
        public TextValue duration;
        public OverviewPolyline polyline;
    }

    public static class TextValue {
        public String text;
        /** Distancia en metros o duración en segundos, según el campo. */
        public int value;
    }
}
