/*
 * Shows a grid of kana where each cell pairs a string from the hiragana or katakana array with the
 * rome entry at the same index, and the toggle swaps which kana array fills the grid. Tapping a
 * cell shows its position, plays the sound at pool id position+1 and runs a grow animation. While
 * the activity is resumed, a timer counts seconds into time, and onPause adds that count to the
 * stored "totaltime" preference, so onResume must run before onPause to create the timer.
 */
package aki.meitao;

import aki.resources.StaticResource;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.Timer;
import java.util.TimerTask;

public class FiftyActivity extends Activity{
	private ToggleButton toggle;//平假名、片假名按钮的开关
	private AudioManager audio;//音量控制
	private Animation animation;//放大缩小动画
	private Timer timer;//计时器
	/**
	 * Volatile because the timer thread increments it while onPause reads it on the UI thread.
	 */
	private volatile long time;//学习所用时间
	private GridView gridView;//GridView控件
	private String[] hiragana;//平假名数组
	private String[] katakana;//片假名数组
	private String[] rome;//罗马音
	
	private SharedPreferences preferences;//用户习惯设置
	private SharedPreferences.Editor editor;//编辑用户习惯
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fifty);//加载假名表布局
		this.getWindow().setBackgroundDrawable(null);//设置window背景的内存空间不分配
		
		StaticResource.loadSound(this);//加载声音
		this.audio=(AudioManager)getSystemService(Context.AUDIO_SERVICE);
		toggle=(ToggleButton)findViewById(R.id.toggleButton_fifty);
		gridView=(GridView)findViewById(R.id.fiftyGridView);
		
		//提取用户学习习惯
		preferences=this.getSharedPreferences("status",Activity.MODE_PRIVATE);
		editor=preferences.edit();//实例化SharedPreferences.Editor对象
		
		//获取资源
		Resources res=this.getResources();
		hiragana=res.getStringArray(R.array.hiragana);
		katakana=res.getStringArray(R.array.katakana);
		rome=res.getStringArray(R.array.rome);
		
		animation=AnimationUtils.loadAnimation(this, R.anim.mc_lib_grow_from_middle);//加载放大缩小动画
		
		//根据用户偏好显示假名的按钮
		toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					// A new adapter is built on every change, so checked always shows hiragana and
					// unchecked shows katakana.
					gridView.setAdapter(new TextViewAdapter(FiftyActivity.this,hiragana));
					toggle.setBackgroundResource(R.drawable.toggle_on);
				}
				else{
					gridView.setAdapter(new TextViewAdapter(FiftyActivity.this,katakana));
					toggle.setBackgroundResource(R.drawable.toggle_off);
				}
				
			}});
		
		//设置gridView控件
		gridView.setAdapter(new TextViewAdapter(this,hiragana));//默认显示平假名
		gridView.setOnItemClickListener(new GridView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id){
				// The position is zero-based, so the first cell shows 0.
				Toast.makeText(FiftyActivity.this, ""+position, Toast.LENGTH_SHORT).show();
				// Assumes the sound ids were loaded in grid order starting at 1, so cell 0 plays
				// id 1, at full volume on both channels, with no loop and at normal rate.
				StaticResource.soundPool.play(position+1, 1, 1, 0, 0, 1);
				v.startAnimation(animation);
			}
		});
    }
	
	@Override
	protected void onResume(){
		super.onResume();
		StaticResource.loadSound(this);//加载音频
		
		// Reset so each visit adds only its own seconds to the stored total.
		time=0;
		timer=new Timer();//实例化timer对象
		// First tick after one second, then one every second.
		timer.schedule(new TimerTask(){
			@Override
			public void run(){
				time++;				
			}
		},1000, 1000);
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		timer.purge();//清除所有任务队列
		// A cancelled Timer cannot be scheduled again, which is why onResume builds a new one each
		// time.
		timer.cancel();//取消timer对象
		// Stored total plus this session, e.g. 120 stored and 30 counted gives 150.
		editor.putLong("totaltime", preferences.getLong("totaltime", 0)+time);//记录学习所用时间
		editor.commit();//提交
	}
	
	@Override
	protected void onStop(){
		super.onStop();
	}
	
	//键盘事件处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Volume keys report handled, and every other key defers to the base class.
		boolean isHandled=true;
		switch(keyCode){
		case KeyEvent.KEYCODE_VOLUME_UP:
			// Returning true keeps the system from also changing its default stream.
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE ,AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			break;
		
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			break;
		default:
			isHandled=super.onKeyDown(keyCode, event);
		}
		
		return isHandled;
	}
	
	//根据文字生成GridView中的按钮
	public class TextViewAdapter extends BaseAdapter{
		Context mContext;
		String[] arr;
		
		public TextViewAdapter(Context context,String[] arr){
			mContext=context;
			this.arr=arr;
		}
		
		@Override
		public int getCount(){
				return arr.length;
			}
		
		@Override
		public Object getItem(int position){
			// Clicks use only the position, so no item object or id is needed.
			return null;
		}
		
		@Override
		public long getItemId(int position){
			return 0;
		}
		
		@Override
		public View getView(int position,View convertView, ViewGroup parent){
			TextView textView;
			if(convertView==null){
				// A recycled view is reused, and its text and styling are set again on every call.
				textView=new TextView(FiftyActivity.this);
			}
			else{
				textView=(TextView)convertView;
			}
			// rome is indexed by the same position, so it must be at least as long as arr.
			textView.setText(arr[position]+'\n'+rome[position]);
			textView.setGravity(Gravity.CENTER);
			textView.setBackgroundResource(R.drawable.main_button);
			textView.setTextColor(FiftyActivity.this.getResources().getColor(R.color.blue_deep));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,23);
			return textView;
		}
    }
}
