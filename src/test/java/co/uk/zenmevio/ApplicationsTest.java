/*
 * End-to-end tests of what a user does with vacancies: applying with and without a CV and then
 * cancelling; seeing their own application, with its calendar event and downloaded interview
 * document; referring a friend; and marking a favourite. Each test drives real screens under
 * Robolectric and checks both what they show and what the local AgencyServer recorded. register,
 * upload, tempFile, serverApp and started come from UserFilesTest.
 */
package co.uk.zenmevio;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static co.uk.zenmevio.UserFilesTest.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ApplicationsTest extends AppTestCase {

	/** The device calendar: one calendar (id 7); keeps the events inserted. */
	public static class CalendarProvider extends ContentProvider {
		/**
		 * The inserted values, in order. insert returns a URI that ends in the running count, so
		 * the first event gets id 1.
		 */
		final List<ContentValues> events = new ArrayList<ContentValues>();

		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] {"_id"});
			// Only the calendars path yields a row; any other query returns an empty cursor with
			// the _id column.
			if (uri.getPath().equals("/calendars")) c.addRow(new Object[] {7});
			return c;
		}
		public Uri insert(Uri uri, ContentValues values) {
			// Inserts on other paths are refused with null and not recorded.
			if (!uri.getPath().equals("/events")) return null;
			events.add(values);
			return ContentUris.withAppendedId(uri, events.size());
		}
		public String getType(Uri uri) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	static CalendarProvider calendar() {
		// Registered under the com.android.calendar authority, so the app's calendar calls reach
		// this provider. It must be set up before the code that inserts events runs.
		return Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
	}

	@Test
	public void applyWithoutAndWithCvThenCancel() throws Exception {
		startWithData();
		register();
		int user = db().getUser().getId();
		PlainItemActivity job = openVacancy(5003);
		// The message is fetched first so the dialog can be matched by its text.
		String applied = job.getCustomString(R.string.msgJobApplied);
		tap(job.findViewById(R.id.applyForVacancy));
		waitFor(() -> latestDialogTexts().contains(applied));
		// The first apply, made without a CV, is stored on the server with cvId 0.
		assertEquals(0, (int) field(serverApp(user, 5003), "cvId"));
		assertEquals(View.GONE, job.findViewById(R.id.applyForVacancy).getVisibility());

		tap(job.findViewById(R.id.cancelApplication));
		confirm();
		waitFor(() -> job.findViewById(R.id.applyForVacancy).getVisibility() == View.VISIBLE);
		// After cancelling, the apply button is shown again but disabled, and the cancel button is
		// gone.
		assertFalse(job.findViewById(R.id.applyForVacancy).isEnabled());
		assertEquals(View.GONE, job.findViewById(R.id.cancelApplication).getVisibility());
		List<long[]> statuses = field(serverApp(user, 5003), "statuses");
		// The newest entry in the server's status list must begin with 8.
		assertEquals(8, statuses.get(statuses.size() - 1)[0]);

		CVActivity cvs = start(CVActivity.class);
		// With one CV uploaded, applying opens a dialog where the file name is tapped before
		// confirming.
		upload(cvs, tempFile("cv.pdf", new byte[] {1}));
		waitFor(() -> db().getCvDao().countOf() == 1);
		PlainItemActivity other = openVacancy(5005);
		tap(other.findViewById(R.id.applyForVacancy));
		tap(withText(dialogView(), "cv.pdf"));
		confirm();
		waitFor(() -> latestDialogTexts().contains(applied));
		// The server receives the CV's server id, not its local internalId.
		assertEquals(db().getCvDao().queryForAll().get(0).getId(), (int) field(serverApp(user, 5005), "cvId"));
	}

	@Test
	public void myApplicationsInterviewDocumentsAndCalendarEvent() throws Exception {
		// The provider is set up before sign-in, because signing in leads to the event being
		// inserted.
		CalendarProvider calendar = calendar();
		Menu menu = startWithData();
		signIn("demo@example.com", "demo123");
		waitFor(() -> calendar.events.size() == 1);
		ContentValues event = calendar.events.get(0);
		String icx = new String(Files.readAllBytes(new File(app().getFilesDir(), "interview-1.icx").toPath()));
		// The event start is read back from interview-1.icx in app files. The regex keeps the
		// digits inside the leading Date(...), and (?s) lets .* span line breaks.
		long at = Long.parseLong(icx.replaceAll("(?s)^Date\\((\\d+)\\).*", "$1"));
		assertEquals(7, (int) event.getAsInteger("calendar_id"));
		assertEquals("Interview for Sous Chef at 12 Bankside, London - ask for Sarah", event.getAsString("title"));
		assertEquals(at, (long) event.getAsLong("dtstart"));
		// The event must last one hour: 3600000 ms after its start.
		assertEquals(at + 3600000, (long) event.getAsLong("dtend"));

		tap(menu.findViewById(R.id.menuButton2));
		Categories list = start(Categories.class, started(menu, Categories.class));
		ListView rows = (ListView) list.findViewById(R.id.vacanciesListView);
		// The list reached from menuButton2 holds exactly one row, for the applied vacancy.
		assertEquals(1, rows.getAdapter().getCount());
		assertTrue(texts(rows.getAdapter().getView(0, null, rows)).contains("Sous Chef"));
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);

		PlainItemActivity job = start(PlainItemActivity.class, started(list, PlainItemActivity.class));
		// On this screen, tapping callMeBackButton leads to the interview documents list.
		tap(job.findViewById(R.id.callMeBackButton));
		InterviewDocumentsActivity docs = start(InterviewDocumentsActivity.class, started(job, InterviewDocumentsActivity.class));
		assertTrue(texts(docs).contains("Interview letter"));
		// Only the letter is listed; a document titled "Interview slot" must not appear.
		assertFalse(texts(docs).contains("Interview slot"));

		tap((View) docs.findViewById(R.id.fileName).getParent());
		confirm();
		Intent[] opened = new Intent[1];
		// Polls the started intents and keeps the first ACTION_VIEW one, skipping any other
		// intents started before it. Each nextStarted call takes an intent off the queue.
		waitFor(() -> {
			Intent i = nextStarted(docs);
			if (i != null && Intent.ACTION_VIEW.equals(i.getAction())) opened[0] = i;
			return opened[0] != null;
		});
		Intent view = opened[0];
		// Exactly one file must end up in the interview-docs folder of app files, and it holds the
		// letter text.
		File[] downloaded = new File(app().getFilesDir(), "interview-docs").listFiles();
		assertEquals(1, downloaded.length);
		assertTrue(new String(Files.readAllBytes(downloaded[0].toPath())).contains("please come for an interview"));
		assertEquals("text/html", view.getType());
		// the viewer reads the private file through a read grant: no copy on shared storage
		assertEquals("content", view.getData().getScheme());
		assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// Reading the URI through the app's content resolver must give exactly the downloaded
		// bytes.
		try (InputStream in = app().getContentResolver().openInputStream(view.getData())) {
			assertArrayEquals(Files.readAllBytes(downloaded[0].toPath()), IOUtils.toByteArray(in));
		}
	}

	@Test
	public void referAFriend() throws Exception {
		startWithData();
		register();
		int user = db().getUser().getId();
		PlainItemActivity job = openVacancy(5002);
		tap(job.findViewById(R.id.referAFriendButton));
		ReferFriendActivity refer = start(ReferFriendActivity.class, started(job, ReferFriendActivity.class));
		type(refer, R.id.friendName, "Sam Friend");
		type(refer, R.id.friendEmail, "sam@example.com");
		tap(refer.findViewById(R.id.editOKButton));
		// Waits for the success dialog; confirming it must then finish the screen.
		waitFor(() -> latestDialogTexts().contains(refer.getCustomString(R.string.msgReferralSuccessful)));
		confirm();
		assertTrue(refer.isFinishing());
		// The server must have a referral record with this user's id, the typed name and email,
		// and job 5002.
		assertTrue(server.records("refer").stream().anyMatch(r -> r.get("USERID").getAsInt() == user
				&& r.get("Name").getAsString().equals("Sam Friend") && r.get("email").getAsString().equals("sam@example.com")
				&& r.get("JobID").getAsInt() == 5002));
	}

	@Test
	public void favouriteAVacancy() throws Exception {
		startWithData();
		PlainItemActivity job = openVacancy(5004);
		tap(job.findViewById(R.id.favoriteButton));
		// Checked right after the tap with no waiting, so the favourite flag is written to the
		// local database at once.
		assertTrue(db().getItemDao().queryForId(5004).isFavorite());
		assertTrue(latestDialogTexts().contains(job.getCustomString(R.string.msgJobFavourited)));
		// A second tap must clear the flag again.
		tap(job.findViewById(R.id.favoriteButton));
		assertFalse(db().getItemDao().queryForId(5004).isFavorite());
	}
}
