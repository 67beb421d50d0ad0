/*
 * Display model for one row of the places list, pairing a PuntoTuristico with a cover image,
 * distance and time labels and a favourite flag. The static lookups map a point's route order, 1
 * to 5, to fixed drawables and label strings. Any other order falls back to the first place's
 * cover, a one-photo gallery, or a dash. LugaresViewModel builds each card from these lookups, and
 * favorito is the only non-final field.
 */
package com.tellatro.toursgo.ui.lugares;

import androidx.annotation.DrawableRes;

import com.tellatro.toursgo.R;
import com.tellatro.toursgo.data.local.entity.PuntoTuristico;

public class LugarCard {

    public final PuntoTuristico punto;
    @DrawableRes
    public final int coverRes;
    public final String distanciaLabel;
    public final String tiempoLabel;
    /**
     * Flipped by LugaresViewModel.toggleFavorito on the IO thread and read by the adapter whenever
     * the row is rebound.
     */
    public boolean favorito;

    public LugarCard(PuntoTuristico punto, int coverRes, String distanciaLabel,
                     String tiempoLabel, boolean favorito) {
        this.punto = punto;
        this.coverRes = coverRes;
        this.distanciaLabel = distanciaLabel;
        this.tiempoLabel = tiempoLabel;
        this.favorito = favorito;
    }

    @DrawableRes
    public static int coverForOrden(int orden) {
        switch (orden) {
            case 1: return R.drawable.lugar_01;
            case 2: return R.drawable.lugar_02;
            case 3: return R.drawable.lugar_03;
            case 4: return R.drawable.lugar_04;
            case 5: return R.drawable.lugar_05;
            default: return R.drawable.lugar_01;
        }
    }

    @DrawableRes
    public static int[] fotosForOrden(int orden) {
        switch (orden) {
            case 1: return new int[]{
                    R.drawable.lugar_01, R.drawable.lugar_01_2,
                    R.drawable.lugar_01_3, R.drawable.lugar_01_4};
            case 2: return new int[]{
                    R.drawable.lugar_02, R.drawable.lugar_02_2,
                    R.drawable.lugar_02_3, R.drawable.lugar_02_4};
            case 3: return new int[]{
                    R.drawable.lugar_03, R.drawable.lugar_03_2,
                    R.drawable.lugar_03_3, R.drawable.lugar_03_4};
            case 4: return new int[]{
                    R.drawable.lugar_04, R.drawable.lugar_04_2,
                    R.drawable.lugar_04_3, R.drawable.lugar_04_4};
            case 5: return new int[]{
                    R.drawable.lugar_05, R.drawable.lugar_05_2,
                    R.drawable.lugar_05_3, R.drawable.lugar_05_4};
            default: return new int[]{R.drawable.lugar_01};
        }
    }

    /**
     * Labels are fixed text chosen by order, not computed from any location; for example, orden 2
     * gives "8.1 km" here and "22 min" from tiempoForOrden.
     */
    public static String distanciaForOrden(int orden) {
        switch (orden) {
            case 1: return "2.5 km";
            case 2: return "8.1 km";
            case 3: return "11.4 km";
            case 4: return "3.2 km";
            case 5: return "7.6 km";
            default: return "—";
        }
    }

    /**
     * Uses the same order keys as distanciaForOrden, so a card's two labels always come from the
     * same case.
     */
    public static String tiempoForOrden(int orden) {
        switch (orden) {
            case 1: return "12 min";
            case 2: return "22 min";
            case 3: return "28 min";
            case 4: return "14 min";
            case 5: return "20 min";
            default: return "—";
        }
    }
}
