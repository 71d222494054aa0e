/*
 * Robolectric tests that drive the main screen and the screens it leads to by clicks, menu items
 * and lifecycle calls. They then read the started intents, toasts, dialogs and the "diary" and
 * "status" shared preferences to check the outcome. AppConnect points are raised in some tests and
 * set back to 0 after each one. Order matters in several tests: saved values are read only after
 * the activity that writes them has paused, or after the exit path has run.
 */
package aki.meitao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.brasanix.lib.android.ui.dialog.MCLibRegLoginDialog;
import com.waps.AppConnect;

import java.security.Permission;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/**
	 * The activities and prefs() share this application, so the preferences a test reads are the
	 * ones the screens wrote.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@After
	public void unpaid() {
		// With no points the main screen starts no diary prompt. mainButtonsOpenTheirScreens
		// depends on this, because it expects its first started activity to be the button's
		// screen.
		AppConnect.setPointsForTest(0);
	}

	private SharedPreferences prefs(String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * Takes the next intent from the shadow's queue of started activities, so each call consumes
	 * one. Asserting after every click keeps clicks and intents paired. If nothing was started,
	 * the chained call fails with a NullPointerException.
	 */
	private static String started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void mainButtonsOpenTheirScreens() {
		Activity main = Robolectric.setupActivity(MainActivity.class);
		// buttons and screens are parallel arrays: the button at index i must start the screen at
		// index i, so a new entry goes into both at the same index.
		int[] buttons = {R.id.button_main2SomethingAboutJP, R.id.button_main2Fifty, R.id.button_main2Card,
				R.id.button_main2AnimationFifty, R.id.button_mainSwitch};
		Class<?>[] screens = {SomethingAboutJPActivity.class, FiftyActivity.class, CardTypeSelectActivity.class,
				ListAnimeFiftyActivity.class, BeforeMusicActivity.class};
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), started(main));
		}
	}

	@Test
	public void shareOpensTheChooserAndMocentShowsTheSignInDialog() {
		Activity main = Robolectric.setupActivity(MainActivity.class);

		main.findViewById(R.id.main_shared).performClick();
		// Share starts a chooser rather than the send intent itself. The send intent, with its
		// text, is carried inside the chooser's EXTRA_INTENT.
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("二次元日语入门"));

		main.findViewById(R.id.mocent).performClick();
		// Only the most recently shown dialog is checked, so the mocent click must be the last
		// thing that opens one.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof MCLibRegLoginDialog);
		assertTrue(dialog.isShowing());
	}

	@Test
	public void menuOpensAboutStatusAndDiaryAndReachesTheOffersAndFeedbackServices() {
		Activity main = Robolectric.setupActivity(MainActivity.class);
		Menu menu = shadowOf(main).getOptionsMenu();
		// The menu has six items, and exit is expected at index 5, the last.
		assertEquals(6, menu.size());
		assertEquals(R.id.main_menuItem_exit, menu.getItem(5).getItemId());

		shadowOf(main).clickMenuItem(R.id.main_menuItem_about);
		assertEquals(AboutActivity.class.getName(), started(main));
		shadowOf(main).clickMenuItem(R.id.main_menuItem_status);
		assertEquals(StatusActivity.class.getName(), started(main));
		shadowOf(main).clickMenuItem(R.id.main_menuItem_diary);
		assertEquals(DiaryActivity.class.getName(), started(main));
		shadowOf(main).clickMenuItem(R.id.main_menuItem_ad);
		// The ad and feedback items start no activity and only show a toast, so the test compares
		// the latest toast's exact text after each click.
		assertEquals("推荐应用服务在此不可用", ShadowToast.getTextOfLatestToast());
		shadowOf(main).clickMenuItem(R.id.main_menuItem_feedback);
		assertEquals("反馈服务在此不可用", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void risingPointsOpenTheNextDiaryPromptWhoseAnswerTheDiaryLists() {
		String[] prompts = context.getResources().getStringArray(R.array.diary);
		// With 5 points at start, the main screen opens DiaryDialogActivity and passes prompt 0 in
		// the "sell" extra.
		AppConnect.setPointsForTest(5);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		Intent ask = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(DiaryDialogActivity.class.getName(), ask.getComponent().getClassName());
		assertEquals(prompts[0], ask.getStringExtra("sell"));
		// Pausing the main screen stores max 0 (the index of the prompt asked) and point 5 (the
		// total it was asked at). The later resume compares against that total.
		controller.pause();
		assertEquals(0, prefs("diary").getInt("max", -1));
		assertEquals(5, prefs("diary").getInt("point", 0));

		// The dialog is built from the same intent the main screen sent, so it gets its prompt
		// from the "sell" extra.
		ActivityController<DiaryDialogActivity> dialog = Robolectric.buildActivity(DiaryDialogActivity.class, ask).setup();
		assertEquals(prompts[0], ((TextView) dialog.get().findViewById(R.id.diary_sellmoe)).getText().toString());
		((EditText) dialog.get().findViewById(R.id.diary_buymoe)).setText("こんにちは");
		// Confirm finishes the dialog. The answer is read back only after pause, under the key
		// "0", the prompt's index as text.
		dialog.get().findViewById(R.id.diary_confirm).performClick();
		assertTrue(dialog.get().isFinishing());
		dialog.pause();
		assertEquals("こんにちは", prefs("diary").getString("0", null));

		// The same total again opens nothing.
		controller.resume();
		assertNull(shadowOf(controller.get()).getNextStartedActivity());

		// For each answered entry the diary shows two rows, the prompt and then the answer, so one
		// answer gives 2 children.
		LinearLayout all = (LinearLayout) Robolectric.setupActivity(DiaryActivity.class).findViewById(R.id.diary_showall);
		assertEquals(2, all.getChildCount());
		assertEquals(prompts[0], ((TextView) all.getChildAt(0)).getText().toString());
		assertEquals("こんにちは", ((TextView) all.getChildAt(1)).getText().toString());
	}

	@Test
	public void exitSavesTheDiaryProgressBeforeTheProcessEnds() {
		AppConnect.setPointsForTest(5);
		Activity main = Robolectric.setupActivity(MainActivity.class);
		// Stops the process from ending, so the test can look at what was saved.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				// The message carries the exit status, so the catch can check that the app asked
				// for status 0.
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission permission) {
			}
		});
		try {
			shadowOf(main).clickMenuItem(R.id.main_menuItem_exit);
			// Reached only when the exit item never called System.exit.
			fail("the process did not end");
		} catch (SecurityException exit) {
			assertEquals("exit 0", exit.getMessage());
		} finally {
			// Removing the manager in finally lets later code exit the JVM even when an assertion
			// here fails.
			System.setSecurityManager(null);
		}
		// These values were written before exit, so the exit path saves the same point 5 and max 0
		// that a pause saves.
		assertEquals(5, prefs("diary").getInt("point", 0));
		assertEquals(0, prefs("diary").getInt("max", -1));
	}

	@Test
	public void diaryShowsOnlyThePromptOfAnEmptyAnswer() {
		// commit writes the values before the activity reads them. Entry 0 has an empty answer, so
		// the expected rows are prompt 0, prompt 1 and "はい": 3 rows, not 4.
		prefs("diary").edit().putInt("max", 1).putString("0", "").putString("1", "はい").commit();
		LinearLayout all = (LinearLayout) Robolectric.setupActivity(DiaryActivity.class).findViewById(R.id.diary_showall);
		String[] prompts = context.getResources().getStringArray(R.array.diary);
		assertEquals(3, all.getChildCount());
		assertEquals(prompts[0], ((TextView) all.getChildAt(0)).getText().toString());
		assertEquals(prompts[1], ((TextView) all.getChildAt(1)).getText().toString());
		assertEquals("はい", ((TextView) all.getChildAt(2)).getText().toString());
	}

	@Test
	public void pastTheLastPromptTheDiaryGoesBackToTheTenth() {
		String[] prompts = context.getResources().getStringArray(R.array.diary);
		assertTrue("the code needs more than nine prompts", prompts.length > 9);
		// With max at the last index, the next prompt would be at prompts.length, one past the
		// end. Raising points from 3 to 4 asks for that next prompt, and the test expects index 9
		// instead, which is why it first checks for more than nine prompts.
		prefs("diary").edit().putInt("max", prompts.length - 1).putInt("point", 3).commit();
		AppConnect.setPointsForTest(4);
		Activity main = Robolectric.setupActivity(MainActivity.class);
		Intent ask = shadowOf(main).getNextStartedActivity();
		assertEquals(9, ask.getIntExtra("max", -1));
		assertEquals(prompts[9], ask.getStringExtra("sell"));
	}

	@Test
	public void statusShowsTheCountersAndClearsThemAfterAsking() {
		// Worked values: 3 correct and 1 wrong give 3 / (3 + 1) = 75.0%, and 125 seconds shows as
		// 2分5秒.
		prefs("status").edit().putInt("times", 3).putInt("playtimes", 2).putInt("totalcorrect", 3)
				.putInt("totalwrong", 1).putLong("totaltime", 125).commit();
		Activity status = Robolectric.setupActivity(StatusActivity.class);
		TextView text = (TextView) status.findViewById(R.id.status);
		String shown = text.getText().toString();
		assertTrue(shown, shown.contains("3次") && shown.contains("2次") && shown.contains("75.0%")
				&& shown.contains("2分5秒"));

		status.findViewById(R.id.button_clear).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		// The clear button only opens the question; the counters stay until the positive button is
		// pressed.
		assertEquals(3, prefs("status").getInt("times", 0));
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs anything the positive button posted to the main looper before the preferences and
		// text are read.
		shadowOf(Looper.getMainLooper()).idle();
		// Every key in "status" is removed. With no answers the rate shows as 0.0% and the time as
		// 0分0秒.
		assertTrue(prefs("status").getAll().isEmpty());
		shown = text.getText().toString();
		assertFalse(shown, shown.contains("3次"));
		assertTrue(shown, shown.contains("0.0%") && shown.contains("0分0秒"));
	}

	@Test
	public void aboutShowsItsText() {
		Activity about = Robolectric.setupActivity(AboutActivity.class);
		ViewGroup content = (ViewGroup) about.findViewById(android.R.id.content);
		// The about text is expected as the first child of the first view under the content root.
		TextView text = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		assertEquals(about.getString(R.string.about), text.getText().toString());
	}

	@Test
	public void timeOnTheMainScreenIsAddedOnPause() throws Exception {
		prefs("status").edit().putLong("totaltime", 100).commit();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Real time must pass, because pause adds the elapsed whole seconds to totaltime. 1.3 s
		// gives at least 1 second, so 100 becomes at least 101.
		Thread.sleep(1300);
		controller.pause();
		assertTrue(prefs("status").getLong("totaltime", 0) >= 101);
	}
}
