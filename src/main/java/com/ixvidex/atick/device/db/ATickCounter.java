/*
 * Stores one timestamped pair of values per device as a row of the counter table, with Date kept
 * as epoch milliseconds.
 */
package com.ixvidex.atick.device.db;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.TypeConverter;
import androidx.room.TypeConverters;

import java.util.Date;

/**
 * The composite key allows one row per device per exact millisecond.
 */
@Entity(tableName="counter", primaryKeys={"idDevice", "dateTime"})
public class ATickCounter {

	@NonNull
	public int idDevice; // PrimaryKey
	
	@NonNull
	@TypeConverters({ATickCounter.class})
	public Date dateTime; // PrimaryKey
	
    public double value1;
    public double value2;

    @TypeConverter
    public Date fromTimestamp(long value) {
        return new Date(value);
    }
    @TypeConverter
    public long dateToTimestamp(Date date) {
        if (date == null) {
            return 0;
        } else {
            return date.getTime();
        }
    }
    
    // Compares only value1 and value2 with ==, ignoring device and time.
    public boolean IsEqual(ATickCounter atc) {
    	if (atc == null)
    		return false;
    	if ((atc.value1 == this.value1) && (atc.value2 == this.value2))
    		return true;
    	return false;
    	
    }
}
