/*
 * Implements the Room database over two tables, `counter` and `device`, and hands out their DAOs.
 * Room calls createOpenDelegate when it opens the file. On a fresh file createAllTables builds the
 * schema. On an existing file onValidateSchema compares the live schema with the expected columns
 * and indices, and a mismatch stops the open. onOpen then starts the invalidation tracker, which
 * watches both tables. The two DAO getters each cache one DAO in a volatile field and use the
 * database instance as their shared lock.
 */
package com.ixvidex.atick.device.db;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ATickDatabase_Impl extends ATickDatabase {
  // Stays null until the first counterDao() call. It is volatile so that a thread on the unlocked
  // fast path sees a fully built DAO, which double-checked locking needs.
  private volatile ATickCounterDao _aTickCounterDao;

  private volatile ATickDeviceRecordDao _aTickDeviceRecordDao;

  @Override
  @NonNull
  protected RoomOpenDelegate createOpenDelegate() {
    // Schema version 1. The first hash string is also written into room_master_table by
    // createAllTables, so the two literals must change together.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(1, "4b8dd579ed9340cf99ef541d40439f95", "33b59c5c14c2f8a7ff832bcd4fb16e6e") {
      @Override
      public void createAllTables(@NonNull final SQLiteConnection connection) {
        // The composite primary key allows at most one counter row per device per dateTime value.
        // IF NOT EXISTS makes the statement harmless on a database that already has the table.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `counter` (`idDevice` INTEGER NOT NULL, `dateTime` INTEGER NOT NULL, `value1` REAL NOT NULL, `value2` REAL NOT NULL, PRIMARY KEY(`idDevice`, `dateTime`))");
        // AUTOINCREMENT makes SQLite hand out ids larger than any id used before, so ids of
        // deleted rows are not reused. The TEXT columns and the two time columns have no NOT NULL
        // and may hold null.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `device` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `address` TEXT, `devicetype` INTEGER NOT NULL, `name` TEXT, `paired` INTEGER NOT NULL, `ignored` INTEGER NOT NULL, `crypted` INTEGER NOT NULL, `valid` INTEGER NOT NULL, `pin` TEXT, `description` TEXT, `time_create` INTEGER, `time_actual` INTEGER, `value01name` TEXT, `value02name` TEXT, `value01format` TEXT, `value02format` TEXT, `value01measure` TEXT, `value02measure` TEXT, `value01hide` INTEGER NOT NULL, `value02hide` INTEGER NOT NULL, `value01ratio` REAL NOT NULL, `value02ratio` REAL NOT NULL)");
        // Two rows with the same non-null address conflict here, while several NULL addresses are
        // allowed under SQLite's unique-index rules.
        SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_device_address` ON `device` (`address`)");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed row id 42 together with INSERT OR REPLACE keeps exactly one identity row,
        // overwriting any earlier hash.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4b8dd579ed9340cf99ef541d40439f95')");
      }

      @Override
      public void dropAllTables(@NonNull final SQLiteConnection connection) {
        // Only the two entity tables are dropped. SQLite removes index_device_address together
        // with `device`, and room_master_table is left in place.
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `counter`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `device`");
      }

      @Override
      public void onCreate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      public void onOpen(@NonNull final SQLiteConnection connection) {
        // Starting the tracker here, on every open, lets observers of DAO queries be told about
        // later writes to `counter` and `device`.
        internalInitInvalidationTracker(connection);
      }

      @Override
      public void onPreMigrate(@NonNull final SQLiteConnection connection) {
        DBUtil.dropFtsSyncTriggers(connection);
      }

      @Override
      public void onPostMigrate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      @NonNull
      public RoomOpenDelegate.ValidationResult onValidateSchema(
          @NonNull final SQLiteConnection connection) {
        // TableInfo.Column takes name, type, not-null flag, primary-key position and default
        // value. Position 1 for idDevice and 2 for dateTime mirror the key order PRIMARY
        // KEY(idDevice, dateTime). Position 0 marks a column outside the key.
        final Map<String, TableInfo.Column> _columnsCounter = new HashMap<String, TableInfo.Column>(4);
        _columnsCounter.put("idDevice", new TableInfo.Column("idDevice", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounter.put("dateTime", new TableInfo.Column("dateTime", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounter.put("value1", new TableInfo.Column("value1", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounter.put("value2", new TableInfo.Column("value2", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysCounter = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesCounter = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCounter = new TableInfo("counter", _columnsCounter, _foreignKeysCounter, _indicesCounter);
        // TableInfo.read loads the table's actual columns, foreign keys and indices from the open
        // connection. equals compares all three, so a changed column type, nullability, key order
        // or index fails the check. The failing result carries both descriptions, so the mismatch
        // shows up in the error Room raises.
        final TableInfo _existingCounter = TableInfo.read(connection, "counter");
        if (!_infoCounter.equals(_existingCounter)) {
          return new RoomOpenDelegate.ValidationResult(false, ("counter(com.ixvidex.atick.device.db.ATickCounter).\n"
                  + " Expected:\n" + _infoCounter + "\n"
                  + " Found:\n" + _existingCounter));
        }
        // Sized for the 22 columns of `device`. Only id has a key position, 1, because it is the
        // sole primary key.
        final Map<String, TableInfo.Column> _columnsDevice = new HashMap<String, TableInfo.Column>(22);
        _columnsDevice.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("devicetype", new TableInfo.Column("devicetype", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("paired", new TableInfo.Column("paired", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("ignored", new TableInfo.Column("ignored", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("crypted", new TableInfo.Column("crypted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("valid", new TableInfo.Column("valid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("pin", new TableInfo.Column("pin", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("time_create", new TableInfo.Column("time_create", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("time_actual", new TableInfo.Column("time_actual", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("value01name", new TableInfo.Column("value01name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("value02name", new TableInfo.Column("value02name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("value01format", new TableInfo.Column("value01format", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("value02format", new TableInfo.Column("value02format", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("value01measure", new TableInfo.Column("value01measure", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("value02measure", new TableInfo.Column("value02measure", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("value01hide", new TableInfo.Column("value01hide", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("value02hide", new TableInfo.Column("value02hide", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("value01ratio", new TableInfo.Column("value01ratio", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("value02ratio", new TableInfo.Column("value02ratio", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysDevice = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesDevice = new HashSet<TableInfo.Index>(1);
        // This must match the index created by createAllTables: unique, on address alone,
        // ascending. If the name, the uniqueness or the column list differs, validation fails.
        _indicesDevice.add(new TableInfo.Index("index_device_address", true, Arrays.asList("address"), Arrays.asList("ASC")));
        final TableInfo _infoDevice = new TableInfo("device", _columnsDevice, _foreignKeysDevice, _indicesDevice);
        final TableInfo _existingDevice = TableInfo.read(connection, "device");
        if (!_infoDevice.equals(_existingDevice)) {
          return new RoomOpenDelegate.ValidationResult(false, ("device(com.ixvidex.atick.device.db.ATickDeviceRecord).\n"
                  + " Expected:\n" + _infoDevice + "\n"
                  + " Found:\n" + _existingDevice));
        }
        // Reached only when both tables match, so Room goes on to open the database.
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openDelegate;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables or views exist, so both maps stay empty and the tracker watches only
    // the two named tables.
    final Map<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final Map<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "counter","device");
  }

  @Override
  public void clearAllTables() {
    // The false argument tells Room that no foreign keys need handling. All rows of both tables
    // are deleted while the tables themselves stay.
    super.performClear(false, "counter","device");
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation needs, so Room can check
    // at build time that instances of those converters were supplied.
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ATickCounterDao.class, ATickCounterDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ATickDeviceRecordDao.class, ATickDeviceRecordDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty, since version 1 has no auto-migrations and so needs no specs.
    final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public ATickCounterDao counterDao() {
    // Fast path without a lock. The null check is repeated inside synchronized(this), so two
    // racing threads still create only one DAO.
    if (_aTickCounterDao != null) {
      return _aTickCounterDao;
    } else {
      synchronized(this) {
        if(_aTickCounterDao == null) {
          _aTickCounterDao = new ATickCounterDao_Impl(this);
        }
        return _aTickCounterDao;
      }
    }
  }

  @Override
  public ATickDeviceRecordDao deviceDao() {
    // Same pattern as counterDao, locking on the same database instance.
    if (_aTickDeviceRecordDao != null) {
      return _aTickDeviceRecordDao;
    } else {
      synchronized(this) {
        if(_aTickDeviceRecordDao == null) {
          _aTickDeviceRecordDao = new ATickDeviceRecordDao_Impl(this);
        }
        return _aTickDeviceRecordDao;
      }
    }
  }
}
