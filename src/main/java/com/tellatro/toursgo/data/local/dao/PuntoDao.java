/*
 * Declares tourist-point operations: insert one (returning a long) or many, read all or
 * favourites, search by name, fetch by id, clear and count, in LiveData and synchronous forms.
 */
package com.tellatro.toursgo.data.local.dao;

import androidx.lifecycle.LiveData;

import com.tellatro.toursgo.data.local.entity.PuntoTuristico;

import java.util.List;

public interface PuntoDao {
    long insertar(PuntoTuristico punto);

    void insertarTodos(List<PuntoTuristico> puntos);

    LiveData<List<PuntoTuristico>> obtenerTodos();

    List<PuntoTuristico> obtenerTodosSync();

    List<PuntoTuristico> obtenerFavoritosSync();

    LiveData<List<PuntoTuristico>> buscarPorNombre(String nombre);

    LiveData<PuntoTuristico> obtenerPorId(long id);

    void eliminarTodos();

    int contar();
}
