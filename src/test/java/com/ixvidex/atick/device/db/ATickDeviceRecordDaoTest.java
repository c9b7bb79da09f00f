/*
 * Checks the device table's handling of repeated addresses. A second insert for an address is
 * dropped, an update onto a taken address leaves the row as it was, and getDeviceAll sorts by
 * address.
 */
package com.ixvidex.atick.device.db;

import static org.junit.Assert.assertEquals;

import com.ixvidex.atick.App;
import com.ixvidex.atick.AppTestCase;

import java.util.Date;
import java.util.List;

import org.junit.Test;

public class ATickDeviceRecordDaoTest extends AppTestCase {

    static ATickDeviceRecord record(String address, String name, long time) {
        ATickDeviceRecord record = new ATickDeviceRecord();
        record.Address = address;
        record.Name = name;
        record.TimeCreate = record.TimeActual = new Date(time);
        return record;
    }

    @Test
    public void secondInsertOfAnAddressIsDroppedAndListIsByAddress() throws Exception {
        ATickDeviceRecordDao dao = App.getApp().getDb().deviceDao();
        List<ATickDeviceRecord> all = db(() -> {
            dao.insert(record("C4:00:00:00:00:02", "newer", 2000));
            dao.insert(record("C4:00:00:00:00:01", "older", 1000));
            // Dropped, so the row keeps the name newer.
            dao.insert(record("C4:00:00:00:00:02", "again", 3000));
            ATickDeviceRecord moved = dao.getDevice("C4:00:00:00:00:01");
            moved.Address = "C4:00:00:00:00:02";
            // This would clash with the other row, so the moved row keeps its address and
            // TimeActual 1000.
            dao.update(moved);
            return dao.getDeviceAll();
        });
        assertEquals(2, all.size());
        assertEquals("older", all.get(0).Name);
        assertEquals("C4:00:00:00:00:01", all.get(0).Address);
        assertEquals("newer", all.get(1).Name);
        assertEquals(1000, all.get(0).TimeActual.getTime());
    }
}
