/*
 * Drives the card screens under Robolectric and checks what they leave behind: the text and sound
 * a card reveals, the counters and time in the "status" preferences, the saved pen width and
 * colour, and the per-card streaks. Streaks live in the "hiragana" or "katakana" preferences,
 * keyed by the card's index as a string. The helpers build the card screen for a type, read the
 * shown card and answer it by revealing it and pressing right or wrong. Tests seed streaks before
 * building the screen and read the stored values only after pause.
 */
package aki.meitao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aki.resources.StaticResource;
import aki.view.AkiPaintView;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CardTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * A list, so that indexOf maps a shown card back to its index; the same index then picks its
	 * romaji from rome.
	 */
	private final List<String> hiragana = Arrays.asList(context.getResources().getStringArray(R.array.hiragana));
	private final String[] rome = context.getResources().getStringArray(R.array.rome);

	private SharedPreferences prefs(String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private ActivityController<CardActivity> cards(int type) {
		Intent intent = new Intent(context, CardActivity.class).putExtra("CardType", type);
		return Robolectric.buildActivity(CardActivity.class, intent).setup();
	}

	private static String text(Activity activity) {
		return ((TextView) activity.findViewById(R.id.textView_cardActivity)).getText().toString();
	}

	private static int sound(String romaji) throws Exception {
		// The sound resource field has the same name as the romaji, looked up by reflection. "do"
		// is a Java keyword and cannot be a field name, so that card's sound is read from "do0".
		return R.raw.class.getField("do".equals(romaji) ? "do0" : romaji).getInt(null);
	}

	/** Answers the card shown and returns the index of the next one. */
	private int answer(Activity cards, int button) {
		cards.findViewById(R.id.button_showanswer_cardActivity).performClick();
		cards.findViewById(button).performClick();
		// After the answer the screen shows the next card, so this returns that card's index, or
		// -1 if its text is not in the hiragana list.
		return hiragana.indexOf(text(cards));
	}

	@Test
	public void typeButtonsStartTheCardsInTheirMode() {
		Activity select = Robolectric.setupActivity(CardTypeSelectActivity.class);
		int[] buttons = {R.id.button_cardselect_1, R.id.button_cardselect_2, R.id.button_cardselect_3};
		for (int i = 0; i < buttons.length; i++) {
			select.findViewById(buttons[i]).performClick();
			Intent intent = shadowOf(select).getNextStartedActivity();
			assertEquals(CardActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(i + 1, intent.getIntExtra("CardType", 0));
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aCardRevealsItsAnswerAndSoundCountsTheAnswersAndClearsThePad() throws Exception {
		// Type 1 shows hiragana cards, so the shown text is found in the hiragana list.
		ActivityController<CardActivity> controller = cards(1);
		CardActivity cards = controller.get();
		int num = hiragana.indexOf(text(cards));
		assertTrue(num >= 0);

		AkiPaintView pad = (AkiPaintView) cards.findViewById(R.id.akiPaintView_cardActivity);
		// This stroke from (10,10) to (60,60) lies inside the top-left 100 by 100 area that inked
		// scans.
		pad.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pad.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 60, 0));
		pad.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 60, 60, 0));
		assertTrue(inked(pad));

		// Earlier plays are cleared, so the check below sees only the sound played when this card
		// is revealed.
		shadowOf(StaticResource.soundPool).clearPlayed();
		cards.findViewById(R.id.button_showanswer_cardActivity).performClick();
		assertEquals(hiragana.get(num) + "\n" + rome[num], text(cards));
		assertTrue(shadowOf(StaticResource.soundPool).wasResourcePlayed(sound(rome[num])));
		assertEquals(View.GONE, cards.findViewById(R.id.button_showanswer_cardActivity).getVisibility());
		assertEquals(View.VISIBLE, cards.findViewById(R.id.button_positive_cardActivity).getVisibility());

		// A second stroke is drawn after the reveal, so the right answer that follows must be what
		// clears the pad.
		pad.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pad.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 80, 80, 0));
		cards.findViewById(R.id.button_positive_cardActivity).performClick();
		assertFalse(inked(pad));
		assertEquals(View.VISIBLE, cards.findViewById(R.id.button_showanswer_cardActivity).getVisibility());
		// The second answer is wrong, so the saved counters should be one right and one wrong.
		answer(cards, R.id.button_negetive_cardActivity);

		// The 1.3 second wait lets the time that pause adds to "totaltime" reach at least 1.
		Thread.sleep(1300);
		controller.pause();
		assertEquals(1, prefs("status").getInt("totalcorrect", 0));
		assertEquals(1, prefs("status").getInt("totalwrong", 0));
		assertTrue(prefs("status").getLong("totaltime", 0) >= 1);
	}

	private static boolean inked(View pad) {
		// Renders the pad into a bitmap and reports whether any pixel in its top-left 100 by 100
		// area is not fully transparent. The pad must be at least that large, or getPixel throws.
		Bitmap bitmap = Bitmap.createBitmap(pad.getWidth(), pad.getHeight(), Bitmap.Config.ARGB_8888);
		pad.draw(new Canvas(bitmap));
		for (int x = 0; x < 100; x++) {
			for (int y = 0; y < 100; y++) {
				if (Color.alpha(bitmap.getPixel(x, y)) != 0) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void romajiCardsPlayTheSoundWithTheCard() throws Exception {
		// The pool is loaded first so its played list can be cleared before the screen exists,
		// because a romaji card plays its sound as soon as it is shown.
		StaticResource.loadSound(context);
		shadowOf(StaticResource.soundPool).clearPlayed();
		CardActivity cards = cards(3).get();
		// In romaji mode the card shows the romaji itself, so its index is found in rome rather
		// than in the hiragana list.
		int num = Arrays.asList(rome).indexOf(text(cards));
		assertTrue(shadowOf(StaticResource.soundPool).wasResourcePlayed(sound(rome[num])));
		cards.findViewById(R.id.button_showanswer_cardActivity).performClick();
		String answer = text(cards);
		// The whole answer is the assertion message, so a failure shows what the card revealed.
		assertTrue(answer, answer.endsWith("\n" + rome[num]));
	}

	@Test
	public void penWidthAndColourAreSetSavedAndComeBack() {
		ActivityController<CardActivity> controller = cards(2);
		CardActivity cards = controller.get();
		AkiPaintView pad = (AkiPaintView) cards.findViewById(R.id.akiPaintView_cardActivity);

		// Menu item 1 opens the width dialog. The seek bar listener is called directly with
		// progress 30, as a user drag would call it.
		shadowOf(cards).clickMenuItem(R.id.card_menuItem_1);
		Dialog width = ShadowDialog.getLatestDialog();
		SeekBar bar = (SeekBar) width.findViewById(R.id.seekBar);
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 30, true);
		Button set = (Button) width.findViewById(R.id.seekBar_button);
		// The button label is the resource string followed by the current progress, here "30".
		assertEquals(cards.getString(R.string.seekBarButton_1) + "30", set.getText().toString());
		set.performClick();
		assertEquals(30f, pad.paint.getStrokeWidth(), 0f);

		shadowOf(cards).clickMenuItem(R.id.card_menuItem_2);
		AlertDialog colours = ShadowAlertDialog.getLatestAlertDialog();
		// The colour dialog lists nine colours, and list position 2 is expected to be the blue
		// colour resource.
		assertEquals(9, colours.getListView().getAdapter().getCount());
		shadowOf(colours).clickOnItem(2);
		// Idling the main looper runs the queued item click before the paint colour is read.
		shadowOf(Looper.getMainLooper()).idle();
		int blue = cards.getResources().getColor(R.color.blue);
		assertEquals(blue, pad.paint.getColor());
		controller.pause().stop().destroy();

		// After destroy, the width is stored as a float and the colour as its list position 2, not
		// as the colour value.
		assertEquals(30f, prefs("status").getFloat("pendwidth", 0), 0f);
		assertEquals(2, prefs("status").getInt("pencolor", -1));
		// A new screen of a different type reads both settings back from the same "status"
		// preferences.
		AkiPaintView again = (AkiPaintView) cards(1).get().findViewById(R.id.akiPaintView_cardActivity);
		assertEquals(30f, again.paint.getStrokeWidth(), 0f);
		assertEquals(blue, again.paint.getColor());
	}

	/** The streak at the first or the last place of a card: they differ only for the repeated い and え. */
	private int streak(String card, boolean firstPlace) {
		// A key with no stored streak reads as -1.
		int place = firstPlace ? hiragana.indexOf(card) : hiragana.lastIndexOf(card);
		return prefs("hiragana").getInt("" + place, -1);
	}

	@Test
	public void rightRaisesTheCardsStreakAndWrongResetsIt() {
		SharedPreferences.Editor streaks = prefs("hiragana").edit();
		// Every card starts at 1, so a right answer should show as 2 and a wrong one as 0.
		for (int i = 0; i < 73; i++) {
			streaks.putInt("" + i, 1);
		}
		streaks.commit();
		ActivityController<CardActivity> controller = cards(1);
		String first = text(controller.get());
		answer(controller.get(), R.id.button_positive_cardActivity);
		String second = text(controller.get());
		answer(controller.get(), R.id.button_negetive_cardActivity);
		controller.pause();
		// If the same card came up twice, the wrong answer has already reset it, so only the
		// second check is valid.
		if (!first.equals(second)) {
			// The text of a repeated kana cannot tell which of its two places was drawn, so it is
			// enough that one place reached 2.
			assertEquals(2, Math.max(streak(first, true), streak(first, false)));
		}
		assertEquals(0, Math.min(streak(second, true), streak(second, false)));
		// Hiragana mode must leave the katakana streaks untouched.
		assertEquals(0, prefs("katakana").getAll().size());
	}

	@Test
	public void aCardAnsweredRightAgainInOneVisitRaisesItsStreakAgain() {
		ActivityController<CardActivity> controller = cards(1);
		// Forty draws from 73 cards all but surely show some card twice.
		for (int draw = 0; draw < 40; draw++) {
			// No streaks are seeded here, so every right answer must add one to the shown card,
			// including a card drawn a second time.
			answer(controller.get(), R.id.button_positive_cardActivity);
		}
		controller.pause();
		int streaks = 0;
		for (Object streak : prefs("hiragana").getAll().values()) {
			streaks += (Integer) streak;
		}
		// The sum equals the 40 answers only if a repeated card is raised again instead of being
		// skipped.
		assertEquals(40, streaks);
	}

	@Test
	public void cardsWithAStreakOfThreeAreMostlySteppedPast() {
		// Every even card and both places of the repeated い and え have a streak of three.
		boolean[] known = new boolean[73];
		for (int i = 0; i < 73; i++) {
			known[i] = i % 2 == 0 || i == 1 || i == 3;
		}
		CardActivity cards = cards(1).get();
		int shownKnown = 0;
		for (int draw = 0; draw < 200; draw++) {
			// Each wrong answer resets a streak at once, so the streaks are put back before it.
			SharedPreferences.Editor streaks = prefs("hiragana").edit();
			for (int i = 0; i < 73; i++) {
				streaks.putInt("" + i, known[i] ? 3 : 0);
			}
			streaks.commit();
			// answer maps い and え to their first places, 1 and 3, which is why those two places
			// are marked known as well.
			if (known[answer(cards, R.id.button_negetive_cardActivity)]) {
				shownKnown++;
			}
		}
		// About half of the cards are known: drawn at random they would come up about 106 times.
		assertTrue("known cards shown " + shownKnown + " times", shownKnown < 75);
	}

	@Test
	public void manySkipsInOneDrawClearTheStreaks() {
		// Every katakana card starts with a streak of 5, so each one counts as known when a card
		// is drawn.
		SharedPreferences.Editor streaks = prefs("katakana").edit();
		for (int i = 0; i < 73; i++) {
			streaks.putInt("" + i, 5);
		}
		streaks.commit();
		ActivityController<CardActivity> controller = cards(2);
		// Sixty wrong answers can reset at most sixty of the 73 cards, so the final check passes
		// only if the streaks are cleared as a whole while cards are drawn.
		for (int draw = 0; draw < 60; draw++) {
			controller.get().findViewById(R.id.button_showanswer_cardActivity).performClick();
			controller.get().findViewById(R.id.button_negetive_cardActivity).performClick();
		}
		controller.pause();
		assertFalse(prefs("katakana").getAll().containsValue(5));
	}
}
