/*
 * Route preferences with display title and subtitle; non-empty lists from
 * RouteOptionsClient.calcularOpciones hold one option per constant, in declaration order.
 */
package com.tellatro.toursgo.data.remote;

public enum PreferenciaRuta {
    RAPIDA("Más rápida", "Con tráfico"),
    CORTA("Más corta", "Menos km"),
    TRANQUILA("Más fluida", "Sin atascos");

    public final String titulo;
    public final String subtitulo;

    PreferenciaRuta(String titulo, String subtitulo) {
        this.titulo = titulo;
        this.subtitulo = subtitulo;
    }
}
