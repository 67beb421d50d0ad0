/*
 * Checks the texts the map shows for route duration, distance and arrival time. Formatting depends
 * on the default locale and time zone, so each test sets Spanish and restores both defaults
 * afterwards. The arrival-time test also swaps in a time zone built from the current clock, so the
 * expected wall-clock minute is the same whenever the test runs.
 */
package com.tellatro.toursgo.ui.mapa;

import static org.junit.Assert.assertEquals;

import com.tellatro.toursgo.data.remote.OpcionRuta;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Textos de duración, distancia y hora de llegada del mapa. */
public class FormatosTest {

    /**
     * Milliseconds in a day, used as the modulus when the zone offset is wrapped.
     */
    private static final long DIA_MS = 24 * 3600 * 1000L;

    private Locale localeAnterior;
    private TimeZone zonaAnterior;

    @Before
    public void setUp() {
        localeAnterior = Locale.getDefault();
        zonaAnterior = TimeZone.getDefault();
        // The Spanish locale gives the comma in "1,5 km" and the "a. m." and "p. m." markers.
        Locale.setDefault(new Locale("es"));
    }

    @After
    public void tearDown() {
        Locale.setDefault(localeAnterior);
        TimeZone.setDefault(zonaAnterior);
    }

    @Test
    public void duracionYDistanciaDeInfoRuta() {
        assertEquals("--", MapaViewModel.InfoRuta.formatearDuracion(0));
        assertEquals("45 s", MapaViewModel.InfoRuta.formatearDuracion(45));
        assertEquals("2 min 30 s", MapaViewModel.InfoRuta.formatearDuracion(150));
        assertEquals("2 min", MapaViewModel.InfoRuta.formatearDuracion(120));
        // 150 s keeps its "30 s", but 190 s (3 min 10 s) is given as whole minutes, "3 min".
        assertEquals("3 min", MapaViewModel.InfoRuta.formatearDuracion(190));
        // 3725 s is 1 h 2 min 5 s; once there are hours the seconds are not shown.
        assertEquals("1 h 2 min", MapaViewModel.InfoRuta.formatearDuracion(3725));
        assertEquals("999 m", MapaViewModel.InfoRuta.formatearDistancia(999));
        // From 1500 m on, the distance is given in km with one decimal.
        assertEquals("1,5 km", MapaViewModel.InfoRuta.formatearDistancia(1500));
    }

    @Test
    public void horaDeLlegadaEnRelojDe12Horas() {
        assertEquals("--", MapaViewModel.InfoRuta.formatearHoraLlegada(0));
        // La zona horaria se elige para que la llegada caiga a mitad del minuto pedido, a
        // cualquier hora que corra el test.
        zonaConLlegadaA(0, 7, 1500);
        // The midnight hour reads 12 on the 12-hour clock.
        assertEquals("12:07 a. m.", MapaViewModel.InfoRuta.formatearHoraLlegada(1500));
        zonaConLlegadaA(12, 45, 600);
        assertEquals("12:45 p. m.", MapaViewModel.InfoRuta.formatearHoraLlegada(600));
        zonaConLlegadaA(19, 5, 90);
        assertEquals("7:05 p. m.", MapaViewModel.InfoRuta.formatearHoraLlegada(90));
    }

    /** Zona horaria en la que ahora + segundos son las hh:mm:30. */
    private static void zonaConLlegadaA(int hora, int minuto, int segundos) {
        long llegadaUtc = System.currentTimeMillis() + segundos * 1000L;
        // Target time of day in milliseconds after midnight, at the half minute. For 19:05 this is
        // ((19*60+5)*60+30)*1000 = 68,730,000.
        long deseado = ((hora * 60L + minuto) * 60L + 30L) * 1000L;
        // Local time is UTC plus the offset, so this offset moves the arrival instant onto the
        // target time of day. floorMod keeps it in [0, DIA_MS) even when the difference is
        // negative.
        long desfase = Math.floorMod(deseado - llegadaUtc, DIA_MS);
        // An offset over half a day is shifted down by a day. The result stays in (-12 h, 12 h]
        // and still gives the same time of day.
        if (desfase > DIA_MS / 2) {
            desfase -= DIA_MS;
        }
        // A SimpleTimeZone with only a raw offset has no daylight saving, so the offset holds on
        // any date.
        TimeZone.setDefault(new SimpleTimeZone((int) desfase, "Prueba"));
    }

    @Test
    public void formatoCortoDeLasOpciones() {
        // A negative duration gives the placeholder "--".
        assertEquals("--", OpcionRuta.MapaEtaFormat.duracion(-5));
        // This short format never shows seconds: 30 s reads "1 min" and 150 s reads "2 min".
        assertEquals("1 min", OpcionRuta.MapaEtaFormat.duracion(30));
        assertEquals("2 min", OpcionRuta.MapaEtaFormat.duracion(150));
        assertEquals("1 h 2 min", OpcionRuta.MapaEtaFormat.duracion(3725));
        assertEquals("850 m", OpcionRuta.MapaEtaFormat.distancia(850));
        assertEquals("1,2 km", OpcionRuta.MapaEtaFormat.distancia(1234));
    }
}
