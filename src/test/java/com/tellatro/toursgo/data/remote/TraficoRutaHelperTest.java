package com.tellatro.toursgo.data.remote;

import static com.tellatro.toursgo.data.remote.RoutesClientTest.mover;
import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** ETA restante y distancia a la ruta que usa la navegación. */
@RunWith(RobolectricTestRunner.class)
public class TraficoRutaHelperTest {

    private static int eta(float metros, float velocidad, ModoTransporte modo) {
        // Ruta de 6000 m y 1200 s.
        return TraficoRutaHelper.etaRestanteSegundos(metros, 1200, 6000, velocidad, modo);
    }

    @Test
    public void etaProporcionalALoQueFaltaConMinimo() {
        assertEquals(300, eta(1500f, 0f, ModoTransporte.BICI));
        // Por debajo de 1,2 m/s la velocidad no cuenta.
        assertEquals(300, eta(1500f, 1f, ModoTransporte.BICI));
        assertEquals(30, eta(10f, 0f, ModoTransporte.BICI));
    }

    @Test
    public void etaMezclaLaVelocidadActual() {
        // 1500 m a 2,5 m/s = 600 s, 60/40 con 300 s.
        assertEquals(480, eta(1500f, 2.5f, ModoTransporte.CAMINAR));
        // Un auto a menos de 4 m/s suma 15 %: 690 s, 60/40 con 300 s.
        assertEquals(534, eta(1500f, 2.5f, ModoTransporte.AUTO));
    }

    @Test
    public void etaSinTotalesEstimaPorVelocidadDelModo() {
        assertEquals(1000, TraficoRutaHelper.etaRestanteSegundos(1350f, 0, 0, 0f, ModoTransporte.CAMINAR));
        assertEquals(60, TraficoRutaHelper.etaRestanteSegundos(0f, 0, 0, 0f, ModoTransporte.CAMINAR));
    }

    @Test
    public void distanciaALaPolilineaSeMideASusSegmentos() {
        LatLng a = new LatLng(-12.04597, -77.03054);
        LatLng b = mover(a, 400, 90);
        List<LatLng> ruta = Arrays.asList(a, b);
        // 50 m al norte del medio del tramo, con los vértices a más de 200 m.
        assertEquals(50f, TraficoRutaHelper.distanciaAPolilineaMetros(mover(mover(a, 200, 90), 50, 0), ruta), 1f);
        // Pasado el final, la distancia es al extremo.
        assertEquals(100f, TraficoRutaHelper.distanciaAPolilineaMetros(mover(b, 100, 90), ruta), 1f);
        assertEquals(Float.MAX_VALUE,
                TraficoRutaHelper.distanciaAPolilineaMetros(a, Collections.singletonList(a)), 0f);
    }
}
