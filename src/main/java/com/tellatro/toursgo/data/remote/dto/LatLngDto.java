package com.tellatro.toursgo.data.remote.dto;

/**
 * Representa un par de coordenadas geográficas en formato de Google Routes API
 * v2.
 */
public class LatLngDto {
    /**
     * Public and mutable, in degrees, latitude first as in the constructor's argument order.
     */
    public double latitude;
    public double longitude;

    /**
     * Constructor vacío para deserialización.
     */
    public LatLngDto() {
    }

    /**
     * Construye un punto con las coordenadas indicadas.
     *
     * @param latitude  latitud del punto.
     * @param longitude longitud del punto.
     */
    public LatLngDto(double latitude, double longitude) {
        // Sets both coordinates; the no-arg constructor leaves both at 0.0.
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
