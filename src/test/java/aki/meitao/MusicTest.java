/*
 * Robolectric tests of the music lesson screen, played through ShadowMediaPlayer. By default every
 * track reports 125000 ms, which is 2:05. Each test builds the screen with lesson(), which idles
 * the main looper so the first track is prepared before any check. The tests compare titles and
 * lyrics with the resources and assets, and read the seek bar, the time label, the play button's
 * drawable and the "status" counters that the status screen shows.
 */
package aki.meitao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Titles are in track order: index 0 is the track the lesson opens on.
	 */
	private final String[] titles = context.getResources().getStringArray(R.array.musicTitle);

	@Before
	public void tracksLastTwoMinutesFiveSeconds() {
		// Runs before each test. MediaInfo takes a duration of 125000 ms and a preparation delay
		// of 0, so a track is prepared on the next looper idle.
		// nextBeforeTheFirstTrackIsReadyLoadsTheSecond replaces this provider with one that has a
		// delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(125000, 0));
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ActivityController<MusicLearnJPAcitvity> lesson() {
		ActivityController<MusicLearnJPAcitvity> controller = Robolectric.buildActivity(MusicLearnJPAcitvity.class).setup();
		// Without this idle the prepared callback has not run, and the seek bar, time label and
		// title would still be unset.
		idle();
		return controller;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int button(Activity activity) {
		// The resource id the background drawable was created from tells music_play apart from
		// music_stop.
		return shadowOf(activity.findViewById(R.id.musicLearnJP_playAndStop).getBackground()).getCreatedFromResId();
	}

	/**
	 * Reads the lyrics asset named in musicLRC at the track's index as UTF-8. Every line, the last
	 * included, is ended with '\n', so the expected text matches the label only in that form.
	 */
	private String lyrics(int track) throws Exception {
		String name = context.getResources().getStringArray(R.array.musicLRC)[track];
		StringBuilder text = new StringBuilder();
		BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open(name), "UTF-8"));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			text.append(line).append('\n');
		}
		return text.toString();
	}

	@Test
	public void theLessonOpensOnTheFirstTrackAndPlaysItCountingDown() throws Exception {
		MusicLearnJPAcitvity lesson = lesson().get();
		assertEquals(titles[0], text(lesson, R.id.musicLearnjp_textView));
		assertEquals(lyrics(0), text(lesson, R.id.musicLearnjp_lrc));
		SeekBar bar = (SeekBar) lesson.findViewById(R.id.musicLearnJP_seekBar);
		// 125000 ms gives a maximum of 125, so the bar counts whole seconds.
		assertEquals(125, bar.getMax());
		// About 2 s of real time, with idles between, lets the clock tick. Progress below 125 and
		// a label of 2:0 to 2:4 over 2:5 mean the time counts down, with unpadded seconds: 2:03
		// shows as 2:3.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(100);
			idle();
		}
		assertTrue(bar.getProgress() < 125);
		String time = text(lesson, R.id.musicLearnJP_time);
		assertTrue(time, time.matches("2:[0-4]/2:5"));
	}

	@Test
	public void playPausesAndResumesAndNextMovesOnAndWraps() throws Exception {
		MusicLearnJPAcitvity lesson = lesson().get();
		View play = lesson.findViewById(R.id.musicLearnJP_playAndStop);
		// The track is already playing after setup. The first press pauses it and shows the play
		// icon, and the second press resumes it and shows the stop icon.
		play.performClick();
		assertEquals(R.drawable.music_play, button(lesson));
		play.performClick();
		assertEquals(R.drawable.music_stop, button(lesson));

		lesson.findViewById(R.id.musicLeranJp_next).performClick();
		idle();
		assertEquals(titles[1], text(lesson, R.id.musicLearnjp_textView));
		assertEquals(lyrics(1), text(lesson, R.id.musicLearnjp_lrc));
		// The next track is playing: play pauses it.
		play.performClick();
		assertEquals(R.drawable.music_play, button(lesson));

		// Next from the second track goes back to titles[0].
		lesson.findViewById(R.id.musicLeranJp_next).performClick();
		idle();
		assertEquals(titles[0], text(lesson, R.id.musicLearnjp_textView));
	}

	@Test
	public void nextBeforeTheFirstTrackIsReadyLoadsTheSecond() {
		// The second value is a 1000 ms preparation delay, so next is pressed while track 0 is
		// still preparing. The title changes at once, and idling 1500 ms lets the second track
		// prepare and set the bar's maximum.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(125000, 1000));
		MusicLearnJPAcitvity lesson = lesson().get();
		lesson.findViewById(R.id.musicLeranJp_next).performClick();
		assertEquals(titles[1], text(lesson, R.id.musicLearnjp_textView));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(125, ((SeekBar) lesson.findViewById(R.id.musicLearnJP_seekBar)).getMax());
	}

	@Test
	public void leavingTheLessonStopsItsClock() throws Exception {
		ActivityController<MusicLearnJPAcitvity> controller = lesson();
		controller.pause().stop().destroy();
		String time = text(controller.get(), R.id.musicLearnJP_time);
		// After destroy the clock must not tick, so the label read before 1.5 s of real time and
		// an idle must still match.
		Thread.sleep(1500);
		idle();
		assertEquals(time, text(controller.get(), R.id.musicLearnJP_time));
	}

	@Test
	public void seekingMovesPlaybackAndRepeatGoesBackToTheRepeatPoint() {
		MusicLearnJPAcitvity lesson = lesson().get();
		lesson.findViewById(R.id.musicLearnJP_RepeatPoint).performClick();
		// Before any repeat point is set, repeat only shows this toast.
		assertEquals(lesson.getString(R.string.musicLearnJP_noRepeaPoint), ShadowToast.getTextOfLatestToast());

		SeekBar bar = (SeekBar) lesson.findViewById(R.id.musicLearnJP_seekBar);
		// 100 s left of 125: playback moves to 25 s.
		bar.setProgress(100);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		idle();
		// Marks the current position, progress 100 or 25 s into the track, as the repeat point.
		lesson.findViewById(R.id.musicLearnJP_setRepeatPoint).performClick();
		assertEquals(lesson.getString(R.string.setRepeatPoint), ShadowToast.getTextOfLatestToast());

		bar.setProgress(10);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		idle();
		// From progress 10, repeat moves back to 100 and leaves the track playing, so the stop
		// icon shows.
		lesson.findViewById(R.id.musicLearnJP_RepeatPoint).performClick();
		assertEquals(100, bar.getProgress());
		assertEquals(R.drawable.music_stop, button(lesson));
	}

	@Test
	public void pressesAndTimeAreCountedForTheStatusScreen() throws Exception {
		ActivityController<MusicLearnJPAcitvity> controller = lesson();
		View play = controller.get().findViewById(R.id.musicLearnJP_playAndStop);
		play.performClick();
		play.performClick();
		controller.get().findViewById(R.id.musicLearnJP_RepeatPoint).performClick();
		// At least one whole second must pass for totaltime to be 1 or more when pause saves it.
		Thread.sleep(1300);
		controller.pause();
		// The prepared track counts once, then each of the three presses.
		assertEquals(4, context.getSharedPreferences("status", 0).getInt("playtimes", 0));
		assertTrue(context.getSharedPreferences("status", 0).getLong("totaltime", 0) >= 1);
		String status = text(Robolectric.setupActivity(StatusActivity.class), R.id.status);
		// The status screen shows playtimes with exactly this label and spacing.
		assertTrue(status, status.contains("播放音乐次数 :    4次"));
	}
}
