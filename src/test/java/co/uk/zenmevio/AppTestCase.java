package co.uk.zenmevio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.net.BindException;
import java.util.List;
import java.util.concurrent.Callable;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import agencyserver.AgencyServer;
import co.uk.zenmevio.bus.SystemBus;
import co.uk.zenmevio.db.DBHelper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the agency server stand-in on localhost:18080 (started once).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected static AgencyServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			try {
				server = AgencyServer.start(18080, new File("stubs/server/agency-data.json"));
			} catch (BindException e) {
				// already started by an earlier sandbox of this JVM
			}
		}
	}

	/** ORMLite's helper and the bus are static: each test starts on a new database with no old listeners. */
	@After
	public void resetStaticState() throws Exception {
		Field listeners = SystemBus.class.getDeclaredField("listeners");
		listeners.setAccessible(true);
		((List<?>) listeners.get(SystemBus.getInstance())).clear();
		db().close();
		OpenHelperManager.setHelper(null);
	}

	protected static AgencyApplication app() {
		return (AgencyApplication) RuntimeEnvironment.getApplication();
	}

	protected static DBHelper db() {
		return OpenHelperManager.getHelper(app(), DBHelper.class);
	}

	/** Runs the main looper, and lets background tasks and the server work, until the condition holds. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 600; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		assertTrue("timed out", condition.call());
	}

	protected static void settle() throws Exception {
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	protected static <T extends Activity> T start(Class<T> activity, Intent intent) {
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> activity) {
		return start(activity, new Intent(RuntimeEnvironment.getApplication(), activity));
	}

	/** Starts the menu as the splash screen does and waits until the first data load is stored. */
	protected static Menu startWithData() throws Exception {
		Menu menu = start(Menu.class);
		waitFor(() -> db().getSettings().isInitialDataLoaded());
		settle();
		return menu;
	}

	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** All visible texts under a view, joined by newlines. */
	protected static String texts(View view) {
		StringBuilder out = new StringBuilder();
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

	protected static String latestDialogTexts() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null ? "" : texts(dialog.getWindow().getDecorView());
	}
}
