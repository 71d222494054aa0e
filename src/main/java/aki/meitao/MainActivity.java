/*
 * Runs the home screen, where buttons open the lesson activities and menu items open info screens
 * or the AppConnect offers and feedback views. While the screen is resumed, a Timer counts seconds
 * that onPause adds to the stored total time in the "status" preferences. Each resume also asks
 * AppConnect for the points total; its callback compares that total with the stored one and, when
 * it has grown, advances the diary progress "max" and opens the diary dialog with the next entry.
 * onPause commits both preference editors, and the exit paths call it directly before ending the
 * process.
 */
package aki.meitao;

import aki.resources.StaticResource;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.brasanix.lib.android.ui.dialog.MCLibRegLoginDialog;
import com.brasanix.share.android.activity.helper.MCShareLaunchShareHelper;
import com.waps.AppConnect;
import com.waps.UpdatePointsNotifier;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity implements UpdatePointsNotifier{
	private Button button_animation,//动画
	button_somethingAboutJP,//冷知识
	button_fifty,//五十音
	button_card,//单词卡片
	button_zhexiedoutaijiandanle,//this is to simple and I can't stand
	mocent;
	private ImageButton shared;//分享
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		AppConnect.getInstance(this);
		button_animation = (Button)findViewById(R.id.button_main2AnimationFifty);
		button_somethingAboutJP = (Button)findViewById(R.id.button_main2SomethingAboutJP);
		button_fifty = (Button)findViewById(R.id.button_main2Fifty);
		button_zhexiedoutaijiandanle = (Button)findViewById(R.id.button_mainSwitch);
		button_card = (Button)findViewById(R.id.button_main2Card);
		mocent = (Button)findViewById(R.id.mocent);
		shared = (ImageButton)findViewById(R.id.main_shared);
		shared.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MCShareLaunchShareHelper.shareContent("我在用一个日语入门的Android应用——二次元日语入门，感觉还不错，喜欢二次元和想学日语的朋友可以试试哟", null, null, MainActivity.this);
			}
		});
		// One ButtonListener class serves all five lesson buttons and tells them apart by view id.
		button_animation.setOnClickListener(new ButtonListener());
		button_card.setOnClickListener(new ButtonListener());
		button_fifty.setOnClickListener(new ButtonListener());
		button_somethingAboutJP.setOnClickListener(new ButtonListener());
		button_zhexiedoutaijiandanle.setOnClickListener(new ButtonListener());
		mocent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MCLibRegLoginDialog regLoginDialog = new MCLibRegLoginDialog(MainActivity.this, R.style.mc_lib_dialog, false, false, null);
				regLoginDialog.show();
			}
		});
		// The editors live as long as the activity and are committed in onPause.
		preferences = getSharedPreferences("status", MODE_PRIVATE);
		editor = preferences.edit();
		preferences2 = getSharedPreferences("diary", MODE_PRIVATE);
		editor2 = preferences2.edit();
		diary = getResources().getStringArray(R.array.diary);
		// Until the points answer, onPause writes back the stored diary progress.
		max = preferences2.getInt("max", -1);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.main_menu, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		int id = item.getItemId();
		Intent intent = new Intent();
		switch(id){
		case R.id.main_menuItem_about:
			intent.setClass(this, AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.main_menuItem_status:
			intent.setClass(this, StatusActivity.class);
			startActivity(intent);
			break;
		case R.id.main_menuItem_ad:
			AppConnect.getInstance(this).showOffers(this);
			break;
		case R.id.main_menuItem_diary:
			intent.setClass(this, DiaryActivity.class);
			startActivity(intent);
			break;
		case R.id.main_menuItem_feedback:
			AppConnect.getInstance(this).showFeedback();
			break;
		case R.id.main_menuItem_exit:
			StaticResource.release();
			AppConnect.getInstance(this).finalize();
			// The process ends before onPause would run, so its saving runs first.
			onPause();
			System.exit(0);
			break;
		}
		return true;
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_HOME:
			// Back or Home ends the whole process after releasing shared resources and saving what
			// onPause saves, not just this activity.
			StaticResource.release();
			AppConnect.getInstance(this).finalize();
			onPause();
			System.exit(0);
			break;
		}
		// Returning false reports every key-up, including the ones handled above, as not consumed.
		return false;
	}
	/*
	 * preferences statistics
	 */
	private SharedPreferences preferences,preferences2;
	private SharedPreferences.Editor editor,editor2;
	/**
	 * time is incremented on the Timer's own thread and read on the main thread in onPause, hence
	 * volatile.
	 */
	private volatile long time;
	private Timer timer;
	@Override
	protected void onResume() {
		super.onResume();
			AppConnect.getInstance(this).getPoints(this);
		// The counter restarts at zero because onPause has already added the previous session's
		// seconds into totaltime.
		time = 0;
		// A cancelled Timer cannot be scheduled again, so every resume creates a new one. It
		// counts whole seconds on its own thread.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				time++;
			}
		}, 1000,1000);
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		// Cancelling stops further ticks, so time holds the whole seconds since the last onResume.
		timer.purge();
		timer.cancel();
		// For example, a stored totaltime of 100 plus 75 seconds counted this session saves 175.
		editor.putLong("totaltime",preferences.getLong("totaltime", 0)+time);
		// max is whatever getUpdatePoints last set, or the value read in onCreate if no callback
		// has arrived.
		editor2.putInt("max", max);
		editor.commit();
		editor2.commit();
	}
	private class ButtonListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch(v.getId()){
			case R.id.button_main2SomethingAboutJP:
				intent.setClass(MainActivity.this, SomethingAboutJPActivity.class);
				break;
			case R.id.button_main2Fifty:
				intent.setClass(MainActivity.this, FiftyActivity.class);
				break;
			case R.id.button_main2Card:
				intent.setClass(MainActivity.this, CardTypeSelectActivity.class);
				break;
			case R.id.button_main2AnimationFifty:
				intent.setClass(MainActivity.this, ListAnimeFiftyActivity.class);
				break;
			case R.id.button_mainSwitch:
				intent.setClass(MainActivity.this, BeforeMusicActivity.class);
				break;
			}
			// Every button given this listener in onCreate matches one of the cases, so the intent
			// always has a target here.
			startActivity(intent);
		}
	}
	
	/**
	 * diary holds the entries shown by the diary dialog, indexed by max.
	 */
	private String[]diary;
	private int max;
	@Override
	public void getUpdatePoints(String currencyName, int pointTotal) {
		// pre is the total saved by the previous callback, and the new total is stored for the
		// next comparison.
		int pre = preferences2.getInt("point", 0);
		editor2.putInt("point", pointTotal);
		// Rereading from storage discards any in-memory max that onPause has not yet committed.
		max = preferences2.getInt("max", -1);
		// dontShowAd is recomputed on each callback from max alone: 1000 or more sets it, and
		// anything lower clears it.
		if(max>=1000)
			editor2.putBoolean("dontShowAd", true);
		else
			editor2.putBoolean("dontShowAd", false);
		
		// Only a rise in points advances the diary; an equal or lower total just records the new
		// figure.
		if(pre<pointTotal)
		{
			max++;
			// For example, with nothing shown yet max goes from -1 to 0 and diary[0] is shown;
			// when max would pass the last entry it wraps to 9, not 0, so later rises cycle
			// through the entries from index 9 on.
			if(max>=diary.length)
				max = 9;
			Intent intent = new Intent();
			intent.setClass(this, DiaryDialogActivity.class);
			intent.putExtra("sell", diary[max]);
			intent.putExtra("max", max);
			// Starting the dialog pauses this activity, so onPause commits the new max and point
			// values.
			startActivity(intent);
		}
	}
	
	/**
	 * A failed points request leaves max and point unchanged, so onPause saves the max read in
	 * onCreate or set by the last callback.
	 */
	@Override
	public void getUpdatePointsFailed(String error) {
		
	}
}
