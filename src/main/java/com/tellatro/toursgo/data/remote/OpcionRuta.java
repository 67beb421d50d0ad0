/*
 * Immutable route option holding the preference, decoded points, encoded polyline, distance,
 * display and fluid durations, steps and provider. The constructor turns null lists into empty
 * ones and a null provider into an empty string. MapaEtaFormat turns the display duration and
 * distance into short labels.
 */
package com.tellatro.toursgo.data.remote;

import com.google.android.gms.maps.model.LatLng;
import com.tellatro.toursgo.data.remote.dto.ComputeRoutesResponse;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class OpcionRuta {
    public final PreferenciaRuta preferencia;
    public final List<LatLng> puntos;
    public final String polilinea;
    public final int distanciaMetros;
    /** Tiempo ajustado (tráfico Lima si aplica). */
    public final int duracionSegundos;
    /** Tiempo en vía fluida. */
    public final int duracionFluidaSegundos;
    public final List<ComputeRoutesResponse.PasoNavegacion> pasos;
    /** Nombre del proveedor de la ruta. */
    public final String proveedor;

    public OpcionRuta(PreferenciaRuta preferencia,
                      List<LatLng> puntos,
                      String polilinea,
                      int distanciaMetros,
                      int duracionSegundos,
                      int duracionFluidaSegundos,
                      List<ComputeRoutesResponse.PasoNavegacion> pasos,
                      String proveedor) {
        this.preferencia = preferencia;
        this.puntos = puntos != null ? puntos : Collections.emptyList();
        this.polilinea = polilinea;
        this.distanciaMetros = distanciaMetros;
        this.duracionSegundos = duracionSegundos;
        this.duracionFluidaSegundos = duracionFluidaSegundos;
        this.pasos = pasos != null ? pasos : Collections.emptyList();
        this.proveedor = proveedor != null ? proveedor : "";
    }

    public String textoEtaCorto() {
        return MapaEtaFormat.duracion(duracionSegundos);
    }

    public String textoDistanciaCorta() {
        return MapaEtaFormat.distancia(distanciaMetros);
    }

    public static final class MapaEtaFormat {
        private MapaEtaFormat() {}

        /**
         * Hours and minutes are truncated, and anything under an hour shows at least one minute:
         * 3725 s gives "1 h 2 min", 3600 gives "1 h 0 min", 45 gives "1 min", and zero or negative
         * gives "--".
         */
        public static String duracion(int segundos) {
            if (segundos <= 0) return "--";
            int h = segundos / 3600;
            int m = (segundos % 3600) / 60;
            if (h > 0) return h + " h " + m + " min";
            return Math.max(m, 1) + " min";
        }

        /**
         * The device locale picks the decimal separator: 1549 m gives "1.5 km" or "1,5 km", while
         * 999 m gives "999 m".
         */
        public static String distancia(int metros) {
            if (metros >= 1000) {
                return String.format(Locale.getDefault(), "%.1f km", metros / 1000f);
            }
            return metros + " m";
        }
    }
}
