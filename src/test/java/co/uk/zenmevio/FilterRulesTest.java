/*
 * Checks which stored vacancies pass Category.performFiltering under the user's job type, salary
 * and distance settings and under hidden attribute values, industries and categories. It also
 * checks how SearchResultsAdapter matches words within a set that is already filtered. visible()
 * runs the filter again for the GUI profile's agency and keeps the items that are not hidden.
 * set() writes the filter settings through the database, so the next visible() call sees them.
 */
package co.uk.zenmevio;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import co.uk.zenmevio.model.Agency;
import co.uk.zenmevio.model.Category;
import co.uk.zenmevio.model.Item;
import co.uk.zenmevio.model.JobAttributeValue;
import co.uk.zenmevio.model.Settings;
import co.uk.zenmevio.ui.SearchResultsAdapter;

import static org.junit.Assert.assertEquals;

public class FilterRulesTest extends AppTestCase {

	private static Set<Integer> visible() throws Exception {
		Agency agency = db().getAgencyDao().queryForId(app().getGuiProfile().getAgency().getUid());
		// A TreeSet makes the comparison independent of result order and drops duplicates.
		Set<Integer> ids = new TreeSet<Integer>();
		for (Item item : Category.performFiltering(Category.DataType.VACANCY, app().getGuiProfile(), agency, db())) {
			// Items flagged hidden are dropped here, so the sets hold only what the list would
			// show.
			if (!item.isHidden()) {
				ids.add(item.getId());
			}
		}
		return ids;
	}

	private static Set<Integer> ids(Integer... ids) {
		return new TreeSet<Integer>(Arrays.asList(ids));
	}

	/**
	 * jobTypes is combined with bitwise OR; a maxDistance of Integer.MAX_VALUE places no practical
	 * limit on distance.
	 */
	private static void set(int jobTypes, double minSalary, double latitude, double longitude, int maxDistance) {
		Settings settings = db().getSettings();
		settings.setJobTypeFilter(jobTypes);
		settings.setMinSalary(minSalary);
		settings.setLatitude(latitude);
		settings.setLongitude(longitude);
		settings.setMaxDistance(maxDistance);
		db().updateSettings(settings);
	}

	@Test
	public void jobTypeSalaryAndDistanceFilters() throws Exception {
		startWithData();
		assertEquals(ids(5001, 5002, 5003, 5004, 5005), visible());
		set(1 | 8, 0, 0, 0, Integer.MAX_VALUE);
		assertEquals(ids(5001, 5002, 5005), visible());
		// 16.50 GBP an hour: 34320 a year, and 16.5 * 1.17 * 40 = 772 EUR a week against the HGV job's 750
		set(15, 16.5, 0, 0, Integer.MAX_VALUE);
		assertEquals(ids(5002), visible());
		// 100 miles from Manchester: Manchester and Birmingham kept, London (longitude near 0), Dublin and Cork hidden
		set(15, 0, 53.4794, -2.2453, 100);
		assertEquals(ids(5003, 5005), visible());
	}

	@Test
	public void hiddenAttributeValuesIndustriesAndCategories() throws Exception {
		startWithData();
		// Item 5999 is linked only to category 10 and is given no attribute values.
		Item plain = new Item(5999);
		plain.setTitle("Kitchen porter");
		plain.setSalaryCurrency("GBP");
		// stored with no salary type
		plain.setSalaryType(null);
		plain.setJobType(1);
		plain.setMaxSalary(20);
		db().getWritableDatabase().execSQL("insert into CategoryItemLinks (categoryId, itemId) values (?, ?)", new Object[] {10, 5999});
		db().getItemDao().create(plain);
		// a vacancy in two categories is still one item
		db().getWritableDatabase().execSQL("insert into CategoryItemLinks (categoryId, itemId) values (?, ?)", new Object[] {12, 5001});
		Agency agency = db().getAgencyDao().queryForId(app().getGuiProfile().getAgency().getUid());
		// Six counts the five stub vacancies plus 5999.
		assertEquals(6, Category.performFiltering(Category.DataType.VACANCY, app().getGuiProfile(), agency, db()).size());
		JobAttributeValue night = db().getJobAttributeValueDao().queryForId(102);
		night.setHidden(true);
		db().getJobAttributeValueDao().update(night);
		// Hiding attribute value 102 hides 5002, 5003 and 5004, while 5999, which has no
		// attributes, stays.
		assertEquals(ids(5001, 5005, 5999), visible());

		// With industry 2 hidden and value 102 shown again, 5003 and 5004 drop out and 5002 comes
		// back.
		db().getIndustryDao().updateRaw("update Industries set hidden = 1 where id = 2");
		night.setHidden(false);
		db().getJobAttributeValueDao().update(night);
		assertEquals(ids(5001, 5002, 5999), visible());
		db().getCategoryDao().updateRaw("update Categories set hidden = 1 where id = 10");
		// Hiding category 10 hides everything that was left, 5001 included, although 5001 is also
		// linked to category 12.
		assertEquals(ids(), visible());
	}

	private static Set<Integer> search(String text, SearchActivity.Method method, Integer... filtered) throws Exception {
		// The search runs only over the ids in filtered, as the case that passes just 5001 and
		// 5004 shows.
		SearchResultsAdapter adapter = new SearchResultsAdapter(app().getGuiProfile(), new HashSet<Integer>(Arrays.asList(filtered)));
		adapter.setSearchParams(text, method);
		adapter.refresh(db());
		Set<Integer> found = new TreeSet<Integer>();
		for (Item item : adapter.getItemsFound()) {
			found.add(item.getId());
		}
		return found;
	}

	@Test
	public void searchWordPrefixesWithinFilteredVacancies() throws Exception {
		startWithData();
		Integer[] all = {5001, 5002, 5003, 5004, 5005};
		// Words match as case-insensitive prefixes: ANY needs one word to match, ALL needs every
		// word to match.
		assertEquals(ids(5003, 5004), search("DRIV nosuchword", SearchActivity.Method.ANY, all));
		assertEquals(ids(), search("nosuchword driv", SearchActivity.Method.ALL, all));
		assertEquals(ids(5003), search("night van", SearchActivity.Method.ALL, all));
		assertEquals(ids(5004), search("driv", SearchActivity.Method.ANY, 5001, 5004));
		// A query of blanks returns the whole filtered set.
		assertEquals(ids(5001, 5004), search(" ", SearchActivity.Method.ALL, 5001, 5004));
	}
}
