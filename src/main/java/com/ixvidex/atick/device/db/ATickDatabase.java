/*
 * Declares the Room database holding device records and counters, handing out one DAO for each
 * table.
 */
package com.ixvidex.atick.device.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

@Database(entities = {ATickDeviceRecord.class, ATickCounter.class}, version=1)
@TypeConverters({ATickCounter.class})
public abstract class ATickDatabase extends RoomDatabase {
    public abstract ATickDeviceRecordDao deviceDao();	
    public abstract ATickCounterDao counterDao();
}
