/*
 * Stores and loads device records in the SQLite table `device` through Room, with each
 * ATickDeviceRecord field mapped to one column. The constructor builds three adapters that hold
 * the insert, delete and update SQL and bind an entity's fields to its placeholders. insert,
 * delete and update each hand one entity to the matching adapter inside a write transaction. The
 * two reads and the count prepare their own SELECT, look up column positions by name and copy rows
 * into new records. Every method blocks the calling thread until the database work ends, and
 * aTickCounter converts the two time fields on both the write and the read side.
 */
package com.ixvidex.atick.device.db;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * All fields are final and set in the constructor, so no state changes between calls. Each method
 * does its database work through its own DBUtil.performBlocking call.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ATickDeviceRecordDao_Impl implements ATickDeviceRecordDao {
  // Database that every method runs on, passed as the first argument to each
  // DBUtil.performBlocking call.
  private final RoomDatabase db;

  // Holds the INSERT OR IGNORE text and the binder for its 22 placeholders. Only insert uses it.
  private final EntityInsertAdapter<ATickDeviceRecord> insertAdapterOfATickDeviceRecord;

  // Deletes by id alone, so the entity's other fields play no part in which row goes.
  private final EntityDeleteOrUpdateAdapter<ATickDeviceRecord> deleteAdapterOfATickDeviceRecord;

  // Rewrites all 22 columns of the row with a matching id. Its binder fills 23 placeholders, and
  // the last one is the id again for the WHERE clause.
  private final EntityDeleteOrUpdateAdapter<ATickDeviceRecord> updateAdapterOfATickDeviceRecord;

  // Shared converter for TimeCreate and TimeActual. dateToTimestamp produces the longs bound on
  // insert and update, and fromTimestamp turns stored longs back into field values when rows are
  // read.
  private final ATickCounter aTickCounter = new ATickCounter();

  // Only builds the adapters and runs no SQL, so the table is first touched when one of the
  // methods below is called.
  public ATickDeviceRecordDao_Impl(@NonNull final RoomDatabase db) {
    this.db = db;
    this.insertAdapterOfATickDeviceRecord = new EntityInsertAdapter<ATickDeviceRecord>() {
      @Override
      protected String createQuery() {
        // Using nullif(?, 0) on the id means an entity whose id is 0 inserts NULL, so SQLite
        // assigns the next rowid. Any other id is written as given. OR IGNORE drops an insert
        // that would duplicate an id or an address and leaves the existing row as it is.
        return "INSERT OR IGNORE INTO `device` (`id`,`address`,`devicetype`,`name`,`paired`,`ignored`,`crypted`,`valid`,`pin`,`description`,`time_create`,`time_actual`,`value01name`,`value02name`,`value01format`,`value02format`,`value01measure`,`value02measure`,`value01hide`,`value02hide`,`value01ratio`,`value02ratio`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds the entity's fields in exactly the column order of createQuery. A column added to or
      // moved in the SQL must get its bind call at the same position, or values land in the wrong
      // columns.
      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final ATickDeviceRecord entity) {
        // Placeholder 1 is the nullif(?, 0) slot. An id of 0 becomes NULL and SQLite picks the id,
        // while an id of 7 is stored as 7.
        statement.bindLong(1, entity.id);
        // Text fields take SQL NULL when the Java field is null instead of going through bindText.
        if (entity.Address == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.Address);
        }
        statement.bindLong(3, entity.DeviceType);
        if (entity.Name == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.Name);
        }
        // Booleans are stored as 1 or 0. The readers below turn any non-zero value back into true.
        final int _tmp = entity.Paired ? 1 : 0;
        statement.bindLong(5, _tmp);
        final int _tmp_1 = entity.Ignored ? 1 : 0;
        statement.bindLong(6, _tmp_1);
        final int _tmp_2 = entity.Crypted ? 1 : 0;
        statement.bindLong(7, _tmp_2);
        final int _tmp_3 = entity.Valid ? 1 : 0;
        statement.bindLong(8, _tmp_3);
        if (entity.Pin == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.Pin);
        }
        if (entity.Description == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.Description);
        }
        // Both time fields go through aTickCounter and are bound as longs, with no null branch
        // here, unlike the text fields.
        statement.bindLong(11, aTickCounter.dateToTimestamp(entity.TimeCreate));
        statement.bindLong(12, aTickCounter.dateToTimestamp(entity.TimeActual));
        if (entity.Value01Name == null) {
          statement.bindNull(13);
        } else {
          statement.bindText(13, entity.Value01Name);
        }
        if (entity.Value02Name == null) {
          statement.bindNull(14);
        } else {
          statement.bindText(14, entity.Value02Name);
        }
        if (entity.Value01Format == null) {
          statement.bindNull(15);
        } else {
          statement.bindText(15, entity.Value01Format);
        }
        if (entity.Value02Format == null) {
          statement.bindNull(16);
        } else {
          statement.bindText(16, entity.Value02Format);
        }
        if (entity.Value01Measure == null) {
          statement.bindNull(17);
        } else {
          statement.bindText(17, entity.Value01Measure);
        }
        if (entity.Value02Measure == null) {
          statement.bindNull(18);
        } else {
          statement.bindText(18, entity.Value02Measure);
        }
        final int _tmp_4 = entity.Value01Hide ? 1 : 0;
        statement.bindLong(19, _tmp_4);
        final int _tmp_5 = entity.Value02Hide ? 1 : 0;
        statement.bindLong(20, _tmp_5);
        // Ratios are written as floating-point values with bindDouble.
        statement.bindDouble(21, entity.Value01Ratio);
        statement.bindDouble(22, entity.Value02Ratio);
      }
    };
    // A delete whose id matches no row changes nothing and raises no error.
    this.deleteAdapterOfATickDeviceRecord = new EntityDeleteOrUpdateAdapter<ATickDeviceRecord>() {
      @Override
      protected String createQuery() {
        return "DELETE FROM `device` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final ATickDeviceRecord entity) {
        // Only the id is bound. A record read back from the table carries its stored id, but a
        // record built in memory with id 0 matches no row.
        statement.bindLong(1, entity.id);
      }
    };
    this.updateAdapterOfATickDeviceRecord = new EntityDeleteOrUpdateAdapter<ATickDeviceRecord>() {
      @Override
      protected String createQuery() {
        // The row is located by the entity's current id and id is also rewritten to that same
        // value. An entity still at id 0 (never inserted) matches no row and leaves the table
        // unchanged. OR IGNORE skips an update that would duplicate another row's address.
        return "UPDATE OR IGNORE `device` SET `id` = ?,`address` = ?,`devicetype` = ?,`name` = ?,`paired` = ?,`ignored` = ?,`crypted` = ?,`valid` = ?,`pin` = ?,`description` = ?,`time_create` = ?,`time_actual` = ?,`value01name` = ?,`value02name` = ?,`value01format` = ?,`value02format` = ?,`value01measure` = ?,`value02measure` = ?,`value01hide` = ?,`value02hide` = ?,`value01ratio` = ?,`value02ratio` = ? WHERE `id` = ?";
      }

      // Placeholders 1 to 22 repeat the insert binding one for one, except that placeholder 1 is a
      // plain id here and not wrapped in nullif.
      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final ATickDeviceRecord entity) {
        statement.bindLong(1, entity.id);
        if (entity.Address == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.Address);
        }
        statement.bindLong(3, entity.DeviceType);
        if (entity.Name == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.Name);
        }
        final int _tmp = entity.Paired ? 1 : 0;
        statement.bindLong(5, _tmp);
        final int _tmp_1 = entity.Ignored ? 1 : 0;
        statement.bindLong(6, _tmp_1);
        final int _tmp_2 = entity.Crypted ? 1 : 0;
        statement.bindLong(7, _tmp_2);
        final int _tmp_3 = entity.Valid ? 1 : 0;
        statement.bindLong(8, _tmp_3);
        if (entity.Pin == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.Pin);
        }
        if (entity.Description == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.Description);
        }
        statement.bindLong(11, aTickCounter.dateToTimestamp(entity.TimeCreate));
        statement.bindLong(12, aTickCounter.dateToTimestamp(entity.TimeActual));
        if (entity.Value01Name == null) {
          statement.bindNull(13);
        } else {
          statement.bindText(13, entity.Value01Name);
        }
        if (entity.Value02Name == null) {
          statement.bindNull(14);
        } else {
          statement.bindText(14, entity.Value02Name);
        }
        if (entity.Value01Format == null) {
          statement.bindNull(15);
        } else {
          statement.bindText(15, entity.Value01Format);
        }
        if (entity.Value02Format == null) {
          statement.bindNull(16);
        } else {
          statement.bindText(16, entity.Value02Format);
        }
        if (entity.Value01Measure == null) {
          statement.bindNull(17);
        } else {
          statement.bindText(17, entity.Value01Measure);
        }
        if (entity.Value02Measure == null) {
          statement.bindNull(18);
        } else {
          statement.bindText(18, entity.Value02Measure);
        }
        final int _tmp_4 = entity.Value01Hide ? 1 : 0;
        statement.bindLong(19, _tmp_4);
        final int _tmp_5 = entity.Value02Hide ? 1 : 0;
        statement.bindLong(20, _tmp_5);
        statement.bindDouble(21, entity.Value01Ratio);
        statement.bindDouble(22, entity.Value02Ratio);
        // Placeholder 23 feeds the WHERE clause. Because it gets the same value as placeholder 1,
        // the row keeps its id: a record with id 5 sets id = 5 on the row where id = 5.
        statement.bindLong(23, entity.id);
      }
    };
  }

  // Runs as a write (isReadOnly false) inside a transaction (inTransaction true). Nothing here
  // writes the rowid SQLite chose back into device, so a record inserted with id 0 still holds 0
  // afterwards. The method returns nothing, so a caller can't tell a stored row from an ignored
  // one; getDeviceCount on the address can show it.
  @Override
  public void insert(final ATickDeviceRecord device) {
    DBUtil.performBlocking(db, false, true, (_connection) -> {
      insertAdapterOfATickDeviceRecord.insert(_connection, device);
      return null;
    });
  }

  // Write transaction around a single delete by id. The method returns nothing, so deleting a
  // record that was never stored passes silently.
  @Override
  public void delete(final ATickDeviceRecord device) {
    DBUtil.performBlocking(db, false, true, (_connection) -> {
      deleteAdapterOfATickDeviceRecord.handle(_connection, device);
      return null;
    });
  }

  // Write transaction around a single update. The caller learns nothing about whether a row
  // matched or whether OR IGNORE skipped the change.
  @Override
  public void update(final ATickDeviceRecord device) {
    DBUtil.performBlocking(db, false, true, (_connection) -> {
      updateAdapterOfATickDeviceRecord.handle(_connection, device);
      return null;
    });
  }

  // Reads every row in one read-only pass with no transaction (performBlocking arguments true,
  // false). It always returns a new list, so an empty table gives an empty list, not null.
  @Override
  public List<ATickDeviceRecord> getDeviceAll() {
    // Ordered by address; rows with a NULL address come first.
    final String _sql = "SELECT * FROM device ORDER BY address";
    return DBUtil.performBlocking(db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Column positions are looked up by name once, before stepping, so the mapping doesn't
        // depend on the column order that SELECT * yields. getColumnIndexOrThrow throws if a
        // column is missing, which aborts the whole read.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfAddress = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "address");
        final int _columnIndexOfDeviceType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "devicetype");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfPaired = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "paired");
        final int _columnIndexOfIgnored = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ignored");
        final int _columnIndexOfCrypted = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "crypted");
        final int _columnIndexOfValid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "valid");
        final int _columnIndexOfPin = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pin");
        final int _columnIndexOfDescription = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "description");
        final int _columnIndexOfTimeCreate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "time_create");
        final int _columnIndexOfTimeActual = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "time_actual");
        final int _columnIndexOfValue01Name = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "value01name");
        final int _columnIndexOfValue02Name = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "value02name");
        final int _columnIndexOfValue01Format = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "value01format");
        final int _columnIndexOfValue02Format = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "value02format");
        final int _columnIndexOfValue01Measure = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "value01measure");
        final int _columnIndexOfValue02Measure = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "value02measure");
        final int _columnIndexOfValue01Hide = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "value01hide");
        final int _columnIndexOfValue02Hide = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "value02hide");
        final int _columnIndexOfValue01Ratio = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "value01ratio");
        final int _columnIndexOfValue02Ratio = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "value02ratio");
        final List<ATickDeviceRecord> _result = new ArrayList<ATickDeviceRecord>();
        // Each step moves to the next row. A fresh record is built for each row, so the list's
        // entries share no objects.
        while (_stmt.step()) {
          final ATickDeviceRecord _item;
          _item = new ATickDeviceRecord();
          // id is stored as a 64-bit integer and cast to int, which keeps only its low 32 bits.
          // DeviceType below is read the same way.
          _item.id = (int) (_stmt.getLong(_columnIndexOfId));
          if (_stmt.isNull(_columnIndexOfAddress)) {
            _item.Address = null;
          } else {
            _item.Address = _stmt.getText(_columnIndexOfAddress);
          }
          _item.DeviceType = (int) (_stmt.getLong(_columnIndexOfDeviceType));
          if (_stmt.isNull(_columnIndexOfName)) {
            _item.Name = null;
          } else {
            _item.Name = _stmt.getText(_columnIndexOfName);
          }
          final int _tmp;
          // Boolean columns read true for any stored value other than 0, so 1 and 2 both give true
          // and only 0 gives false.
          _tmp = (int) (_stmt.getLong(_columnIndexOfPaired));
          _item.Paired = _tmp != 0;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIgnored));
          _item.Ignored = _tmp_1 != 0;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfCrypted));
          _item.Crypted = _tmp_2 != 0;
          final int _tmp_3;
          _tmp_3 = (int) (_stmt.getLong(_columnIndexOfValid));
          _item.Valid = _tmp_3 != 0;
          if (_stmt.isNull(_columnIndexOfPin)) {
            _item.Pin = null;
          } else {
            _item.Pin = _stmt.getText(_columnIndexOfPin);
          }
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _item.Description = null;
          } else {
            _item.Description = _stmt.getText(_columnIndexOfDescription);
          }
          final long _tmp_4;
          // Time columns are read with getLong and no isNull check, then passed through
          // aTickCounter.fromTimestamp. This mirrors the write side, which never binds NULL for
          // them.
          _tmp_4 = _stmt.getLong(_columnIndexOfTimeCreate);
          _item.TimeCreate = aTickCounter.fromTimestamp(_tmp_4);
          final long _tmp_5;
          _tmp_5 = _stmt.getLong(_columnIndexOfTimeActual);
          _item.TimeActual = aTickCounter.fromTimestamp(_tmp_5);
          if (_stmt.isNull(_columnIndexOfValue01Name)) {
            _item.Value01Name = null;
          } else {
            _item.Value01Name = _stmt.getText(_columnIndexOfValue01Name);
          }
          if (_stmt.isNull(_columnIndexOfValue02Name)) {
            _item.Value02Name = null;
          } else {
            _item.Value02Name = _stmt.getText(_columnIndexOfValue02Name);
          }
          if (_stmt.isNull(_columnIndexOfValue01Format)) {
            _item.Value01Format = null;
          } else {
            _item.Value01Format = _stmt.getText(_columnIndexOfValue01Format);
          }
          if (_stmt.isNull(_columnIndexOfValue02Format)) {
            _item.Value02Format = null;
          } else {
            _item.Value02Format = _stmt.getText(_columnIndexOfValue02Format);
          }
          if (_stmt.isNull(_columnIndexOfValue01Measure)) {
            _item.Value01Measure = null;
          } else {
            _item.Value01Measure = _stmt.getText(_columnIndexOfValue01Measure);
          }
          if (_stmt.isNull(_columnIndexOfValue02Measure)) {
            _item.Value02Measure = null;
          } else {
            _item.Value02Measure = _stmt.getText(_columnIndexOfValue02Measure);
          }
          final int _tmp_6;
          _tmp_6 = (int) (_stmt.getLong(_columnIndexOfValue01Hide));
          _item.Value01Hide = _tmp_6 != 0;
          final int _tmp_7;
          _tmp_7 = (int) (_stmt.getLong(_columnIndexOfValue02Hide));
          _item.Value02Hide = _tmp_7 != 0;
          // Ratios come back through getDouble, matching bindDouble on the write side.
          _item.Value01Ratio = _stmt.getDouble(_columnIndexOfValue01Ratio);
          _item.Value02Ratio = _stmt.getDouble(_columnIndexOfValue02Ratio);
          _result.add(_item);
        }
        return _result;
      } finally {
        // close runs in finally, so the prepared statement is released even when a column lookup
        // or a conversion throws.
        _stmt.close();
      }
    });
  }

  // Returns a record for the first row whose address equals the argument, or null when no row
  // matches. It runs read-only and outside a transaction.
  @Override
  public ATickDeviceRecord getDevice(@Nullable final String address) {
    final String _sql = "SELECT * FROM device WHERE address = ? LIMIT 1";
    return DBUtil.performBlocking(db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null address is bound as SQL NULL. Since address = NULL is never true in SQL, a null
        // argument matches no row and the method returns null, even if rows with a NULL address
        // exist.
        if (address == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, address);
        }
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfAddress = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "address");
        final int _columnIndexOfDeviceType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "devicetype");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfPaired = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "paired");
        final int _columnIndexOfIgnored = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ignored");
        final int _columnIndexOfCrypted = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "crypted");
        final int _columnIndexOfValid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "valid");
        final int _columnIndexOfPin = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pin");
        final int _columnIndexOfDescription = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "description");
        final int _columnIndexOfTimeCreate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "time_create");
        final int _columnIndexOfTimeActual = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "time_actual");
        final int _columnIndexOfValue01Name = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "value01name");
        final int _columnIndexOfValue02Name = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "value02name");
        final int _columnIndexOfValue01Format = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "value01format");
        final int _columnIndexOfValue02Format = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "value02format");
        final int _columnIndexOfValue01Measure = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "value01measure");
        final int _columnIndexOfValue02Measure = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "value02measure");
        final int _columnIndexOfValue01Hide = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "value01hide");
        final int _columnIndexOfValue02Hide = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "value02hide");
        final int _columnIndexOfValue01Ratio = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "value01ratio");
        final int _columnIndexOfValue02Ratio = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "value02ratio");
        final ATickDeviceRecord _result;
        // Only one step is taken, because LIMIT 1 leaves at most one row to read.
        if (_stmt.step()) {
          _result = new ATickDeviceRecord();
          _result.id = (int) (_stmt.getLong(_columnIndexOfId));
          if (_stmt.isNull(_columnIndexOfAddress)) {
            _result.Address = null;
          } else {
            _result.Address = _stmt.getText(_columnIndexOfAddress);
          }
          _result.DeviceType = (int) (_stmt.getLong(_columnIndexOfDeviceType));
          if (_stmt.isNull(_columnIndexOfName)) {
            _result.Name = null;
          } else {
            _result.Name = _stmt.getText(_columnIndexOfName);
          }
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfPaired));
          _result.Paired = _tmp != 0;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIgnored));
          _result.Ignored = _tmp_1 != 0;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfCrypted));
          _result.Crypted = _tmp_2 != 0;
          final int _tmp_3;
          _tmp_3 = (int) (_stmt.getLong(_columnIndexOfValid));
          _result.Valid = _tmp_3 != 0;
          if (_stmt.isNull(_columnIndexOfPin)) {
            _result.Pin = null;
          } else {
            _result.Pin = _stmt.getText(_columnIndexOfPin);
          }
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _result.Description = null;
          } else {
            _result.Description = _stmt.getText(_columnIndexOfDescription);
          }
          final long _tmp_4;
          _tmp_4 = _stmt.getLong(_columnIndexOfTimeCreate);
          _result.TimeCreate = aTickCounter.fromTimestamp(_tmp_4);
          final long _tmp_5;
          _tmp_5 = _stmt.getLong(_columnIndexOfTimeActual);
          _result.TimeActual = aTickCounter.fromTimestamp(_tmp_5);
          if (_stmt.isNull(_columnIndexOfValue01Name)) {
            _result.Value01Name = null;
          } else {
            _result.Value01Name = _stmt.getText(_columnIndexOfValue01Name);
          }
          if (_stmt.isNull(_columnIndexOfValue02Name)) {
            _result.Value02Name = null;
          } else {
            _result.Value02Name = _stmt.getText(_columnIndexOfValue02Name);
          }
          if (_stmt.isNull(_columnIndexOfValue01Format)) {
            _result.Value01Format = null;
          } else {
            _result.Value01Format = _stmt.getText(_columnIndexOfValue01Format);
          }
          if (_stmt.isNull(_columnIndexOfValue02Format)) {
            _result.Value02Format = null;
          } else {
            _result.Value02Format = _stmt.getText(_columnIndexOfValue02Format);
          }
          if (_stmt.isNull(_columnIndexOfValue01Measure)) {
            _result.Value01Measure = null;
          } else {
            _result.Value01Measure = _stmt.getText(_columnIndexOfValue01Measure);
          }
          if (_stmt.isNull(_columnIndexOfValue02Measure)) {
            _result.Value02Measure = null;
          } else {
            _result.Value02Measure = _stmt.getText(_columnIndexOfValue02Measure);
          }
          final int _tmp_6;
          _tmp_6 = (int) (_stmt.getLong(_columnIndexOfValue01Hide));
          _result.Value01Hide = _tmp_6 != 0;
          final int _tmp_7;
          _tmp_7 = (int) (_stmt.getLong(_columnIndexOfValue02Hide));
          _result.Value02Hide = _tmp_7 != 0;
          _result.Value01Ratio = _stmt.getDouble(_columnIndexOfValue01Ratio);
          _result.Value02Ratio = _stmt.getDouble(_columnIndexOfValue02Ratio);
        } else {
          // With no match the result is null, so callers must check it before use.
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Counts the rows whose address equals the argument, read-only and outside a transaction. As in
  // getDevice, a null argument binds NULL and counts 0.
  @Override
  public int getDeviceCount(@Nullable final String address) {
    final String _sql = "SELECT COUNT(*) FROM device WHERE address = ?";
    return DBUtil.performBlocking(db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (address == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, address);
        }
        final int _result;
        // COUNT(*) without GROUP BY yields one row even when nothing matches, and that row holds
        // 0. The else branch returns 0 if no row comes back at all.
        if (_stmt.step()) {
          final int _tmp;
          // The 64-bit count is cast to int.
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

  // Empties the table in one write transaction, and the table itself stays. A single step is
  // enough because DELETE yields no rows to walk.
  @Override
  public void deleteAll() {
    final String _sql = "DELETE FROM device";
    DBUtil.performBlocking(db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  // Returns an empty list. The only converter used here, aTickCounter, is created by this class
  // itself rather than supplied from outside.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
