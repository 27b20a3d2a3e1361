/*
 * Follows a first start from the splash screen and its dialog to the menu, then checks that the
 * first data load filled the items and the rates.
 */
package co.uk.zenmevio;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestCase {

	@Test
	public void splashThemeChooserAndMenuLoadTheData() throws Exception {
		SplashActivity splash = start(SplashActivity.class);
		// Moves the main looper clock two seconds on, so tasks posted with shorter delays run
		// before the dialog is answered.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		confirm();
		Intent menuIntent = nextStarted(splash);
		assertEquals(Menu.class.getName(), menuIntent.getComponent().getClassName());

		Menu menu = start(Menu.class, menuIntent);
		waitFor(() -> db().getSettings().isInitialDataLoaded());
		assertTrue(db().getItemDao().countOf() > 0);
		assertTrue(db().getRatesDao().countOf() > 0);
	}
}
