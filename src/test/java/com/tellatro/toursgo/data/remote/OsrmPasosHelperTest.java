/*
 * Tests OsrmPasosHelper.extraerPasos with hand-built OSRM DTOs, comparing only the Spanish
 * instruction text of each returned step. paso builds a step with a fixed distance, tramo wraps
 * steps into a leg, and instrucciones puts the legs into a route and collects the text.
 */
package com.tellatro.toursgo.data.remote;

import static org.junit.Assert.assertEquals;

import com.tellatro.toursgo.data.remote.dto.ComputeRoutesResponse;
import com.tellatro.toursgo.data.remote.dto.OsrmResponse;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Instrucciones en castellano a partir de las maniobras de OSRM. */
public class OsrmPasosHelperTest {

    private static OsrmResponse.Step paso(String tipo, String giro, Integer salida, String via) {
        OsrmResponse.Step s = new OsrmResponse.Step();
        s.name = via;
        s.distance = 120.6;
        s.maneuver = new OsrmResponse.Maneuver();
        s.maneuver.type = tipo;
        s.maneuver.modifier = giro;
        s.maneuver.exit = salida;
        return s;
    }

    private static OsrmResponse.Leg tramo(OsrmResponse.Step... pasos) {
        OsrmResponse.Leg leg = new OsrmResponse.Leg();
        // A leg with no steps gets a null list rather than an empty one, so the helper's null case
        // is exercised.
        leg.steps = pasos.length > 0 ? Arrays.asList(pasos) : null;
        return leg;
    }

    private static List<String> instrucciones(OsrmResponse.Leg... tramos) {
        OsrmResponse.Route r = new OsrmResponse.Route();
        r.legs = Arrays.asList(tramos);
        List<String> out = new ArrayList<>();
        for (ComputeRoutesResponse.PasoNavegacion p : OsrmPasosHelper.extraerPasos(r)) {
            out.add(p.instruccion);
        }
        return out;
    }

    @Test
    public void instruccionesConLaViaDeCadaTramo() {
        // Los pasos de todos los tramos van en una lista; un tramo sin pasos no aporta nada.
        assertEquals(Arrays.asList(
                        "Sal por Jr. de la Unión",
                        "Gira a la izquierda hacia Jr. Junín",
                        "Continúa hacia la derecha",
                        "Gira a la derecha",
                        "Gira a la izquierda",
                        "Has llegado"),
                instrucciones(
                        tramo(paso("depart", null, null, " Jr. de la Unión "),
                                paso("Turn", "Sharp Left", null, "Jr. Junín")),
                        tramo(),
                        tramo(paso("continue", "slight right", null, ""),
                                paso("turn", null, null, "unnamed road"),
                                paso("use lane", "left", null, null),
                                paso("arrive", null, null, "Plaza Mayor"))));
    }

    @Test
    public void rotondaConYSinNumeroDeSalida() {
        // With an exit number the text names the exit and street; a rotary with no exit and no
        // name gives only the entry sentence.
        assertEquals(Arrays.asList(
                        "En la rotonda, toma la salida 2 hacia Av. Abancay",
                        "Entra a la rotonda"),
                instrucciones(tramo(
                        paso("roundabout", "right", 2, "Av. Abancay"),
                        paso("rotary", "right", null, null))));
    }
}
