/*
 * Runs each counter query against the database, blocking the calling thread until it finishes.
 * Reads use a read-only connection without a transaction, while inserts and deletes run writable
 * inside a transaction. One ATickCounter instance serves only for its converters, turning Date
 * into epoch milliseconds when binding and back when reading. Each query prepares its statement,
 * binds parameters in placeholder order, looks up columns by name, and closes the statement in a
 * finally block even when reading throws.
 */
package com.ixvidex.atick.device.db;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ATickCounterDao_Impl implements ATickCounterDao {
  // Every method borrows a connection from this database through DBUtil.performBlocking.
  private final RoomDatabase db;

  private final EntityInsertAdapter<ATickCounter> insertAdapter;

  private final EntityDeleteOrUpdateAdapter<ATickCounter> deleteAdapter;

  // Used only for fromTimestamp and dateToTimestamp; it carries no row data.
  private final ATickCounter __aTickCounter_ATickCounter = new ATickCounter();

  public ATickCounterDao_Impl(@NonNull final RoomDatabase db) {
    this.db = db;
    // The column order in this INSERT fixes the bind indexes 1 to 4 below.
    this.insertAdapter = new EntityInsertAdapter<ATickCounter>() {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `counter` (`idDevice`,`dateTime`,`value1`,`value2`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final ATickCounter entity) {
        statement.bindLong(1, entity.idDevice);
        // A null dateTime binds as 0 through the converter.
        statement.bindLong(2, __aTickCounter_ATickCounter.dateToTimestamp(entity.dateTime));
        statement.bindDouble(3, entity.value1);
        statement.bindDouble(4, entity.value2);
      }
    };
    // Matches on the composite key only, so the values of the passed entity play no part.
    this.deleteAdapter = new EntityDeleteOrUpdateAdapter<ATickCounter>() {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `counter` WHERE `idDevice` = ? AND `dateTime` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final ATickCounter entity) {
        statement.bindLong(1, entity.idDevice);
        statement.bindLong(2, __aTickCounter_ATickCounter.dateToTimestamp(entity.dateTime));
      }
    };
  }

  @Override
  public void insert(final ATickCounter values) {
    // Writable, and run inside a transaction.
    DBUtil.performBlocking(this.db, false, true, (_connection) -> {
      this.insertAdapter.insert(_connection, values);
      return null;
    });
  }

  @Override
  public void delete(final ATickCounter values) {
    DBUtil.performBlocking(this.db, false, true, (_connection) -> {
      this.deleteAdapter.handle(_connection, values);
      return null;
    });
  }

  @Override
  public List<ATickCounter> getValuesAll() {
    final String _sql = "SELECT * FROM counter";
    // Read-only, with no transaction.
    return DBUtil.performBlocking(this.db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Indexes are looked up by name, so the column order of SELECT * does not matter; a
        // missing column throws.
        final int _columnIndexOfIdDevice = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "idDevice");
        final int _columnIndexOfDateTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dateTime");
        final int _columnIndexOfValue1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "value1");
        final int _columnIndexOfValue2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "value2");
        final List<ATickCounter> _result = new ArrayList<ATickCounter>();
        // step returns false after the last row, so an empty table yields an empty list rather
        // than null.
        while (_stmt.step()) {
          final ATickCounter _item;
          _item = new ATickCounter();
          // The id is read as a long and narrowed to int.
          _item.idDevice = (int) (_stmt.getLong(_columnIndexOfIdDevice));
          final long _tmp;
          _tmp = _stmt.getLong(_columnIndexOfDateTime);
          // Stored milliseconds are turned back into a Date through the converter.
          _item.dateTime = __aTickCounter_ATickCounter.fromTimestamp(_tmp);
          _item.value1 = (double) (_stmt.getDouble(_columnIndexOfValue1));
          _item.value2 = (double) (_stmt.getDouble(_columnIndexOfValue2));
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public List<ATickCounter> getValuesOfDevice(final int idDevice) {
    final String _sql = "SELECT * FROM counter WHERE idDevice = ? ORDER BY dateTime";
    return DBUtil.performBlocking(this.db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, idDevice);
        final int _columnIndexOfIdDevice = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "idDevice");
        final int _columnIndexOfDateTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dateTime");
        final int _columnIndexOfValue1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "value1");
        final int _columnIndexOfValue2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "value2");
        final List<ATickCounter> _result = new ArrayList<ATickCounter>();
        while (_stmt.step()) {
          final ATickCounter _item;
          _item = new ATickCounter();
          _item.idDevice = (int) (_stmt.getLong(_columnIndexOfIdDevice));
          final long _tmp;
          _tmp = _stmt.getLong(_columnIndexOfDateTime);
          _item.dateTime = __aTickCounter_ATickCounter.fromTimestamp(_tmp);
          _item.value1 = (double) (_stmt.getDouble(_columnIndexOfValue1));
          _item.value2 = (double) (_stmt.getDouble(_columnIndexOfValue2));
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public List<ATickCounter> getValues(final int id, final Date start, final Date end) {
    final String _sql = "SELECT * FROM counter WHERE (idDevice = ?) AND (dateTime BETWEEN ? AND ?) ORDER BY dateTime";
    return DBUtil.performBlocking(this.db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        _argIndex = 2;
        // A null start or end binds as 0; with start null and end set to now, every row up to now
        // is returned.
        _stmt.bindLong(_argIndex, __aTickCounter_ATickCounter.dateToTimestamp(start));
        _argIndex = 3;
        _stmt.bindLong(_argIndex, __aTickCounter_ATickCounter.dateToTimestamp(end));
        final int _columnIndexOfIdDevice = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "idDevice");
        final int _columnIndexOfDateTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dateTime");
        final int _columnIndexOfValue1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "value1");
        final int _columnIndexOfValue2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "value2");
        final List<ATickCounter> _result = new ArrayList<ATickCounter>();
        while (_stmt.step()) {
          final ATickCounter _item;
          _item = new ATickCounter();
          _item.idDevice = (int) (_stmt.getLong(_columnIndexOfIdDevice));
          final long _tmp_2;
          _tmp_2 = _stmt.getLong(_columnIndexOfDateTime);
          _item.dateTime = __aTickCounter_ATickCounter.fromTimestamp(_tmp_2);
          _item.value1 = (double) (_stmt.getDouble(_columnIndexOfValue1));
          _item.value2 = (double) (_stmt.getDouble(_columnIndexOfValue2));
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public ATickCounter getValueActual(final int idDevice, final Date dateTime) {
    final String _sql = "SELECT * FROM counter WHERE (idDevice = ?) AND ( dateTime <= ? ) ORDER BY dateTime DESC LIMIT 1";
    return DBUtil.performBlocking(this.db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, idDevice);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, __aTickCounter_ATickCounter.dateToTimestamp(dateTime));
        final int _columnIndexOfIdDevice = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "idDevice");
        final int _columnIndexOfDateTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dateTime");
        final int _columnIndexOfValue1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "value1");
        final int _columnIndexOfValue2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "value2");
        final ATickCounter _result;
        // Only one row is read; DESC with LIMIT 1 makes it the latest at or before dateTime, and
        // no row gives null.
        if (_stmt.step()) {
          _result = new ATickCounter();
          _result.idDevice = (int) (_stmt.getLong(_columnIndexOfIdDevice));
          final long _tmp_1;
          _tmp_1 = _stmt.getLong(_columnIndexOfDateTime);
          _result.dateTime = __aTickCounter_ATickCounter.fromTimestamp(_tmp_1);
          _result.value1 = (double) (_stmt.getDouble(_columnIndexOfValue1));
          _result.value2 = (double) (_stmt.getDouble(_columnIndexOfValue2));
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
  public void deleteDevice(final int idDevice) {
    final String _sql = "DELETE FROM counter WHERE (idDevice = ?)";
    DBUtil.performBlocking(this.db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, idDevice);
        // A single step runs the DELETE, which returns no rows.
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void deleteAll() {
    final String _sql = "DELETE FROM counter";
    DBUtil.performBlocking(this.db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  // Returns no classes, since the converters here come from the ATickCounter instance this class
  // builds itself.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
