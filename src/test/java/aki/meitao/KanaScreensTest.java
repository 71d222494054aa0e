/*
 * Checks the kana resources and the screens built on them: the fifty-sound grid, the lesson list,
 * the detail screen and its flings, the trivia list, and the time these screens add to
 * "totaltime". The hiragana, katakana, romaji, lesson text and image arrays all hold 73 entries in
 * the same order, so a single index names one kana everywhere the tests look it up.
 */
package aki.meitao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aki.resources.StaticResource;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KanaScreensTest {

	private final Resources res = RuntimeEnvironment.getApplication().getResources();

	/**
	 * Asks the adapter for a fresh view, with no recycled view and no parent, and reads its text.
	 */
	private static String cell(ListAdapter adapter, int position) {
		return ((TextView) adapter.getView(position, null, null)).getText().toString();
	}

	@Test
	public void kanaArraysHoldTheSeventyThreeKanaInSoundOrder() {
		String[] hiragana = res.getStringArray(R.array.hiragana);
		String[] rome = res.getStringArray(R.array.rome);
		assertEquals(73, hiragana.length);
		assertEquals(73, res.getStringArray(R.array.katakana).length);
		assertEquals(73, res.getStringArray(R.array.animeFifty).length);
		assertEquals(73, res.obtainTypedArray(R.array.fiftyDrawable).length());
		assertEquals(15, res.getStringArray(R.array.animeActivity_parent).length);
		String[] places = {"a", "ka", "sa", "ta", "na", "ha", "ma", "ya", "ra", "ga", "za", "da", "ba", "pa", "wa"};
		for (int row = 0; row < places.length; row++) {
			// Row heads sit at multiples of five, from 0 for "a" to 70 for "wa". The last row is
			// short: 73 is 14 full rows plus 3.
			assertEquals(places[row], rome[row * 5]);
		}
		// "do" at 59 is the card whose sound the card tests look up under another field name.
		assertEquals("n", rome[72]);
		assertEquals("do", rome[59]);
	}

	@Test
	public void fiftyShowsTheKanaTogglesTheScriptAndPlaysATappedKana() {
		ActivityController<FiftyActivity> controller = Robolectric.buildActivity(FiftyActivity.class).setup();
		FiftyActivity fifty = controller.get();
		GridView grid = (GridView) fifty.findViewById(R.id.fiftyGridView);
		assertEquals(73, grid.getAdapter().getCount());
		// Cell 5 shows the hiragana over its romaji, separated by a newline.
		assertEquals("か\nka", cell(grid.getAdapter(), 5));

		ToggleButton toggle = (ToggleButton) fifty.findViewById(R.id.toggleButton_fifty);
		toggle.performClick();
		assertEquals("カ\nka", cell(grid.getAdapter(), 5));
		// The toggle switches the cells to katakana and swaps its own background.
		assertEquals(R.drawable.toggle_off, shadowOf(toggle.getBackground()).getCreatedFromResId());
		toggle.performClick();
		assertEquals("か\nka", cell(grid.getAdapter(), 5));
		assertEquals(R.drawable.toggle_on, shadowOf(toggle.getBackground()).getCreatedFromResId());

		shadowOf(StaticResource.soundPool).clearPlayed();
		View kaCell = grid.getAdapter().getView(5, null, grid);
		// Tapping position 5 plays the ka sound and starts an animation on the tapped cell.
		grid.performItemClick(kaCell, 5, 0);
		assertTrue(shadowOf(StaticResource.soundPool).wasResourcePlayed(R.raw.ka));
		assertNotNull(kaCell.getAnimation());
		// The same view is passed with position 72, so the sound played follows the position, not
		// the view.
		grid.performItemClick(kaCell, 72, 0);
		assertTrue(shadowOf(StaticResource.soundPool).wasResourcePlayed(R.raw.n));

		AudioManager audio = (AudioManager) fifty.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		// The screen handles volume up itself and raises the music stream from 5 to 6.
		assertTrue(fifty.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void lessonListHasFifteenRowsAndATappedKanaOpensItsDetail() {
		Activity list = Robolectric.setupActivity(ListAnimeFiftyActivity.class);
		ExpandableListView view = (ExpandableListView) list.findViewById(R.id.expandableListVIew_animeActivity);
		ExpandableListAdapter adapter = view.getExpandableListAdapter();
		assertEquals(15, adapter.getGroupCount());
		// Group 13 holds five kana and the last group three, so the groups add up to 73.
		assertEquals(5, adapter.getChildrenCount(13));
		assertEquals(3, adapter.getChildrenCount(14));
		assertEquals("ん", adapter.getChild(14, 2));

		view.expandGroup(2);
		// Groups 0 and 1, then group 2 and its first child: its second child is the fifth row.
		view.performItemClick(new View(list), 4, view.getItemIdAtPosition(4));
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(DetailAnimeFiftyActivity.class.getName(), detail.getComponent().getClassName());
		// Group 2 begins at kana 10, that is 2 times 5, so its second child is kana 11.
		assertEquals(11, detail.getIntExtra("selected", -1));
	}

	private static ActivityController<DetailAnimeFiftyActivity> detail(int selected) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailAnimeFiftyActivity.class);
		intent.putExtra("selected", selected);
		return Robolectric.buildActivity(DetailAnimeFiftyActivity.class, intent).setup();
	}

	private static boolean fling(DetailAnimeFiftyActivity activity, float fromX, float toX) {
		// Down and up events 100 ms apart at the same height. The velocity passed equals the
		// distance, and negative means leftward.
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 100, 0);
		MotionEvent up = MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, toX, 100, 0);
		return activity.onFling(down, up, toX - fromX, 0);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void detailShowsTheKanaAndFlingsMoveToItsNeighbours() {
		DetailAnimeFiftyActivity shi = detail(11).get();
		assertEquals("し  シ", text(shi, R.id.animefifty_textView));
		assertEquals(res.getStringArray(R.array.animeFifty)[11], text(shi, R.id.animefifty_content));
		assertEquals(R.drawable.shi,
				shadowOf(shi.findViewById(R.id.animefifty_image).getBackground()).getCreatedFromResId());

		// A 200 px leftward fling moves from 11 to 12. Two rightward flings then go back through
		// 11 to 10.
		assertTrue(fling(shi, 300, 100));
		assertEquals("す  ス", text(shi, R.id.animefifty_textView));
		assertTrue(fling(shi, 100, 300));
		assertTrue(fling(shi, 100, 300));
		assertEquals("さ  サ", text(shi, R.id.animefifty_textView));
		// Shorter than 200 px is no fling.
		fling(shi, 100, 299);
		assertEquals("さ  サ", text(shi, R.id.animefifty_textView));
	}

	@Test
	public void detailSaysWhenThereIsNoKanaBeforeTheFirstOrAfterTheLast() {
		DetailAnimeFiftyActivity first = detail(0).get();
		// At the first kana a backward fling returns false, shows a toast and leaves the kana
		// unchanged.
		assertEquals(false, fling(first, 100, 400));
		assertEquals("这已经是第一个了", ShadowToast.getTextOfLatestToast());
		assertEquals("あ  ア", text(first, R.id.animefifty_textView));

		DetailAnimeFiftyActivity last = detail(72).get();
		assertEquals(false, fling(last, 400, 100));
		assertEquals("这是最后一个了", ShadowToast.getTextOfLatestToast());
		assertEquals("ん  ン", text(last, R.id.animefifty_textView));
		// The last kana has no picture and shows the nullcontent drawable.
		assertEquals(R.drawable.nullcontent,
				shadowOf(last.findViewById(R.id.animefifty_image).getBackground()).getCreatedFromResId());
	}

	@Test
	public void triviaListsTheTopicsEachWithItsText() {
		Activity something = Robolectric.setupActivity(SomethingAboutJPActivity.class);
		ExpandableListView view = (ExpandableListView) something.findViewById(R.id.expandableListVIew_something);
		ExpandableListAdapter adapter = view.getExpandableListAdapter();
		String[] topics = res.getStringArray(R.array.something_parent);
		String[] texts = res.getStringArray(R.array.something_child);
		assertEquals(topics.length, adapter.getGroupCount());
		for (int i = 0; i < topics.length; i++) {
			// Group titles are shown with two leading spaces.
			assertEquals("  " + topics[i], ((TextView) adapter.getGroupView(i, false, null, view)).getText().toString());
			View child = adapter.getChildView(i, 0, true, null, view);
			assertEquals(texts[i], ((TextView) child.findViewById(R.id.something_TextView)).getText().toString());
		}
	}

	@Test
	public void timeOnTheKanaScreensIsAddedToTheTotal() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ActivityController<?>[] screens = {Robolectric.buildActivity(FiftyActivity.class).setup(), detail(3),
				Robolectric.buildActivity(SomethingAboutJPActivity.class).setup()};
		// Each screen is paused after a 1.3 second wait, and the saved total must have grown each
		// time.
		long before = 0;
		for (ActivityController<?> screen : screens) {
			Thread.sleep(1300);
			screen.pause();
			long total = context.getSharedPreferences("status", 0).getLong("totaltime", 0);
			assertTrue(total > before);
			before = total;
		}
	}
}
