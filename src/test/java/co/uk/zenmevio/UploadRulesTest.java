/*
 * Checks files and applications crossing to and from the server. CV uploads of several sizes must
 * arrive byte for byte, and interview documents ending in .icx must become calendar events.
 * Applying must need a sign-in and must be refused for a job already applied for. The helpers read
 * and change the server object's fields by reflection.
 */
package co.uk.zenmevio;

import android.content.ContentValues;
import android.view.View;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Random;

import co.uk.zenmevio.io.net.NullServiceListener;

import static co.uk.zenmevio.ApplicationsTest.calendar;
import static co.uk.zenmevio.UserFilesTest.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class UploadRulesTest extends AppTestCase {

	@Test
	public void uploadedFilesReachTheServerByteForByte() throws Exception {
		startWithData();
		register();
		String guid = db().getUser().getGUID();
		CVActivity cvs = start(CVActivity.class);
		int count = 0;
		// The server decodes the upload body as base64, so sizes 1, 2 and 3 cover every remainder
		// of a three-byte group and 3001 gives a body of many groups.
		for (int size : new int[] {1, 2, 3, 3001}) {
			byte[] bytes = new byte[size];
			new Random(size).nextBytes(bytes);
			upload(cvs, tempFile("cv" + size + ".bin", bytes));
			// The count goes into a final local for the lambda; each upload must add exactly one
			// CV row.
			long n = ++count;
			waitFor(() -> db().getCvDao().countOf() == n);
			assertArrayEquals("size " + size, bytes, serverFile(guid, "cv" + size + ".bin"));
		}
	}

	static byte[] serverFile(String guid, String name) throws Exception {
		// Walks the server's users to the one with the guid, then that user's cvs to the named
		// one; an AssertionError fails the test when either is absent.
		for (Object user : (List<?>) field(server, "users")) {
			if (!guid.equals(field(user, "guid"))) continue;
			for (Object doc : (List<?>) field(user, "cvs")) {
				if (name.equals(field(doc, "name"))) return field(doc, "bytes");
			}
		}
		throw new AssertionError(name + " not on the server");
	}

	@Test
	public void icxLinesGiveTheEventDateAndTitle() throws Exception {
		ApplicationsTest.CalendarProvider calendar = calendar();
		startWithData();
		ProfileActivity profile = register();
		int user = db().getUser().getId();
		PlainItemActivity job = openVacancy(5004);
		tap(job.findViewById(R.id.applyForVacancy));
		waitFor(() -> db().getJobApplicationDao().countOf() > 0);
		long at = 1767261600000L;
		Object app = serverApp(user, 5004);
		// The later of the two Date lines must give the start, its +0130 suffix moving it on by 90
		// × 60000 ms, and the remaining lines must join into the title.
		addServerDoc(app, 90001, "second.icx", "Date(1000)\nSecond interview\nDate(" + at + "+0130)\n at the office\n");
		// The upper-case extension must still count; with no Date line the start must be the time
		// the event was made.
		addServerDoc(app, 90002, "slot.ICX", "Phone screening");
		long before = System.currentTimeMillis();
		profile.getAgencyService().getJobApplications(db().getUser().getGUID(), new NullServiceListener());
		waitFor(() -> calendar.events.size() == 2);
		calendar.events.sort((a, b) -> a.getAsString("title").compareTo(b.getAsString("title")));
		ContentValues noDate = calendar.events.get(0), dated = calendar.events.get(1);
		assertEquals("Second interview at the office", dated.getAsString("title"));
		assertEquals(at + 90 * 60000, (long) dated.getAsLong("dtstart"));
		assertEquals("Phone screening", noDate.getAsString("title"));
		assertTrue(noDate.getAsLong("dtstart") >= before && noDate.getAsLong("dtstart") <= System.currentTimeMillis());
	}

	/** An interview document set by the agency: put into the stand-in's state, as its data file seeds only one. */
	@SuppressWarnings("unchecked")
	static void addServerDoc(Object app, int id, String name, String text) throws Exception {
		// Doc is package-private in the server's package, so it is built and filled by reflection.
		Object doc = ReflectionHelpers.callConstructor(Class.forName("agencyserver.AgencyServer$Doc"));
		for (Object[] kv : new Object[][] {{"id", id}, {"appId", field(app, "id")}, {"name", name},
				{"filename", name}, {"date", System.currentTimeMillis()}, {"bytes", text.getBytes("UTF-8")}}) {
			ReflectionHelpers.setField(doc, (String) kv[0], kv[1]);
		}
		((List<Object>) field(app, "docs")).add(doc);
	}

	@Test
	public void applyWhenSignedOutOrAlreadyApplied() throws Exception {
		startWithData();
		PlainItemActivity job = openVacancy(5001);
		View apply = job.findViewById(R.id.applyForVacancy);
		tap(apply);
		assertTrue(latestDialogTexts().contains(job.getCustomString(R.string.msgApplyRegistrationRequired)));
		confirm();
		started(job, ProfileActivity.class);

		signIn("demo@example.com", "demo123");
		// The server refuses an apply with this message while the user holds an application for
		// that job whose last status is not cancelled.
		job.onApplyForVacancy(apply);
		waitFor(() -> latestDialogTexts().contains("You have already applied for this vacancy"));
	}
}
