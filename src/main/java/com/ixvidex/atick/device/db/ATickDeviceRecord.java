/*
 * Room entity for the `device` table: one row per device, kept unique by address. It holds flags,
 * a pin, timestamps, and naming, format, unit, hide and ratio settings for two values. The two
 * Date fields are stored as integers through converters taken from ATickCounter. CopyTo copies
 * every column into another instance.
 */
package com.ixvidex.atick.device.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverter;
import androidx.room.TypeConverters;

import java.util.Date;

/**
 * With this unique index, getDevice(address) matches at most one row, and inserting a duplicate
 * address triggers the DAO's conflict strategy.
 */
@Entity(tableName = "device", indices = { @Index(value = {"address"},
        unique = true)})
public class ATickDeviceRecord {


    // With autoGenerate, a record inserted with id 0 gets its id assigned by SQLite.
    @PrimaryKey(autoGenerate = true)
    public int id;

    @ColumnInfo(name = "address")
    public String Address;

    @ColumnInfo(name = "devicetype")
    public int DeviceType;

    @ColumnInfo(name = "name")
    public String Name;

    @ColumnInfo(name = "paired")
    public boolean Paired;

    @ColumnInfo(name = "ignored")
    public boolean Ignored;

    @ColumnInfo(name = "crypted")
    public boolean Crypted;

    @ColumnInfo(name = "valid")
    public boolean Valid;

    @ColumnInfo(name = "pin")
    public String Pin;

    @ColumnInfo(name = "description")
    public String Description;

    // Stored in the nullable INTEGER column time_create through the converters declared on
    // ATickCounter.
    @TypeConverters(ATickCounter.class)
    @ColumnInfo(name = "time_create")
    public Date TimeCreate;

    @TypeConverters(ATickCounter.class)
    @ColumnInfo(name = "time_actual")
    public Date TimeActual;

    @ColumnInfo(name = "value01name")
    public String Value01Name;

    @ColumnInfo(name = "value02name")
    public String Value02Name;

    @ColumnInfo(name = "value01format")
    public String Value01Format;

    @ColumnInfo(name = "value02format")
    public String Value02Format;

    @ColumnInfo(name = "value01measure")
    public String Value01Measure;

    @ColumnInfo(name = "value02measure")
    public String Value02Measure;

    @ColumnInfo(name = "value01hide")
    public boolean Value01Hide;

    @ColumnInfo(name = "value02hide")
    public boolean Value02Hide;

    @ColumnInfo(name = "value01ratio")
    public double Value01Ratio;

    @ColumnInfo(name = "value02ratio")
    public double Value02Ratio;

    public Date fromTimestamp(long value) {
        return new Date(value);
    }

    @TypeConverter
    public long dateToTimestamp(Date date) {
        // A null Date is stored as 0, so reading it back through fromTimestamp gives Date(0), the
        // epoch, instead of null.
        return date == null ? 0 : date.getTime();
    }

    // Every column is copied, including id, so the target then stands for the same row when passed
    // to update. The Date and String fields are copied as references, so both instances share the
    // same Date objects. A null target is ignored.
    public void CopyTo(ATickDeviceRecord device) {
        if (device == null) return;
        device.id = this.id;
        device.Address = this.Address;
        device.DeviceType = this.DeviceType;
        device.Name = this.Name;
        device.Paired = this.Paired;
        device.Ignored = this.Ignored;
        device.Crypted = this.Crypted;
        device.Pin = this.Pin;
        device.Valid = this.Valid;
        device.Description = this.Description;
        device.TimeCreate = this.TimeCreate;
        device.TimeActual = this.TimeActual;
        device.Value01Name = this.Value01Name;
        device.Value02Name = this.Value02Name;
        device.Value01Hide = this.Value01Hide;
        device.Value02Hide = this.Value02Hide;
        device.Value01Ratio = this.Value01Ratio;
        device.Value02Ratio = this.Value02Ratio;
        device.Value01Format = this.Value01Format;
        device.Value02Format = this.Value02Format;
        device.Value01Measure = this.Value01Measure;
        device.Value02Measure = this.Value02Measure;
    }

}
