package com.tellatro.toursgo.data.remote.dto;

import java.util.List;

/**
 * Respuesta JSON de ruta de OSRM.
 */
public class OsrmResponse {

    /**
     * The raw status string is kept; nothing in this class checks it.
     */
    public String code;
    public List<Route> routes;

    /** Ruta completa con su geometría. */
    public static class Route {
        public double distance;
        public double duration;
        /** Polilínea codificada. */
        public String geometry;
        /**
         * Null when the response has no legs key.
         */
        public List<Leg> legs;
    }

    /** Sección de ruta entre dos waypoints. */
    public static class Leg {
        public double distance;
        public double duration;
        public List<Step> steps;
    }

    /** Paso individual de la ruta. */
    public static class Step {
        public double distance;
        public double duration;
        public String name;
        public String mode;
        public Maneuver maneuver;
    }

    /** Datos de la maniobra de un paso. */
    public static class Maneuver {
        public String type;
        public String modifier;
        /**
         * Boxed so that an absent exit stays null instead of defaulting to 0.
         */
        public Integer exit;
    }
}
