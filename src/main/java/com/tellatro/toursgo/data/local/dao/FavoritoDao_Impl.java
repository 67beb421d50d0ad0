/*
 * Implements FavoritoDao with SQL on the favoritos table of a RoomDatabase. Writes block the
 * caller and run inside a write transaction. The two LiveData reads are recomputed whenever the
 * table is invalidated, and esFavoritoSync blocks and returns its answer directly. Each method
 * prepares, binds and steps its statement, then closes it in a finally block so it is released
 * even when a step throws.
 */
package com.tellatro.toursgo.data.local.dao;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.tellatro.toursgo.data.local.entity.Favorito;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FavoritoDao_Impl implements FavoritoDao {
  private final RoomDatabase __db;

  // Built once in the constructor and reused by every call to insertar.
  private final EntityInsertAdapter<Favorito> __insertAdapterOfFavorito;

  public FavoritoDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfFavorito = new EntityInsertAdapter<Favorito>() {
      @Override
      protected String createQuery() {
        // INSERT OR REPLACE overwrites a row whose key or unique column clashes instead of
        // failing. nullif sends an id of 0 as NULL, so a Favorito with id 0 gets its key from the
        // table rather than storing 0.
        return "INSERT OR REPLACE INTO `favoritos` (`id`,`puntoId`,`fechaGuardado`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      protected void bind(final SQLiteStatement statement, final Favorito entity) {
        // Positions 1 to 3 follow the column order in the query above.
        statement.bindLong(1, entity.id);
        statement.bindLong(2, entity.puntoId);
        statement.bindLong(3, entity.fechaGuardado);
      }
    };
  }

  @Override
  public void insertar(final Favorito favorito) {
    // The flags are read-only false and in-transaction true, so the insert runs as a blocking
    // write transaction on the calling thread.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfFavorito.insert(_connection, favorito);
      return null;
    });
  }

  @Override
  public LiveData<List<Favorito>> obtenerTodos() {
    final String _sql = "SELECT * FROM favoritos ORDER BY fechaGuardado DESC";
    // While observed, the list is requeried and emitted again each time favoritos is invalidated,
    // with the most recent fechaGuardado first.
    return __db.getInvalidationTracker().createLiveData(new String[] {"favoritos"}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Columns are resolved by name because SELECT * fixes no position, and a missing column
        // throws.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfPuntoId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "puntoId");
        final int _columnIndexOfFechaGuardado = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "fechaGuardado");
        final List<Favorito> _result = new ArrayList<Favorito>();
        while (_stmt.step()) {
          final Favorito _item;
          _item = new Favorito();
          _item.id = _stmt.getLong(_columnIndexOfId);
          _item.puntoId = _stmt.getLong(_columnIndexOfPuntoId);
          _item.fechaGuardado = _stmt.getLong(_columnIndexOfFechaGuardado);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public LiveData<Boolean> esFavorito(final long puntoId) {
    // EXISTS yields a single row holding 1 or 0, which is turned into true or false below. For
    // example, two rows for puntoId 7 still give 1, so the result is true.
    final String _sql = "SELECT EXISTS(SELECT 1 FROM favoritos WHERE puntoId = ?)";
    return __db.getInvalidationTracker().createLiveData(new String[] {"favoritos"}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      int _argIndex = 1;
      try {
        _stmt.bindLong(_argIndex, puntoId);
        final Boolean _result;
        if (_stmt.step()) {
          final Integer _tmp;
          if (_stmt.isNull(0)) {
            _tmp = null;
          } else {
            _tmp = (int) (_stmt.getLong(0));
          }
          if (_tmp == null) {
            _result = null;
          } else {
            _result = _tmp != 0;
          }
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
  public boolean esFavoritoSync(final long puntoId) {
    final String _sql = "SELECT EXISTS(SELECT 1 FROM favoritos WHERE puntoId = ?)";
    // Read-only and outside a transaction, this blocks until the query ends and gives a plain
    // boolean instead of an observable.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      int _argIndex = 1;
      try {
        _stmt.bindLong(_argIndex, puntoId);
        final boolean _result;
        if (_stmt.step()) {
          final int _tmp;
          _tmp = (int) (_stmt.getLong(0));
          _result = _tmp != 0;
        } else {
          _result = false;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void eliminarPorPunto(final long puntoId) {
    // Removes every row for this punto, not just one, and reports nothing about how many went.
    final String _sql = "DELETE FROM favoritos WHERE puntoId = ?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      int _argIndex = 1;
      try {
        _stmt.bindLong(_argIndex, puntoId);
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  @Override
  public void eliminarTodos() {
    final String _sql = "DELETE FROM favoritos";
    // Empties the table in one write transaction. Observers of obtenerTodos and esFavorito are
    // refreshed through the favoritos invalidation.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  // No type converters are needed because every bound and read column is a plain long.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
