/*
 * Runs a flashcard drill: a random kana or romaji card is shown, the learner draws it on a paint
 * view, reveals the answer, then marks it right or wrong. Each mark updates a per-card streak in a
 * preferences file chosen by the card type, and the next draw skips a card whose streak has
 * reached three, with a 70% chance per step. Running totals, pen width and pen color live in the
 * "status" preferences; they are read in onCreate and written back in onPause. A timer started in
 * onResume counts the seconds on screen into "totaltime".
 */
package aki.meitao;

import aki.adapter.ColorAdapter;
import aki.resources.StaticResource;
import aki.view.AkiPaintView;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class CardActivity extends Activity {
	
	/**
	 * Values of the CardType intent extra; they decide which array is shown as the question and
	 * which preferences file holds the streaks.
	 */
	final int TYPE_HIRAGANA = 1;
	final int TYPE_KATAKANA = 2;
	final int TYPE_ROME = 3;
	/**
	 * Chance that a card with a streak of three or more is shown anyway; each skip step continues
	 * while Math.random() is above it, so about 70% of the time.
	 */
	final double CRATE = 0.3;

	private int num;
	private int type;
	private int totalcorrect;
	private int totalwrong;
	private int widthOfPan;
	private int penColor;
	private float penWidth;
	
	/**
	 * Written by the timer thread and read on the UI thread in onPause, hence volatile.
	 */
	private volatile long time;
	
	private int length;

	private TextView textView;
	private Button correct;
	private Button wrong;
	private Button showAnswer;
	private Button seekBarButton;

	private String[] rome;
	private String[] hiragana;  
	private String[] katakana;
	private String[] result;

	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private SharedPreferences preferences2;
	private SharedPreferences.Editor editor2;
	private AkiPaintView myPaintView;
	private Dialog mDialog;
	private Animation animation;
	private AudioManager audio;
	
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card);

		animation = AnimationUtils.loadAnimation(CardActivity.this,
				R.anim.mc_lib_grow_from_middle);
		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		textView = (TextView) findViewById(R.id.textView_cardActivity);
		wrong = (Button) findViewById(R.id.button_negetive_cardActivity);
		correct = (Button) findViewById(R.id.button_positive_cardActivity);
		showAnswer = (Button) findViewById(R.id.button_showanswer_cardActivity);
		myPaintView = (AkiPaintView) findViewById(R.id.akiPaintView_cardActivity);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// The drawing surface gets the full screen width and three fifths of its height, e.g. 1080
		// by 1920 pixels gives 1080 by 1152.
		myPaintView.initial(dm.widthPixels, (dm.heightPixels * 3) / 5);
		
		StaticResource.loadSound(CardActivity.this);

		preferences = getSharedPreferences("status", Context.MODE_PRIVATE);

		totalcorrect = preferences.getInt("totalcorrect", 0);
		totalwrong = preferences.getInt("totalwrong", 0);

		editor = preferences.edit();

		// The caller must pass CardType 1, 2 or 3; both the streak file below and the question
		// array are chosen from it.
		type = getIntent().getIntExtra("CardType", 0);

		switch (type) {
		case TYPE_HIRAGANA:
			preferences2 = getSharedPreferences("hiragana",
					Context.MODE_PRIVATE);
			break;
		case TYPE_KATAKANA:
			preferences2 = getSharedPreferences("katakana",
					Context.MODE_PRIVATE);
			break;
		case TYPE_ROME:
			preferences2 = getSharedPreferences("rome", Context.MODE_PRIVATE);
			break;
		}

		editor2 = preferences2.edit();

		Resources res = getResources();

		rome = res.getStringArray(R.array.rome);
		
		// -1 marks a setting that was never saved; pen color is stored as an index into the
		// cardActivity_pan array, not as a color value.
		penWidth = preferences.getFloat("pendwidth", -1);
		penColor = preferences.getInt("pencolor", -1);
		
		if (penWidth != -1) {
			myPaintView.paint.setStrokeWidth(penWidth);
		}
		if (penColor != -1) {
			TypedArray colors = res.obtainTypedArray(R.array.cardActivity_pan);
			myPaintView.paint.setColor(colors.getColor(penColor, 0));
			colors.recycle();
		}

		if (type == TYPE_HIRAGANA) {
			result = res.getStringArray(R.array.hiragana);
		}

		else if (type == TYPE_KATAKANA) {
			result = res.getStringArray(R.array.katakana);
		}

		else if (type == TYPE_ROME) {
			hiragana = res.getStringArray(R.array.hiragana);
			katakana = res.getStringArray(R.array.katakana);
			result = rome;
		}

		// Every index is drawn from the romaji array's length, so the hiragana and katakana arrays
		// must be at least as long.
		length = rome.length;
		// Math.random() is below 1, so num ranges from 0 to length - 1.
		num = (int) (Math.random() * length);

		textView.setText(result[num]);

		if (type == TYPE_ROME) {
			// Sound IDs are the card index plus one, so card 0 plays ID 1. In romaji mode the
			// sound is the question and plays at once; in kana modes it plays when the answer is
			// shown.
			StaticResource.soundPool.play(num+1, 1, 1, 0, 0,
					1);
		}

		showAnswer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.startAnimation(animation);

				if (type == TYPE_ROME) {
					// Romaji mode shows both kana forms above the romaji; kana modes show the
					// question kana above its romaji.
					textView.setText(hiragana[num] + " " + katakana[num] + "\n"
							+ rome[num]);
				} else {
					textView.setText(result[num] + "\n" + rome[num]);
				}

				if (type != TYPE_ROME) {
					StaticResource.soundPool.play(num+1, 1, 1, 0, 0,
							1);
				}

				// Swapping the buttons makes the learner reveal the answer before marking it.
				showAnswer.setVisibility(View.GONE);
				correct.setVisibility(View.VISIBLE);
				wrong.setVisibility(View.VISIBLE);

				myPaintView.resetCanvas();

			}
		});

		correct.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.startAnimation(animation);

				totalcorrect++;
				// A correct answer adds one to this card's streak, stored under the card index as
				// a string key. It is committed at once, so the next answer and the skip below read
				// it.
				editor2.putInt("" + num, preferences2.getInt("" + num, 0) + 1);
				editor2.commit();

				num = (int) (Math.random() * length);

				// Mostly skip cards already answered correctly three times in a row
				int m = 0;
				int n = preferences2.getInt("" + num, 0);

				// Each step moves to the next index, wrapping from the last card to 0, and stops
				// at a card whose streak is under three or when a random draw is 0.3 or less; with
				// length 5, num 4 moves to 0. The loop ends even if every card has a streak of
				// three or more, since each step has a 30% chance to stop.
				while ((n >= 3) && (Math.random() > CRATE)) {
					num = (num + 1) % length;
					n = preferences2.getInt("" + num, 0);
					m++;
				}

				// Four or more skips in one draw clears every streak for this card type.
				if (m >= 4) {
					editor2.clear();
					editor2.commit();
				}

				textView.setText(result[num]);

				showAnswer.setVisibility(View.VISIBLE);
				correct.setVisibility(View.GONE);
				wrong.setVisibility(View.GONE);

				myPaintView.resetCanvas();

				if (type == TYPE_ROME) {
					StaticResource.soundPool.play(num+1, 1, 1, 0, 0,
							1);
				}

			}
		});

		// A wrong answer resets this card's streak to 0 and commits it, then draws the next card
		// with the same skip and clear rules as the correct handler.
		wrong.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.startAnimation(animation);

				totalwrong++;
				editor2.putInt("" + num, 0);
				editor2.commit();

				num = (int) (Math.random() * length);
				int m = 0;

				int n = preferences2.getInt("" + num, 0);

				while ((n >= 3) && (Math.random() > CRATE)) {
					num = (num + 1) % length;
					n = preferences2.getInt("" + num, 0);
					m++;
				}

				if (m >= 4) {
					editor2.clear();
					editor2.commit();
				}

				textView.setText(result[num]);

				showAnswer.setVisibility(View.VISIBLE);
				correct.setVisibility(View.GONE);
				wrong.setVisibility(View.GONE);

				myPaintView.resetCanvas();

				if (type == TYPE_ROME) {
					StaticResource.soundPool.play(num+1, 1, 1, 0, 0,
							1);
				}

			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		MenuInflater inflater = new MenuInflater(this);
		
		inflater.inflate(R.menu.card_menu, menu);
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		switch (item.getItemId()) {
		case R.id.card_menuItem_1:
			// Pen width dialog: the seek bar starts at the current stroke width, and the button
			// label shows the dragged value.
			mDialog = new Dialog(this);
			mDialog.setContentView(R.layout.seekbardialog);
			mDialog.show();
			mDialog.setTitle(R.string.title_dialog_cardActivity);
			
			SeekBar seekBar = (SeekBar) mDialog.findViewById(R.id.seekBar);
			seekBar.setProgress((int) myPaintView.paint.getStrokeWidth());
			
			seekBarButton = (Button) mDialog.findViewById(R.id.seekBar_button);
			seekBarButton.setText(R.string.seekBarButton_0);
			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					widthOfPan = progress;
					// penWidth is the value onPause saves; widthOfPan is applied to the paint only
					// when the dialog button is pressed.
					penWidth = progress;
					seekBarButton
							.setText(R.string.seekBarButton_1);
					seekBarButton.append("" + widthOfPan);

				}
			});

			seekBarButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mDialog.dismiss();
					myPaintView.paint.setStrokeWidth(widthOfPan);
					
				}
			});
			break;

		case R.id.card_menuItem_2:
			
			Resources res = getResources();
			// Color picker: the chosen row index is kept as penColor, and its color from
			// cardActivity_pan is applied to the paint at once.
			AlertDialog dialog = new AlertDialog.Builder(this).setAdapter(
					new ColorAdapter(this, res.obtainTypedArray(R.array.cardActivity_pan)), 
					new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface mDialogInterface, int which) {
					penColor = which;
					TypedArray colors = getResources().obtainTypedArray(R.array.cardActivity_pan);
					myPaintView.paint.setColor(colors.getColor(which, 0));
					colors.recycle();
					
					Toast.makeText(CardActivity.this, R.string.colorSelectSuccess, Toast.LENGTH_SHORT).
					show();
					
				}
			}).show();
			
			break;
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		myPaintView.recycle();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// Stopping the timer first fixes the count that is added to the saved total below;
		// onResume resets time to 0 and starts a new timer, so each visit is added once.
		timer.purge();
		timer.cancel();
		
		editor.putLong("totaltime", preferences.getLong("totaltime", 0) + time);

		editor.putInt("totalcorrect", totalcorrect);
		editor.putInt("totalwrong", totalwrong);
		
		editor.putFloat("pendwidth", penWidth);
		editor.putInt("pencolor", penColor);

		// Totals and pen settings are written only here, on every pause. Streaks are already
		// committed as they change.
		editor.commit();
		editor2.commit();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			return true;

		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		StaticResource.loadSound(CardActivity.this);
		
		time=0;

		// Counts the seconds spent on this screen
		timer = new Timer();
		// The first tick runs after a second, so 2.5 s on screen counts ticks at 1 and 2 and
		// gives time = 2.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				time++;
			}
		}, 1000, 1000);
	}

}
