/*
 * ORMLite row that places one Shift on one day; shiftId refers to the Shift's generated id. Only
 * the generated id is a key, so several rows may share a day or a shift. No id getter is shown, so
 * code tells rows apart by shiftId and day.
 */
package co.uk.zenmevio.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A shift placed on a day; day is local midnight.
 */
@DatabaseTable(tableName = "ShiftCalendar")
public class ShiftCalendar {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private int shiftId;

    @DatabaseField
    private Date day;

    public ShiftCalendar() {
    }

    public int getShiftId() {
        return shiftId;
    }

    public void setShiftId(int shiftId) {
        this.shiftId = shiftId;
    }

    public Date getDay() {
        return day;
    }

    public void setDay(Date day) {
        this.day = day;
    }
}
