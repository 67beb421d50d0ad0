package com.tellatro.toursgo.data.repository;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.tellatro.toursgo.data.local.AppDatabase;
import com.tellatro.toursgo.data.local.dao.FavoritoDao;
import com.tellatro.toursgo.data.local.dao.FotoDao;
import com.tellatro.toursgo.data.local.dao.PuntoDao;
import com.tellatro.toursgo.data.local.dao.RutaDao;
import com.tellatro.toursgo.data.local.entity.Favorito;
import com.tellatro.toursgo.data.local.entity.Foto;
import com.tellatro.toursgo.data.local.entity.PuntoTuristico;
import com.tellatro.toursgo.data.local.entity.Ruta;

import java.util.List;

/**
 * Repositorio central de datos turísticos de la aplicación.
 * <p>
 * Agrupa los DAOs de {@link PuntoDao}, {@link FotoDao}, {@link FavoritoDao} y
 * {@link RutaDao}.
 * <p>
 * Las operaciones de escritura asincrónicas se ejecutan en el executor
 * {@code AppDatabase.IO}; las lecturas reactivas se exponen a través de
 * {@link LiveData}.
 */
public class PuntoRepository {

    private final PuntoDao puntoDao;
    private final FotoDao fotoDao;
    private final FavoritoDao favoritoDao;
    private final RutaDao rutaDao;

    /**
     * Crea el repositorio obteniendo la instancia global de la base de datos Room.
     *
     * @param context contexto de la aplicación.
     */
    public PuntoRepository(Context context) {
        // All four DAOs come from the database returned by AppDatabase.getInstance; the repository
        // opens nothing of its own.
        AppDatabase db = AppDatabase.getInstance(context);
        puntoDao = db.puntoDao();
        fotoDao = db.fotoDao();
        favoritoDao = db.favoritoDao();
        rutaDao = db.rutaDao();
    }

    // --- Puntos turísticos ---------------------------------------------------

    /**
     * Devuelve un LiveData con todos los puntos turísticos.
     *
     * @return LiveData con la lista completa.
     */
    public LiveData<List<PuntoTuristico>> obtenerPuntos() {
        // Room runs LiveData queries off the main thread and emits again whenever the table
        // changes.
        return puntoDao.obtenerTodos();
    }

    /**
     * Devuelve los puntos turísticos de forma sincrónica.
     *
     * @return lista completa de puntos.
     */
    public List<PuntoTuristico> obtenerPuntosSync() {
        // Blocks the calling thread until the query returns, unlike obtenerPuntos.
        return puntoDao.obtenerTodosSync();
    }

    /**
     * Devuelve los puntos marcados como favoritos de forma sincrónica.
     *
     * @return lista de puntos favoritos.
     */
    public List<PuntoTuristico> obtenerFavoritosSync() {
        return puntoDao.obtenerFavoritosSync();
    }

    /**
     * Busca puntos turísticos por nombre de forma reactiva.
     *
     * @param consulta texto a buscar; si es nulo se busca con cadena vacía.
     * @return LiveData con los puntos que coinciden.
     */
    public LiveData<List<PuntoTuristico>> buscarPorNombre(String consulta) {
        // Null becomes "" and surrounding spaces are trimmed, so "  lago " is searched as "lago".
        return puntoDao.buscarPorNombre(consulta == null ? "" : consulta.trim());
    }

    /**
     * Devuelve un LiveData con un punto turístico por su id.
     *
     * @param puntoId id del punto.
     * @return LiveData con el punto o null si no existe.
     */
    public LiveData<PuntoTuristico> obtenerPunto(long puntoId) {
        return puntoDao.obtenerPorId(puntoId);
    }

    // --- Fotos ---------------------------------------------------------------

    /**
     * Devuelve un LiveData con las fotos asociadas a un punto.
     *
     * @param puntoId id del punto.
     * @return LiveData con la lista de fotos.
     */
    public LiveData<List<Foto>> obtenerFotos(long puntoId) {
        return fotoDao.obtenerPorPunto(puntoId);
    }

    /**
     * Devuelve la primera foto disponible para un punto de forma sincrónica.
     *
     * @param puntoId id del punto.
     * @return la foto o null si no hay ninguna.
     */
    public Foto obtenerPrimeraFotoSync(long puntoId) {
        // Returns null when the point has no photos.
        return fotoDao.obtenerPrimeraSync(puntoId);
    }

    // --- Favoritos -----------------------------------------------------------

    /**
     * Devuelve un LiveData con todos los favoritos.
     *
     * @return LiveData con la lista de favoritos.
     */
    public LiveData<List<Favorito>> obtenerFavoritos() {
        return favoritoDao.obtenerTodos();
    }

    /**
     * Devuelve un LiveData con el estado de favorito de un punto.
     *
     * @param puntoId id del punto.
     * @return LiveData con true si está marcado como favorito.
     */
    public LiveData<Boolean> esFavorito(long puntoId) {
        return favoritoDao.esFavorito(puntoId);
    }

    /**
     * Consulta si un punto está guardado como favorito de forma sincrónica.
     *
     * @param puntoId id del punto.
     * @return true si está marcado como favorito.
     */
    public boolean esFavoritoSync(long puntoId) {
        // Blocks the caller; use esFavorito for an observable result.
        return favoritoDao.esFavoritoSync(puntoId);
    }

    /**
     * Marca un punto turístico como favorito de forma asincrónica.
     *
     * @param puntoId id del punto.
     */
    public void marcarFavorito(long puntoId) {
        // Returns before the write runs; observers of esFavorito see the change only once the IO
        // task has finished.
        AppDatabase.IO.execute(() -> marcarFavoritoSync(puntoId));
    }

    /**
     * Marca un punto turístico como favorito de forma sincrónica.
     *
     * @param puntoId id del punto.
     */
    public void marcarFavoritoSync(long puntoId) {
        // Stores the time of marking, in milliseconds since the epoch, with the point id.
        favoritoDao.insertar(new Favorito(puntoId, System.currentTimeMillis()));
    }

    /**
     * Quita un punto turístico de favoritos de forma asincrónica.
     *
     * @param puntoId id del punto.
     */
    public void quitarFavorito(long puntoId) {
        // The removal happens later on AppDatabase.IO, in the same way as marcarFavorito.
        AppDatabase.IO.execute(() -> quitarFavoritoSync(puntoId));
    }

    /**
     * Quita un punto turístico de favoritos de forma sincrónica.
     *
     * @param puntoId id del punto.
     */
    public void quitarFavoritoSync(long puntoId) {
        // Removes by point id, so the caller does not need the Favorito row.
        favoritoDao.eliminarPorPunto(puntoId);
    }

    // --- Rutas ---------------------------------------------------------------

    /**
     * Devuelve un LiveData con la ruta cacheada entre dos puntos.
     *
     * @param origenId  id del punto de origen.
     * @param destinoId id del punto de destino.
     * @return LiveData con la ruta o null si no está cacheada.
     */
    public LiveData<Ruta> obtenerRutaCacheada(long origenId, long destinoId) {
        return rutaDao.obtenerCacheada(origenId, destinoId);
    }

    /**
     * Devuelve la ruta cacheada entre dos puntos de forma sincrónica.
     *
     * @param origenId  id del punto de origen.
     * @param destinoId id del punto de destino.
     * @return ruta cacheada o null si no existe.
     */
    public Ruta obtenerRutaCacheadaSync(long origenId, long destinoId) {
        // Returns null, not an empty LiveData, when no route is cached for the pair.
        return rutaDao.obtenerCacheadaSync(origenId, destinoId);
    }

    /**
     * Devuelve todas las rutas cacheadas que llegan al destino indicado,
     * de forma sincrónica.
     *
     * @param destinoId id del punto de destino.
     * @return lista de rutas con ese destino (puede estar vacía).
     */
    public List<Ruta> obtenerRutasHaciaDestinoSync(long destinoId) {
        // Matches on the destination only, so routes from every origin to that point are returned.
        return rutaDao.obtenerHaciaDestinoSync(destinoId);
    }

    /**
     * Cachea una ruta de forma asincrónica.
     *
     * @param ruta ruta a cachear.
     */
    public void guardarRuta(Ruta ruta) {
        // The lambda captures the Ruta object itself; changing it before the task runs changes
        // what gets stored.
        AppDatabase.IO.execute(() -> guardarRutaSync(ruta));
    }

    /**
     * Cachea una ruta de forma sincrónica, reemplazando la ruta anterior entre
     * el mismo par de puntos si existía.
     *
     * @param ruta ruta a cachear.
     */
    public void guardarRutaSync(Ruta ruta) {
        // Deleting the existing pair first leaves a single cached route for this origin and
        // destination after the insert.
        rutaDao.eliminarPar(ruta.puntoOrigenId, ruta.puntoDestinoId);
        rutaDao.insertar(ruta);
    }

    /**
     * Borra todas las rutas cacheadas de origen aproximado.
     */
    public void eliminarRutasAproximadasSync() {
        // The DAO query decides which rows count as approximate.
        rutaDao.eliminarAproximadas();
    }

    // --- Sincronización con servidor -----------------------------------------

    /**
     * Punto de sincronización con el servidor remoto; no realiza ninguna acción.
     */
    public void sincronizarConServidor() {
    }
}
