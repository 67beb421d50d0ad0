/*
 * Stores and reads photo rows in the fotos table, each tied to a punto through puntoId. Single and
 * list inserts share one insert adapter and run as blocking write transactions. obtenerPorPunto
 * returns LiveData that is refreshed whenever fotos changes, while obtenerPrimeraSync blocks and
 * returns one row or null. The nullable text columns url and descripcion are mapped to and from
 * SQL NULL, and every statement is closed in a finally block.
 */
package com.tellatro.toursgo.data.local.dao;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.tellatro.toursgo.data.local.entity.Foto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FotoDao_Impl implements FotoDao {
  private final RoomDatabase __db;

  private final EntityInsertAdapter<Foto> __insertAdapterOfFoto;

  public FotoDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfFoto = new EntityInsertAdapter<Foto>() {
      @Override
      protected String createQuery() {
        // An id of 0 is sent as NULL so the table supplies the key, and a clashing row is replaced
        // rather than raising an error.
        return "INSERT OR REPLACE INTO `fotos` (`id`,`puntoId`,`url`,`descripcion`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      protected void bind(final SQLiteStatement statement, final Foto entity) {
        statement.bindLong(1, entity.id);
        statement.bindLong(2, entity.puntoId);
        // bindText takes a non-null String, so a null url or descripcion is bound as SQL NULL
        // instead.
        if (entity.url == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.url);
        }
        if (entity.descripcion == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.descripcion);
        }
      }
    };
  }

  @Override
  public void insertar(final Foto foto) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfFoto.insert(_connection, foto);
      return null;
    });
  }

  @Override
  public void insertarTodas(final List<Foto> fotos) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // The whole list is written in one transaction, so if one insert throws, none of the list is
      // kept. An empty list writes nothing.
      __insertAdapterOfFoto.insert(_connection, fotos);
      return null;
    });
  }

  @Override
  public LiveData<List<Foto>> obtenerPorPunto(final long puntoId) {
    // With no ORDER BY, the photos come in whatever order SQLite returns them.
    final String _sql = "SELECT * FROM fotos WHERE puntoId = ?";
    return __db.getInvalidationTracker().createLiveData(new String[] {"fotos"}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, puntoId);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfPuntoId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "puntoId");
        final int _columnIndexOfUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "url");
        final int _columnIndexOfDescripcion = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "descripcion");
        final List<Foto> _result = new ArrayList<Foto>();
        while (_stmt.step()) {
          final Foto _item;
          _item = new Foto();
          _item.id = _stmt.getLong(_columnIndexOfId);
          _item.puntoId = _stmt.getLong(_columnIndexOfPuntoId);
          // isNull is checked first so that a NULL column becomes a null field instead of being
          // read as text.
          if (_stmt.isNull(_columnIndexOfUrl)) {
            _item.url = null;
          } else {
            _item.url = _stmt.getText(_columnIndexOfUrl);
          }
          if (_stmt.isNull(_columnIndexOfDescripcion)) {
            _item.descripcion = null;
          } else {
            _item.descripcion = _stmt.getText(_columnIndexOfDescripcion);
          }
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public Foto obtenerPrimeraSync(final long puntoId) {
    // LIMIT 1 without ORDER BY makes "first" whichever matching row SQLite yields first. When the
    // punto has no photos the method returns null.
    final String _sql = "SELECT * FROM fotos WHERE puntoId = ? LIMIT 1";
    // Read-only and outside a transaction, this blocks the caller until the row, or null, is
    // ready.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      int _argIndex = 1;
      try {
        _stmt.bindLong(_argIndex, puntoId);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfPuntoId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "puntoId");
        final int _columnIndexOfUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "url");
        final int _columnIndexOfDescripcion = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "descripcion");
        final Foto _result;
        if (_stmt.step()) {
          _result = new Foto();
          _result.id = _stmt.getLong(_columnIndexOfId);
          _result.puntoId = _stmt.getLong(_columnIndexOfPuntoId);
          if (_stmt.isNull(_columnIndexOfUrl)) {
            _result.url = null;
          } else {
            _result.url = _stmt.getText(_columnIndexOfUrl);
          }
          if (_stmt.isNull(_columnIndexOfDescripcion)) {
            _result.descripcion = null;
          } else {
            _result.descripcion = _stmt.getText(_columnIndexOfDescripcion);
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

  // No converters are needed since every column maps to a long or a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
