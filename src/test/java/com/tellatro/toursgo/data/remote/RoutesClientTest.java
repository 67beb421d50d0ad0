package com.tellatro.toursgo.data.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;
import com.tellatro.toursgo.data.local.entity.Ruta;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** Reglas de RoutesClient (y el modo por defecto) que usan el mapa y la navegación. */
@RunWith(RobolectricTestRunner.class)
public class RoutesClientTest {

    private static final LatLng PLAZA = new LatLng(-12.04597, -77.03054);

    /** Punto a tantos metros de otro con el rumbo dado (0 = norte, 90 = este). */
    static LatLng mover(LatLng desde, double metros, double rumbo) {
        return SphericalUtil.computeOffset(desde, metros, rumbo);
    }

    @Test
    public void caminarYBiciConVelocidadIrrealUsanLaEstimada() {
        // 6000 m en 300 s a pie (20 m/s) y en 600 s en bici (10 m/s) pasan los topes de 2,0 y 7,8 m/s.
        assertEquals(4444, RoutesClient.ajustarDuracionSegundos(6000, 300, ModoTransporte.CAMINAR));
        assertEquals(1429, RoutesClient.ajustarDuracionSegundos(6000, 600, ModoTransporte.BICI));
        // 7,5 m/s en bici no pasa su tope: queda el piso, 85 % de la estimada.
        assertEquals(1214, RoutesClient.ajustarDuracionSegundos(6000, 800, ModoTransporte.BICI));
    }

    @Test
    public void caminarNoBajaDelPisoDe85PorCiento() {
        // 6000 m en 3000 s (2,0 m/s, en el tope): sube al piso, 85 % de 4444 s.
        assertEquals(3777, RoutesClient.ajustarDuracionSegundos(6000, 3000, ModoTransporte.CAMINAR));
        assertEquals(5000, RoutesClient.ajustarDuracionSegundos(6000, 5000, ModoTransporte.CAMINAR));
        assertEquals(4444, RoutesClient.ajustarDuracionSegundos(6000, 0, ModoTransporte.CAMINAR));
    }

    @Test
    public void estimacionPorVelocidadNoBajaDeUnMinuto() {
        assertEquals(60, RoutesClient.estimarDuracionPorVelocidad(50, ModoTransporte.CAMINAR));
        assertEquals(100, RoutesClient.estimarDuracionPorVelocidad(750, ModoTransporte.AUTO));
    }

    @Test
    public void rutaPorCarreteraConDuracionOMasDeDosPuntos() {
        LatLng esquina = mover(PLAZA, 300, 90);
        String recta = PolyUtil.encode(Arrays.asList(PLAZA, esquina));
        String quebrada = PolyUtil.encode(Arrays.asList(PLAZA, esquina, mover(esquina, 300, 180)));
        assertFalse(RoutesClient.esRutaPorCarretera(null));
        assertFalse(RoutesClient.esRutaPorCarretera(new Ruta(1, 2, "", 300, 40, 0)));
        assertFalse(RoutesClient.esRutaPorCarretera(new Ruta(1, 2, recta, 300, 0, 0)));
        assertTrue(RoutesClient.esRutaPorCarretera(new Ruta(1, 2, recta, 300, 40, 0)));
        assertTrue(RoutesClient.esRutaPorCarretera(new Ruta(1, 2, quebrada, 600, 0, 0)));
    }

    @Test
    public void unirGpsAnadeElTramoSoloAMasDe25mYDejaDosPuntos() {
        List<LatLng> ruta = Arrays.asList(PLAZA, mover(PLAZA, 200, 90), mover(PLAZA, 400, 90));
        // A 20 m del segundo vértice la línea empieza en él; lo ya recorrido se quita.
        LatLng cerca = mover(ruta.get(1), 20, 0);
        assertEquals(ruta.subList(1, 3), RoutesClient.unirGpsAPolilinea(cerca.latitude, cerca.longitude, ruta));
        LatLng lejos = mover(ruta.get(1), 30, 0);
        assertEquals(Arrays.asList(lejos, ruta.get(1), ruta.get(2)),
                RoutesClient.unirGpsAPolilinea(lejos.latitude, lejos.longitude, ruta));
        // Junto al último vértice quedan igual dos puntos.
        LatLng fin = mover(ruta.get(2), 5, 0);
        assertEquals(Arrays.asList(fin, ruta.get(2)),
                RoutesClient.unirGpsAPolilinea(fin.latitude, fin.longitude, ruta));
    }

    @Test
    public void distanciaRestanteAcotaElIndice() {
        List<LatLng> ruta = Arrays.asList(PLAZA, mover(PLAZA, 200, 90), mover(PLAZA, 400, 90));
        assertEquals(400f, RoutesClient.distanciaRestanteMetros(ruta, -3), 3f);
        assertEquals(200f, RoutesClient.distanciaRestanteMetros(ruta, 1), 2f);
        assertEquals(0f, RoutesClient.distanciaRestanteMetros(ruta, 2), 0f);
        assertEquals(0f, RoutesClient.distanciaRestanteMetros(ruta, 9), 0f);
    }

    @Test
    public void modoDesconocidoEsAuto() {
        assertEquals(ModoTransporte.BICI, ModoTransporte.fromName("BICI"));
        assertEquals(ModoTransporte.AUTO, ModoTransporte.fromName(null));
        assertEquals(ModoTransporte.AUTO, ModoTransporte.fromName(""));
        assertEquals(ModoTransporte.AUTO, ModoTransporte.fromName("bici"));
    }
}
