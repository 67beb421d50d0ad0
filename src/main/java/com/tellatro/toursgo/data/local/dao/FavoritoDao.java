/*
 * Declares the favourites operations: insert one, read all or clear all, and check or remove the
 * favourite for a punto id.
 */
package com.tellatro.toursgo.data.local.dao;

import androidx.lifecycle.LiveData;

import com.tellatro.toursgo.data.local.entity.Favorito;

import java.util.List;

public interface FavoritoDao {

    void insertar(Favorito favorito);

    LiveData<List<Favorito>> obtenerTodos();

    LiveData<Boolean> esFavorito(long puntoId);

    boolean esFavoritoSync(long puntoId);

    void eliminarPorPunto(long puntoId);

    void eliminarTodos();
}
