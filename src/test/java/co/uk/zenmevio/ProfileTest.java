/*
 * Runs the profile screens against the local agency server: registering and going on to the CV
 * step, signing in to load the account, files and applications, the forgotten-password request,
 * signing out, and sending each kind of profile edit. call() talks to the server directly, so
 * tests can create accounts before the app starts and read back what the app stored. edit() plays
 * the item editor the screen starts and hands its result back. storeExtras() fills the additional
 * details registration needs.
 */
package co.uk.zenmevio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.function.Consumer;

import co.uk.zenmevio.ProfileItemEditActivity.Type;
import co.uk.zenmevio.model.JobApplication;
import co.uk.zenmevio.model.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTestCase {
	/**
	 * The one password used by every account these tests create and sign in with.
	 */
	static final String PASSWORD = "secret1";

	/** A request to the agency server as a client sends it; returns the reply's data. */
	static JsonElement call(String body, String... params) throws Exception {
		StringBuilder q = new StringBuilder("http://localhost:18080/service?API=IAGENCY&Agency=1");
		// params are name and value pairs, so the array must have an even length; only the values
		// are URL-encoded.
		for (int i = 0; i < params.length; i += 2) q.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(q.toString()).openConnection();
		if (body != null) {
			// A non-null body makes the request a POST that carries it.
			c.setDoOutput(true);
			c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		}
		try (Reader r = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
			// Only the data member is returned; errorCode is not checked.
			return JsonParser.parseReader(r).getAsJsonObject().get("data");
		}
	}

	/** The user as the server stores it. */
	static JsonObject serverUser(String email) throws Exception {
		// The same register request as serverRegister, but with only email and password.
		return call(null, "Request", "register", "Register", "{\"EmailAddress\":\"" + email + "\",\"Password\":\"" + PASSWORD + "\"}").getAsJsonObject();
	}

	static JsonObject serverRegister(String email) throws Exception {
		return call(null, "Request", "register", "Register", "{\"USERID\":0,\"EmailAddress\":\"" + email + "\",\"Password\":\""
				+ PASSWORD + "\",\"First_Name\":\"Sam\",\"Last_Name\":\"Hill\",\"Phone\":\"+447700900777\"}").getAsJsonObject();
	}

	static EditText dialogEdit(Dialog d) {
		// Expects the dialog content's first child to hold the EditText as its own first child;
		// any other layout throws ClassCastException.
		return (EditText) ((ViewGroup) ((ViewGroup) d.findViewById(R.id.dialogContent)).getChildAt(0)).getChildAt(0);
	}

	static void click(Dialog d, int button) {
		d.findViewById(button).performClick();
	}

	/** Runs the item editor the caller started, changes it, presses OK and hands the result back. */
	static void edit(Activity caller, Type type, Consumer<ProfileItemEditActivity> change) {
		// Reads the intent the caller started last, so the caller's click must come first; the
		// EDIT_TYPE check catches the wrong editor.
		Intent request = nextStarted(caller);
		assertEquals(type.name(), request.getStringExtra(ProfileItemEditActivity.EDIT_TYPE));
		ProfileItemEditActivity edit = start(ProfileItemEditActivity.class, request);
		change.accept(edit);
		edit.onOKButtonClick(null);
		// Robolectric does not deliver the result itself, so the editor's result code and intent
		// are passed to the caller by hand.
		shadowOf(caller).receiveResult(request, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
	}

	/** The additional details registration requires, as AdditionalProfileActivity stores them. */
	static void storeExtras(User u) {
		u.setExtraGender("F");
		u.setExtraBirthDate(new Date(0));
		u.setExtraHouseNo("2");
		u.setExtraStreetAddress("High Street");
		u.setExtraCity("York");
		u.setExtraStateProvince("North Yorkshire");
		u.setExtraPostcode("YO1 7HH");
		u.setExtraCountry("GB");
		db().updateUser(u);
	}

	static String extra(JsonObject u, String key) {
		return u.getAsJsonObject("ExtraDetail").get(key).getAsString();
	}

	@Test
	public void registerThenCvUploadStep() throws Exception {
		String email = "register@example.com";
		startWithData();
		User u = db().getUser();
		u.setCitizenship("GB");
		storeExtras(u);
		ProfileActivity p = start(ProfileActivity.class);
		type(p, R.id.firstName, "Rita");
		type(p, R.id.lastName, "Reed");
		type(p, R.id.phoneNo, "+447700900200");
		type(p, R.id.email, email);
		type(p, R.id.password, PASSWORD);
		p.findViewById(R.id.registerWithAgencyButton).performClick();
		// The confirm dialog asks for the password again; entering the same value lets
		// registration go ahead.
		dialogEdit(ShadowDialog.getLatestDialog()).setText(PASSWORD);
		confirm();
		done(p);

		JsonObject s = serverUser(email);
		assertEquals("Rita", s.get("First_Name").getAsString());
		assertEquals("GB", s.get("Citizenship").getAsString());
		assertEquals("+447700900200", s.get("Phone").getAsString());
		assertEquals("York", extra(s, "extraCity"));
		// The app keeps the GUID the server gave the account.
		assertEquals(s.get("GUID").getAsString(), db().getUser().getGUID());
		assertTrue(latestDialogTexts().contains(p.getCustomString(R.string.msgRegistrationSuccessful)));
		// Closing the success dialog with its negative button opens the CV screen with fromReg set
		// to true.
		click(ShadowDialog.getLatestDialog(), R.id.dialogNegativeButton);
		Intent cv = nextStarted(p);
		assertEquals(CVActivity.class.getName(), cv.getComponent().getClassName());
		assertTrue(cv.getBooleanExtra("fromReg", false));
	}

	@Test
	public void signInLoadsAccountForgotPasswordAndSignOut() throws Exception {
		String email = "signin@example.com";
		// The account, a CV, a document and an application are made on the server before the app
		// starts, so sign-in must load them.
		String guid = serverRegister(email).get("GUID").getAsString();
		call("Y3Y=", "Request", "addcv", "GUID", guid, "filename", "cv.pdf");
		call("ZG9j", "Request", "adddocument", "GUID", guid, "filename", "passport.pdf");
		call(null, "Request", "apply", "GUID", guid, "ID", "5002");
		startWithData();
		ProfileActivity p = start(ProfileActivity.class);
		type(p, R.id.email, email);
		p.findViewById(R.id.forgotPasswordText).performClick();
		// Accepts the reset prompt; the server then records the request for this email.
		confirm();
		waitFor(() -> latestDialogTexts().contains(String.format(p.getCustomString(R.string.msgForgotPasswordOkFMT), email)));
		assertTrue(server.records("forgotpassword").toString().contains(email));

		type(p, R.id.password, PASSWORD);
		p.findViewById(R.id.signInButton).performClick();
		done(p);
		assertEquals("+447700900777", db().getUser().getPhoneNumber());
		assertTrue(db().getUser().isSignedIn());
		assertEquals(guid, db().getUser().getGUID());
		assertTrue(db().getSettings().isDeviceRegistered());
		assertEquals("Sam", ((TextView) p.findViewById(R.id.firstName)).getText().toString());
		assertEquals("cv.pdf", db().getCvDao().queryForAll().get(0).getName());
		assertEquals("passport.pdf", db().getUserDocumentDao().queryForAll().get(0).getName());
		boolean applied = false;
		// Any stored application for job 5002 is enough.
		for (JobApplication a : db().getJobApplicationDao().queryForAll()) applied |= a.getJobId() == 5002;
		assertTrue(applied);
		assertEquals(View.VISIBLE, p.findViewById(R.id.signOutButton).getVisibility());

		// Sign-out clears the GUID and stored CVs and shows the sign-in button again.
		p.findViewById(R.id.signOutButton).performClick();
		User u = db().getUser();
		assertFalse(u.isSignedIn());
		assertNull(u.getGUID());
		assertEquals(0, db().getCvDao().countOf());
		assertEquals(View.VISIBLE, p.findViewById(R.id.signInButton).getVisibility());
	}

	@Test
	public void profileEditsAreSentToTheServer() throws Exception {
		String email = "edit@example.com";
		serverRegister(email);
		startWithData();
		ProfileActivity p = signIn(email, PASSWORD);

		// processClick starts the editor that edit() then runs.
		p.processClick(Type.FIRST_NAME);
		edit(p, Type.FIRST_NAME, e -> type(e, R.id.profileItemEditText, "Samuel"));
		done(p);
		assertEquals("Samuel", serverUser(email).get("First_Name").getAsString());

		p.findViewById(R.id.citizenshipRow).performClick();
		// The citizenship editor is confirmed without changes, and the server then holds GB.
		edit(p, Type.CITIZENSHIP, e -> { });
		done(p);
		assertEquals("GB", serverUser(email).get("Citizenship").getAsString());

		p.findViewById(R.id.workPermitButton).performClick();
		// done(p) runs after each toggle, before the server is read.
		done(p);
		p.findViewById(R.id.sponsorshipButton).performClick();
		done(p);
		JsonObject s = serverUser(email);
		assertTrue(s.get("HasWorkPermit").getAsBoolean());
		assertTrue(s.get("RequireSponsorship").getAsBoolean());

		p.findViewById(R.id.additionalInfo).performClick();
		Intent additionalIntent = nextStarted(p);
		AdditionalProfileActivity a = start(AdditionalProfileActivity.class, additionalIntent);
		a.onCityClick(null);
		edit(a, Type.EXTRA_CITY, e -> type(e, R.id.profileItemEditText, "Leeds"));
		a.onBirthDateClick(null);
		edit(a, Type.EXTRA_BIRTH_DATE, e -> { });
		// Back on the additional screen sets its result, which is passed to the profile screen by
		// hand, as in edit().
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(p).receiveResult(additionalIntent, shadowOf(a).getResultCode(), null);
		done(p);
		s = serverUser(email);
		assertEquals("Leeds", extra(s, "extraCity"));
		// The birth date reaches the server in the /Date( form.
		assertTrue(extra(s, "extraDateOfBirth").startsWith("/Date("));

		p.findViewById(R.id.profileTable3).performClick();
		ActivityController<? extends Activity> availability = open(nextStarted(p));
		availability.get().findViewById(R.id.availNotAvailable).performClick();
		// Pausing the availability screen sends the choice; the first-name check shows that this
		// update kept the earlier edit.
		availability.pause();
		waitFor(() -> serverUser(email).toString().contains("\"Availability\":\"2\""));
		assertEquals("Samuel", serverUser(email).get("First_Name").getAsString());
	}
}
