/*
 * Declares photo storage: insert one or a list, observe the photos of a punto, or fetch one
 * directly.
 */
package com.tellatro.toursgo.data.local.dao;

import androidx.lifecycle.LiveData;

import com.tellatro.toursgo.data.local.entity.Foto;

import java.util.List;

public interface FotoDao {
    void insertar(Foto foto);

    void insertarTodas(List<Foto> fotos);

    LiveData<List<Foto>> obtenerPorPunto(long puntoId);

    Foto obtenerPrimeraSync(long puntoId);
}
