package com.tellatro.toursgo.data.remote.dto;

/**
 * Cuerpo de la solicitud {@code POST /directions/v2:computeRoutes}.
 */
public class ComputeRoutesRequest {

    /**
     * Field names match the JSON keys of the request body.
     */
    public WaypointDto origin;
    public WaypointDto destination;
    /**
     * These defaults are sent as they are unless a caller overwrites the public fields after
     * construction.
     */
    public String travelMode = "DRIVE";
    public String routingPreference = "TRAFFIC_UNAWARE";
    public String languageCode = "es";
    public String units = "METRIC";

    /**
     * Construye una solicitud con un origen y un destino basados en coordenadas
     * GPS.
     *
     * @param origenLat  latitud de partida.
     * @param origenLng  longitud de partida.
     * @param destinoLat latitud de destino.
     * @param destinoLng longitud de destino.
     */
    public ComputeRoutesRequest(double origenLat, double origenLng, double destinoLat, double destinoLng) {
        // Each coordinate pair nests as origin.location.latLng through WaypointDto and
        // LocationDto.
        this.origin = new WaypointDto(origenLat, origenLng);
        this.destination = new WaypointDto(destinoLat, destinoLng);
    }
}
