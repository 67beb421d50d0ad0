/*
 * Builds the LugarCard list for the places screen on AppDatabase.IO and publishes it through
 * LiveData, along with a loading flag. cargar reads the points, seeds them from JSON when none
 * exist, and polls briefly until rows appear. It then checks each point's favourite state and
 * attaches the fixed cover and labels for its route order. toggleFavorito flips the stored
 * favourite, updates the card in place and reposts the list so observers rebind.
 */
package com.tellatro.toursgo.ui.lugares;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.tellatro.toursgo.data.local.AppDatabase;
import com.tellatro.toursgo.data.local.entity.PuntoTuristico;
import com.tellatro.toursgo.data.repository.PuntoRepository;
import com.tellatro.toursgo.util.JsonSeeder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LugaresViewModel extends AndroidViewModel {

    private final MutableLiveData<List<LugarCard>> lugares = new MutableLiveData<>(Collections.emptyList());
    /**
     * Starts true because the constructor starts a load right away.
     */
    private final MutableLiveData<Boolean> cargando = new MutableLiveData<>(true);
    private final PuntoRepository repository;

    public LugaresViewModel(@NonNull Application application) {
        super(application);
        repository = new PuntoRepository(application);

        cargar();
    }

    public LiveData<List<LugarCard>> getLugares() {
        return lugares;
    }

    public LiveData<Boolean> getCargando() {
        return cargando;
    }

    /**
     * Reconstruye la lista desde Room en el hilo IO; si no hay puntos, precarga el JSON
     * y reintenta la lectura unas pocas veces.
     */
    public void cargar() {
        // setValue requires the main thread, so cargar must be called from it, as the constructor
        // and onResume do.
        cargando.setValue(true);

        AppDatabase.IO.execute(() -> {
            AppDatabase db = AppDatabase.getInstance(getApplication());
            List<PuntoTuristico> puntos = repository.obtenerPuntosSync();
            // Seeding runs at most once per load, and only when the first read finds nothing.
            if (puntos == null || puntos.isEmpty()) {
                JsonSeeder.precargar(getApplication(), db);
                puntos = repository.obtenerPuntosSync();
            }
            // Polls up to 6 more times, 150 ms apart, which is at most about 900 ms of sleep, and
            // stops as soon as rows appear.
            int intentos = 0;
            while ((puntos == null || puntos.isEmpty()) && intentos < 6) {
                try {
                    Thread.sleep(150);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and stops waiting; the list is then built from
                    // whatever was last read, possibly nothing.
                    Thread.currentThread().interrupt();
                    break;
                }
                puntos = repository.obtenerPuntosSync();
                intentos++;
            }

            // If the points are still null, an empty list is posted, so the screen shows no cards.
            List<LugarCard> cards = new ArrayList<>();
            if (puntos != null) {
                for (PuntoTuristico p : puntos) {
                    // Makes one favourite query per point, all on the IO thread.
                    boolean fav = repository.esFavoritoSync(p.id);
                    cards.add(new LugarCard(p,
                            LugarCard.coverForOrden(p.ordenRecorrido),
                            LugarCard.distanciaForOrden(p.ordenRecorrido),
                            LugarCard.tiempoForOrden(p.ordenRecorrido),
                            fav));
                }
            }
            // The list is posted before the loading flag is cleared.
            lugares.postValue(cards);
            cargando.postValue(false);
        });
    }

    public void toggleFavorito(LugarCard card) {
        // A null card or point is ignored.
        if (card == null || card.punto == null) {
            return;
        }
        AppDatabase.IO.execute(() -> {
            // Reads the stored state rather than card.favorito, so each tap flips whatever the
            // database holds.
            boolean esFav = repository.esFavoritoSync(card.punto.id);
            if (esFav) {
                repository.quitarFavoritoSync(card.punto.id);
                card.favorito = false;
            } else {
                repository.marcarFavoritoSync(card.punto.id);
                card.favorito = true;
            }
            // Reposting wakes the observers, and the adapter rebinds each row from its card, which
            // was just changed in place.
            List<LugarCard> actual = lugares.getValue();
            lugares.postValue(actual != null
                    ? new ArrayList<>(actual) : Collections.emptyList());
        });
    }
}
