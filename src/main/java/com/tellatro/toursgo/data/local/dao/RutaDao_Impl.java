/*
 * Reads and writes the rutas cache table through Room. A single insert adapter binds a Ruta into
 * an insert-or-replace statement. Each query method prepares its own SQL, binds the point ids,
 * maps columns to Ruta fields by name and closes the statement in a finally block. Writes block
 * the caller inside a write transaction and the synchronous reads block without one, while
 * obtenerCacheada returns LiveData that Room recomputes whenever rutas is invalidated.
 */
package com.tellatro.toursgo.data.local.dao;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.tellatro.toursgo.data.local.entity.Ruta;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RutaDao_Impl implements RutaDao {
  // Database every call runs against; it also supplies the invalidation tracker behind the
  // LiveData query.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by insertar, so the INSERT text and its bindings live
  // in one place.
  private final EntityInsertAdapter<Ruta> __insertAdapterOfRuta;

  public RutaDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfRuta = new EntityInsertAdapter<Ruta>() {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a new rowid: a Ruta built
        // with the six-argument constructor keeps id 0 and becomes a new row, while a Ruta read
        // back with id 7 replaces row 7 through OR REPLACE.
        return "INSERT OR REPLACE INTO `rutas` (`id`,`puntoOrigenId`,`puntoDestinoId`,`polilinea`,`distanciaMetros`,`duracionSegundos`,`fechaCalculo`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final Ruta entity) {
        // Placeholder positions follow the column list in createQuery; reordering either side
        // alone would store values in the wrong columns.
        statement.bindLong(1, entity.id);
        statement.bindLong(2, entity.puntoOrigenId);
        statement.bindLong(3, entity.puntoDestinoId);
        // polilinea may be null, so it needs an explicit bindNull instead of bindText.
        if (entity.polilinea == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.polilinea);
        }
        statement.bindLong(5, entity.distanciaMetros);
        statement.bindLong(6, entity.duracionSegundos);
        statement.bindLong(7, entity.fechaCalculo);
      }
    };
  }

  @Override
  public void insertar(final Ruta ruta) {
    // Arguments false, true mean a writable connection inside a transaction; the calling thread
    // blocks until the insert completes.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfRuta.insert(_connection, ruta);
      return null;
    });
  }

  @Override
  public LiveData<Ruta> obtenerCacheada(final long origenId, final long destinoId) {
    // LIMIT 1 yields at most one row, and the query has no ORDER BY, so when several rows share
    // the ordered pair it does not fix which one comes back.
    final String _sql = "SELECT * FROM rutas WHERE puntoOrigenId = ? AND puntoDestinoId = ? LIMIT 1";
    // Room reruns this block after any write to rutas and posts the new value to observers; false
    // means the read runs outside a transaction, and the posted value is null while no row
    // matches.
    return __db.getInvalidationTracker().createLiveData(new String[] {"rutas"}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Index 1 is the origin and index 2 the destination, matching the placeholder order;
        // swapping them would look up the reverse direction.
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, origenId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, destinoId);
        // Columns are found by name because the query uses SELECT *; a missing column throws
        // instead of filling the wrong field.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfPuntoOrigenId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "puntoOrigenId");
        final int _columnIndexOfPuntoDestinoId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "puntoDestinoId");
        final int _columnIndexOfPolilinea = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "polilinea");
        final int _columnIndexOfDistanciaMetros = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "distanciaMetros");
        final int _columnIndexOfDuracionSegundos = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "duracionSegundos");
        final int _columnIndexOfFechaCalculo = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "fechaCalculo");
        final Ruta _result;
        // step() returns false when nothing matches, giving a null result rather than an empty
        // Ruta.
        if (_stmt.step()) {
          _result = new Ruta();
          _result.id = _stmt.getLong(_columnIndexOfId);
          _result.puntoOrigenId = _stmt.getLong(_columnIndexOfPuntoOrigenId);
          _result.puntoDestinoId = _stmt.getLong(_columnIndexOfPuntoDestinoId);
          if (_stmt.isNull(_columnIndexOfPolilinea)) {
            _result.polilinea = null;
          } else {
            _result.polilinea = _stmt.getText(_columnIndexOfPolilinea);
          }
          // SQLite returns integers as long; they are narrowed to int to fit the Ruta fields, so a
          // value first written from an int comes back unchanged.
          _result.distanciaMetros = (int) (_stmt.getLong(_columnIndexOfDistanciaMetros));
          _result.duracionSegundos = (int) (_stmt.getLong(_columnIndexOfDuracionSegundos));
          _result.fechaCalculo = _stmt.getLong(_columnIndexOfFechaCalculo);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public Ruta obtenerCacheadaSync(final long origenId, final long destinoId) {
    final String _sql = "SELECT * FROM rutas WHERE puntoOrigenId = ? AND puntoDestinoId = ? LIMIT 1";
    // true, false means a read-only connection with no transaction around the single SELECT.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, origenId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, destinoId);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfPuntoOrigenId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "puntoOrigenId");
        final int _columnIndexOfPuntoDestinoId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "puntoDestinoId");
        final int _columnIndexOfPolilinea = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "polilinea");
        final int _columnIndexOfDistanciaMetros = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "distanciaMetros");
        final int _columnIndexOfDuracionSegundos = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "duracionSegundos");
        final int _columnIndexOfFechaCalculo = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "fechaCalculo");
        final Ruta _result;
        if (_stmt.step()) {
          _result = new Ruta();
          _result.id = _stmt.getLong(_columnIndexOfId);
          _result.puntoOrigenId = _stmt.getLong(_columnIndexOfPuntoOrigenId);
          _result.puntoDestinoId = _stmt.getLong(_columnIndexOfPuntoDestinoId);
          if (_stmt.isNull(_columnIndexOfPolilinea)) {
            _result.polilinea = null;
          } else {
            _result.polilinea = _stmt.getText(_columnIndexOfPolilinea);
          }
          _result.distanciaMetros = (int) (_stmt.getLong(_columnIndexOfDistanciaMetros));
          _result.duracionSegundos = (int) (_stmt.getLong(_columnIndexOfDuracionSegundos));
          _result.fechaCalculo = _stmt.getLong(_columnIndexOfFechaCalculo);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Lists every cached route to the destination, including those with no duration, newest
  // fechaCalculo first. Returns an empty list when nothing matches.
  @Override
  public List<Ruta> obtenerHaciaDestinoSync(final long destinoId) {
    final String _sql = "SELECT * FROM rutas WHERE puntoDestinoId = ? ORDER BY fechaCalculo DESC";
    // Rows with equal fechaCalculo have no defined relative order, since the query sorts on that
    // column alone.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, destinoId);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfPuntoOrigenId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "puntoOrigenId");
        final int _columnIndexOfPuntoDestinoId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "puntoDestinoId");
        final int _columnIndexOfPolilinea = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "polilinea");
        final int _columnIndexOfDistanciaMetros = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "distanciaMetros");
        final int _columnIndexOfDuracionSegundos = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "duracionSegundos");
        final int _columnIndexOfFechaCalculo = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "fechaCalculo");
        final List<Ruta> _result = new ArrayList<Ruta>();
        while (_stmt.step()) {
          final Ruta _item;
          _item = new Ruta();
          _item.id = _stmt.getLong(_columnIndexOfId);
          _item.puntoOrigenId = _stmt.getLong(_columnIndexOfPuntoOrigenId);
          _item.puntoDestinoId = _stmt.getLong(_columnIndexOfPuntoDestinoId);
          if (_stmt.isNull(_columnIndexOfPolilinea)) {
            _item.polilinea = null;
          } else {
            _item.polilinea = _stmt.getText(_columnIndexOfPolilinea);
          }
          _item.distanciaMetros = (int) (_stmt.getLong(_columnIndexOfDistanciaMetros));
          _item.duracionSegundos = (int) (_stmt.getLong(_columnIndexOfDuracionSegundos));
          _item.fechaCalculo = _stmt.getLong(_columnIndexOfFechaCalculo);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void eliminarPar(final long origenId, final long destinoId) {
    // Removes every row for the ordered pair, duplicates included; the reverse direction from
    // destino to origen is a different pair and stays.
    final String _sql = "DELETE FROM rutas WHERE puntoOrigenId = ? AND puntoDestinoId = ?";
    // Runs as a blocking write transaction like insertar; no row count is returned, so deleting a
    // pair that is not cached does nothing and reports nothing.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, origenId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, destinoId);
        // One step() executes the whole DELETE, which produces no result rows.
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  // Deletes the approximate rows, those with no duration.
  @Override
  public void eliminarAproximadas() {
    // The match is an exact comparison with 0, so any row with a positive duration is kept.
    final String _sql = "DELETE FROM rutas WHERE duracionSegundos = 0";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  // No column needs a type converter, because every Ruta field is a long, int or String that
  // SQLite stores directly, so the list is empty.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
