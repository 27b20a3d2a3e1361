/*
 * Drives the job search and filter screens through their real activities. It checks both what the
 * screens show and what the stored settings and hidden flags hold afterwards. Each test moves from
 * screen to screen by reading the intent the last screen launched. Stored values are read only
 * after the screen that owns them has been paused.
 */
package co.uk.zenmevio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;


import co.uk.zenmevio.model.Settings;
import co.uk.zenmevio.model.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchFilterTest extends AppTestCase {

	/** Opens the filter screen the activity started, unticks the titled box and leaves it. */
	private static void untick(ActivityController<? extends Activity> from, String title) throws Exception {
		// The summary row must have launched the category filter list; any other target fails
		// here, before anything is clicked.
		Intent intent = nextStarted(from.get());
		assertEquals(CategoriesFilterActivity.class.getName(), intent.getComponent().getClassName());
		// The caller is paused while the list is open and resumed after it, so its "n of m" counts
		// are shown again from the unticked state when the next assertions read them.
		from.pause();
		ActivityController<? extends Activity> filter = open(intent);
		withText(filter.get().getWindow().getDecorView(), title).performClick();
		filter.pause().stop().destroy();
		from.resume();
	}

	@Test
	public void searchVacanciesByAnyOrAllWords() throws Exception {
		startWithData();
		Intent intent = new Intent(app(), Categories.class).putExtra("viewType", "VACANCIES_GROUPS").putExtra("title", "Jobs");
		Categories categories = start(Categories.class, intent);
		categories.findViewById(R.id.vacanciesSearchButton).performClick();
		SearchActivity search = (SearchActivity) follow(categories);
		// Five vacancies before any text is typed is the full set that the later counts narrow
		// down.
		waitFor(() -> texts(search).contains("5 vacancies found"));

		type(search, R.id.searchTextField, "chef reloc");
		// Results come only after the screen's search delay has passed on the main looper; without
		// idling that long the count would still read 5.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SearchActivity.SEARCH_DELAY));
		waitFor(() -> texts(search).contains("2 vacancies found"));
		assertTrue(texts(search).contains("Sous Chef"));

		search.findViewById(R.id.searchMethodButton).performClick();
		// In any-words mode "chef reloc" matched two vacancies, among them Sous Chef. All-words
		// mode keeps only vacancies that hold both words, so the count drops from 2 to 1.
		waitFor(() -> texts(search).contains("1 vacancies found"));
		String shown = texts(search);
		assertTrue(shown.contains("All words") && shown.contains("Head Chef") && !shown.contains("Sous Chef"));

		ListView list = search.findViewById(R.id.searchResultList);
		// The one remaining row is at position 0, and clicking it opens the plain item screen with
		// that vacancy's id as the itemId extra.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent item = nextStarted(search);
		assertEquals(PlainItemActivity.class.getName(), item.getComponent().getClassName());
		assertEquals(5002, item.getIntExtra("itemId", 0));
	}

	@Test
	public void vacancyAndNewsFilters() throws Exception {
		// before any data there is no news category: back leaves the empty filter screen
		Activity empty = start(CategoriesFilterActivity.class, new Intent(app(), CategoriesFilterActivity.class)
				.putExtra(CategoriesFilterActivity.TYPE, CategoriesFilterActivity.Type.NEWS_CATEGORIES));
		// Both key down and key up are sent, because a back press completes only with the pair.
		empty.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		empty.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(empty.isFinishing());

		startWithData();
		SettingsActivity settingsScreen = start(SettingsActivity.class);
		settingsScreen.onVacanciesSettingsClick(null);
		ActivityController<? extends Activity> vc = open(nextStarted(settingsScreen));
		Activity vacancies = vc.get();
		String shown = texts(vacancies);
		// With nothing unticked, each summary shows all of its total.
		assertTrue(shown, shown.contains("3 of 3") && shown.contains("Shift\n2 of 2") && shown.contains("Licence\n2 of 2"));

		clickRowOf(vacancies, R.id.categoriesSelected);
		untick(vc, "Drivers");
		clickRowOf(vacancies, R.id.industriesSelected);
		untick(vc, "Hospitality");
		((View) withText(vacancies.getWindow().getDecorView(), "Shift").getParent()).performClick();
		untick(vc, "Night");
		shown = texts(vacancies);
		assertTrue(shown, shown.contains("Categories\n1 of 2") && shown.contains("Industries\n1 of 2") && shown.contains("Shift\n1 of 2"));

		for (String jobType : new String[] {"Permanent", "Temporary", "Contract", "Part time"}) {
			withText(vacancies.getWindow().getDecorView(), jobType).performClick();
		}
		((SeekBar) vacancies.findViewById(R.id.seekBarSalary)).setProgress(21);
		((SeekBar) vacancies.findViewById(R.id.seekBarMaxDistance)).setProgress(25);
		vacancies.findViewById(R.id.checkboxHideEmpty).performClick();
		shown = texts(vacancies);
		// The yearly figure is 2080 times the hourly one: 16.50 × 2080 = 34320.
		assertTrue(shown, shown.contains("£16.50 per hour") && shown.contains("£34320 per year") && shown.contains("25 miles"));
		// Pausing is what writes the screen's choices; without it the reads below would see the
		// old values.
		vc.pause();

		Settings settings = db().getSettings();
		assertEquals(8, settings.getJobTypeFilter());
		assertEquals(16.5, settings.getMinSalary(), 0.001);
		assertEquals(25, settings.getMaxDistance());
		// A single click on the hide-empty box leaves the stored flag off, so it starts on.
		assertFalse(settings.isHideEmptyJobs());
		// Only the unticked rows (Drivers, Hospitality, Night) are hidden; their siblings stay
		// visible.
		assertTrue(db().getCategoryDao().queryForId(11).isHidden() && !db().getCategoryDao().queryForId(12).isHidden());
		assertTrue(db().getIndustryDao().queryForId(1).isHidden() && !db().getIndustryDao().queryForId(2).isHidden());
		assertTrue(db().getJobAttributeValueDao().queryForId(102).isHidden() && !db().getJobAttributeValueDao().queryForId(101).isHidden());

		settingsScreen.onNewsSettingsClick(null);
		ActivityController<? extends Activity> nc = open(nextStarted(settingsScreen));
		assertTrue(texts(nc.get()).contains("2 of 2"));
		clickRowOf(nc.get(), R.id.categoriesSelected);
		untick(nc, "Offers");
		nc.get().findViewById(R.id.checkboxHideEmpty).performClick();
		assertTrue(texts(nc.get()).contains("1 of 2"));
		nc.pause();
		// As with vacancies, one click clears the news hide-empty flag, and of the two news
		// categories only Offers becomes hidden.
		assertFalse(db().getSettings().isHideEmptyNews());
		assertTrue(db().getCategoryDao().queryForId(20).isHidden() && !db().getCategoryDao().queryForId(21).isHidden());
	}

	@Test
	public void homeLocationFromPostcodeAndDevice() throws Exception {
		startWithData();
		Activity vacancies = start(VacanciesSettingsActivity.class);
		clickRowOf(vacancies, R.id.locationLabel);
		ActivityController<? extends Activity> hc = open(nextStarted(vacancies));
		Activity home = hc.get();

		clickRowOf(home, R.id.postcode);
		Intent editIntent = shadowOf(home).getNextStartedActivityForResult().intent;
		ActivityController<? extends Activity> ec = open(editIntent);
		Activity edit = ec.get();
		type(edit, R.id.profileItemEditText, "sw1a 1aa");
		// away from the app and back before OK: the typed postcode stays
		ec.pause().stop().restart().resume();
		((ProfileItemEditActivity) edit).onOKButtonClick(null);
		// The editor runs under its own controller, so its result code and data are handed back to
		// the home screen by hand.
		shadowOf(home).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		// Minutes and seconds are cut, not rounded: 0.50101° × 60 = 30.06′, and 0.06′ × 60 = 3.6″,
		// which shows as 3″.
		waitFor(() -> texts(home).contains("51°30'3\"N, 0°8'29\"W"));
		User user = db().getUser();
		// The typed postcode is stored in upper case, and the lookup also fills in the country.
		assertEquals("SW1A 1AA", user.getPostcode());
		assertEquals("GB", user.getCountry());
		assertEquals(51.50101, db().getSettings().getLatitude(), 1e-6);

		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(53.4794);
		location.setLongitude(-2.2453);
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		// Idling delivers the simulated fix before the button asks for coordinates.
		shadowOf(Looper.getMainLooper()).idle();
		home.findViewById(R.id.setupCoordinates).performClick();
		// The same cutting gives 0.4794° → 28.764′ → 45.84″, shown as 28'45", and 2.2453° →
		// 14.718′ → 43.08″, shown as 14'43"W for the negative longitude.
		assertTrue(texts(home), texts(home).contains("53°28'45\"N, 2°14'43\"W"));
		hc.pause();
		assertEquals(-2.2453, db().getSettings().getLongitude(), 1e-6);
	}
}
