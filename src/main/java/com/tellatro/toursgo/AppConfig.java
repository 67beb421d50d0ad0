/*
 * Stores one on/off flag for simulated movement in the app's private shared preferences. A
 * volatile cache means only the first read hits the preferences. The setter saves the flag in the
 * background and updates the cache at once.
 */
package com.tellatro.toursgo;

import android.content.Context;
import android.content.SharedPreferences;

public final class AppConfig {
    public static final boolean MODO_TEST_GRATIS = true;

    private static final String PREFS = "toursgo_prefs";
    private static final String KEY_SIMULAR = "simular_movimiento";

    /**
     * Null until the first read or write; after that it is returned directly, without rereading
     * the preference file.
     */
    private static volatile Boolean simularCache;

    private AppConfig() {
    }

    public static boolean isSimularMovimiento(Context context) {
        if (simularCache != null) {
            return simularCache;
        }
        boolean value = prefs(context).getBoolean(KEY_SIMULAR, false);
        simularCache = value;
        return value;
    }

    public static void setSimularMovimiento(Context context, boolean activo) {
        prefs(context).edit().putBoolean(KEY_SIMULAR, activo).apply();
        simularCache = activo;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
