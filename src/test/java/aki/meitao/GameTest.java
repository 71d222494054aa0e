/*
 * Exercises the game side under Robolectric: the hub before the music lesson, the high-score
 * screen, and GamingActivity. GamingActivity has two kana grids, a score, a countdown and an
 * end-of-game dialog that updates the top ten in "HightScore". Helpers find a grid cell whose kana
 * does or does not read as the question, tap it, find the showing dialog that belongs to a given
 * activity, and find the first EditText in a view tree. Before each test every media source is
 * given a length, so the screens' players can run.
 */
package aki.meitao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final List<String> hiragana = Arrays.asList(context.getResources().getStringArray(R.array.hiragana));
	private final List<String> katakana = Arrays.asList(context.getResources().getStringArray(R.array.katakana));
	private final String[] rome = context.getResources().getStringArray(R.array.rome);

	@Before
	public void soundsHaveALength() {
		// Every media source reports a duration of 3000 ms and a preparation delay of 0.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
	}

	private SharedPreferences scores() {
		return context.getSharedPreferences("HightScore", Context.MODE_PRIVATE);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void hubOpensHighScoresOffersAndTheMusicLesson() {
		Activity hub = Robolectric.setupActivity(BeforeMusicActivity.class);
		hub.findViewById(R.id.gameEntrance).performClick();
		assertEquals(HighScoreActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		hub.findViewById(R.id.before_ad).performClick();
		// The recommendation entry only shows a toast with this exact text.
		assertEquals("推荐应用服务在此不可用", ShadowToast.getTextOfLatestToast());

		AudioManager audio = (AudioManager) hub.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		// The hub handles the volume key itself and lowers the music stream by one step, from 5 to
		// 4.
		assertTrue(hub.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		hub.findViewById(R.id.before_continues).performClick();
		assertEquals(MusicLearnJPAcitvity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		// Continuing to the lesson also finishes the hub.
		assertTrue(hub.isFinishing());
	}

	@Test
	public void highScoresShowTheTopTenFreshOnEachReturnAndPlayStartsAGame() {
		// Only place 0 is filled. The other nine read as empty and show as blank lines.
		scores().edit().putString("name0", "aki").putInt("score0", 120).commit();
		ActivityController<HighScoreActivity> controller = Robolectric.buildActivity(HighScoreActivity.class).setup();
		HighScoreActivity high = controller.get();
		// Ranks 1 to 10 always appear, each followed by a newline, whether or not the place is
		// filled.
		assertEquals("1\n2\n3\n4\n5\n6\n7\n8\n9\n10\n", text(high, R.id.highScoreRange));
		assertEquals("aki\n\n\n\n\n\n\n\n\n\n", text(high, R.id.highScoreName));
		assertEquals("120\n\n\n\n\n\n\n\n\n\n", text(high, R.id.highScorePoint));

		// The second entry is written while the screen is paused, so it can only appear if the
		// lists are rebuilt on resume.
		controller.pause();
		scores().edit().putString("name1", "mei").putInt("score1", 80).commit();
		controller.resume();
		assertTrue(text(high, R.id.highScoreName).startsWith("aki\nmei\n"));
		assertTrue(text(high, R.id.highScorePoint).startsWith("120\n80\n"));

		high.findViewById(R.id.playGame).performClick();
		assertEquals(GamingActivity.class.getName(), shadowOf(high).getNextStartedActivity().getComponent().getClassName());
	}

	/** The grid place whose kana reads as the question, or else one that does not. */
	private int place(GridView grid, List<String> kana, String question, boolean reading) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			String shown = ((TextView) grid.getChildAt(i)).getText().toString();
			// Reads the kana in the cell, looks up its index in the given script, and compares
			// that index's romaji to the question. The reading flag chooses a matching or a
			// non-matching cell.
			if (rome[kana.indexOf(shown)].equals(question) == reading) {
				return i;
			}
		}
		throw new AssertionError("no place for " + question);
	}

	private static void tap(GridView grid, int place) {
		// The child view at that place is passed, so the listener receives the cell that was
		// tapped; the id is 0.
		grid.performItemClick(grid.getChildAt(place), place, 0);
	}

	private static Dialog dialogOf(Activity game) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// A dialog's context wraps the activity that built it. Its base context therefore
			// tells which of the running games owns it, and only a showing dialog counts.
			if (dialog.isShowing() && ((ContextWrapper) dialog.getContext()).getBaseContext() == game) {
				return dialog;
			}
		}
		return null;
	}

	private static EditText editText(View view) {
		// Depth-first search that returns the first EditText found, or null if the tree has none.
		if (view instanceof EditText) {
			return (EditText) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText found = editText(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void aGameCountsDownScoresPairsAndMissesAndAfterFiftySecondsEntersTheTopTen() throws Exception {
		SharedPreferences.Editor table = scores().edit();
		// Fills all ten places with names p0 to p9 and scores from 100 down to 10.
		for (int i = 0; i < 10; i++) {
			table.putString("name" + i, "p" + i).putInt("score" + i, 100 - 10 * i);
		}
		table.commit();
		// Three games run side by side: one played, one left alone, one to be started again.
		GamingActivity played = Robolectric.buildActivity(GamingActivity.class).setup().get();
		GamingActivity idle = Robolectric.buildActivity(GamingActivity.class).setup().get();
		GamingActivity again = Robolectric.buildActivity(GamingActivity.class).setup().get();

		View countdown = played.findViewById(R.id.game_321);
		assertEquals(View.GONE, countdown.getVisibility());
		// After setup the countdown view is hidden and left on the "go" drawable.
		assertEquals(R.drawable.go, shadowOf(countdown.getBackground()).getCreatedFromResId());

		GridView hi = (GridView) played.findViewById(R.id.game_hi);
		GridView ka = (GridView) played.findViewById(R.id.game_ka);
		String question = text(played, R.id.game_question_1);
		tap(ka, place(ka, katakana, question, true));
		// The right katakana tap gives 5, and the matching hiragana tap then brings the score to
		// 15.
		assertEquals("5", text(played, R.id.game_score));
		tap(hi, place(hi, hiragana, question, true));
		assertEquals("15", text(played, R.id.game_score));

		question = text(played, R.id.game_question_1);
		tap(ka, place(ka, katakana, question, false));
		// A cell that does not read as the question takes 5 off, from 15 to 10.
		assertEquals("10", text(played, R.id.game_score));

		// Polls in 200 ms steps, up to 350 times or about 70 seconds, until all three games show
		// their end dialog.
		for (int i = 0; i < 350 && (dialogOf(played) == null || dialogOf(idle) == null || dialogOf(again) == null); i++) {
			Thread.sleep(200);
			shadowOf(Looper.getMainLooper()).idle();
		}
		AlertDialog over = (AlertDialog) dialogOf(played);
		assertNotNull("the game did not end", over);
		assertEquals(View.INVISIBLE, played.findViewById(R.id.game_time).getVisibility());

		editText(over.getWindow().getDecorView()).setText("aki");
		over.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(played.isFinishing());
		// 10 ties the last place and goes before it; the old last place drops out.
		assertEquals("aki", scores().getString("name9", null));
		assertEquals(10, scores().getInt("score9", 0));
		assertEquals("p8", scores().getString("name8", null));

		// The idle game ends with 0 points. The name is entered anyway, and the dialog is
		// confirmed the same way as the played game's.
		AlertDialog idleOver = (AlertDialog) dialogOf(idle);
		editText(idleOver.getWindow().getDecorView()).setText("mei");
		idleOver.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// 0 is below all ten places and stays out.
		assertFalse(scores().getAll().containsValue(0));
		assertEquals(100, scores().getInt("score0", 0));
		// The entered name is kept as "lastName" even though the score did not enter the table.
		assertEquals("mei", scores().getString("lastName", null));

		((AlertDialog) dialogOf(again)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The negative button of the third game is expected to start a new GamingActivity.
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(again).getNextStartedActivity();
		assertEquals(GamingActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void kanaThatReadTheSameCountAsTheAnswer() {
		GamingActivity game = Robolectric.buildActivity(GamingActivity.class).setup().get();
		// An AnswerPosition sized by the number of kana, whose answer and first grid cells are set
		// by hand below.
		GamingActivity.AnswerPosition ap = game.new AnswerPosition(rome.length);
		// Index pairs that share a romaji, as the assertion inside the loop confirms. Both orders
		// are tried, with the other index in cell 0 of each grid.
		int[][] same = {{1, 36}, {3, 38}, {4, 71}, {51, 56}, {52, 57}};
		for (int[] pair : same) {
			for (int k = 0; k < 2; k++) {
				ap.answer = pair[k];
				ap.hi[0] = pair[1 - k];
				ap.ka[0] = pair[1 - k];
				assertEquals(rome[pair[0]], rome[pair[1]]);
				assertTrue(pair[0] + "/" + pair[1], ap.checkAnswer(0, game.TYPE_HI));
				assertTrue(pair[0] + "/" + pair[1], ap.checkAnswer(0, game.TYPE_KA));
			}
		}
		// Cells holding 51 and 53 against answer 52 are expected not to count in either grid.
		ap.answer = 52;
		ap.hi[0] = 51;
		ap.ka[0] = 53;
		assertFalse(ap.checkAnswer(0, game.TYPE_HI));
		assertFalse(ap.checkAnswer(0, game.TYPE_KA));
	}
}
