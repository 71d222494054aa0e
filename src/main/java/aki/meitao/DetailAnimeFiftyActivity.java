/*
 * Shows one entry of the fifty-sound table: its hiragana and katakana as a heading, a picture from
 * fiftyDrawable and a text from the animeFifty array, all chosen by the same index. The starting
 * index comes from the "selected" extra. Horizontal flings over the screen move the index back or
 * forward, with a slide animation that clears the text while it runs and fills it in when it ends.
 * Seconds on this screen are counted by a timer and added to "totaltime" in the "status"
 * preferences on pause.
 */
package aki.meitao;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class DetailAnimeFiftyActivity extends Activity implements
		GestureDetector.OnGestureListener {

	/**
	 * Minimum horizontal travel, in pixels, for a fling to change the entry.
	 */
	private final float FLING_DISTANCE = 200;

	private int selected;
	private TextView textView;
	private TextView content;
	private ScrollView scrollView;
	private ImageButton image;

	private String hika;

	private GestureDetector detector;

	private Resources res;
	private String[] hiragana;
	private String[] katakana;
	private String[] detail;

	private Animation animation;
	private Animation animation2;

	private boolean left2right;
	private TypedArray typed;
	
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private Timer timer;
	private volatile long time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.animefifty);

		detector = new GestureDetector(this);
		animation = AnimationUtils.loadAnimation(DetailAnimeFiftyActivity.this,
				R.anim.left2right);
		animation2 = AnimationUtils.loadAnimation(
				DetailAnimeFiftyActivity.this, R.anim.right2left);

		// The body text is set here rather than in updateView, so the new entry's text appears
		// only after the slide has ended.
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				content.setText("");
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (detail[selected] != "") {
					content.setText(detail[selected]);
				}
			}
		});

		animation2.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				content.setText("");
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (detail[selected] != "") {
					content.setText(detail[selected]);
				}
			}
		});

		res = getResources();

		Bundle bundle = getIntent().getExtras();
		// This index selects from the hiragana, katakana, animeFifty and fiftyDrawable arrays, so
		// all four must cover it.
		selected = bundle.getInt("selected");

		detail = res.getStringArray(R.array.animeFifty);

		hiragana = res.getStringArray(R.array.hiragana);
		katakana = res.getStringArray(R.array.katakana);

		image = (ImageButton) findViewById(R.id.animefifty_image);
		textView = (TextView) findViewById(R.id.animefifty_textView);
		content = (TextView) findViewById(R.id.animefifty_content);
		scrollView = (ScrollView) findViewById(R.id.animefifty_scrollView);
		
		preferences = getSharedPreferences("status", Context.MODE_PRIVATE);
		editor = preferences.edit();

		typed = res.obtainTypedArray(R.array.fiftyDrawable);

		scrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches on the scroll view are passed to the gesture detector, so flings are
				// seen there as well as over the rest of the screen.
				return detector != null ? detector.onTouchEvent(event) : true;
			}
		});

		hika = hiragana[selected] + "  " + katakana[selected];
		textView.setText(hika);
		

		image.setBackgroundDrawable(typed.getDrawable(selected));
		
		if (detail[selected] != "") {
			content.setText(detail[selected]);
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return detector.onTouchEvent(event);

	}

	public boolean onTouch(View v, MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Only travel along x counts, and speed is ignored: a fling from x 100 to x 350 travels
		// 250, which is at least 200, and goes back one entry; a fling from 350 to 100 goes
		// forward.
		float begin = e1.getX();
		float end = e2.getX();
		boolean consumed = true;

		// Swipe right goes to the previous character, swipe left to the next
		if ((end - begin) >= FLING_DISTANCE) {
			// At either end the index stays put, a toast says so, and false is returned so the
			// fling is not reported as handled.
			if (selected >= 1) {
				selected--;
				left2right = true;
				updateView();
			} else {
				Toast.makeText(DetailAnimeFiftyActivity.this, "这已经是第一个了",
						Toast.LENGTH_SHORT).show();
				consumed = false;
			}
		}

		else if (((begin - end)) >= FLING_DISTANCE) {
			// selected may grow only while it is at most length - 2, so it never passes the last
			// index, length - 1.
			if (selected <= hiragana.length - 2) {
				selected++;
				left2right = false;
				updateView();
			} else {
				Toast.makeText(DetailAnimeFiftyActivity.this, "这是最后一个了",
						Toast.LENGTH_SHORT).show();
				consumed = false;
			}
		}

		return consumed;
	}

	/**
	 * Starts the slide and updates the heading and picture at once; the body text follows from the
	 * animation listeners.
	 */
	private void updateView() {

		if (left2right) {
			scrollView.startAnimation(animation);
		} else {
			scrollView.startAnimation(animation2);
		}

		hika = hiragana[selected] + "  " + katakana[selected];
		textView.setText(hika);
		image.setBackgroundDrawable(typed.getDrawable(selected));

	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		time=0;
		
		// As on the card screen, time is reset on resume and ticks once a second after a
		// one-second delay, and onPause adds it to the stored total.
		timer=new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				time++;						
			}
		}, 1000, 1000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		timer.purge();
		timer.cancel();
		
		editor.putLong("totaltime", preferences.getLong("totaltime", 0)+time);
		
		editor.commit();
	}

}
