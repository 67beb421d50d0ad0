/*
 * Transport modes, each with an OSRM profile string and a Spanish label; directionsMode maps each
 * mode to the Google Directions mode value, with AUTO as the default.
 */
package com.tellatro.toursgo.data.remote;

public enum ModoTransporte {
    AUTO("driving", "En automóvil"),
    CAMINAR("foot", "A pie"),
    BICI("bike", "En bicicleta");

    public final String osrmPerfil;
    public final String etiqueta;

    ModoTransporte(String osrmPerfil, String etiqueta) {
        this.osrmPerfil = osrmPerfil;
        this.etiqueta = etiqueta;
    }

    public String directionsMode() {
        switch (this) {
            case CAMINAR: return "walking";
            case BICI: return "bicycling";
            default: return "driving";
        }
    }

    /**
     * Matching is exact and case-sensitive, so "BICI" gives BICI while "bici", null, empty or
     * unknown names all fall back to AUTO.
     */
    public static ModoTransporte fromName(String name) {
        if (name == null || name.isEmpty()) return AUTO;
        try {
            return ModoTransporte.valueOf(name);
        } catch (IllegalArgumentException e) {
            return AUTO;
        }
    }
}
