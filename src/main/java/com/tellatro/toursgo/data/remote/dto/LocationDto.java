package com.tellatro.toursgo.data.remote.dto;

/**
 * Envuelve un {@link LatLngDto} bajo la clave {@code latLng}, como exige Google
 * Routes API v2.
 */
public class LocationDto {
    public LatLngDto latLng;

    /**
     * Constructor vacío para deserialización.
     */
    public LocationDto() {
    }

    /**
     * Construye una ubicación a partir de coordenadas sueltas.
     *
     * @param lat latitud.
     * @param lng longitud.
     */
    public LocationDto(double lat, double lng) {
        // Builds the latLng nesting; the no-arg constructor leaves latLng null instead.
        this.latLng = new LatLngDto(lat, lng);
    }
}
