/*
 * Declares the reads and writes on the counter table, keyed by device id and time.
 */
package com.ixvidex.atick.device.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.Date;
import java.util.List;

@Dao
public interface ATickCounterDao {

    /**
     * REPLACE makes a second insert for the same device and time overwrite the first row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insert(ATickCounter values);

    @Delete()
    public void delete(ATickCounter values);

    @Query("SELECT * FROM counter")
    List<ATickCounter> getValuesAll();    

    @Query("SELECT * FROM counter WHERE idDevice = :idDevice ORDER BY dateTime")
    List<ATickCounter> getValuesOfDevice(int idDevice);

    /**
     * BETWEEN includes both ends, so rows exactly at start or end are returned.
     */
    @Query("SELECT * FROM counter WHERE (idDevice = :id) AND (dateTime BETWEEN :start AND :end) ORDER BY dateTime")
    public List<ATickCounter> getValues(int id, Date start, Date end);

    /**
     * Returns the newest row at or before dateTime, or null if the device has none that old.
     */
    @Query("SELECT * FROM counter WHERE (idDevice = :idDevice) AND ( dateTime <= :dateTime ) ORDER BY dateTime DESC LIMIT 1")
    public ATickCounter getValueActual(int idDevice, Date dateTime);
    
    @Query("DELETE FROM counter WHERE (idDevice = :idDevice)")
    void deleteDevice(int idDevice);

    @Query("DELETE FROM counter")
    void deleteAll();
}
