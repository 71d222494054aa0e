/*
 * Starts WelcomeActivity with the launcher intent. It checks that the screen moves on to
 * MainActivity and finishes itself, that the sound pool has been loaded, and that the launch count
 * in "status" is now 1.
 */
package aki.meitao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aki.resources.StaticResource;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	/** Starts the app as the launcher does and waits for the welcome screen to move on. */
	static Intent launch(Activity welcome) throws InterruptedException {
		// Each round idles the main looper and then waits 20 ms. After 250 rounds, about five
		// seconds, it gives up and returns null.
		for (int i = 0; i < 250; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(welcome).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(20);
		}
		return null;
	}

	@Test
	public void launcherCountsTheLaunchLoadsSoundsAndOpensTheMainScreen() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("aki.meitao", "aki.meitao.WelcomeActivity");
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();

		Intent next = launch(welcome);

		assertNotNull("MainActivity was not started", next);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());
		assertNotNull(StaticResource.soundPool);
		// Robolectric starts each test with empty preferences, so a single launch is counted as 1.
		assertEquals(1, welcome.getSharedPreferences("status", 0).getInt("times", 0));
	}
}
