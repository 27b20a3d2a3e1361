/*
 * Drives the browsing screens end to end under Robolectric against a local agency server. It
 * checks that refreshes bring server changes into the database, that list rows, badges and read
 * marks follow what is viewed, and that story, office and vacancy screens send interest and
 * call-back records. Helpers find a list row by its text, tap it, follow the Activity the tap
 * starts and read the HTML given to a WebView. Tests that change server data call serveCopy()
 * first and then edit() the copy on disk. After every test the server is put back on the shared
 * data file.
 */
package co.uk.zenmevio;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.Consumer;

import agencyserver.AgencyServer;
import co.uk.zenmevio.model.Item;
import co.uk.zenmevio.model.SalaryType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BrowseTest extends AppTestCase {
	/**
	 * The shared server data file, relative to the working directory; edit() writes only the temp
	 * copy, so this file keeps its contents.
	 */
	static final File DATA = new File("stubs/server/agency-data.json");
	/**
	 * View ids that badge() looks up on a menu screen; the tests compare each badge's visible
	 * text.
	 */
	static final int JOBS_BADGE = 149975041, NEWS_BADGE = 149975043;
	/**
	 * The temp file the server serves while a test runs on copied data, or null when it serves
	 * DATA. serveCopy() sets it, edit() needs it and serveSharedData() clears it.
	 */
	private static File copy;

	@Test
	public void refreshByHandAndPeriodicUpdateStoreServerChanges() throws Exception {
		// The server is switched to a fresh copy before the app starts, so the later edit() calls
		// change what the refresh buttons and the timer fetch.
		serveCopy();
		Menu menu = startWithData();
		edit(d -> find(d, "jobs", "JobID", 5001).addProperty("title", "Sous Chef (menu)"));
		menu.findViewById(R.id.refreshButton).performClick();
		// The refresh runs in the background, so the title is polled from the database until it
		// arrives.
		waitFor(() -> title(5001).equals("Sous Chef (menu)"));

		menu.findViewById(R.id.menuButton1).performClick();
		Activity groups = follow(menu);
		assertTrue(rows(groups), rows(groups).contains("Warehouse 1 entry"));
		edit(d -> {
			// deepCopy is required: find returns the live element, so renumbering it in place
			// would turn job 5005 into 5006 instead of adding a second job.
			JsonObject job = find(d, "jobs", "JobID", 5005).deepCopy();
			job.addProperty("JobID", 5006);
			d.getAsJsonArray("jobs").add(job);
		});
		groups.findViewById(R.id.refreshButton).performClick();
		waitFor(() -> rows(groups).contains("Warehouse 2 entries"));

		edit(d -> find(d, "jobs", "JobID", 5003).addProperty("title", "Night Driver (timer)"));
		// Advancing the main looper's clock by an hour runs the delayed tasks due in that time, so
		// this change must arrive through the periodic update, with no tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
		waitFor(() -> title(5003).equals("Night Driver (timer)"));
	}

	@Test
	public void browseVacanciesMarksReadAndUpdatesBadges() throws Exception {
		Menu menu = startWithData();
		// Job 5002 loses its coordinates and salary type, so its row can be compared with a row
		// that shows both.
		Item dublin = db().getItemDao().queryForId(5002);
		dublin.setLatitude(0);
		dublin.setLongitude(0);
		dublin.setSalaryType(SalaryType.Undefined);
		db().getItemDao().update(dublin);
		// The badges start at five vacancies and two news items, before anything is opened.
		waitFor(() -> badge(menu, JOBS_BADGE).equals("5") && badge(menu, NEWS_BADGE).equals("2"));
		menu.findViewById(R.id.menuButton1).performClick();
		Activity chefs = tap(follow(menu), "Chefs");
		// a recycled row shows the distance and salary of its own vacancy only
		ListView lv = chefs.findViewById(R.id.vacanciesListView);
		// Passing null builds a new row; the calls below pass that same view back, so the adapter
		// must reset every field the previous vacancy set.
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals(View.VISIBLE, row.findViewById(R.id.vacanciesListDistance).getVisibility());
		row = lv.getAdapter().getView(1, row, lv);
		assertTrue(texts(row).contains("Head Chef"));
		assertEquals(View.INVISIBLE, row.findViewById(R.id.vacanciesListDistance).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.vacanciesListSalary).getVisibility());
		// Going back to row 0 in the reused view shows the salary field is made visible again, not
		// only hidden.
		row = lv.getAdapter().getView(0, row, lv);
		assertEquals(View.VISIBLE, row.findViewById(R.id.vacanciesListSalary).getVisibility());
		Activity item = tap(chefs, "Sous Chef");
		assertTrue(texts(item).contains("Sous Chef"));
		assertTrue(db().getItemDao().queryForId(5001).isRead());

		// A new Menu reads the counts again; opening vacancy 5001 marked it read, so the jobs
		// badge falls from 5 to 4.
		Menu home = start(Menu.class);
		waitFor(() -> badge(home, JOBS_BADGE).equals("4"));
	}

	@Test
	public void newsStoryRegistersInterest() throws Exception {
		Menu menu = startWithData();
		signIn("demo@example.com", "demo123");
		// Records are counted first, so the checks look only at the entry this tap adds, whatever
		// the server already holds.
		int before = server.records("interested").size();
		menu.findViewById(R.id.menuButton3).performClick();
		Activity story = tap(tap(follow(menu), "Offers"), "Summer bonus");
		assertTrue(html(story).contains("200 GBP bonus"));
		story.findViewById(R.id.iAmInterestedButton).performClick();
		assertTrue(latestDialogTexts().contains("Thank you for your interest."));
		waitFor(() -> server.records("interested").size() == before + 1);
		// get(before) is the first record added after the count; story 7 is the one that was
		// opened.
		assertEquals(7, server.records("interested").get(before).get("StoryID").getAsInt());
	}

	@Test
	public void contactAndVacancyCallMeBack() throws Exception {
		Menu menu = startWithData();
		signIn("demo@example.com", "demo123");
		// Both record lists are counted before the taps, for the same reason as in the interest
		// test.
		int calls = server.records("call").size(), jobCalls = server.records("calljob").size();
		menu.findViewById(R.id.menuButton5).performClick();
		Activity about = follow(menu);
		assertTrue(rows(about).contains("About us"));
		Activity office = tap(tap(about, "Offices"), "London office");
		assertTrue(html(office).contains("12 Bankside"));
		office.findViewById(R.id.callMeBackButton).performClick();
		assertTrue(latestDialogTexts().contains("We will call you back soon."));

		// The vacancy's call-back lands in the calljob records, apart from the office's call
		// records.
		openVacancy(5003).findViewById(R.id.callMeBackButton).performClick();
		waitFor(() -> server.records("call").size() == calls + 1 && server.records("calljob").size() == jobCalls + 1);
		assertEquals(3, server.records("call").get(calls).get("ContactID").getAsInt());
		assertEquals(5003, server.records("calljob").get(jobCalls).get("ID").getAsInt());
		// Both call-back requests carry CATID as the string "0".
		assertEquals("0", server.records("call").get(calls).get("CATID").getAsString());
		assertEquals("0", server.records("calljob").get(jobCalls).get("CATID").getAsString());
	}

	@Test
	public void callUsTwitterAndSocialPage() throws Exception {
		Menu menu = startWithData();
		menu.findViewById(R.id.menuButton6).performClick();
		Intent call = nextStarted(menu);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+441234567890", call.getDataString());

		// The theme decides what menuButton6 and menuButton5 do: a dial intent in the default
		// theme, a web link and the social links screen in the dark one. A new Menu is started
		// after the reload.
		app().setCurrentThemeAndReload("dark");
		Menu dark = start(Menu.class);
		dark.findViewById(R.id.menuButton6).performClick();
		Intent twitter = nextStarted(dark);
		assertEquals(Intent.ACTION_VIEW, twitter.getAction());
		assertEquals("https://twitter.com/example", twitter.getDataString());
		dark.findViewById(R.id.menuButton5).performClick();
		Activity social = follow(dark);
		assertTrue(social instanceof SocialLinksActivity);
		assertTrue(html(social).contains("https://www.facebook.com/example"));
	}

	static String title(int id) throws Exception {
		// Reads the title from the database, not from a screen, so it shows what a refresh stored.
		return db().getItemDao().queryForId(id).getTitle();
	}

	static String badge(Activity menu, int id) {
		TextView badge = menu.findViewById(id);
		// A hidden badge reads as empty text, so a count that is set but not shown never matches.
		return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
	}

	/** The texts of the list's rows, one row a line. */
	static String rows(Activity list) {
		ListView lv = list.findViewById(R.id.vacanciesListView);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Newlines inside a row become spaces, so each row takes exactly one line of the
			// result.
			rows.append(texts(lv.getAdapter().getView(i, null, lv)).replace('\n', ' ')).append('\n');
		}
		return rows.toString();
	}

	/** Taps the list row that shows the text and follows to the screen it opens. */
	static Activity tap(Activity list, String text) throws Exception {
		ListView lv = list.findViewById(R.id.vacanciesListView);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Rows are built from the adapter, not read from the ListView, so rows that are off
			// screen are found too.
			View row = lv.getAdapter().getView(i, null, lv);
			if (texts(row).contains(text)) {
				// The first row containing the text wins; its position is also passed as the item
				// id.
				lv.performItemClick(row, i, i);
				return follow(list);
			}
		}
		// The failure lists every row, so a missing text shows what the list held.
		throw new AssertionError(text + " not in " + rows(list));
	}

	static String html(Activity activity) {
		// Finds the first WebView in the window and returns the HTML last passed to its
		// loadDataWithBaseURL, as Robolectric's shadow records it.
		return shadowOf(find(activity.getWindow().getDecorView(), WebView.class)).getLastLoadDataWithBaseURL().data;
	}

	/**
	 * Depth-first, pre-order search that starts with view itself; it returns the first match, or
	 * null if there is none. A view that is not a ViewGroup ends the loop at once through the
	 * instanceof check.
	 */
	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Restarts the server on a copy of its data file, which edit() changes. */
	static void serveCopy() throws Exception {
		// Each call makes a new temp file; REPLACE_EXISTING is needed because createTempFile has
		// already created it, and the copy would fail without it.
		copy = File.createTempFile("agency-data", ".json");
		Files.copy(DATA.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
		restart(copy);
	}

	static void edit(Consumer<JsonObject> change) throws Exception {
		// Reads the whole copy as UTF-8 JSON, lets change alter the tree in place and writes it
		// back. serveCopy() must have run first, or copy is null and this throws.
		JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
		change.accept(data);
		Files.write(copy.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * A linear scan of one top-level array for the object whose key field equals id. The object
	 * returned is the element itself, so changing it changes data. A missing id fails with the
	 * section and id.
	 */
	static JsonObject find(JsonObject data, String section, String key, int id) {
		for (JsonElement e : data.getAsJsonArray(section)) {
			if (e.getAsJsonObject().get(key).getAsInt() == id) {
				return e.getAsJsonObject();
			}
		}
		throw new AssertionError(section + " " + id);
	}

	@After
	public void tearDown() throws Exception {
		// Runs after every test; it does nothing unless serveCopy() ran.
		serveSharedData();
	}

	static void serveSharedData() throws Exception {
		if (copy != null) {
			// The server is moved off the copy before the file is deleted, and copy is cleared so
			// a second call does nothing.
			restart(DATA);
			copy.delete();
			copy = null;
		}
	}

	private static void restart(File data) throws Exception {
		server.stop();
		// Retries the bind up to 51 times, 100 ms apart, because the stopped server's port may not
		// be free at once. The 51st BindException is rethrown.
		for (int i = 0; ; i++) {
			try {
				server = AgencyServer.start(AgencyServer.PORT, data);
				return;
			} catch (BindException e) {
				if (i == 50) {
					throw e;
				}
				Thread.sleep(100);
			}
		}
	}
}
