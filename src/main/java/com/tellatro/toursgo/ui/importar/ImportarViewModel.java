/*
 * Runs the JSON import and the point count on AppDatabase.IO and publishes their state to the UI
 * through LiveData. importarDesdeSistema raises the loading flag on the caller's thread, then the
 * background task reads puntos.json from assets, imports it, counts again, and posts the new total
 * and a Resultado. The flag is cleared in a finally block, whether the import succeeds or throws.
 * Values from the worker thread are posted rather than set, because setValue may only run on the
 * main thread.
 */
package com.tellatro.toursgo.ui.importar;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.tellatro.toursgo.data.local.AppDatabase;
import com.tellatro.toursgo.util.JsonSeeder;

public class ImportarViewModel extends AndroidViewModel {

    /**
     * Immutable outcome of one import; insertados is 0 on failure and totalEnDb holds the count
     * known at that moment.
     */
    public static final class Resultado {
        public final boolean ok;
        public final String mensaje;
        public final int insertados;
        public final int totalEnDb;

        public Resultado(boolean ok, String mensaje, int insertados, int totalEnDb) {
            this.ok = ok;
            this.mensaje = mensaje;
            this.insertados = insertados;
            this.totalEnDb = totalEnDb;
        }
    }

    /**
     * Starts at 0 so observers have a value before the first background count arrives.
     */
    private final MutableLiveData<Integer> totalPuntos = new MutableLiveData<>(0);
    private final MutableLiveData<Boolean> cargando = new MutableLiveData<>(false);
    private final MutableLiveData<Resultado> resultado = new MutableLiveData<>();

    public ImportarViewModel(@NonNull Application application) {
        super(application);
        refrescarConteo();
    }

    public LiveData<Integer> getTotalPuntos() {
        return totalPuntos;
    }

    public LiveData<Boolean> getCargando() {
        return cargando;
    }

    public LiveData<Resultado> getResultado() {
        return resultado;
    }

    public void refrescarConteo() {
        AppDatabase.IO.execute(() -> {
            AppDatabase db = AppDatabase.getInstance(getApplication());
            int n = db.puntoDao().contar();
            totalPuntos.postValue(n);
        });
    }

    public void importarDesdeSistema() {
        // setValue here means this method must be called on the main thread, which the button
        // click guarantees.
        cargando.setValue(true);
        AppDatabase.IO.execute(() -> {
            try {
                AppDatabase db = AppDatabase.getInstance(getApplication());
                String json = JsonSeeder.leerAsset(getApplication(), "puntos.json");
                int insertados = JsonSeeder.importarJson(db, json, true);
                int total = db.puntoDao().contar();
                totalPuntos.postValue(total);
                resultado.postValue(new Resultado(true,
                        "Listo: " + insertados + " sitios cargados en SQL local",
                        insertados,
                        total));
            } catch (Exception e) {
                // The exception's message is shown, or a fixed text if it has none. The total
                // reuses whatever count totalPuntos currently holds, or 0 if it is null.
                resultado.postValue(new Resultado(false,
                        e.getMessage() != null ? e.getMessage() : "Error al cargar JSON",
                        0,
                        totalPuntos.getValue() != null ? totalPuntos.getValue() : 0));
            } finally {
                // Running in finally releases the spinner and re-enables the button even after an
                // exception.
                cargando.postValue(false);
            }
        });
    }
}
