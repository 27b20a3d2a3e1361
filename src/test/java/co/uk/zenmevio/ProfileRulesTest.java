/*
 * Checks the profile screen's validation and failure messages for sign-in and registration, both
 * before a request is sent and after the server or the network fails. service() swaps the
 * activity's private agencyService by reflection, pointing it at an unknown agency or a closed
 * port. shows() clicks a button, waits for the expected dialog text and closes it, so the next
 * step starts with no dialog open. Both tests end with the user still signed out.
 */
package co.uk.zenmevio;

import android.app.Dialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.ServerSocket;

import co.uk.zenmevio.io.net.AgencyService;
import co.uk.zenmevio.model.User;

import static co.uk.zenmevio.ProfileTest.click;
import static co.uk.zenmevio.ProfileTest.dialogEdit;
import static co.uk.zenmevio.ProfileTest.storeExtras;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ProfileRulesTest extends AppTestCase {

	static void service(ProfileActivity p, int agency, String url) throws Exception {
		// The field is replaced by name, so renaming agencyService breaks this at run time, not at
		// compile time.
		ReflectionHelpers.setField(p, "agencyService", new AgencyService(agency, url));
	}

	static void shows(ProfileActivity p, int button, String message) throws Exception {
		p.findViewById(button).performClick();
		waitFor(() -> latestDialogTexts().contains(message));
		// Closing each dialog lets the next latestDialogTexts() check read the new one.
		confirm();
	}

	@Test
	public void signInFailures() throws Exception {
		startWithData();
		ProfileActivity p = start(ProfileActivity.class);
		// Forgot password with an empty email asks for the email first.
		shows(p, R.id.forgotPasswordText, p.getCustomString(R.string.msgErrorRequiredEmail));
		type(p, R.id.email, "demo@example.com");
		shows(p, R.id.signInButton, p.getCustomString(R.string.msgErrorSignInRequireEmailAndPassword));

		type(p, R.id.password, "wrong-password");
		shows(p, R.id.signInButton, p.getCustomString(R.string.msgForgotPassword));
		service(p, 99, p.getString(R.string.serviceUrl));
		shows(p, R.id.signInButton, "Unknown agency");
		int closed;
		// A loopback socket is bound and then closed, leaving a port nothing listens on, so
		// sign-in fails with the network message.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closed = s.getLocalPort();
		}
		service(p, 1, "http://127.0.0.1:" + closed + "/service");
		shows(p, R.id.signInButton, p.getCustomString(R.string.msgCheckNetworkConnection));
		assertFalse(db().getUser().isSignedIn());
	}

	@Test
	public void registrationChecksFieldsBeforeSending() throws Exception {
		startWithData();
		User u = db().getUser();
		u.setCitizenship("GB");
		db().updateUser(u);
		ProfileActivity p = start(ProfileActivity.class);
		// Fields are checked one at a time: first name, email, password length (5 characters
		// fails, 6 passes), then gender.
		shows(p, R.id.registerWithAgencyButton, p.getCustomString(R.string.msgErrorRequiredFirstName));
		type(p, R.id.firstName, "Dee");
		type(p, R.id.lastName, "Dup");
		type(p, R.id.phoneNo, "+447700900300");
		shows(p, R.id.registerWithAgencyButton, p.getCustomString(R.string.msgErrorRequiredEmail));
		type(p, R.id.email, "demo@example.com");
		type(p, R.id.password, "12345");
		shows(p, R.id.registerWithAgencyButton, p.getCustomString(R.string.msgErrorShortPassword));
		type(p, R.id.password, "123456");
		shows(p, R.id.registerWithAgencyButton, p.getCustomString(R.string.msgErrorRequiredGender));

		// storeExtras fills the required extra details, and a new activity is started to read
		// them.
		storeExtras(db().getUser());
		p = start(ProfileActivity.class);
		p.findViewById(R.id.registerWithAgencyButton).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The confirm dialog stays open after a mismatch, so the same dialog is typed into again.
		dialogEdit(confirm).setText("654321");
		click(confirm, R.id.dialogPositiveButton);
		assertTrue(latestDialogTexts().contains(p.getCustomString(R.string.msgPasswordMismatch)));
		dialogEdit(confirm).setText("123456");
		click(confirm, R.id.dialogPositiveButton);
		done(p);
		// The email already exists on the server, so registration reaches the server and fails
		// there. Only the first line of the dialog text is compared.
		assertEquals(p.getCustomString(R.string.msgRegistrationFailed) + " Reason: This e-mail address is already registered",
				latestDialogTexts().trim().split("\n")[0]);
		assertFalse(db().getUser().isSignedIn());
	}
}
