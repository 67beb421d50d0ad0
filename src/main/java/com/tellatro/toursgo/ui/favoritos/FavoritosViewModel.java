/*
 * Keeps the favourite places as a LiveData list of LugarCard, starting empty. cargar reads
 * favourites synchronously from PuntoRepository on AppDatabase.IO and posts the cards it builds.
 * quitarFavorito deletes a place through the repository on the same executor, then posts the
 * current list without that place's id. The constructor triggers the first load.
 */
package com.tellatro.toursgo.ui.favoritos;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.tellatro.toursgo.data.local.AppDatabase;
import com.tellatro.toursgo.data.local.entity.PuntoTuristico;
import com.tellatro.toursgo.data.repository.PuntoRepository;
import com.tellatro.toursgo.ui.lugares.LugarCard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lee la lista de favoritos desde la base de datos local.
 */
public class FavoritosViewModel extends AndroidViewModel {

    private final PuntoRepository repository;
    /**
     * Starts as an empty list rather than null, so observers receive an empty list before the
     * first load posts.
     */
    private final MutableLiveData<List<LugarCard>> favoritos =
            new MutableLiveData<>(Collections.emptyList());

    public FavoritosViewModel(@NonNull Application application) {
        super(application);
        this.repository = new PuntoRepository(application);
        cargar();
    }

    public LiveData<List<LugarCard>> getFavoritos() { return favoritos; }

    public void cargar(){
        // Runs on the IO executor because the repository call blocks; postValue delivers the
        // result to observers on the main thread.
        AppDatabase.IO.execute(() -> {
            List<PuntoTuristico> puntos = repository.obtenerFavoritosSync();
            List<LugarCard> cards = new ArrayList<>();
            // A null result from the repository yields an empty list, never null.
            if (puntos != null) {
                for (PuntoTuristico p : puntos) {
                    // Cover, distance and time are derived only from the visit order, and the last
                    // argument is always true here.
                    cards.add(new LugarCard(
                            p,
                            LugarCard.coverForOrden(p.ordenRecorrido),
                            LugarCard.distanciaForOrden(p.ordenRecorrido),
                            LugarCard.tiempoForOrden(p.ordenRecorrido),
                            true));
                }
            }
            favoritos.postValue(cards);
        });
    }

    public void quitarFavorito(LugarCard card){
        // A null card or a card without a place does nothing.
        if (card == null || card.punto == null) return;
        AppDatabase.IO.execute(() -> {
            repository.quitarFavoritoSync(card.punto.id);
            // Filters the list already held instead of rereading the database; for example, cards
            // with ids 3, 5 and 7 and a removal of 5 post 3 and 7.
            List<LugarCard> actual = favoritos.getValue();
            if (actual == null) {
                favoritos.postValue(Collections.emptyList());
                return;
            }
            List<LugarCard> next = new ArrayList<>();
            // Every card with a matching id is dropped, so duplicates of the same place are all
            // removed.
            for (LugarCard c : actual) if (c.punto.id != card.punto.id) next.add(c);
            favoritos.postValue(next);
        });
    }
}
