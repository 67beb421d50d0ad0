/*
 * Immutable search suggestion built only through two factories. local carries a database id and
 * real coordinates. places carries a placeId and leaves the coordinates at 0, 0, so callers should
 * check esLocal before trusting latitud and longitud.
 */
package com.tellatro.toursgo.ui.mapa;

/**
 * Sugerencia de búsqueda en el mapa (BD local o Places API).
 */
public class SugerenciaBusqueda {

    public enum Origen {
        LOCAL,
        PLACES
    }

    public final Origen origen;
    public final String titulo;
    public final String subtitulo;
    /** Presente solo si origen == LOCAL */
    public final Long puntoIdLocal;
    /**
     * Null for local suggestions; only the places factory sets it.
     */
    public final String placeId;
    public final double latitud;
    public final double longitud;

    private SugerenciaBusqueda(Origen origen, String titulo, String subtitulo,
                               Long puntoIdLocal, String placeId, double lat, double lng) {
        this.origen = origen;
        this.titulo = titulo;
        this.subtitulo = subtitulo;
        this.puntoIdLocal = puntoIdLocal;
        this.placeId = placeId;
        this.latitud = lat;
        this.longitud = lng;
    }

    public static SugerenciaBusqueda local(long id, String nombre, String ubicacion,
                                           double lat, double lng) {
        return new SugerenciaBusqueda(Origen.LOCAL, nombre, ubicacion, id, null, lat, lng);
    }

    /**
     * Coordinates are filled as 0, 0 here because the fields are primitive doubles and cannot be
     * left empty.
     */
    public static SugerenciaBusqueda places(String placeId, String descripcionPrincipal, String secundaria) {
        return new SugerenciaBusqueda(Origen.PLACES, descripcionPrincipal, secundaria,
                null, placeId, 0, 0);
    }

    public boolean esLocal() {
        return origen == Origen.LOCAL;
    }
}
