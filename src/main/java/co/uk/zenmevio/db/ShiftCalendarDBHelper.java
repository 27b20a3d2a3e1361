/*
 * Reads and edits ShiftCalendar entries, each linking a shift id to a day, through the shared
 * DBHelper's DAOs, and wraps SQLException in RuntimeException.
 */
package co.uk.zenmevio.db;

import co.uk.zenmevio.model.ShiftCalendar;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ShiftCalendarDBHelper {
    private DBHelper dbHelper;

    public ShiftCalendarDBHelper(DBHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * Loads every entry, then filters in memory by year and month of getDay in the default time
     * zone. The day and time in the month argument are ignored, so a Calendar set to any March day
     * keeps every March entry of that year.
     */
    public List<ShiftCalendar> getShiftCalendar(Calendar month){
        try {
            List<ShiftCalendar> shiftCalendars = dbHelper.getShiftCalendarDao().queryForAll();
            Calendar c = null;
            List<ShiftCalendar> filtered = new ArrayList<ShiftCalendar>();
            for(ShiftCalendar cal : shiftCalendars){
                c = Calendar.getInstance();
                c.setTime(cal.getDay());
                if(month.get(Calendar.YEAR) == c.get(Calendar.YEAR) && month.get(Calendar.MONTH) == c.get(Calendar.MONTH)){
                    filtered.add(cal);
                }
            }
            return filtered;
        }catch (SQLException e){
            throw new RuntimeException(e);
        }
    }

    public void deleteShiftEntry(int shiftId, Date day){
        try {
            DeleteBuilder<ShiftCalendar, Integer> deleteBuilder = dbHelper.getShiftCalendarDao().deleteBuilder();
            // The day must equal the stored Date exactly, including its time part.
            deleteBuilder.where().eq("shiftId", shiftId).and().eq("day", day);
            dbHelper.getShiftCalendarDao().delete(deleteBuilder.prepare());
        }catch (SQLException e){
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns true when at least one calendar entry uses the shift.
     */
    public boolean isAssigned(int shiftId){
        try {
            QueryBuilder<ShiftCalendar, Integer> queryBuilder = dbHelper.getShiftCalendarDao().queryBuilder();
            List<ShiftCalendar> list = dbHelper.getShiftCalendarDao().query(queryBuilder.where().eq("shiftId", shiftId).prepare());
            return !list.isEmpty();
        }catch (SQLException e){
            throw new RuntimeException(e);
        }
    }

    /**
     * Removes the calendar entries that use the shift first, then the shift row itself through the
     * shifts DAO.
     */
    public void deleteShiftCompletely(int shiftId){
        try {
            DeleteBuilder<ShiftCalendar, Integer> deleteBuilder = dbHelper.getShiftCalendarDao().deleteBuilder();
            deleteBuilder.where().eq("shiftId", shiftId);
            dbHelper.getShiftCalendarDao().delete(deleteBuilder.prepare());
            dbHelper.getShiftsDao().deleteIds(Arrays.asList(shiftId));
        }catch (SQLException e){
            throw new RuntimeException(e);
        }
    }
}
