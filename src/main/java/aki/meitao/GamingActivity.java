/*
 * Runs one timed round of a kana matching game: the rome entry for a random answer index is shown,
 * and the player must tap the matching cell in the hiragana grid and in the katakana grid.
 * onCreate builds the views and a slide-in countdown. When the countdown ends, playing() attaches
 * the tap listeners and starts a one-second Timer. Its ticks are posted to a main-thread Handler
 * that drains the progress bar and calls gameover() at zero. AnswerPosition holds the eight
 * indices shown in both grids and the current answer, and ComboTimer tracks the streak that sets
 * the points for each correct tap. gameover() offers a replay or saves the score into a ten-slot
 * high-score table in SharedPreferences.
 */
package aki.meitao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class GamingActivity extends Activity {
	
	private Animation shake;
	private final int MAX_TIME = 50; //游戏最大时间 (秒)
	private int currentTime = MAX_TIME;   //当前时间 
	private int startTime=3;              //开始时计数的数
	private Timer timer;
	private EditText edit;
	private GridView hi;
	private GridView ka;
	private TextView question1;
	private TextView score;
	private ProgressBar progressBar;
	/**
	 * Created in onCreate on the main thread, so handleMessage can touch views even though the
	 * Timer thread sends the ticks.
	 */
	private Handler handler;

	public final int TYPE_HI = 1;
	public final int TYPE_KA = 2;
	private int totalPoint=0;           //总分数
	private AnswerPosition ap;  //随机产生的答案实例
	/**
	 * Streak tracker; its combo count decides how many points correct() returns.
	 */
	private ComboTimer combo;
	/**
	 * Set once the current answer has been matched in the hi grid this round; a round completes
	 * only when both this and hitKA are true, and any wrong tap clears both.
	 */
	private boolean hitHI = false;
	private boolean hitKA = false;
	/**
	 * Grid positions painted white by the last correct taps, cleared to transparent when the round
	 * ends.
	 */
	private int highLight1;
	private int highLight2;
	private Animation questionAnimation;
	private AudioManager audio;
	private final int MSG_UPDATE_PROGRESSBAR = 2456;
	private String[] hiragana;
	private String[] rome;
	private String[] katakana;
	private Animation rotate;
	private ImageView threeTwoOne;
	private Animation animation;
	private Animation animation2;
	/**
	 * Number of high-score slots, kept under the keys name0..name9 and score0..score9.
	 */
	private final int RECORDNUMBER = 10;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private MediaPlayer media;
	/**
	 * Makes the shake animations and countdown sound start once, on the first tick with five or
	 * fewer seconds left.
	 */
	private Boolean shakeIsStarted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 先加载布局
		setContentView(R.layout.gaming);
		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// 去掉窗口背景
		this.getWindow().setBackgroundDrawable(null);
		Resources res = getResources();
		hiragana = res.getStringArray(R.array.hiragana);
		katakana = res.getStringArray(R.array.katakana);
		rome = res.getStringArray(R.array.rome);
		progressBar = (ProgressBar) findViewById(R.id.game_time);
		question1 = (TextView) findViewById(R.id.game_question_1);
		hi = (GridView) findViewById(R.id.game_hi);
		ka = (GridView) findViewById(R.id.game_ka);
		score = (TextView) findViewById(R.id.game_score);
		threeTwoOne = (ImageView) findViewById(R.id.game_321);
		questionAnimation = AnimationUtils.loadAnimation(GamingActivity.this,R.anim.game_mid2left);
		rotate = AnimationUtils.loadAnimation(GamingActivity.this, R.anim.rotate360);
		shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		preferences = getSharedPreferences("HightScore", MODE_PRIVATE); // 初始化
		editor = preferences.edit(); // 初始化
		progressBar.setMax(MAX_TIME);
		progressBar.setProgress(MAX_TIME);
		media = MediaPlayer.create(this, R.raw.countdown);
		media.setVolume(0.6f, 0.6f);
		// Indices drawn here are used for hiragana, katakana and rome alike, so the three arrays
		// must line up entry by entry.
		ap = new AnswerPosition(hiragana.length);
		question1.setText(rome[ap.answer]);
		score.setText(totalPoint + "");

		// 显示时间（即progressbar的长度），利用handler绑定更新UI的progressbar
		handler = new Handler(new Handler.Callback() {

			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_UPDATE_PROGRESSBAR:
					// At zero the tick ends the game instead of updating the bar; the Timer thread
					// decrements before posting, so this happens on the 50th tick, about 50
					// seconds after play starts.
					if (currentTime <= 0) {
						// 如果时间结束，那游戏结束，无论哪种类型
						gameover();
						break;
					}
					if (currentTime <= 5 && !shakeIsStarted) {
						score.startAnimation(shake);
						question1.startAnimation(shake);
						progressBar.startAnimation(shake);
						shakeIsStarted = true;
						// An IllegalStateException from the player is caught and printed so a tick
						// cannot crash the activity.
						try {
						media.start();
						} catch( IllegalStateException e) {
							e.printStackTrace();
						}
					}
					progressBar.setProgress(currentTime);
					break;

				default:
				}
				return true;
			}
		});
		
		// 实例化Combo timer
		combo = new ComboTimer();
		// The countdown starts on the three image; the two listeners below chain animation and
		// animation2 into a loop that swaps the image on each pass.
		threeTwoOne.setBackgroundResource(R.drawable.three);
		animation = AnimationUtils.loadAnimation(this, R.anim.game_right2mid);
		animation2 = AnimationUtils.loadAnimation(this, R.anim.game_mid2left);
		// 编写动画程序a时钟的程序
		animation.setAnimationListener(new AnimationListener() {

			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				threeTwoOne.startAnimation(animation2);
			}
		});
		// 编写动画程序b时钟的程序
		animation2.setAnimationListener(new AnimationListener() {

			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				// startTime goes 3, 2, 1, 0: after each exit slide the image becomes two, then
				// one, then go, and it slides back in. When the exit slide ends with startTime at
				// 0, the image is hidden and play begins, so taps made before go has left do
				// nothing.
				switch (startTime) {
				case 1:
					threeTwoOne.setBackgroundResource(R.drawable.go);
					break;
				case 2:
					threeTwoOne.setBackgroundResource(R.drawable.one);
					break;
				case 3:
					threeTwoOne.setBackgroundResource(R.drawable.two);
					break;
				}
				if (startTime <= 0) {
					playing();
					threeTwoOne.setVisibility(View.GONE);
				} else {
					startTime--;
					threeTwoOne.startAnimation(GamingActivity.this.animation);
				}
			}
		});
		threeTwoOne.setVisibility(View.VISIBLE);
		threeTwoOne.startAnimation(animation);
		/**
		 * 为Gridview编写adapter
		 */
		hi.setAdapter(new BaseAdapter() {

			// Cells are recycled through convertView, so every attribute is reapplied; the text is
			// read from ap on each call, which is how invalidateViews() shows the cells replaced
			// by newAnswer.
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView text;
				if (convertView == null) {
					text = new TextView(GamingActivity.this);
				} else {
					text = (TextView) convertView;
				}
				text.setTextColor(getResources().getColor(R.color.god_color));
				text.setBackgroundResource(R.drawable.main_button);
				text.setGravity(Gravity.CENTER);
				text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
				text.setText(hiragana[ap.hi[position]]);
				return text;
			}

			public long getItemId(int position) {
				return 0;
			}

			public Object getItem(int position) {
				return null;
			}

			public int getCount() {
				// Fixed at eight to match the length of AnswerPosition.hi and ka.
				return 8;
			}
		});

		ka.setAdapter(new BaseAdapter() {

			// Same cell style as the hi grid, but reads ap.ka, which holds the same eight indices
			// in a different order.
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView text;
				if (convertView == null) {
					text = new TextView(GamingActivity.this);
				} else {
					text = (TextView) convertView;
				}
				text.setTextColor(getResources().getColor(R.color.god_color));
				text.setBackgroundResource(R.drawable.main_button);
				text.setGravity(Gravity.CENTER);
				text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
				text.setText(katakana[ap.ka[position]]);
				return text;
			}

			public long getItemId(int position) {
				return 0;
			}

			public Object getItem(int position) {
				return null;
			}

			public int getCount() {
				return 8;
			}
		});

	}

	/**
	 * Leaving the foreground ends the game. The timers stop, the countdown player and the combo
	 * sounds are released and the activity finishes, so a round is never resumed.
	 */
	protected void onPause() {
		super.onPause();
		if (timer != null) {
			timer.purge();
			timer.cancel();
		}
		if (media != null) {
			media.release();
			media = null;
		}
		combo.Stop();
		combo.sound.release();
		finish();
	}

	/**
	 * Called only after the countdown has finished; wires the taps of both grids and starts the
	 * game clock.
	 */
	private void playing() {
		hi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				boolean result;
				result = ap.checkAnswer(position, TYPE_HI);
				if (result== true) {
					// A second correct tap in the same grid before the other grid is matched adds
					// nothing.
					if(!hitHI) {
					// 调用方法连击
					combo.combo();
					// 记住高亮位置，以便消除
					highLight1 = position;
					// 设置按钮也变白
					v.setBackgroundColor(getResources().getColor(R.color.white));
					// 说明点了平假名
					hitHI = true;
					// 统计分数
					totalPoint += combo.correct();
					} 
					// The pair bonus is a third correct() call after the two taps. Example from a
					// fresh streak: the hi tap raises combo to 1 and adds 5, the ka tap raises it
					// to 2 and adds 5, and this bonus adds 5 more, 15 in all; the next pair, at
					// combo 3 and 4, yields 10+10+10.
					if (hitHI == true && hitKA == true) {
						hitHI = false;
						hitKA = false;
						// 已经选择了两个，替换答对的假名并产生新的答案
						ap.newAnswer(katakana.length);
						// 取消之前的颜色
						hi.getChildAt(highLight1).setBackgroundColor(Color.TRANSPARENT);
						ka.getChildAt(highLight2).setBackgroundColor(Color.TRANSPARENT);
						hi.invalidateViews();
						ka.invalidateViews();
						// 计算连击分数
						totalPoint += combo.correct();
						question1.startAnimation(questionAnimation);
						question1.setText(rome[ap.answer]);
					}
				} else {
					// A wrong tap in either grid costs 5 points, clears any half-made match and
					// draws a new answer, so the same prompt cannot be retried.
					hitHI = false;
					hitKA = false;
					// 做完统计错误次数
					totalPoint += combo.wrong();
					ap.newAnswer(katakana.length);
					// 取消之前的颜色
					hi.getChildAt(highLight1).setBackgroundColor(Color.TRANSPARENT);
					ka.getChildAt(highLight2).setBackgroundColor(Color.TRANSPARENT);
					hi.invalidateViews();
					ka.invalidateViews();
					question1.startAnimation(questionAnimation);
					question1.setText(rome[ap.answer]);
				}
				score.startAnimation(rotate);
				score.setText(totalPoint + "");
			}
		});
		ka.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick( AdapterView<?> parent, View v, int position, long id) {
				boolean result;
				result = ap.checkAnswer(position, TYPE_KA);
				// Mirrors the hi listener with the roles of the grids swapped, so either grid may
				// be tapped first.
				if (result == true) {
					if (!hitKA) {
						// 调用方法连击
						combo.combo();
						// 统计分数
						totalPoint += combo.correct();
						// 记录位置
						highLight2 = position;
						// 变成白色
						v.setBackgroundColor(Color.WHITE);
						// 说明选择了片假名
						hitKA = true;
					}
					if (hitHI == true && hitKA == true) {
						hitHI = false;
						hitKA = false;
						// 做完统计
						totalPoint += combo.correct();
						// 已经选择了两个，替换答对的假名并产生新的答案
						ap.newAnswer(katakana.length);
						// 取消之前的颜色
						hi.getChildAt(highLight1).setBackgroundColor(Color.TRANSPARENT);
						ka.getChildAt(highLight2).setBackgroundColor(Color.TRANSPARENT);
						hi.invalidateViews();
						ka.invalidateViews();
						question1.startAnimation(questionAnimation);
						question1.setText(rome[ap.answer]);
					}
				} else {
					hitHI = false;
					hitKA = false;
					// 做完统计错误次数
					totalPoint += combo.wrong();
					ap.newAnswer(katakana.length);
					// 取消之前的颜色
					hi.getChildAt(highLight1).setBackgroundColor(Color.TRANSPARENT);
					ka.getChildAt(highLight2).setBackgroundColor(Color.TRANSPARENT);
					hi.invalidateViews();
					ka.invalidateViews();
					question1.startAnimation(questionAnimation);
					question1.setText(rome[ap.answer]);
				}
				score.startAnimation(rotate);
				score.setText(totalPoint + "");
			}
		});
		// 游戏开始
		timer = new Timer();
		// First tick after one second, then every second, on the Timer's own thread; only the
		// Handler message touches the UI.
		timer.schedule(new TimerTask() {

			public void run() {
				currentTime--;
				Message msg = new Message();
				msg.what = MSG_UPDATE_PROGRESSBAR;
				handler.sendMessage(msg);
			}
		}, 1000, 1000);

	}

	/**
	 * Stops the sound, the clock and the combo timer, then asks for a name prefilled with the last
	 * one saved.
	 */
	private void gameover() {
		progressBar.setVisibility(View.INVISIBLE);
		if (media.isPlaying()) {
			media.stop();
			media.release();
		}
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
		combo.Stop();
		edit = new EditText(this);
		edit.setText(preferences.getString("lastName", ""));
		new AlertDialog.Builder(GamingActivity.this)
				.setTitle(R.string.gameOver_title)
				.setView(edit)
				.setNegativeButton("再来一次",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent();
								intent.setClass(GamingActivity.this,
										GamingActivity.class);
								startActivity(intent);
							}
						})
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								String name = edit.getText().toString();
								// Only the confirm button records the score; the replay button
								// leaves the table unchanged.
								saveSharedPreferences(name, totalPoint,
										RECORDNUMBER);
								dialog.dismiss();
								finish();
							}
						}).create().show();
	}

	/**
	 * Inserts the score into a table sorted from highest to lowest, dropping the last entry when
	 * the table is full. Empty slots read as score -9999, so they fill from the top with any score
	 * not below that.
	 */
	private void saveSharedPreferences(String name, int score, int recordNumber) {
		String[] tempName = new String[recordNumber];
		int[] tempScore = new int[recordNumber];
		// 从SharedF里面读出来
		for (int i = 0; i < recordNumber; i++) {
			tempName[i] = preferences.getString("name" + i, "");
			tempScore[i] = preferences.getInt("score" + i, -9999);
		}
		// A score below all ten places stays out of the table.
		int index = recordNumber;
		// 寻找新的分数的位置
		for (int i = 0; i < recordNumber; i++) {
			// The >= places a new score ahead of existing equal scores. Example: for the table
			// 100, 80, 80 a new 80 gives index 1, so the result is 100, new 80, 80, 80.
			if (score >= tempScore[i]) {
				index = i;
				break;
			}
		}
		// 把数据都后移，把较小的分数去掉
		for (int i = recordNumber - 1; i > index; i--) {
			tempScore[i] = tempScore[i - 1];
			tempName[i] = tempName[i - 1];
		}
		// 插入新的数据
		if (index < recordNumber) {
			tempName[index] = name;
			tempScore[index] = score;
		}
		// 把新数据写回SharedF
		for (int i = 0; i < recordNumber; i++) {
			editor.putString("name" + i, tempName[i]);
			editor.putInt("score" + i, tempScore[i]);
		}
		editor.putString("lastName", name);
		// commit() writes synchronously, before finish() ends the activity.
		editor.commit();
	}

	/**
	 * 随机产生的假名位置和答案
	 */
	public class AnswerPosition {
		/**
		 * Eight distinct indices shown in the hi grid; ka holds the same eight in another order,
		 * so the answer appears once in each grid.
		 */
		public int[] hi;
		public int[] ka;
		public int answer;

		/**
		 * maxOfAnswer must be at least 8, or the loop drawing distinct values never finishes.
		 */
		public AnswerPosition(int maxOfAnswer) {
			hi = new int[8];
			ka = new int[8];
			for (int i = 0; i < 8; i++) {
				hi[i] = -1;
				ka[i] = -1;
			}
			int candidate;
			boolean repeat;
			int i = 0;
			while (i < 8) {
				repeat = false;
				candidate = (int) (Math.random() * maxOfAnswer);
				for (int j = 0; j < i; j++) {
					if (candidate == hi[j]) {
						repeat = true;
					}
				}
				if (repeat) {
				} else {
					hi[i] = candidate;
					i++;
				}
			}
			// 使上下顺序随机
			int[] random = new int[8];
			i = 0;
			while (i < 8) {
				repeat = false;
				candidate = (int) (Math.random() * 8);
				for (int j = 0; j < i; j++) {
					if (candidate == random[j]) {
						repeat = true;
					}
				}
				if (repeat) {
				} else {
					random[i] = candidate;
					i++;
				}
			}
			for (i = 0; i < 8; i++) {
				ka[i] = hi[random[i]];
			}
			// The answer is always one of the eight shown indices.
			answer = hi[(int) (Math.random() * 8.0)];
		}

		/**
		 * Matches when the tapped cell holds the answer index itself or its partner in the five
		 * fixed pairs below, each pair accepted in both directions; position must be 0..7.
		 */
		public boolean checkAnswer(int position, int type) {
			if (type == TYPE_HI) {
				if (answer == hi[position]) {
					return true;
				}
				// ---------------------------------------
				switch (answer) {
				case 1:
					if (hi[position] == 36) {
						return true;
					}
					break;
				case 3:
					if (hi[position] == 38) {
						return true;
					}
					break;
				case 4:
					if (hi[position] == 71) {
						return true;
					}
					break;
				case 51:
					if (hi[position] == 56) {
						return true;
					}
					break;
				case 52:
					if (hi[position] == 57) {
						return true;
					}
					break;
				case 56:
					if (hi[position] == 51) {
						return true;
					}
					break;
				case 57:
					if (hi[position] == 52) {
						return true;
					}
					break;
				case 36:
					if (hi[position] == 1) {
						return true;
					}
					break;
				case 38:
					if (hi[position] == 3) {
						return true;
					}
					break;
				case 71:
					if (hi[position] == 4) {
						return true;
					}
					break;
				}
			} else if (type == TYPE_KA) {
				if (answer == ka[position]) {
					return true;
				}
				switch (answer) {
				case 1:
					if (ka[position] == 36) {
						return true;
					}
					break;
				case 3:
					if (ka[position] == 38) {
						return true;
					}
					break;
				case 4:
					if (ka[position] == 71) {
						return true;
					}
					break;
				case 51:
					if (ka[position] == 56) {
						return true;
					}
					break;
				case 52:
					if (ka[position] == 57) {
						return true;
					}
					break;
				case 56:
					if (ka[position] == 51) {
						return true;
					}
					break;
				case 57:
					if (ka[position] == 52) {
						return true;
					}
					break;
				case 36:
					if (ka[position] == 1) {
						return true;
					}
					break;
				case 38:
					if (ka[position] == 3) {
						return true;
					}
					break;
				case 71:
					if (ka[position] == 4) {
						return true;
					}
					break;
				}
			}
			return false;
		}

		/**
		 * Replaces the answer's cell in both grids with an index not currently shown, then picks a
		 * new answer among the eight. Because the old answer is no longer in hi, the new answer
		 * always differs from it. Example: answer 10 at hi[1] and ka[5] with a draw of 42 puts 42
		 * in both cells and leaves the other seven unchanged.
		 */
		public void newAnswer(int maxOfAnswer) {
			int hiPosition = 0;
			int kaPosition = 0;
			for (int i = 0; i < 8; i++) {
				if (answer == hi[i]) {
					hiPosition = i;
				}
				if (answer == ka[i]) {
					kaPosition = i;
				}
			}
			int candidate;
			boolean repeat;
			do {
				repeat = false;
				// Redraws until the candidate is absent from hi, which needs maxOfAnswer above 8
				// to terminate.
				candidate = (int) (Math.random() * maxOfAnswer);
				for (int i = 0; i < 8; i++) {
					if (candidate == hi[i]) {
						repeat = true;
					}
				}
			} while (repeat);
			hi[hiPosition] = candidate;
			ka[kaPosition] = candidate;
			answer = hi[(int) (Math.random() * 8)];
		}
	}

	/**
	 * Counts a streak of correct taps and resets it when about three seconds pass without one. The
	 * 100 ms Timer thread and the UI thread share combo and comboTime, so the tick and the public
	 * entry points lock this object.
	 */
	public class ComboTimer {
		private int combo;
		private int comboTime;
		private Timer timer;
		/**
		 * Streak window in milliseconds. The 100 ms tick lowers comboTime to 0 after 28 ticks and
		 * below zero after 29, so combo drops to 0 on the 30th tick, about 3 seconds after the
		 * last correct tap.
		 */
		private final int COMBOTIME = 2800;
		private SoundPool sound;

		public ComboTimer() {
			// Up to five streams play at once on the music stream; the play calls in combo() and
			// wrong() use fixed IDs 1 to 7 that pair with this load order.
			sound = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
			sound.load(GamingActivity.this, R.raw.combo1, 0);
			sound.load(GamingActivity.this, R.raw.combo2, 0);
			sound.load(GamingActivity.this, R.raw.combo3, 0);
			sound.load(GamingActivity.this, R.raw.combo4, 0);
			sound.load(GamingActivity.this, R.raw.combo5, 0);
			sound.load(GamingActivity.this, R.raw.comboall, 0);
			sound.load(GamingActivity.this, R.raw.pon, 0);
			combo = 0;

		}

		private void Start() {
			// The Timer is created on the first streak and then kept; later streaks only reset the
			// counters.
			if (timer != null) {
				// 就更新所有的东西
				combo = 1;
				comboTime = COMBOTIME;
			} else {
				comboTime = COMBOTIME;
				timer = new Timer();
				timer.schedule(new TimerTask() {
					public void run() {
						synchronized (ComboTimer.this) {
							// Once reset, comboTime stays negative, so combo remains 0 until
							// combo() restores the window.
							if (comboTime < 0) {
								combo = 0;
							} else if (combo != 0) {
								comboTime -= 100;
							}
						}
					}
				}, 0, 100);
			}
		}

		private void Stop() {
			if (timer != null) {
				timer.purge();
				timer.cancel();
			}
		}

		/**
		 * Each correct tap extends the window to the full 2800 ms and plays a sound chosen by
		 * streak length; the sixth and later taps share the last sound.
		 */
		public synchronized void combo() {
			combo++;
			comboTime = COMBOTIME;
			switch (combo) {
			case 1:
				Start();
				sound.play(1, 1, 1, 0, 0, 1);
				break;
			case 2:
				sound.play(2, 1, 1, 0, 0, 1);
				break;
			case 3:
				sound.play(3, 1, 1, 0, 0, 1);
				break;
			case 4:
				sound.play(4, 1, 1, 0, 0, 1);
				break;
			case 5:
				sound.play(5, 1, 1, 0, 0, 1);
				break;
			default:
				sound.play(6, 1, 1, 0, 0, 1);
			}
		}

		public int obtainPoint() {
			int currentPoint = 0;
			// Points per correct() call by streak: 5 at 1–2, 10 at 3–4, 15 at 5, and 20 from 6 on.
			switch (combo) {
			case 1:
			case 2:
				currentPoint += 5;
				break;
			case 3:
			case 4:
				currentPoint += 10;
				break;
			case 5:
				currentPoint += 15;
				break;
			default:
				currentPoint += 20;
			}
			return currentPoint;
		}
		public int reducePoint() {
			return -5;
		}

		public void playWrongSound() {
		}

		public synchronized int correct() {
			return obtainPoint();
		}

		/**
		 * Plays the seventh sample and shortens the streak window by 500 ms without resetting
		 * combo.
		 */
		public synchronized int wrong() {
			//设置音效
			sound.play(7, 1, 1, 0, 0, 1);
			//直接减去0.5秒
			comboTime -= 500;
			return reducePoint();
		}
	}
	
	/**
	 * Volume keys are consumed here to change the music stream, which the combo sounds use, and
	 * they show the system volume panel; other keys go to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
}
