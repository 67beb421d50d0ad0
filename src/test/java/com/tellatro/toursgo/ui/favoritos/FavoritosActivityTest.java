/*
 * Drives FavoritosActivity over the seeded catalogue, with two favourites inserted straight
 * through the DAO. Order follows the stored timestamp, newest first, so point 2 (2000) is the
 * first card and point 0 (1000) the second. The test then removes them from the screen one at a
 * time: each heart click must shrink both the adapter and the stored favourites. With none left,
 * the empty text replaces the list.
 */
package com.tellatro.toursgo.ui.favoritos;

import static com.tellatro.toursgo.ui.lugares.LugaresActivityTest.tarjeta;
import static com.tellatro.toursgo.ui.lugares.LugaresActivityTest.texto;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tellatro.toursgo.EstadoApp;
import com.tellatro.toursgo.R;
import com.tellatro.toursgo.data.local.AppDatabase;
import com.tellatro.toursgo.data.local.entity.Favorito;
import com.tellatro.toursgo.data.local.entity.PuntoTuristico;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Favoritos: lista, quita y muestra el texto de lista vacía. */
@RunWith(RobolectricTestRunner.class)
public class FavoritosActivityTest {

    @Test
    public void listaQuitaYQuedaVacio() throws Exception {
        AppDatabase db = EstadoApp.baseConCatalogo();
        List<PuntoTuristico> puntos = EstadoApp.io(() -> {
            List<PuntoTuristico> todos = db.puntoDao().obtenerTodosSync();
            db.favoritoDao().insertar(new Favorito(todos.get(0).id, 1000));
            db.favoritoDao().insertar(new Favorito(todos.get(2).id, 2000));
            return todos;
        });
        Activity a = Robolectric.buildActivity(FavoritosActivity.class).setup().get();
        RecyclerView lista = a.findViewById(R.id.listFavoritos);
        View vacio = a.findViewById(R.id.txtFavoritosVacio);
        EstadoApp.esperarHasta(() -> lista.getAdapter().getItemCount() == 2);
        // Deja terminar la segunda carga (la de onResume).
        Thread.sleep(300);
        // Runs the pending main-thread work, so the result of the second load is applied before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, lista.getVisibility());
        assertEquals(View.GONE, vacio.getVisibility());
        assertEquals(puntos.get(2).nombre, texto(tarjeta(lista, 0), R.id.txtNombre));
        assertEquals(puntos.get(0).nombre, texto(tarjeta(lista, 1), R.id.txtNombre));

        // Removes point 2, the first card, which leaves only point 0.
        tarjeta(lista, 0).findViewById(R.id.btnFavorito).performClick();
        EstadoApp.esperarHasta(() -> lista.getAdapter().getItemCount() == 1);
        assertEquals(puntos.get(0).nombre, texto(tarjeta(lista, 0), R.id.txtNombre));
        // The removal must reach the database, not just the adapter.
        assertEquals(1, (int) EstadoApp.io(() -> db.puntoDao().obtenerFavoritosSync().size()));

        tarjeta(lista, 0).findViewById(R.id.btnFavorito).performClick();
        EstadoApp.esperarHasta(() -> lista.getAdapter().getItemCount() == 0);
        // Once the adapter is empty, the list and the empty text swap visibility.
        assertEquals(View.VISIBLE, vacio.getVisibility());
        assertEquals(View.GONE, lista.getVisibility());
    }
}
