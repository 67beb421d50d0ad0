/*
 * Implements PuntoDao on a RoomDatabase, mapping PuntoTuristico objects to rows of the
 * puntos_turisticos table. A single insert adapter, built in the constructor, serves both insert
 * methods. Every query prepares an SQLiteStatement, looks up column indexes by name, copies each
 * row into a new PuntoTuristico, and closes the statement in a finally block. Writes and the Sync
 * reads go through DBUtil.performBlocking and block the caller until they finish. The LiveData
 * reads come from the invalidation tracker over puntos_turisticos, so they run again whenever that
 * table changes.
 */
package com.tellatro.toursgo.data.local.dao;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.tellatro.toursgo.data.local.entity.PuntoTuristico;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PuntoDao_Impl implements PuntoDao {
  // The database that every method runs against. Each method gets its connection from it, either
  // through DBUtil.performBlocking or through its invalidation tracker.
  private final RoomDatabase __db;

  // Built once and shared by insertar and insertarTodos, so a single row and a batch use the same
  // SQL and the same binding order.
  private final EntityInsertAdapter<PuntoTuristico> __insertAdapterOfPuntoTuristico;

  // Only stores the database and builds the insert adapter. No query runs here, so the table is
  // first touched when a method is called.
  public PuntoDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfPuntoTuristico = new EntityInsertAdapter<PuntoTuristico>() {
      @Override
      protected @NonNull String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next rowid. Any other id
        // is kept, and OR REPLACE then overwrites the existing row with that id. Example: id 0
        // inserts a new row, while id 7 replaces row 7 if it exists. The placeholders follow the
        // column list, so bind positions 1 to 10 must keep this order.
        return "INSERT OR REPLACE INTO `puntos_turisticos` (`id`,`nombre`,`descripcion`,`ubicacion`,`latitud`,`longitud`,`ordenRecorrido`,`horario`,`costoEntrada`,`lastSync`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final PuntoTuristico entity) {
        // The id is bound as given, even when it is 0, because the nullif in the SQL does the
        // conversion.
        statement.bindLong(1, entity.id);
        // Each String field is checked and bound as SQL NULL when it is null. The numeric fields
        // below are bound directly, with no null check.
        if (entity.nombre == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.nombre);
        }
        if (entity.descripcion == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.descripcion);
        }
        if (entity.ubicacion == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.ubicacion);
        }
        statement.bindDouble(5, entity.latitud);
        statement.bindDouble(6, entity.longitud);
        // ordenRecorrido is stored as a 64-bit integer and read back with an int cast in the
        // queries.
        statement.bindLong(7, entity.ordenRecorrido);
        if (entity.horario == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.horario);
        }
        statement.bindDouble(9, entity.costoEntrada);
        statement.bindLong(10, entity.lastSync);
      }
    };
  }

  // Runs on a writable connection inside a transaction and returns the rowid of the written row.
  // For an entity with id 0 this is the id SQLite just assigned, which is not copied back into the
  // entity.
  @Override
  public long insertar(final PuntoTuristico punto) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfPuntoTuristico.insertAndReturnId(_connection, punto);
    });
  }

  // Writes the whole list in one transaction, so an exception on any element aborts the batch
  // before it commits. An empty list writes nothing.
  @Override
  public void insertarTodos(final List<PuntoTuristico> puntos) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfPuntoTuristico.insert(_connection, puntos);
      // The block must return a value, so null stands in for a void result.
      return null;
    });
  }

  // The query runs when the LiveData is observed, and again after each change to
  // puntos_turisticos. Each run builds a new list ordered by ordenRecorrido, and SQL leaves the
  // order of equal values unspecified.
  @Override
  public LiveData<List<PuntoTuristico>> obtenerTodos() {
    return __db.getInvalidationTracker().createLiveData(new String[] {"puntos_turisticos"}, false, (_connection) -> {
      final String _sql = "SELECT * FROM puntos_turisticos ORDER BY ordenRecorrido ASC";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Indexes are looked up by column name once, before the loop. getColumnIndexOrThrow throws
        // if the result lacks a column, so the schema and these names must match.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfNombre = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "nombre");
        final int _columnIndexOfDescripcion = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "descripcion");
        final int _columnIndexOfUbicacion = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ubicacion");
        final int _columnIndexOfLatitud = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "latitud");
        final int _columnIndexOfLongitud = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "longitud");
        final int _columnIndexOfOrdenRecorrido = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ordenRecorrido");
        final int _columnIndexOfHorario = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "horario");
        final int _columnIndexOfCostoEntrada = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "costoEntrada");
        final int _columnIndexOfLastSync = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lastSync");
        final List<PuntoTuristico> _result = new ArrayList<PuntoTuristico>();
        // Each step() moves to the next row and returns false after the last one. An empty table
        // therefore yields an empty list, not null.
        while (_stmt.step()) {
          final PuntoTuristico _item;
          _item = new PuntoTuristico();
          _item.id = _stmt.getLong(_columnIndexOfId);
          if (_stmt.isNull(_columnIndexOfNombre)) {
            _item.nombre = null;
          } else {
            _item.nombre = _stmt.getText(_columnIndexOfNombre);
          }
          if (_stmt.isNull(_columnIndexOfDescripcion)) {
            _item.descripcion = null;
          } else {
            _item.descripcion = _stmt.getText(_columnIndexOfDescripcion);
          }
          if (_stmt.isNull(_columnIndexOfUbicacion)) {
            _item.ubicacion = null;
          } else {
            _item.ubicacion = _stmt.getText(_columnIndexOfUbicacion);
          }
          _item.latitud = (double) (_stmt.getDouble(_columnIndexOfLatitud));
          _item.longitud = (double) (_stmt.getDouble(_columnIndexOfLongitud));
          // The column is read as long and narrowed to int, so a stored value outside the int
          // range would not survive the cast.
          _item.ordenRecorrido = (int) (_stmt.getLong(_columnIndexOfOrdenRecorrido));
          if (_stmt.isNull(_columnIndexOfHorario)) {
            _item.horario = null;
          } else {
            _item.horario = _stmt.getText(_columnIndexOfHorario);
          }
          _item.costoEntrada = (double) (_stmt.getDouble(_columnIndexOfCostoEntrada));
          _item.lastSync = (long) (_stmt.getLong(_columnIndexOfLastSync));
          _result.add(_item);
        }
        return _result;
      } finally {
        // Closing in finally releases the statement even when reading a row throws.
        _stmt.close();
      }
    });
  }

  // Same query and mapping as obtenerTodos, but read-only, without a transaction, and blocking
  // until the list is complete. Later table changes do not reach the returned list.
  @Override
  public List<PuntoTuristico> obtenerTodosSync() {
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final String _sql = "SELECT * FROM puntos_turisticos ORDER BY ordenRecorrido ASC";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfNombre = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "nombre");
        final int _columnIndexOfDescripcion = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "descripcion");
        final int _columnIndexOfUbicacion = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ubicacion");
        final int _columnIndexOfLatitud = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "latitud");
        final int _columnIndexOfLongitud = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "longitud");
        final int _columnIndexOfOrdenRecorrido = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ordenRecorrido");
        final int _columnIndexOfHorario = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "horario");
        final int _columnIndexOfCostoEntrada = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "costoEntrada");
        final int _columnIndexOfLastSync = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lastSync");
        final List<PuntoTuristico> _result = new ArrayList<PuntoTuristico>();
        while (_stmt.step()) {
          final PuntoTuristico _item;
          _item = new PuntoTuristico();
          _item.id = _stmt.getLong(_columnIndexOfId);
          if (_stmt.isNull(_columnIndexOfNombre)) {
            _item.nombre = null;
          } else {
            _item.nombre = _stmt.getText(_columnIndexOfNombre);
          }
          if (_stmt.isNull(_columnIndexOfDescripcion)) {
            _item.descripcion = null;
          } else {
            _item.descripcion = _stmt.getText(_columnIndexOfDescripcion);
          }
          if (_stmt.isNull(_columnIndexOfUbicacion)) {
            _item.ubicacion = null;
          } else {
            _item.ubicacion = _stmt.getText(_columnIndexOfUbicacion);
          }
          _item.latitud = (double) (_stmt.getDouble(_columnIndexOfLatitud));
          _item.longitud = (double) (_stmt.getDouble(_columnIndexOfLongitud));
          _item.ordenRecorrido = (int) (_stmt.getLong(_columnIndexOfOrdenRecorrido));
          if (_stmt.isNull(_columnIndexOfHorario)) {
            _item.horario = null;
          } else {
            _item.horario = _stmt.getText(_columnIndexOfHorario);
          }
          _item.costoEntrada = (double) (_stmt.getDouble(_columnIndexOfCostoEntrada));
          _item.lastSync = (long) (_stmt.getLong(_columnIndexOfLastSync));
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Emits the matching point, or null when no row has that id. Because invalidation works on the
  // whole table, a write to any point re-runs the query, and the same row may be emitted again.
  @Override
  public LiveData<PuntoTuristico> obtenerPorId(final long puntoId) {
    return __db.getInvalidationTracker().createLiveData(new String[] {"puntos_turisticos"}, false, (_connection) -> {
      final String _sql = "SELECT * FROM puntos_turisticos WHERE id = ? LIMIT 1";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // The only placeholder is the id, at index 1.
        _stmt.bindLong(_argIndex, puntoId);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfNombre = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "nombre");
        final int _columnIndexOfDescripcion = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "descripcion");
        final int _columnIndexOfUbicacion = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ubicacion");
        final int _columnIndexOfLatitud = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "latitud");
        final int _columnIndexOfLongitud = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "longitud");
        final int _columnIndexOfOrdenRecorrido = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ordenRecorrido");
        final int _columnIndexOfHorario = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "horario");
        final int _columnIndexOfCostoEntrada = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "costoEntrada");
        final int _columnIndexOfLastSync = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lastSync");
        final PuntoTuristico _result;
        // A single step() is enough because LIMIT 1 caps the result at one row.
        if (_stmt.step()) {
          _result = new PuntoTuristico();
          _result.id = _stmt.getLong(_columnIndexOfId);
          if (_stmt.isNull(_columnIndexOfNombre)) {
            _result.nombre = null;
          } else {
            _result.nombre = _stmt.getText(_columnIndexOfNombre);
          }
          if (_stmt.isNull(_columnIndexOfDescripcion)) {
            _result.descripcion = null;
          } else {
            _result.descripcion = _stmt.getText(_columnIndexOfDescripcion);
          }
          if (_stmt.isNull(_columnIndexOfUbicacion)) {
            _result.ubicacion = null;
          } else {
            _result.ubicacion = _stmt.getText(_columnIndexOfUbicacion);
          }
          _result.latitud = (double) (_stmt.getDouble(_columnIndexOfLatitud));
          _result.longitud = (double) (_stmt.getDouble(_columnIndexOfLongitud));
          _result.ordenRecorrido = (int) (_stmt.getLong(_columnIndexOfOrdenRecorrido));
          if (_stmt.isNull(_columnIndexOfHorario)) {
            _result.horario = null;
          } else {
            _result.horario = _stmt.getText(_columnIndexOfHorario);
          }
          _result.costoEntrada = (double) (_stmt.getDouble(_columnIndexOfCostoEntrada));
          _result.lastSync = (long) (_stmt.getLong(_columnIndexOfLastSync));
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
  public LiveData<List<PuntoTuristico>> buscarPorNombre(final String consulta) {
    return __db.getInvalidationTracker().createLiveData(new String[] {"puntos_turisticos"}, false, (_connection) -> {
      // The argument is wrapped in % on both sides for a substring match. For example, "cat"
      // matches "Catedral", since SQLite's LIKE ignores ASCII case by default. A % or _ inside
      // consulta also acts as a wildcard. Rows whose nombre is NULL never match.
      final String _sql = "SELECT * FROM puntos_turisticos WHERE nombre LIKE '%' || ? || '%' ORDER BY ordenRecorrido ASC";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null consulta is bound as NULL, which makes the concatenated pattern NULL. The LIKE
        // then never succeeds, and the list stays empty.
        if (consulta == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, consulta);
        }
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfNombre = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "nombre");
        final int _columnIndexOfDescripcion = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "descripcion");
        final int _columnIndexOfUbicacion = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ubicacion");
        final int _columnIndexOfLatitud = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "latitud");
        final int _columnIndexOfLongitud = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "longitud");
        final int _columnIndexOfOrdenRecorrido = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ordenRecorrido");
        final int _columnIndexOfHorario = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "horario");
        final int _columnIndexOfCostoEntrada = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "costoEntrada");
        final int _columnIndexOfLastSync = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lastSync");
        final List<PuntoTuristico> _result = new ArrayList<PuntoTuristico>();
        while (_stmt.step()) {
          final PuntoTuristico _item;
          _item = new PuntoTuristico();
          _item.id = _stmt.getLong(_columnIndexOfId);
          if (_stmt.isNull(_columnIndexOfNombre)) {
            _item.nombre = null;
          } else {
            _item.nombre = _stmt.getText(_columnIndexOfNombre);
          }
          if (_stmt.isNull(_columnIndexOfDescripcion)) {
            _item.descripcion = null;
          } else {
            _item.descripcion = _stmt.getText(_columnIndexOfDescripcion);
          }
          if (_stmt.isNull(_columnIndexOfUbicacion)) {
            _item.ubicacion = null;
          } else {
            _item.ubicacion = _stmt.getText(_columnIndexOfUbicacion);
          }
          _item.latitud = (double) (_stmt.getDouble(_columnIndexOfLatitud));
          _item.longitud = (double) (_stmt.getDouble(_columnIndexOfLongitud));
          _item.ordenRecorrido = (int) (_stmt.getLong(_columnIndexOfOrdenRecorrido));
          if (_stmt.isNull(_columnIndexOfHorario)) {
            _item.horario = null;
          } else {
            _item.horario = _stmt.getText(_columnIndexOfHorario);
          }
          _item.costoEntrada = (double) (_stmt.getDouble(_columnIndexOfCostoEntrada));
          _item.lastSync = (long) (_stmt.getLong(_columnIndexOfLastSync));
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public int contar() {
    // Blocking, read-only count of every row in puntos_turisticos.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final String _sql = "SELECT COUNT(*) FROM puntos_turisticos";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _result;
        // COUNT(*) returns one row even on an empty table, giving 0. The else branch only covers a
        // step that yields no row. The 64-bit count is narrowed to int.
        if (_stmt.step()) {
          final int _tmp;
          _tmp = (int) (_stmt.getLong(0));
          _result = _tmp;
        } else {
          _result = 0;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public List<PuntoTuristico> obtenerFavoritosSync() {
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      // The INNER JOIN keeps only points that have a row in favoritos, ordered by fechaGuardado
      // descending. A point with several favoritos rows appears once per row. Selecting p.* keeps
      // the column names the mapping below looks up.
      final String _sql = "SELECT p.* FROM puntos_turisticos p INNER JOIN favoritos f ON f.puntoId = p.id ORDER BY f.fechaGuardado DESC";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfNombre = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "nombre");
        final int _columnIndexOfDescripcion = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "descripcion");
        final int _columnIndexOfUbicacion = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ubicacion");
        final int _columnIndexOfLatitud = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "latitud");
        final int _columnIndexOfLongitud = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "longitud");
        final int _columnIndexOfOrdenRecorrido = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ordenRecorrido");
        final int _columnIndexOfHorario = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "horario");
        final int _columnIndexOfCostoEntrada = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "costoEntrada");
        final int _columnIndexOfLastSync = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lastSync");
        final List<PuntoTuristico> _result = new ArrayList<PuntoTuristico>();
        // The rows are mapped exactly as in obtenerTodos. Because this is a blocking read, later
        // changes to favoritos or puntos_turisticos do not update the returned list.
        while (_stmt.step()) {
          final PuntoTuristico _item;
          _item = new PuntoTuristico();
          _item.id = _stmt.getLong(_columnIndexOfId);
          if (_stmt.isNull(_columnIndexOfNombre)) {
            _item.nombre = null;
          } else {
            _item.nombre = _stmt.getText(_columnIndexOfNombre);
          }
          if (_stmt.isNull(_columnIndexOfDescripcion)) {
            _item.descripcion = null;
          } else {
            _item.descripcion = _stmt.getText(_columnIndexOfDescripcion);
          }
          if (_stmt.isNull(_columnIndexOfUbicacion)) {
            _item.ubicacion = null;
          } else {
            _item.ubicacion = _stmt.getText(_columnIndexOfUbicacion);
          }
          _item.latitud = (double) (_stmt.getDouble(_columnIndexOfLatitud));
          _item.longitud = (double) (_stmt.getDouble(_columnIndexOfLongitud));
          _item.ordenRecorrido = (int) (_stmt.getLong(_columnIndexOfOrdenRecorrido));
          if (_stmt.isNull(_columnIndexOfHorario)) {
            _item.horario = null;
          } else {
            _item.horario = _stmt.getText(_columnIndexOfHorario);
          }
          _item.costoEntrada = (double) (_stmt.getDouble(_columnIndexOfCostoEntrada));
          _item.lastSync = (long) (_stmt.getLong(_columnIndexOfLastSync));
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // A DELETE with no WHERE clause removes every point inside a write transaction. Observed
  // LiveData queries then re-run: list queries emit empty lists and obtenerPorId emits null.
  @Override
  public void eliminarTodos() {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final String _sql = "DELETE FROM puntos_turisticos";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // A DELETE returns no rows, so one step() executes it and its return value is not needed.
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  // Returns an empty list because every column maps directly to text, integer or real values, so
  // no type converter is involved.
  public static @NonNull List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
