/*
 * Checks the CV and document screens against the server and supplies helpers that the other tests
 * import. register makes a new signed-in user through the profile screen, tempFile writes the file
 * to send, and upload answers the chooser with it. started and serverApp find a launched activity
 * or a server application for the assertions.
 */
package co.uk.zenmevio;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import co.uk.zenmevio.model.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserFilesTest extends AppTestCase {

	/** Registers a new unique user through the profile screen (as its password confirmation does). */
	static ProfileActivity register() throws Exception {
		User u = db().getUser();
		u.setFirstName("Test");
		u.setLastName("User");
		// nanoTime makes each address new, since the server refuses to register an e-mail that is
		// already in use.
		u.setEmail("user" + System.nanoTime() + "@example.com");
		u.setPassword("secret1");
		db().updateUser(u);
		ProfileActivity profile = start(ProfileActivity.class);
		profile.registerOrUpdateUser(true, false);
		waitFor(() -> db().getUser().isSignedIn() && db().getSettings().isDeviceRegistered());
		return profile;
	}

	static File tempFile(String name, byte[] bytes) throws Exception {
		// A fresh temporary folder for each call lets the file keep its exact name, which the
		// tests then look for on the screen and on the server.
		File file = new File(Files.createTempDirectory("upload").toFile(), name);
		Files.write(file.toPath(), bytes);
		// deleteOnExit removes paths in the reverse order of registration, so registering the file
		// before its folder deletes the file first and leaves the folder empty when its turn
		// comes.
		file.deleteOnExit();
		file.getParentFile().deleteOnExit();
		return file;
	}

	/** Taps the upload button and answers the file chooser with the file, as FileDialog does. */
	static void upload(UserFilesActivity activity, File file) throws Exception {
		tap(activity.findViewById(R.id.uploadFileButton));
		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(FileDialog.class.getName(), chooser.getComponent().getClassName());
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("RESULT_PATH", file.getPath()));
	}

	/** The next started intent for the activity class, skipping others started before it. */
	static Intent started(Activity activity, Class<?> cls) {
		// Consumes started intents in order and discards those for other classes or with no
		// component; a null from the queue means the class was never started.
		for (Intent i; (i = nextStarted(activity)) != null; ) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
				return i;
			}
		}
		throw new AssertionError(cls.getSimpleName() + " not started");
	}

	/** The server's application of the user for the job. */
	static Object serverApp(int userId, int jobId) throws Exception {
		for (Object a : (List<?>) field(server, "apps")) {
			// Returns the first application matching both ids; the int casts unbox the field
			// values read by reflection.
			if ((int) field(a, "userId") == userId && (int) field(a, "jobId") == jobId) return a;
		}
		throw new AssertionError("no application on the server");
	}

	@Test
	public void cvUploadDeleteAndSkipAfterRegistration() throws Exception {
		startWithData();
		ProfileActivity profile = register();
		confirm();
		// The dialog after registration must lead to CVActivity, flagged as reached from
		// registration.
		Intent next = started(profile, CVActivity.class);
		assertTrue(next.getBooleanExtra(CVActivity.FROM_REG, false));
		CVActivity cvs = start(CVActivity.class, next);

		upload(cvs, tempFile("my-cv.txt", "Curriculum vitae".getBytes()));
		waitFor(() -> db().getCvDao().countOf() == 1);
		assertTrue(texts(cvs).contains("my-cv.txt"));

		tap(cvs.findViewById(R.id.deleteFileButton));
		waitFor(() -> db().getCvDao().countOf() == 0);
		assertFalse(texts(cvs).contains("my-cv.txt"));

		tap(cvs.findViewById(R.id.skipUpload));
		confirm();
		assertTrue(cvs.isFinishing());
	}

	@Test
	public void documentsUploadDeleteAndRegister() throws Exception {
		startWithData();
		register();
		UserDocumentsActivity docs = start(UserDocumentsActivity.class);
		upload(docs, tempFile("passport.pdf", new byte[] {1, 2, 3, 4}));
		waitFor(() -> db().getUserDocumentDao().countOf() == 1);
		upload(docs, tempFile("visa.pdf", new byte[] {5}));
		waitFor(() -> db().getUserDocumentDao().countOf() == 2);
		// The list entry's text is expected to be the name followed by a line break.
		assertTrue(texts(docs).contains("passport.pdf\n"));

		tap(docs.findViewById(R.id.deleteFileButton));
		waitFor(() -> db().getUserDocumentDao().countOf() == 1);
		assertEquals("visa.pdf", db().getUserDocumentDao().queryForAll().get(0).getName());
		assertFalse(texts(docs).contains("passport.pdf"));

		int userId = db().getUser().getId();
		tap(docs.findViewById(R.id.registerFilesButton));
		// The server logs a registerdocuments record with the user's current document count, so a
		// count of 1 shows the delete reached it before registering.
		waitFor(() -> server.records("registerdocuments").stream().anyMatch(
				r -> r.get("USERID").getAsInt() == userId && r.get("documents").getAsInt() == 1));
	}
}
