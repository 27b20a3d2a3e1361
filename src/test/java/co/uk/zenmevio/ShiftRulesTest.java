/*
 * Checks how shift-calendar entries are stored and deleted, and the rules that schedule data
 * updates. Small helpers create shifts and day entries and count one shift's entries within a
 * month through ShiftCalendarDBHelper. setUpdates and updatedAndRescheduled are package-visible so
 * SettingsTest can share them. The first stores an interval and a next-update time with data
 * marked loaded. The second reports that an update has run and queued message 1 on UpdateService.
 */
package co.uk.zenmevio;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;

import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import co.uk.zenmevio.bus.SystemBus;
import co.uk.zenmevio.bus.UpdateServiceEvent;
import co.uk.zenmevio.db.ShiftCalendarDBHelper;
import co.uk.zenmevio.model.Settings;
import co.uk.zenmevio.model.Shift;
import co.uk.zenmevio.model.ShiftCalendar;
import co.uk.zenmevio.model.UpdateInterval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShiftRulesTest extends AppTestCase {

	private static Shift shift(String title) throws Exception {
		Shift shift = new Shift();
		shift.setTitle(title);
		shift.setIcon("shift_1.png");
		db().getShiftsDao().create(shift);
		return shift;
	}

	private static Date day(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		// Clearing first zeroes every time field, so the result is local midnight of that day;
		// months are zero-based, as in Calendar.JANUARY.
		c.clear();
		c.set(year, month, day);
		return c.getTime();
	}

	private static void assign(Shift shift, Date day) throws Exception {
		ShiftCalendar entry = new ShiftCalendar();
		entry.setShiftId(shift.getId());
		entry.setDay(day);
		db().getShiftCalendarDao().create(entry);
	}

	private static int count(ShiftCalendarDBHelper helper, Date inMonth, Shift shift) {
		Calendar month = Calendar.getInstance();
		month.setTime(inMonth);
		int n = 0;
		// getShiftCalendar returns every entry of the month the calendar falls in, and only those
		// of the given shift are counted.
		for (ShiftCalendar entry : helper.getShiftCalendar(month)) {
			n += entry.getShiftId() == shift.getId() ? 1 : 0;
		}
		return n;
	}

	@Test
	public void dayEntriesAreKeyedByLocalMidnightAndDeletedOneByOne() throws Exception {
		ShiftCalendarDBHelper helper = new ShiftCalendarDBHelper(db());
		Shift a = shift("A"), b = shift("B");
		Date jan31 = day(2031, Calendar.JANUARY, 31), feb1 = day(2031, Calendar.FEBRUARY, 1);
		assign(a, jan31);
		assign(a, feb1);
		assign(b, feb1);
		// 31 January and 1 February fall in different months, so each month counts one entry for
		// A.
		assertEquals(1, count(helper, feb1, a));
		assertEquals(1, count(helper, jan31, a));
		List<ShiftCalendar> stored = db().getShiftCalendarDao().queryForEq("shiftId", b.getId());
		assertEquals(feb1, stored.get(0).getDay());

		// One hour past midnight matches no entry, so only the second call, with the exact stored
		// midnight, removes A's February entry.
		helper.deleteShiftEntry(a.getId(), new Date(feb1.getTime() + 3600000));
		assertEquals(1, count(helper, feb1, a));
		helper.deleteShiftEntry(a.getId(), feb1);
		assertEquals(0, count(helper, feb1, a));
		// B's entry on the same day and A's January entry both survive.
		assertEquals(1, count(helper, feb1, b));
		assertEquals(1, count(helper, jan31, a));
	}

	@Test
	public void deletingAnAssignedShiftWarnsAndRemovesOnlyItsEntries() throws Exception {
		ShiftCalendarDBHelper helper = new ShiftCalendarDBHelper(db());
		Shift a = shift("Night"), b = shift("Day");
		Date d = day(2032, Calendar.MARCH, 3);
		assign(a, d);
		assign(a, day(2032, Calendar.MARCH, 4));
		assign(b, d);
		Intent intent = new Intent(app(), ShiftEditActivity.class).putExtra(ShiftEditActivity.TYPE, "EDIT").putExtra(ShiftEditActivity.SHIFT_ID, a.getId());
		start(ShiftEditActivity.class, intent).findViewById(R.id.btnDelete).performClick();
		// A shift that still has calendar entries asks for confirmation by name before it is
		// deleted.
		assertTrue(latestDialogTexts().contains("Shift Night is in use. Delete it anyway?"));
		confirm();
		assertNull(db().getShiftsDao().queryForId(a.getId()));
		// Confirming removes the shift and both its entries, while B's entry on the shared day
		// stays.
		assertFalse(helper.isAssigned(a.getId()));
		assertTrue(helper.isAssigned(b.getId()));
		assertEquals(1, count(helper, d, b));
	}

	/** Data counts as loaded; the menu's update rules then follow these values. */
	static void setUpdates(UpdateInterval interval, long nextUpdate) {
		Settings settings = db().getSettings();
		// Data counted as loaded and first run ended let the menu apply these rules. The last
		// update is cleared so any later update can be detected.
		settings.setInitialDataLoaded(true);
		settings.setFirstRun(false);
		settings.setUpdateInterval(interval);
		settings.setNextUpdate(new Date(nextUpdate));
		settings.setLastDataUpdate(null);
		db().updateSettings(settings);
	}

	/** An update has stored the server's date and its FINISHED step has scheduled the next one. */
	static boolean updatedAndRescheduled() {
		return db().getSettings().getLastDataUpdate() != null && UpdateService.getInstance(null).hasMessages(1);
	}

	@Test
	public void nextUpdateFollowsTheIntervalAndTheMenuCatchesUp() throws Exception {
		UpdateService service = UpdateService.getInstance(null);
		setUpdates(UpdateInterval.TWO_HOURS, 0);
		long before = System.currentTimeMillis();
		SystemBus.getInstance().fireEvent(new UpdateServiceEvent(UpdateServiceEvent.Type.FINISHED));
		// The stored next update minus the two-hour delay must fall within the time the event
		// took, so FINISHED sets next update to now plus the interval.
		long next = db().getSettings().getNextUpdate().getTime() - UpdateInterval.TWO_HOURS.getDelay();
		assertTrue(next >= before && next <= System.currentTimeMillis());
		assertTrue(service.hasMessages(1));
		setUpdates(UpdateInterval.MANUAL, 0);
		SystemBus.getInstance().fireEvent(new UpdateServiceEvent(UpdateServiceEvent.Type.FINISHED));
		// On a manual interval FINISHED queues nothing, and starting the menu runs no update even
		// though next update lies in the past.
		assertFalse(service.hasMessages(1));
		start(Menu.class);
		settle();
		assertNull(db().getSettings().getLastDataUpdate());

		// A next update one second in the past makes the menu start an update at once.
		setUpdates(UpdateInterval.HOURLY, System.currentTimeMillis() - 1000);
		start(Menu.class);
		waitFor(ShiftRulesTest::updatedAndRescheduled);

		setUpdates(UpdateInterval.HOURLY, System.currentTimeMillis() + 600000);
		start(Menu.class);
		// With next update 600 s ahead, 590 s of idle time leaves no update, and the last 10 s
		// brings it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(590));
		settle();
		assertNull(db().getSettings().getLastDataUpdate());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		waitFor(ShiftRulesTest::updatedAndRescheduled);
	}
}
