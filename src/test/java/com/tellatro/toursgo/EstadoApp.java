package com.tellatro.toursgo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.tellatro.toursgo.data.local.AppDatabase;
import com.tellatro.toursgo.util.JsonSeeder;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Estado compartido entre tests: la base única de AppDatabase y la caché de AppConfig viven en
 * campos estáticos, así que cada test empieza con una base nueva y la simulación apagada.
 */
public final class EstadoApp {

    private EstadoApp() {}

    /** Cierra y olvida la base anterior; devuelve una base vacía nueva. */
    public static AppDatabase baseNueva() throws Exception {
        Field f = AppDatabase.class.getDeclaredField("instance");
        f.setAccessible(true);
        AppDatabase anterior = (AppDatabase) f.get(null);
        if (anterior != null) {
            anterior.close();
            f.set(null, null);
        }
        Context app = RuntimeEnvironment.getApplication();
        app.deleteDatabase("toursgo.db");
        AppConfig.setSimularMovimiento(app, false);
        System.clearProperty("toursgo.router.url");
        return AppDatabase.getInstance(app);
    }

    /** Base nueva con el catálogo de assets/puntos.json. */
    public static AppDatabase baseConCatalogo() throws Exception {
        AppDatabase db = baseNueva();
        Context app = RuntimeEnvironment.getApplication();
        // Se importa en IO, como el splash.
        io(() -> JsonSeeder.importarJson(db, JsonSeeder.leerAsset(app, "puntos.json"), true));
        return db;
    }

    /** Corre la tarea en AppDatabase.IO y espera su resultado: Room no acepta el hilo principal. */
    public static <T> T io(java.util.concurrent.Callable<T> tarea) throws Exception {
        return AppDatabase.IO.submit(tarea).get();
    }

    public static void io(Runnable tarea) throws Exception {
        AppDatabase.IO.submit(tarea).get();
    }

    /** Procesa el hilo principal hasta que la condición se cumple (como mucho 10 s reales). */
    public static void esperarHasta(java.util.function.BooleanSupplier condicion) throws InterruptedException {
        long limite = System.currentTimeMillis() + 10000;
        while (!condicion.getAsBoolean()) {
            if (System.currentTimeMillis() > limite) {
                throw new AssertionError("La condición no se cumplió a tiempo");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
