/*
 * Runs the app once from the splash screen to the menu against a local server loaded from the data
 * file, printing the visible text of each screen rather than asserting anything. print walks each
 * screen depth first. The server is stopped in finally, so its port is freed even when a step
 * throws.
 */
package co.uk.zenmevio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import agencyserver.AgencyServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app under Robolectric as its host, the way a user starts it, and prints what
 * each screen shows. Not a test: it asserts nothing. Run with: mvn -B -Pstart test
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		AgencyServer server = AgencyServer.start(AgencyServer.PORT, new File("stubs/server/agency-data.json"));
		try {
			Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			show(splash);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			Dialog chooser = ShadowDialog.getLatestDialog();
			// A dialog shown by the splash screen is printed and accepted with its positive
			// button; without one, the run goes straight to the intent the splash started.
			if (chooser != null) {
				show("theme chooser", chooser.getWindow().getDecorView());
				chooser.findViewById(R.id.dialogPositiveButton).performClick();
			}
			Intent next = shadowOf(splash).getNextStartedActivity();
			Activity menu = Robolectric.buildActivity(Menu.class, next).setup().get();
			co.uk.zenmevio.db.DBHelper db = ((Menu) menu).getDbHelper();
			// Polls at most 600 times at 100 ms, about a minute, and idles the main looper each
			// round so results posted to it arrive; the loop ends early once the first data load
			// is flagged done.
			for (int i = 0; i < 600 && !db.getSettings().isInitialDataLoaded(); i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(100);
			}
			// Twenty more rounds, about two seconds, let work queued after the load finish before
			// the menu is printed.
			for (int i = 0; i < 20; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(100);
			}
			System.out.println("first data load finished: " + db.getSettings().isInitialDataLoaded());
			show(menu);
			Intent guide = shadowOf(menu).getNextStartedActivity();
			if (guide != null) {
				System.out.println("Menu opened: " + guide.getComponent().getClassName());
			}
		} finally {
			server.stop();
		}
	}

	private static void show(Activity activity) {
		show(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
	}

	private static void show(String title, View root) {
		System.out.println("== " + title);
		print(root);
	}

	private static void print(View view) {
		// A view that is not visible is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// Button extends TextView, so buttons are printed here too, with a marker; empty texts
			// print nothing.
			System.out.println((view instanceof Button ? "  [button] " : "  ") + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
