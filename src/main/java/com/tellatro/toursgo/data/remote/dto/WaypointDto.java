package com.tellatro.toursgo.data.remote.dto;

/**
 * Encapsula un punto de origen o destino de Google Routes API v2.
 */
public class WaypointDto {
    public LocationDto location;

    /**
     * Constructor vacío para deserialización.
     */
    public WaypointDto() {
    }

    /**
     * Construye un waypoint a partir de coordenadas sueltas.
     *
     * @param lat latitud.
     * @param lng longitud.
     */
    public WaypointDto(double lat, double lng) {
        // Builds the location.latLng nesting; the no-arg constructor leaves location null.
        this.location = new LocationDto(lat, lng);
    }
}
