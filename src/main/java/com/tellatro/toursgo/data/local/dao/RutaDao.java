package com.tellatro.toursgo.data.local.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.tellatro.toursgo.data.local.entity.Ruta;

import java.util.List;

/** DAO de la caché de rutas. */
@Dao
public interface RutaDao {

    /** LiveData de la ruta cacheada de un par origen-destino (puede venir vacío). */
    @Query("SELECT * FROM rutas_cache WHERE origen_id = :origen AND destino_id = :destino LIMIT 1")
    LiveData<Ruta> obtenerCacheada(long origen, long destino);

    /** Lectura síncrona de la caché de un par origen-destino. */
    @Query("SELECT * FROM rutas_cache WHERE origen_id = :origen AND destino_id = :destino LIMIT 1")
    Ruta obtenerCacheadaSync(long origen, long destino);

    /** Rutas cacheadas que llevan a {@code destino} desde CUALQUIER origen. */
    @Query("SELECT * FROM rutas_cache WHERE destino_id = :destino")
    List<Ruta> obtenerHaciaDestinoSync(long destino);

    /** Guarda/actualiza una ruta. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertar(Ruta ruta);

    /** Borra la entrada de caché del par origen-destino. */
    @Query("DELETE FROM rutas_cache WHERE origen_id = :origen AND destino_id = :destino")
    void eliminarPar(long origen, long destino);

    /** Borra todas las entradas APROXIMADAS (calculadas, no reales); las rutas reales no se tocan. */
    @Query("DELETE FROM rutas_cache WHERE aproximada = 1")
    void eliminarAproximadas();
}
