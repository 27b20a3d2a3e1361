/*
 * Checks how local data follows the server. A refresh must drop the jobs, categories and stories
 * removed there, together with their category links and search hits. An industry and an attribute
 * value the user hid must stay hidden through a rename and an added value. A menu start must purge
 * items that expired before today, and the jobs and news badges must count only unread, visible
 * items.
 */
package co.uk.zenmevio;

import android.view.View;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;

import java.util.Calendar;

import co.uk.zenmevio.model.Item;
import co.uk.zenmevio.model.JobAttributeValue;

import static co.uk.zenmevio.BrowseTest.JOBS_BADGE;
import static co.uk.zenmevio.BrowseTest.NEWS_BADGE;
import static co.uk.zenmevio.BrowseTest.badge;
import static co.uk.zenmevio.BrowseTest.edit;
import static co.uk.zenmevio.BrowseTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SyncRulesTest extends AppTestCase {

	@After
	public void tearDown() throws Exception {
		BrowseTest.serveSharedData();
	}

	@Test
	public void updateRemovesDeletedItemsAndCategoriesAndKeepsHiddenFilterChoices() throws Exception {
		BrowseTest.serveCopy();
		Menu menu = startWithData();
		// These are hidden before the update; then industry 2 is renamed and attribute 1 gains
		// value 103, and the checks at the end expect both choices kept and 103 visible.
		hide(2, 102);
		// The server reads its data again on each request, so the refresh below receives this
		// edit.
		edit(d -> {
			d.getAsJsonArray("jobs").remove(find(d, "jobs", "JobID", 5005));
			d.getAsJsonArray("jobcats").remove(find(d, "jobcats", "CatID", 12));
			find(d, "news", "CatID", 21).getAsJsonArray("NewStories").remove(0);
			find(d, "industries", "IndustryID", 2).addProperty("title", "Transport");
			JsonObject evening = new JsonObject();
			evening.addProperty("AttributeItemID", 103);
			evening.addProperty("title", "Evening");
			find(d, "attributes", "AttributeID", 1).getAsJsonArray("AttributeItems").add(evening);
		});
		View refresh = menu.findViewById(R.id.refreshButton);
		refresh.performClick();
		waitFor(() -> refresh.getVisibility() == View.VISIBLE);

		assertFalse(db().getItemDao().idExists(5005));
		assertEquals(0, links(5005));
		assertTrue(db().searchVacancies("Warehouse").isEmpty());
		assertFalse(db().getCategoryDao().idExists(12));
		// News items are stored under their story id plus 1000000, so this checks the story
		// removed from category 21.
		assertFalse(db().getItemDao().idExists(1000008));
		assertTrue(db().getIndustryDao().queryForId(2).isHidden());
		assertTrue(db().getJobAttributeValueDao().queryForId(102).isHidden());
		assertFalse(db().getJobAttributeValueDao().queryForId(103).isHidden());
	}

	@Test
	public void badgesCountVisibleUnreadItemsAfterPurgingExpiredOnes() throws Exception {
		startWithData();
		Item read = db().getItemDao().queryForId(5001);
		read.setRead(true);
		db().getItemDao().update(read);
		hide(0, 202);
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 1);
		// Midnight plus one second, minus 3,600,000 ms, is 23:00:01 the day before, so 5005 must
		// be purged while 5003, expiring at 00:00:01 today, must stay.
		expire(5005, today.getTimeInMillis() - 3600 * 1000);
		expire(5003, today.getTimeInMillis());

		Menu menu = start(Menu.class);
		waitFor(() -> badge(menu, JOBS_BADGE).equals("2"));
		assertEquals("2", badge(menu, NEWS_BADGE));
		assertFalse(db().getItemDao().idExists(5005));
		assertEquals(0, links(5005));
		assertTrue(db().getItemDao().idExists(5003));
		assertTrue(db().getItemDao().idExists(5002));
	}

	/** Hides an industry and an attribute value, as the filter screens store the user's choice. */
	private static void hide(int industryId, int valueId) throws Exception {
		db().getIndustryDao().updateRaw("update Industries set hidden = 1 where id = ?", Integer.toString(industryId));
		JobAttributeValue value = db().getJobAttributeValueDao().queryForId(valueId);
		value.setHidden(true);
		db().getJobAttributeValueDao().update(value);
	}

	private static void expire(int itemId, long at) throws Exception {
		Item item = db().getItemDao().queryForId(itemId);
		item.setExpiresAt(at);
		db().getItemDao().update(item);
	}

	private static long links(int itemId) {
		// Counts the item's rows in CategoryItemLinks directly; 0 means no category still links
		// it.
		return android.database.DatabaseUtils.longForQuery(db().getReadableDatabase(),
				"select count(*) from CategoryItemLinks where itemId = ?", new String[] {Integer.toString(itemId)});
	}
}
