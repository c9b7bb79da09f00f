/*
 * Room DAO for the `device` table: it lists all devices ordered by address, counts or fetches one
 * by address, inserts and updates while ignoring conflicts, and deletes one row or all rows.
 */
package com.ixvidex.atick.device.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface ATickDeviceRecordDao {
    @Query("SELECT * FROM device ORDER BY address")
    List<ATickDeviceRecord> getDeviceAll();

    @Query("SELECT COUNT(*) FROM device WHERE address=:address")
    int getDeviceCount(String address);

    /**
     * SQLite column names ignore case, so Address matches `address`. The unique index means LIMIT
     * 1 at most drops nothing, and Room returns null when no row matches.
     */
    @Query("SELECT * FROM device WHERE Address=:address LIMIT 1")
    ATickDeviceRecord getDevice(String address);

    /**
     * IGNORE turns a duplicate address, rejected by the unique index, into a silent no-op that
     * leaves the existing row unchanged.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insert(ATickDeviceRecord newDevice);

    /**
     * Matches the row by primary key id. If the new address collides with another row, IGNORE
     * leaves the row unchanged without an error.
     */
    @Update(onConflict = OnConflictStrategy.IGNORE)
    public void update(ATickDeviceRecord newDevice);

    /**
     * Deletes by primary key id, so only the id of the given record matters.
     */
    @Delete
    void delete(ATickDeviceRecord device);

    @Query("DELETE FROM device")
    void deleteAll();
}
