/*
 * Implements AppDatabase for Room. It builds the four tables with their foreign keys and indexes,
 * checks that an opened file has exactly that schema, and hands out one DAO of each kind per
 * database instance. Room drives the open delegate: createAllTables on a new file, onOpen on every
 * open, and onValidateSchema to compare the file with the expected tables. The table names appear
 * in createAllTables, dropAllTables, onValidateSchema, the invalidation tracker and
 * clearAllTables, so a schema change must touch all five.
 */
package com.tellatro.toursgo.data.local;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import com.tellatro.toursgo.data.local.dao.FavoritoDao;
import com.tellatro.toursgo.data.local.dao.FavoritoDao_Impl;
import com.tellatro.toursgo.data.local.dao.FotoDao;
import com.tellatro.toursgo.data.local.dao.FotoDao_Impl;
import com.tellatro.toursgo.data.local.dao.PuntoDao;
import com.tellatro.toursgo.data.local.dao.PuntoDao_Impl;
import com.tellatro.toursgo.data.local.dao.RutaDao;
import com.tellatro.toursgo.data.local.dao.RutaDao_Impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of AppDatabase, kept by hand in the generated form. The schema follows the
 * four entities; the identity hash is an MD5 of the CREATE statements below.
 */
@SuppressWarnings({"unchecked", "deprecation", "removal"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each DAO field is filled lazily by its getter and is volatile, so the unsynchronized first
  // check in the getter sees a fully built DAO from another thread.
  private volatile PuntoDao _puntoDao;

  private volatile FotoDao _fotoDao;

  private volatile FavoritoDao _favoritoDao;

  private volatile RutaDao _rutaDao;

  @Override
  @NonNull
  protected RoomOpenDelegate createOpenDelegate() {
    // Schema version 1 matches the version on AppDatabase. The first hash is the same string
    // createAllTables writes into room_master_table, so Room can compare the stored row with this
    // delegate on open.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(1, "3755c28b0128ee7bb51d65ee2ec55cc7", "7ca4b0355ae948993e5ed2378a36ebcf") {
      @Override
      public void createAllTables(@NonNull final SQLiteConnection connection) {
        // puntos_turisticos is the parent table; the three other tables refer to its id. Nullable
        // TEXT columns and NOT NULL numeric columns here must match the TableInfo columns built in
        // onValidateSchema, or validation fails.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `puntos_turisticos` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `nombre` TEXT, `descripcion` TEXT, `ubicacion` TEXT, `latitud` REAL NOT NULL, `longitud` REAL NOT NULL, `ordenRecorrido` INTEGER NOT NULL, `horario` TEXT, `costoEntrada` REAL NOT NULL, `lastSync` INTEGER NOT NULL)");
        // Deleting a point deletes its photos through ON DELETE CASCADE, which only works once
        // onOpen has switched foreign keys on.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `fotos` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `puntoId` INTEGER NOT NULL, `url` TEXT, `descripcion` TEXT, FOREIGN KEY(`puntoId`) REFERENCES `puntos_turisticos`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_fotos_puntoId` ON `fotos` (`puntoId`)");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `favoritos` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `puntoId` INTEGER NOT NULL, `fechaGuardado` INTEGER NOT NULL)");
        // The unique index lets each point appear at most once in favoritos; a second insert for
        // the same puntoId violates it.
        SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_favoritos_puntoId` ON `favoritos` (`puntoId`)");
        // A cached route is removed when either its origin or its destination point is deleted,
        // since both foreign keys cascade.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `rutas` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `puntoOrigenId` INTEGER NOT NULL, `puntoDestinoId` INTEGER NOT NULL, `polilinea` TEXT, `distanciaMetros` INTEGER NOT NULL, `duracionSegundos` INTEGER NOT NULL, `fechaCalculo` INTEGER NOT NULL, FOREIGN KEY(`puntoOrigenId`) REFERENCES `puntos_turisticos`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`puntoDestinoId`) REFERENCES `puntos_turisticos`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_rutas_puntoOrigenId` ON `rutas` (`puntoOrigenId`)");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_rutas_puntoDestinoId` ON `rutas` (`puntoDestinoId`)");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps a single identity row, overwriting any earlier
        // hash instead of adding a second one.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3755c28b0128ee7bb51d65ee2ec55cc7')");
      }

      // Used by Room when it rebuilds the database; only the four entity tables are dropped, not
      // room_master_table.
      @Override
      public void dropAllTables(@NonNull final SQLiteConnection connection) {
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `puntos_turisticos`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `fotos`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `favoritos`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `rutas`");
      }

      @Override
      public void onCreate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      public void onOpen(@NonNull final SQLiteConnection connection) {
        // Foreign keys are off by default in SQLite; the CASCADE deletes need them on.
        SQLite.execSQL(connection, "PRAGMA foreign_keys = ON");
        internalInitInvalidationTracker(connection);
      }

      @Override
      public void onPreMigrate(@NonNull final SQLiteConnection connection) {
        // Runs before any migration step; no migrations or auto-migrations are declared for
        // version 1.
        DBUtil.dropFtsSyncTriggers(connection);
      }

      @Override
      public void onPostMigrate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      @NonNull
      public RoomOpenDelegate.ValidationResult onValidateSchema(
          @NonNull final SQLiteConnection connection) {
        // The expected schema is rebuilt here column by column. In each Column the boolean is the
        // NOT NULL flag and the number is the position in the primary key, so id is 1 and every
        // other column 0.
        final Map<String, TableInfo.Column> _columnsPuntosTuristicos = new HashMap<String, TableInfo.Column>(10);
        _columnsPuntosTuristicos.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPuntosTuristicos.put("nombre", new TableInfo.Column("nombre", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPuntosTuristicos.put("descripcion", new TableInfo.Column("descripcion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPuntosTuristicos.put("ubicacion", new TableInfo.Column("ubicacion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPuntosTuristicos.put("latitud", new TableInfo.Column("latitud", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPuntosTuristicos.put("longitud", new TableInfo.Column("longitud", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPuntosTuristicos.put("ordenRecorrido", new TableInfo.Column("ordenRecorrido", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPuntosTuristicos.put("horario", new TableInfo.Column("horario", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPuntosTuristicos.put("costoEntrada", new TableInfo.Column("costoEntrada", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPuntosTuristicos.put("lastSync", new TableInfo.Column("lastSync", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // puntos_turisticos has no foreign keys or indexes of its own, hence the two empty sets.
        final TableInfo _infoPuntosTuristicos = new TableInfo("puntos_turisticos", _columnsPuntosTuristicos, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final Map<String, TableInfo.Column> _columnsFotos = new HashMap<String, TableInfo.Column>(4);
        _columnsFotos.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFotos.put("puntoId", new TableInfo.Column("puntoId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFotos.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFotos.put("descripcion", new TableInfo.Column("descripcion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysFotos = new HashSet<TableInfo.ForeignKey>(1);
        // ForeignKey arguments are the parent table, the ON DELETE action, the ON UPDATE action,
        // the child columns and the parent columns, matching the CREATE statement for fotos.
        _foreignKeysFotos.add(new TableInfo.ForeignKey("puntos_turisticos", "CASCADE", "NO ACTION", Arrays.asList("puntoId"), Arrays.asList("id")));
        final Set<TableInfo.Index> _indicesFotos = new HashSet<TableInfo.Index>(1);
        _indicesFotos.add(new TableInfo.Index("index_fotos_puntoId", false, Arrays.asList("puntoId"), Arrays.asList("ASC")));
        final TableInfo _infoFotos = new TableInfo("fotos", _columnsFotos, _foreignKeysFotos, _indicesFotos);
        final Map<String, TableInfo.Column> _columnsFavoritos = new HashMap<String, TableInfo.Column>(3);
        _columnsFavoritos.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavoritos.put("puntoId", new TableInfo.Column("puntoId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavoritos.put("fechaGuardado", new TableInfo.Column("fechaGuardado", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.Index> _indicesFavoritos = new HashSet<TableInfo.Index>(1);
        // The true flag marks this index unique, matching the UNIQUE INDEX in createAllTables.
        _indicesFavoritos.add(new TableInfo.Index("index_favoritos_puntoId", true, Arrays.asList("puntoId"), Arrays.asList("ASC")));
        final TableInfo _infoFavoritos = new TableInfo("favoritos", _columnsFavoritos, new HashSet<TableInfo.ForeignKey>(0), _indicesFavoritos);
        final Map<String, TableInfo.Column> _columnsRutas = new HashMap<String, TableInfo.Column>(7);
        _columnsRutas.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRutas.put("puntoOrigenId", new TableInfo.Column("puntoOrigenId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRutas.put("puntoDestinoId", new TableInfo.Column("puntoDestinoId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRutas.put("polilinea", new TableInfo.Column("polilinea", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRutas.put("distanciaMetros", new TableInfo.Column("distanciaMetros", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRutas.put("duracionSegundos", new TableInfo.Column("duracionSegundos", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRutas.put("fechaCalculo", new TableInfo.Column("fechaCalculo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysRutas = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysRutas.add(new TableInfo.ForeignKey("puntos_turisticos", "CASCADE", "NO ACTION", Arrays.asList("puntoOrigenId"), Arrays.asList("id")));
        _foreignKeysRutas.add(new TableInfo.ForeignKey("puntos_turisticos", "CASCADE", "NO ACTION", Arrays.asList("puntoDestinoId"), Arrays.asList("id")));
        final Set<TableInfo.Index> _indicesRutas = new HashSet<TableInfo.Index>(2);
        // Both indexes on rutas are non-unique, so several cached routes may share an origin or a
        // destination.
        _indicesRutas.add(new TableInfo.Index("index_rutas_puntoOrigenId", false, Arrays.asList("puntoOrigenId"), Arrays.asList("ASC")));
        _indicesRutas.add(new TableInfo.Index("index_rutas_puntoDestinoId", false, Arrays.asList("puntoDestinoId"), Arrays.asList("ASC")));
        final TableInfo _infoRutas = new TableInfo("rutas", _columnsRutas, _foreignKeysRutas, _indicesRutas);
        // One comparison per table, in entity order; the first mismatch is reported.
        for (final TableInfo _info : new TableInfo[] {_infoPuntosTuristicos, _infoFotos, _infoFavoritos, _infoRutas}) {
          // TableInfo.read reads the table as it exists in the opened file; equals compares its
          // columns, foreign keys and indexes with the expected ones.
          final TableInfo _existing = TableInfo.read(connection, _info.name);
          if (!_info.equals(_existing)) {
            // For example a file whose fotos table lacks the index fails with a message starting
            // "fotos", then the expected and found descriptions, and the loop stops at that table.
            return new RoomOpenDelegate.ValidationResult(false, _info.name + "\n"
                    + " Expected:\n" + _info + "\n"
                    + " Found:\n" + _existing);
          }
        }
        // Reached only when all four tables match.
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openDelegate;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views are declared, so both maps stay empty and the tracker watches only
    // the four named tables.
    final Map<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final Map<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "puntos_turisticos", "fotos", "favoritos", "rutas");
  }

  @Override
  public void clearAllTables() {
    // The true argument tells Room the schema has foreign keys, which it takes into account while
    // emptying the tables.
    super.performClear(true, "puntos_turisticos", "fotos", "favoritos", "rutas");
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Each DAO maps to the converters its implementation reports as required, so Room can check at
    // build time that they were supplied.
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(PuntoDao.class, PuntoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FotoDao.class, FotoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FavoritoDao.class, FavoritoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RutaDao.class, RutaDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs exist while the schema stays at version 1.
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  @Override
  public PuntoDao puntoDao() {
    // Fast path without locking once the DAO exists.
    if (_puntoDao != null) {
      return _puntoDao;
    } else {
      // Double-checked under the database lock, so two threads racing here still create a single
      // PuntoDao_Impl.
      synchronized(this) {
        if(_puntoDao == null) {
          _puntoDao = new PuntoDao_Impl(this);
        }
        // Returned inside the lock, after the field is known to be set.
        return _puntoDao;
      }
    }
  }

  @Override
  public FotoDao fotoDao() {
    // Same lazy creation as puntoDao, one FotoDao_Impl per database.
    if (_fotoDao != null) {
      return _fotoDao;
    } else {
      synchronized(this) {
        if(_fotoDao == null) {
          _fotoDao = new FotoDao_Impl(this);
        }
        return _fotoDao;
      }
    }
  }

  @Override
  public FavoritoDao favoritoDao() {
    // Same lazy creation as puntoDao, one FavoritoDao_Impl per database.
    if (_favoritoDao != null) {
      return _favoritoDao;
    } else {
      synchronized(this) {
        if(_favoritoDao == null) {
          _favoritoDao = new FavoritoDao_Impl(this);
        }
        return _favoritoDao;
      }
    }
  }

  @Override
  public RutaDao rutaDao() {
    // Same lazy creation as puntoDao, one RutaDao_Impl per database.
    if (_rutaDao != null) {
      return _rutaDao;
    } else {
      synchronized(this) {
        if(_rutaDao == null) {
          _rutaDao = new RutaDao_Impl(this);
        }
        return _rutaDao;
      }
    }
  }
}
