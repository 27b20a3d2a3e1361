/*
 * Takes a shift through the calendar screens from creation to deletion: define it, rename it,
 * assign it to a day, remove that day's entry and delete the shift. openFromList goes from the
 * calendar's defined-shifts row to the shift list and then to the editor. It opens the editor
 * either for a new shift or for the row whose text matches a title. The stored shift and
 * shift-calendar rows are checked after each step.
 */
package co.uk.zenmevio;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import co.uk.zenmevio.model.Shift;
import co.uk.zenmevio.model.ShiftCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ShiftsTest extends AppTestCase {

	private static ShiftEditActivity openFromList(ShiftCalendarActivity calendar, String title) throws Exception {
		((TableRow) calendar.findViewById(R.id.definedShitsTableRow)).getChildAt(0).performClick();
		// The first cell of the defined-shifts row opens the shift list.
		Activity list = follow(calendar);
		if (title == null) {
			clickRowOf(list, R.id.textNewShift);
		} else {
			TableLayout rows = (TableLayout) list.findViewById(R.id.shiftsListTable);
			for (int i = 0; i < rows.getChildCount(); i++) {
				// A row is clicked only when its whole text is the title followed by one newline.
				if (texts(rows.getChildAt(i)).equals(title + "\n")) {
					rows.getChildAt(i).performClick();
				}
			}
		}
		return (ShiftEditActivity) follow(list);
	}

	private static List<ShiftCalendar> entries(Shift shift) throws Exception {
		return db().getShiftCalendarDao().queryForEq("shiftId", shift.getId());
	}

	@Test
	public void defineEditAssignRemoveAndDeleteShifts() throws Exception {
		ShiftCalendarActivity calendar = start(ShiftCalendarActivity.class);
		ShiftEditActivity edit = openFromList(calendar, null);
		type(edit, R.id.shiftTitle, "Early");
		clickRowOf(edit, R.id.shiftStartTime);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// A start time of 06:30 is set here; the day view shows it later.
		picker.updateTime(6, 30);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		clickRowOf(edit, R.id.shiftIconLabel);
		Dialog icons = ShadowDialog.getLatestDialog();
		ViewGroup iconRow = (ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) icons.findViewById(R.id.dialogContent)).getChildAt(0)).getChildAt(0)).getChildAt(0);
		((ViewGroup) iconRow.getChildAt(1)).getChildAt(0).performClick();
		// The second icon of the first icon row was picked, and it is stored as shift_2.png.
		confirm();
		edit.findViewById(R.id.btnSave).performClick();
		assertTrue(edit.isFinishing());
		Shift shift = db().getShiftsDao().queryForEq("title", "Early").get(0);
		assertEquals("shift_2.png", shift.getIcon());

		edit = openFromList(calendar, "Early");
		type(edit, R.id.shiftTitle, "Late");
		// away from the app and back before saving: the typed title stays
		Instrumentation instrumentation = field(edit, "mInstrumentation");
		instrumentation.callActivityOnPause(edit);
		instrumentation.callActivityOnResume(edit);
		edit.findViewById(R.id.btnSave).performClick();
		assertEquals("Late", db().getShiftsDao().queryForId(shift.getId()).getTitle());

		calendar = start(ShiftCalendarActivity.class);
		TableRow defined = (TableRow) calendar.findViewById(R.id.definedShitsTableRow);
		TableLayout days = (TableLayout) calendar.findViewById(R.id.shiftCalendarTable);
		// The current day of the month is marked Today in the day table.
		assertTrue(texts(days).contains("\n" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + "\nToday\n"));
		// a shift tapped before any day is chosen has no day to go to
		defined.getChildAt(defined.getChildCount() - 1).performClick();
		assertFalse(latestDialogTexts().contains("Assign shift"));
		((TableRow) days.getChildAt(1)).getChildAt(0).performClick();
		// Once the first cell of row 1 is chosen as the day, the same tap asks to assign the shift
		// to it.
		defined.getChildAt(defined.getChildCount() - 1).performClick();
		assertTrue(latestDialogTexts().contains("Assign shift Late to this day?"));
		confirm();
		Calendar monday = Calendar.getInstance();
		monday.set(Calendar.DAY_OF_MONTH, 1);
		// Steps back from the 1st to the Monday on or before it, then adds 7 to reach the day in
		// row 1, cell 0. If the 1st is a Wednesday, that is 2 days back and then one week on. The
		// time fields are zeroed because entries are stored at midnight.
		while (monday.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
			monday.add(Calendar.DAY_OF_MONTH, -1);
		}
		monday.add(Calendar.DAY_OF_MONTH, 7);
		monday.set(Calendar.HOUR_OF_DAY, 0);
		monday.set(Calendar.MINUTE, 0);
		monday.set(Calendar.SECOND, 0);
		monday.set(Calendar.MILLISECOND, 0);
		assertEquals(monday.getTime(), entries(shift).get(0).getDay());
		View dayShifts = calendar.findViewById(R.id.shiftCalendarDayShiftsView);
		// The day view lists the assigned shift with its 06:30 start.
		assertTrue(texts(dayShifts).contains("Late\n06:30 - "));

		dayShifts.findViewById(R.id.dayShiftDeleteButton).performClick();
		confirm();
		assertTrue(entries(shift).isEmpty());
		// Removing the only entry of that day hides the day view.
		assertEquals(View.GONE, dayShifts.getVisibility());

		edit = openFromList(calendar, "Late");
		edit.findViewById(R.id.btnDelete).performClick();
		// Deleting asks for confirmation naming the shift; confirming removes it and closes the
		// editor.
		assertTrue(latestDialogTexts().contains("Delete shift Late?"));
		confirm();
		assertEquals(null, db().getShiftsDao().queryForId(shift.getId()));
		assertTrue(edit.isFinishing());
	}
}
