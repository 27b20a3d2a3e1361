/*
 * Checks settings-related behaviour: sharing, sounds and update interval, theme switching with its
 * text contrast, the user guide pager, the rate prompt, downloaded asset bundles and crash
 * reporting. Screens are driven through their views and dialogs. Results are checked in the stored
 * settings and config, the current GUI profile, the intents started and files on emulated external
 * storage. Some checks reach private state by reflection: the sound pool, the pager indicator's
 * page and the test server's assets folder, which is put back in a finally block. The update test
 * reuses a predicate from ShiftRulesTest.
 */
package co.uk.zenmevio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.acra.ACRA;
import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

import agencyserver.AgencyServer;
import co.uk.zenmevio.config.MainScreen;
import co.uk.zenmevio.io.ExternalAssetAccess;
import co.uk.zenmevio.model.ApplicationConfig;
import co.uk.zenmevio.model.Category;
import co.uk.zenmevio.model.Item;
import co.uk.zenmevio.model.Settings;
import co.uk.zenmevio.model.UpdateInterval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestCase {

	/**
	 * Reads the menu order of the profile loaded at the time of the call, so it reflects any theme
	 * switch or profile reload made earlier.
	 */
	private static boolean menuHas(MainScreen.Menu item) {
		return Arrays.asList(app().getGuiProfile().getMainScreen().getMenuOrder()).contains(item);
	}

	@Test
	public void shareOnFacebookShowsWhatTheSignInServiceReports() throws Exception {
		startWithData();
		// Ids below the news shift belong to another data type, so the first such item can be
		// opened as a vacancy.
		Item item = db().getItemDao().queryBuilder().where().lt("id", Item.getIdShift(Category.DataType.NEWS)).queryForFirst();
		PlainItemActivity activity = openVacancy(item.getId());
		activity.findViewById(R.id.facebookButton).performClick();
		assertTrue(latestDialogTexts().contains("sign in to your Facebook account"));
		// Confirming starts sign-in, and settle lets it report back before the second dialog's
		// text is read.
		confirm();
		settle();
		assertTrue(latestDialogTexts(), latestDialogTexts().contains("Facebook sign-in is not available"));
	}

	@Test
	public void soundsAndUpdateIntervalAreStoredAndUsed() throws Exception {
		SettingsActivity settings = start(SettingsActivity.class);
		clickRowOf(settings, R.id.textGeneralSettings);
		ActivityController<? extends Activity> general = open(nextStarted(settings));
		general.get().findViewById(R.id.checkboxSounds).performClick();
		// The sounds flag is stored on pause; resume brings the same screen back so the next row
		// click can play a sound.
		general.pause();
		assertTrue(db().getSettings().isSoundsEnabled());
		general.resume();
		clickRowOf(general.get(), R.id.updateIntervalLabel);
		// With sounds on, a row click plays the button sound through the sound pool, which is
		// reached by reflection.
		assertTrue(shadowOf((android.media.SoundPool) field(Sounds.getInstance(), "soundPool")).wasResourcePlayed(R.raw.button));

		ActivityController<? extends Activity> interval = open(nextStarted(general.get()));
		interval.get().findViewById(R.id.checkboxFiveMinutes).performClick();
		interval.pause();
		Settings stored = db().getSettings();
		assertEquals(UpdateInterval.FIVE_MINUTES, stored.getUpdateInterval());
		stored.setLastDataUpdate(null);
		db().updateSettings(stored);
		// On a five-minute interval, with the last update cleared, 4 min 59 s of idle time must
		// leave no update. One more second makes the update run and reschedule.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5).minusSeconds(1));
		settle();
		assertNull(db().getSettings().getLastDataUpdate());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(ShiftRulesTest::updatedAndRescheduled);
	}

	@Test
	public void themeSwitchInSettingsReloadsTheOtherProfile() throws Exception {
		SettingsActivity settings = start(SettingsActivity.class);
		assertEquals("light", app().getCurrentTheme());
		assertFalse(menuHas(MainScreen.Menu.Twitter));
		clickRowOf(settings, R.id.activeThemeName);
		((Spinner) ((ViewGroup) dialogView().findViewById(R.id.dialogContent)).getChildAt(0)).setSelection(1);
		// Picking entry 1 of the spinner and confirming switches from light to dark, and only the
		// dark profile's menu lists Twitter.
		confirm();
		assertEquals("dark", app().getCurrentTheme());
		assertTrue(menuHas(MainScreen.Menu.Twitter));
		assertTrue(texts(settings).contains("Dark"));

		// A new settings screen is built under the dark theme, so its colours are measured rather
		// than the earlier screen's.
		SettingsActivity dark = start(SettingsActivity.class);
		assertReadable(dark.findViewById(R.id.textProfile));
		assertReadable(dark.findViewById(R.id.activeThemeName));
		clickRowOf(dark, R.id.activeThemeName);
		assertReadable(dialogView().findViewById(R.id.dialogMessage));
	}

	/** The text keeps 3:1 contrast with the shape behind it: a rounded table or a dialog. */
	private static void assertReadable(TextView text) {
		// Walks up the parents to the first view with a GradientDrawable background; with no such
		// ancestor the climb would end in a cast failure at the root.
		View behind = text;
		while (!(behind.getBackground() instanceof GradientDrawable)) {
			behind = (View) behind.getParent();
		}
		// Each term is relative luminance plus 0.05. White on black gives 1.05 / 0.05 = 21, and
		// two equal colours give 1, which fails.
		double a = Color.luminance(text.getCurrentTextColor()) + 0.05;
		double b = Color.luminance(((GradientDrawable) behind.getBackground()).getColor().getDefaultColor()) + 0.05;
		assertTrue(text.getText().toString(), Math.max(a, b) / Math.min(a, b) >= 3);
	}

	@Test
	public void userGuidePagesFollowTheAgencyJsonAndMoveTheIndicator() throws Exception {
		ActivityController<UserGuideActivity> controller = Robolectric.buildActivity(UserGuideActivity.class).setup();
		UserGuideActivity guide = controller.get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guidePager);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2, false);
		settle();
		// Jumping to the last page without animation must move the indicator's private current
		// page to index 2.
		assertEquals(2, (int) field(guide.findViewById(R.id.pagerIndicator), "mCurrentPage"));
		// turned: the page fragments are made anew
		guide = controller.recreate().get();
		// The recreated activity, as after rotation, still yields three pages from newly made
		// fragments.
		settle();
		assertEquals(3, ((ViewPager) guide.findViewById(R.id.guidePager)).getAdapter().getCount());
	}

	@Test
	public void rateDialogNowRemindAndNever() throws Exception {
		// Manual updates keep the menu from starting an update while the rate prompt is under
		// test.
		ShiftRulesTest.setUpdates(UpdateInterval.MANUAL, 0);
		int[] buttons = {R.id.rateRemindButton, R.id.rateNeverRemindButton, R.id.rateNowButton};
		for (int button : buttons) {
			ApplicationConfig config = db().getApplicationConfig();
			config.setApplicationRated(false);
			// Each pass first resets rated and sets the remind date one second in the past, so the
			// prompt is due when the menu starts.
			config.setRateRemind(new Date(System.currentTimeMillis() - 1000));
			db().saveApplicationConfig(config);
			Menu menu = start(Menu.class);
			ShadowDialog.getLatestDialog().findViewById(button).performClick();
			config = db().getApplicationConfig();
			Intent market = nextStarted(menu);
			if (button == R.id.rateRemindButton) {
				assertFalse(config.isApplicationRated());
				long later = config.getRateRemind().getTime() - System.currentTimeMillis();
				// Remind moves the next prompt about one remind period ahead; one minute is
				// allowed for time spent in the test.
				assertTrue(later > app().getResources().getInteger(R.integer.rateRemindPeriod) - 60000);
				assertNull(market);
			} else {
				assertTrue(config.isApplicationRated());
				// Both never and rate now mark the app as rated, but only rate now opens the
				// market page for this package.
				assertEquals(button == R.id.rateNowButton ? "market://details?id=" + app().getPackageName() : null,
						market == null ? null : market.getDataString());
			}
		}
		Dialog last = ShadowDialog.getLatestDialog();
		start(Menu.class);
		// Once the app is rated, starting the menu shows no new dialog, so the latest dialog is
		// still the one from before.
		assertSame(last, ShadowDialog.getLatestDialog());
	}

	@Test
	public void assetsDownloadedByCodeAreUnpackedAndUsed() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AssetsSelectionActivity activity = start(AssetsSelectionActivity.class);
		EditText code = (EditText) activity.findViewById(R.id.assetsCode);
		ViewGroup form = (ViewGroup) code.getParent();
		code.setText("Harbor");
		form.getChildAt(form.indexOfChild(code) + 1).performClick();
		waitFor(() -> latestDialogTexts().contains("Error while installing assets"));
		// A code whose install fails leaves no folder behind on external storage.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "Harbor").exists());
		code.setText("Dark");
		form.getChildAt(form.indexOfChild(code) + 1).performClick();
		waitFor(() -> latestDialogTexts().contains("successfully installed"));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		File dir = new File(Environment.getExternalStorageDirectory(), "Dark");
		// After a good install the zip is deleted. Confirming restarts from the splash screen, and
		// assets are then read from external storage.
		assertFalse(new File(dir, "Dark.zip").exists());
		assertEquals(SplashActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
		assertTrue(app().getAssetAccess() instanceof ExternalAssetAccess);
		assertTrue(menuHas(MainScreen.Menu.Twitter));

		File json = new File(dir, "agency.json");
		// Twitter is swapped for CallUs in the installed profile, and its modification time is
		// moved 10 s later; the next menu read sees the edited file.
		Files.write(json.toPath(), new String(Files.readAllBytes(json.toPath()), "UTF-8").replace("\"Twitter\"", "\"CallUs\"").getBytes("UTF-8"));
		json.setLastModified(json.lastModified() + 10000);
		assertFalse(menuHas(MainScreen.Menu.Twitter));

		// a zip with a file in a subfolder
		File served = Files.createTempDirectory("assets").toFile(), theme = new File(served, "Dark");
		FileUtils.copyDirectory(new File("src/main/assets/Dark"), theme);
		new File(theme, "fonts").mkdirs();
		Files.write(new File(theme, "fonts/note.txt").toPath(), "in a subfolder".getBytes("UTF-8"));
		// The test server's private assets folder is swapped for a copy of Dark with an extra file
		// in a subfolder. It is put back in finally so later requests see the original.
		Field assetsDir = AgencyServer.class.getDeclaredField("assetsDir");
		assetsDir.setAccessible(true);
		Object before = assetsDir.get(server);
		assetsDir.set(server, served);
		try {
			Dialog installed = ShadowDialog.getLatestDialog();
			form.getChildAt(form.indexOfChild(code) + 1).performClick();
			// The earlier success dialog is remembered, so the wait ends only when a new one
			// appears.
			waitFor(() -> ShadowDialog.getLatestDialog() != installed && latestDialogTexts().contains("successfully installed"));
			// The nested entry is unpacked into a matching subfolder with its contents intact.
			assertEquals("in a subfolder", new String(Files.readAllBytes(new File(dir, "fonts/note.txt").toPath()), "UTF-8"));
		} finally {
			assetsDir.set(server, before);
		}

		// a profile that fails to load with an error of no cause is reported
		File broken = new File(Environment.getExternalStorageDirectory(), "Broken");
		broken.mkdirs();
		Files.write(new File(broken, "agency.json").toPath(), "{}".getBytes("UTF-8"));
		((EditText) activity.findViewById(R.id.assetsPath)).setText("Broken");
		// Loading an agency.json holding only an empty object fails, and the failure is shown as
		// an error dialog.
		activity.onOkClick(null);
		assertTrue(latestDialogTexts(), latestDialogTexts().contains("Error while initalizing profile"));
	}

	@Test
	public void crashReportingIsSetUpAtStart() {
		// At start-up ACRA's reporter is installed as the default handler for uncaught exceptions.
		assertSame(ACRA.getErrorReporter(), Thread.getDefaultUncaughtExceptionHandler());
	}
}
