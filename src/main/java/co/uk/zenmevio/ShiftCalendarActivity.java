/*
 * Shows a month of shift assignments as a grid of day cells and lets the user select a day, view
 * its shifts, assign a defined shift to it or delete one. Each resume rebuilds everything.
 * refreshCalendar loads the month's assignments into shiftCalendarMap, grouped by day, and builds
 * the grid and weekday titles. refreshDayShiftsView then lists the selected day's shifts, and
 * refreshDefinedShifts lists every defined shift as a clickable icon. The methods share firstDay
 * (the first grid date), selectedDayPosition (the selected cell index) and the map. Map lookups
 * use midnight Dates built from firstDay, so a stored day shows only if it equals one of those
 * keys.
 */
package co.uk.zenmevio;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import co.uk.zenmevio.config.Screen;
import co.uk.zenmevio.config.TextStyle;
import co.uk.zenmevio.db.ShiftCalendarDBHelper;
import co.uk.zenmevio.model.Shift;
import co.uk.zenmevio.model.ShiftCalendar;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShiftCalendarActivity extends SkinableActivity {

    /**
     * The highlighted cell view. It is replaced by the matching new cell whenever the grid is
     * rebuilt.
     */
    private View selectedDay = null;
    /**
     * Index of the selected cell, counted from firstDay, with -1 meaning nothing is selected. It
     * survives rebuilds of the same month and is reset to -1 on a month change.
     */
    private int selectedDayPosition = -1;
    private Calendar currentMonth;
    /**
     * The Monday on or before the 1st of currentMonth, at midnight. It is set in
     * refreshCalendarTable, and getDayAt and refreshTitleTable read it, so refreshCalendar must
     * run before them.
     */
    private Calendar firstDay;
    private TextView monthName;
    private TableLayout calendarTable;
    private TableRow titleRow;
    private TableRow definedShiftsTableRow;
    /**
     * Maps each day with assignments to its shifts. Each list is created together with its first
     * entry, so no list is empty.
     */
    private Map<Date, List<Shift>> shiftCalendarMap = new HashMap<Date, List<Shift>>();

    @Override
    protected void createContentView(RelativeLayout parent) {
        // Holds the current time as well as the month. Later code clears the time fields on clones
        // only.
        currentMonth = Calendar.getInstance();
        ViewGroup layout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.shift_calendar, null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        parent.addView(layout, lp);

        layout.findViewById(R.id.monthView).setBackgroundDrawable(getStylist().getRectBG());

        BitmapDrawable proceedImage = new BitmapDrawable(loadBitmap(getGuiProfile().getListStyle().getDisclosureIndicator()));
        ((ImageView)layout.findViewById(R.id.prevMonthButton)).setImageDrawable(proceedImage);
        ((ImageView)layout.findViewById(R.id.nextMonthButton)).setImageDrawable(proceedImage);

        monthName = (TextView) layout.findViewById(R.id.shiftMonthName);
        getStylist().applyTextStyle(monthName, getGuiProfile().getProfileScreen().getItemTitleStyle());

        titleRow = (TableRow) layout.findViewById(R.id.shiftCalendarTitleRow);
        // Each white cell has 1-pixel margins, so this background colour shows between the cells
        // as grid lines.
        calendarTable = (TableLayout) findViewById(R.id.shiftCalendarTable);
        calendarTable.setBackgroundColor(getGuiProfile().getProfileScreen().getBorderColor());
        definedShiftsTableRow = (TableRow) layout.findViewById(R.id.definedShitsTableRow);
        layout.findViewById(R.id.shiftCalendarDayShiftsView).setBackgroundDrawable(getStylist().getRectBG());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Order matters: the day view and grid lookups need the map and firstDay that
        // refreshCalendar sets.
        refreshCalendar();
        refreshDayShiftsView();
        refreshDefinedShifts();
    }

    @Override
    public String getHeaderTitle() {
        return getCustomString(R.string.screenTitleManageShifts);
    }

    @Override
    public Screen getScreen() {
        return getGuiProfile().getProfileScreen();
    }

    /**
     * Clears the time of day so dates derived from it equal the midnight map keys, and so the
     * grid's last-day check can match exactly.
     */
    private Calendar resetCalendar(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * Example: if firstDay is Monday the 27th, position 3 gives Thursday the 30th. A position of
     * -1 gives the day before firstDay, so callers test for -1 themselves.
     */
    private Date getDayAt(int position) {
        Calendar dayAt = (Calendar) firstDay.clone();
        dayAt.add(Calendar.DAY_OF_MONTH, position);
        return dayAt.getTime();
    }

    private void refreshCalendarTable() {
        calendarTable.removeAllViews();

        // The grid covers whole weeks, starting on Monday
        int firstDayOfWeek = Calendar.MONDAY;
        
        // The week ends on the day before the start day: Sunday for a Monday start, Saturday
        // otherwise.
        int lastDayOfWeek;
        if (firstDayOfWeek == Calendar.MONDAY) {
            lastDayOfWeek = Calendar.SUNDAY;
        } else {
            lastDayOfWeek = Calendar.SATURDAY;
        }

        // Steps back from the 1st to the start weekday. Example: if the 1st is a Wednesday, it
        // moves back two days to Monday.
        Calendar monthDay = resetCalendar((Calendar) currentMonth.clone());
        monthDay.set(Calendar.DAY_OF_MONTH, monthDay.getActualMinimum(Calendar.DAY_OF_MONTH));
        while (monthDay.get(Calendar.DAY_OF_WEEK) != (firstDayOfWeek)) {
            monthDay.add(Calendar.DAY_OF_MONTH, -1);
        }
        firstDay = (Calendar) monthDay.clone();

        // Steps forward from the month's last day to the end weekday. Example: a month ending on
        // Thursday the 31st extends to the following Sunday, the 3rd.
        monthDay = resetCalendar((Calendar) currentMonth.clone());
        monthDay.set(Calendar.DAY_OF_MONTH, monthDay.getActualMaximum(Calendar.DAY_OF_MONTH));
        while (monthDay.get(Calendar.DAY_OF_WEEK) != lastDayOfWeek) {
            monthDay.add(Calendar.DAY_OF_MONTH, +1);
        }
        Calendar lastDay = (Calendar) monthDay.clone();

        // count is the index of the cell being built; a new row starts every 7 cells.
        int count = 0;
        TableRow row = null;

        boolean hasMore = true;
        // The loop ends after the cell equal to lastDay is added. Calendar.equals also compares
        // settings, which match because both sides come from clones of currentMonth.
        while (hasMore) {

            if (count % 7 == 0) {
                row = new TableRow(this);
                calendarTable.addView(row);
            }

            ViewGroup dayView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.shift_calendar_day, null);
            // Reapplies the highlight after a rebuild and points selectedDay at the new view,
            // because the old cell views were removed.
            if (count == selectedDayPosition) {
                dayView.setBackgroundColor(Color.LTGRAY);
                selectedDay = dayView;
            } else {
                dayView.setBackgroundColor(Color.WHITE);
            }
            dayView.setClickable(true);
            // Each listener keeps its own cell index, which getDayAt turns back into a date.
            dayView.setOnClickListener(new OnDayClickListener(count));
            Calendar day = (Calendar) firstDay.clone();
            day.add(Calendar.DAY_OF_MONTH, count);

            TextStyle titleStyle;
            // Only the month is compared, so leading and trailing days from the neighbouring
            // months get the details style.
            if (day.get(Calendar.MONTH) == currentMonth.get(Calendar.MONTH)) {
                titleStyle = getGuiProfile().getProfileScreen().getItemTitleStyle();
            } else {
                titleStyle = getGuiProfile().getProfileScreen().getItemDetailsStyle();
            }

            TextView dayNumber = (TextView) dayView.findViewById(R.id.shiftCalendarDayOfMonth);
            getStylist().applyTextStyle(dayNumber, titleStyle);
            dayNumber.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));

            if (shiftCalendarMap.containsKey(day.getTime())) {
                List<Shift> shifts = shiftCalendarMap.get(day.getTime());
                // More than one shift shows a count; exactly one shows that shift's icon.
                if (shifts.size() > 1) {
                    TextView shiftsCount = (TextView) dayView.findViewById(R.id.shiftCalendarDayCount);
                    shiftsCount.setVisibility(View.VISIBLE);
                    getStylist().applyTextStyle(shiftsCount, getGuiProfile().getShiftsScreen().getMiddleTextStyle());

                    shiftsCount.setText(String.valueOf(shifts.size()));
                } else {
                    ImageView dayIcon = (ImageView) dayView.findViewById(R.id.shiftCalendarDayIcon);
                    dayIcon.setVisibility(View.VISIBLE);
                    dayIcon.setImageDrawable(new BitmapDrawable(loadBitmap(shifts.get(0).getIcon())));
                }
            }

            // Compares year, month and day only, so the time of day does not matter.
            Calendar today = Calendar.getInstance();
            TextView todayTitle = (TextView) dayView.findViewById(R.id.shiftCalendarToday);
            if (day.get(Calendar.YEAR) == today.get(Calendar.YEAR) && day.get(Calendar.MONTH) == today.get(Calendar.MONTH) &&
                    day.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)) {
                todayTitle.setVisibility(View.VISIBLE);
                getStylist().applyTextStyle(todayTitle,getGuiProfile().getShiftsScreen().getSmallTextStyle());
            } else{
                todayTitle.setVisibility(View.GONE);
            }
            // A 42 by 35 dip cell, converted to pixels for this screen's density.
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, getResources().getDisplayMetrics());
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, getResources().getDisplayMetrics());
            TableRow.LayoutParams lp = new TableRow.LayoutParams(width,
                    height);
            // Every cell gets right and bottom margins, the first column also gets a left margin
            // and the first row a top margin. This gives 1-pixel lines between cells and around
            // the edge.
            lp.rightMargin = 1;
            if (count % 7 == 0) {
                lp.leftMargin = 1;
            }
            if (count < 7) {
                lp.topMargin = 1;
            }

            lp.bottomMargin = 1;
            row.addView(dayView, lp);
            count++;

            if (day.equals(lastDay)) {
                hasMore = false;
            }
        }
    }

    /**
     * Creates the 7 title views only once. Their text is recomputed from firstDay on each call, so
     * the labels follow the grid's start day in the default locale.
     */
    private void refreshTitleTable() {
        if (titleRow.getChildCount() == 0) {
            for (int i = 0; i < 7; i++) {
                TextView titleView = new TextView(this);
                titleView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                getStylist().applyTextStyle(titleView, getGuiProfile().getProfileScreen().getItemDetailsStyle());
                int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, getResources().getDisplayMetrics());
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, getResources().getDisplayMetrics());
                TableRow.LayoutParams lp = new TableRow.LayoutParams(width, height);

                titleRow.addView(titleView, lp);
            }
        }

        for (int i = 0; i < 7; i++) {
            Calendar current = (Calendar) firstDay.clone();
            current.add(Calendar.DAY_OF_MONTH, i);
            SimpleDateFormat format = new SimpleDateFormat("EEE");
            ((TextView) titleRow.getChildAt(i)).setText(format.format(current.getTime()));
        }
    }

    /**
     * Rebuilds the map from scratch, so removed assignments disappear. Each entry's shift is
     * fetched by id with its own query. SQLException is rethrown unchecked.
     */
    private void refreshCalendar() {
        try {
            shiftCalendarMap.clear();
            ShiftCalendarDBHelper dbHelper = new ShiftCalendarDBHelper(getDbHelper());
            List<ShiftCalendar> shiftCalendars = dbHelper.getShiftCalendar(currentMonth);
            for (ShiftCalendar shiftCalendar : shiftCalendars) {
                Shift shift = getDbHelper().getShiftsDao().queryForId(shiftCalendar.getShiftId());
                List<Shift> shifts = shiftCalendarMap.get(shiftCalendar.getDay());
                if (shifts == null) {
                    shifts = new ArrayList<Shift>();
                    shiftCalendarMap.put(shiftCalendar.getDay(), shifts);
                }
                shifts.add(shift);
            }

            // Full month name followed by the year.
            SimpleDateFormat format = new SimpleDateFormat("MMMM y");
            monthName.setText(format.format(currentMonth.getTime()));
            // The table must be built first, because it sets the firstDay the titles read.
            refreshCalendarTable();
            refreshTitleTable();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * The first icon opens the shift list screen; after it comes one icon per defined shift, which
     * assigns that shift to the selected day. Because this is rebuilt on resume, changes made on
     * that screen appear on return.
     */
    private void refreshDefinedShifts() {
        definedShiftsTableRow.removeAllViews();
        try {
            ImageView addNewShiftView = new ImageView(this);
            addNewShiftView.setImageDrawable(new BitmapDrawable(loadBitmap(getGuiProfile().getShiftsScreen().getManageShiftsIcon())));
            addNewShiftView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(ShiftCalendarActivity.this, ShiftsListActivity.class));
                }
            });

            TableRow.LayoutParams lp = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            lp.leftMargin = 2;
            lp.rightMargin = 2;

            definedShiftsTableRow.addView(addNewShiftView, lp);

            List<Shift> shifts = getDbHelper().getShiftsDao().queryForAll();
            for (Shift shift : shifts) {
                ImageView shiftIcon = new ImageView(this);
                shiftIcon.setImageDrawable(new BitmapDrawable(loadBitmap(shift.getIcon())));
                shiftIcon.setClickable(true);
                shiftIcon.setOnClickListener(new OnAddShiftClickListener(shift));
                lp = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER;
                lp.leftMargin = 2;
                lp.rightMargin = 2;
                definedShiftsTableRow.addView(shiftIcon, lp);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    private void refreshDayShiftsView() {
        // This local Date is separate from the View field of the same name.
        Date selectedDay = getDayAt(selectedDayPosition);
        if (selectedDayPosition != -1 && shiftCalendarMap.containsKey(selectedDay)) {
            LinearLayout layout = (LinearLayout) findViewById(R.id.shiftCalendarDayShiftsView);
            // Old entries are cleared only in this branch; otherwise the whole panel is hidden
            // with GONE.
            layout.removeAllViews();
            List<Shift> shiftsForDay = shiftCalendarMap.get(selectedDay);
            int i = 0;
            for(Shift shift : shiftsForDay) {
                ViewGroup shiftLayout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.shift_details, null);

                TextView dayShiftHeader = (TextView) shiftLayout.findViewById(R.id.dayShiftHeader);
                getStylist().applyTextStyle(dayShiftHeader, getGuiProfile().getProfileScreen().getItemTitleStyle());
                TextView dayShiftTitle = (TextView) shiftLayout.findViewById(R.id.dayShiftTitle);
                getStylist().applyTextStyle(dayShiftTitle, getGuiProfile().getProfileScreen().getItemDetailsStyle());
                TextView dayShiftTime = (TextView) shiftLayout.findViewById(R.id.dayShiftTime);
                getStylist().applyTextStyle(dayShiftTime, getGuiProfile().getProfileScreen().getItemDetailsStyle());
                ImageView dayShiftIcon = (ImageView) shiftLayout.findViewById(R.id.dayShiftIcon);
                ImageView dayShiftDeleteButton = (ImageView) shiftLayout.findViewById(R.id.dayShiftDeleteButton);
                dayShiftDeleteButton.setImageDrawable(new BitmapDrawable(loadBitmap("btnDeleteAccessory.png")));

                // Day of month, full month name and year of the selected day.
                String header = String.format("Shift for %1$te %1$tB %1$tY", selectedDay);
                dayShiftHeader.setText(header);

                dayShiftTitle.setText(shift.getTitle());
                dayShiftIcon.setImageDrawable(new BitmapDrawable(loadBitmap(shift.getIcon())));

                // Start and end as 24-hour hours:minutes. The %t conversions need getStart and
                // getEnd to return date or time values.
                String shiftTime = String.format("%1$tH:%1$tM - %2$tH:%2$tM", shift.getStart(), shift.getEnd());
                dayShiftTime.setText(shiftTime);

                dayShiftDeleteButton.setOnClickListener(new OnDeleteShiftClickListener(shift, selectedDay));
                layout.addView(shiftLayout);

                // Dividers go only between entries, so 3 shifts get 2 dividers.
                i++;
                if(i < shiftsForDay.size()){
                    ImageView divider = new ImageView(this);
                    getStylist().applyDividerStyle(divider,getGuiProfile());
                    layout.addView(divider);
                }
            }
            findViewById(R.id.shiftCalendarDayShiftsView).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.shiftCalendarDayShiftsView).setVisibility(View.GONE);
        }

    }

    /**
     * Confirms and deletes one shift assignment. The shift and day are captured when the panel is
     * drawn.
     */
    private class OnDeleteShiftClickListener implements View.OnClickListener {
        private Shift shift;
        private Date day;

        private OnDeleteShiftClickListener(Shift shift, Date day) {
            this.shift = shift;
            this.day = day;
        }

        public void onClick(View view) {
            Dialog dialog = createYesNoDialog(String.format(getCustomString(R.string.msgDeleteShiftConfirmation), shift.getTitle()),
                    null,
                    new ActiveButtonDialogListener() {
                        public void onClick(View view) {
                            try {
                                // After deleting, it reloads the month and redraws the panel. The
                                // finally block closes the dialog even if a step throws.
                                new ShiftCalendarDBHelper(getDbHelper()).deleteShiftEntry(shift.getId(), day);   
                                refreshCalendar();
                                refreshDayShiftsView();
                            } finally {
                                getDialog().dismiss();
                            }
                        }
                    });
            dialog.show();
        }
    }

    /**
     * Assigns one defined shift to the selected day after confirmation.
     */
    private class OnAddShiftClickListener implements View.OnClickListener {
        private Shift shift;

        private OnAddShiftClickListener(Shift shift) {
            this.shift = shift;
        }

        public void onClick(View view) {
            // With no day selected there is no day to assign the shift to.
            if (selectedDayPosition == -1) {
                return;
            }
            List<Shift> shifts = shiftCalendarMap.get(getDayAt(selectedDayPosition));
            // An already assigned shift produces a message instead of a second entry for the same
            // day.
            if (shifts != null && shifts.contains(shift)) {
                showCustomDialog(String.format(getCustomString(R.string.msgShiftAlreadyAssigned), shift.getTitle()));
            } else {
                Dialog dialog = createYesNoDialog(String.format(getCustomString(R.string.msgAssignShiftConfirmation), shift.getTitle()),
                        null,
                        new ActiveButtonDialogListener() {
                            public void onClick(View view) {
                                try {
                                    ShiftCalendar shiftCalendar = new ShiftCalendar();
                                    shiftCalendar.setShiftId(shift.getId());
                                    // The day is read from selectedDayPosition when the user
                                    // confirms, not when the icon was clicked.
                                    shiftCalendar.setDay(getDayAt(selectedDayPosition));
                                    getDbHelper().getShiftCalendarDao().create(shiftCalendar);
                                    refreshCalendar();
                                    refreshDayShiftsView();
                                } catch (SQLException e) {
                                    throw new RuntimeException(e);
                                } finally {
                                    getDialog().dismiss();
                                }
                            }
                        });
                dialog.show();
            }


        }
    }

    /**
     * Selects a cell: it moves the highlight and shows that day's shifts.
     */
    private class OnDayClickListener implements View.OnClickListener {
        private int position = -1;

        private OnDayClickListener(int position) {
            this.position = position;
        }

        public void onClick(View view) {
            // Removes the highlight from the previous cell, if any, before highlighting this one.
            if (selectedDay != null) {
                selectedDay.setBackgroundColor(Color.WHITE);
            }
            view.setBackgroundColor(Color.LTGRAY);
            selectedDay = view;
            selectedDayPosition = position;
            refreshDayShiftsView();
        }
    }

    /**
     * Selection is cleared because cell indexes refer to a different grid in the new month.
     * Example: 31 January plus one month gives the end of February, and only the month and year
     * are used afterwards.
     */
    public void onNextMonth(View view) {
        currentMonth.add(Calendar.MONTH, 1);
        selectedDayPosition = -1;
        refreshCalendar();
        refreshDayShiftsView();
        
    }

    /**
     * Same steps as onNextMonth, moving one month back.
     */
    public void onPreviousMonth(View view) {
        currentMonth.add(Calendar.MONTH, -1);
        selectedDayPosition = -1;
        refreshCalendar();
        refreshDayShiftsView();
       
    }
}
