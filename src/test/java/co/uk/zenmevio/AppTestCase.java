/*
 * Base for Robolectric tests that run the whole app against a local AgencyServer on its fixed
 * port. Tests start screens with start, open and follow, act with tap, type and confirm, and read
 * results with texts and withText. waitFor and settle let background tasks and server replies
 * reach the main looper. resetStaticState runs after each test so no database or listener carries
 * over, and startWithData and signIn bundle the common setup.
 */
package co.uk.zenmevio;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.BindException;
import java.util.List;
import java.util.concurrent.Callable;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import agencyserver.AgencyServer;
import co.uk.zenmevio.bus.SystemBus;
import co.uk.zenmevio.db.DBHelper;
import co.uk.zenmevio.io.net.RegisterPhoneRequest;
import co.uk.zenmevio.model.User;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the agency server stand-in on localhost:18080 (started once).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	/**
	 * Shared by every test class in the JVM. It stays null when start hit a BindException, because
	 * only a successful start assigns it.
	 */
	protected static AgencyServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// @BeforeClass runs for each test class, so this guard starts the server at most once per
		// JVM.
		if (server == null) {
			try {
				server = AgencyServer.start(AgencyServer.PORT, new File("stubs/server/agency-data.json"));
			} catch (BindException e) {
				// already started by an earlier sandbox of this JVM
			}
		}
	}

	/** ORMLite's helper and the bus are static: each test starts on a new database with no old listeners. */
	@After
	public void resetStaticState() throws Exception {
		((List<?>) field(SystemBus.getInstance(), "listeners")).clear();
		// The helper is closed before it is cleared, so its connection is not left open when the
		// next db() call makes OpenHelperManager build a new helper.
		db().close();
		OpenHelperManager.setHelper(null);
	}

	protected static AgencyApplication app() {
		return (AgencyApplication) RuntimeEnvironment.getApplication();
	}

	/**
	 * Returns the shared helper until resetStaticState clears it.
	 */
	protected static DBHelper db() {
		return OpenHelperManager.getHelper(app(), DBHelper.class);
	}

	/** Runs the main looper, and lets background tasks and the server work, until the condition holds. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// 600 tries with 50 ms sleeps give about 30 seconds before the final check fails with
		// "timed out".
		for (int i = 0; i < 600; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		// One last check after the loop, so a condition that became true during the final sleep
		// still passes.
		assertTrue("timed out", condition.call());
	}

	protected static void settle() throws Exception {
		// Ten rounds of idling and 50 ms sleeps, about half a second, let follow-up work run when
		// there is no condition to wait for.
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	protected static <T extends Activity> T start(Class<T> activity, Intent intent) {
		// setup drives the activity through create, start and resume and makes it visible.
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> activity) {
		return start(activity, new Intent(RuntimeEnvironment.getApplication(), activity));
	}

	/** Starts the activity the intent names. */
	protected static ActivityController<? extends Activity> open(Intent intent) throws Exception {
		// The class comes from the intent's component, so the intent must be explicit; for an
		// implicit intent getComponent is null.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
	}

	/** Starts the screen that the activity asked for, with its intent. */
	protected static Activity follow(Activity from) throws Exception {
		// The activity must have started something, because nextStarted returns null otherwise.
		return open(nextStarted(from)).get();
	}

	protected static PlainItemActivity openVacancy(int id) {
		return start(PlainItemActivity.class, new Intent(app(), PlainItemActivity.class)
				.putExtra("itemId", id).putExtra("categoryType", "VACANCY"));
	}

	/** Starts the menu as the splash screen does and waits until the first data load is stored. */
	protected static Menu startWithData() throws Exception {
		Menu menu = start(Menu.class);
		// Waits on the stored settings flag rather than on any screen, then settles so work that
		// follows the store also runs.
		waitFor(() -> db().getSettings().isInitialDataLoaded());
		settle();
		return menu;
	}

	protected static Intent nextStarted(Activity activity) {
		// Each call takes the next recorded intent off Robolectric's queue, so a second call
		// returns the one after it, or null.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** All visible texts under a view, joined by newlines. */
	protected static String texts(View view) {
		StringBuilder out = new StringBuilder();
		// A view that is not VISIBLE skips its whole subtree. EditTexts and Buttons are TextViews,
		// so their text is included too.
		if (view.getVisibility() == View.VISIBLE) {
			if (view instanceof TextView) {
				out.append(((TextView) view).getText()).append('\n');
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					out.append(texts(((ViewGroup) view).getChildAt(i)));
				}
			}
		}
		return out.toString();
	}

	protected static String texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	protected static View dialogView() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	protected static String latestDialogTexts() {
		// Returns an empty string before any dialog has been shown, so waitFor conditions can poll
		// it without throwing.
		return ShadowDialog.getLatestDialog() == null ? "" : texts(dialogView());
	}

	protected static View withText(View view, String text) {
		// Matches the whole text exactly. The search is depth-first in child order and returns the
		// first match, or null when none matches.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps a view as a user can: only when it is shown and enabled. */
	protected static void tap(View view) {
		// Fails instead of clicking when the view or an ancestor is not shown, or when the view is
		// disabled.
		assertTrue(view.isShown() && view.isEnabled());
		view.performClick();
	}

	/** Taps a custom dialog's action button (a one-button dialog has only the negative one). */
	protected static void confirm() {
		View positive = dialogView().findViewById(R.id.dialogPositiveButton);
		tap(positive.getVisibility() == View.VISIBLE ? positive : dialogView().findViewById(R.id.dialogNegativeButton));
	}

	/**
	 * Clicks the parent of the view with childId, for rows whose click handler sits on the
	 * container around a label.
	 */
	protected static void clickRowOf(Activity activity, int childId) {
		((View) activity.findViewById(childId).getParent()).performClick();
	}

	/**
	 * Sets the text directly, with no key events or focus changes.
	 */
	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** A private field (of the server stand-in's state, or a screen's running task). */
	protected static <T> T field(Object o, String name) {
		return ReflectionHelpers.getField(o, name);
	}

	/** Waits until the profile screen's last request (the end of a chain) has been answered and handled. */
	protected static void done(ProfileActivity p) throws Exception {
		// The field must already hold a task, since a null field throws here. It is read again on
		// every poll, so a task replaced by a later step is the one that gets checked.
		waitFor(() -> ((AsyncTask<?, ?, ?>) field(p, "profileTask")).getStatus() == AsyncTask.Status.FINISHED);
	}

	/** Signs in on the profile screen and waits for the whole sign-in chain (its last step registers the phone). */
	protected static ProfileActivity signIn(String email, String password) throws Exception {
		// The credentials are saved on the stored user before the screen starts, so the screen
		// opens with them.
		User u = db().getUser();
		u.setEmail(email);
		u.setPassword(password);
		db().updateUser(u);
		ProfileActivity profile = start(ProfileActivity.class);
		profile.signInUser(null);
		// Waits in two stages. It first waits until the running task is the RegisterPhoneRequest,
		// then until that task finishes; calling done alone could match an earlier step's finished
		// task.
		waitFor(() -> field(profile, "profileTask") instanceof RegisterPhoneRequest);
		done(profile);
		return profile;
	}
}
