/*
 * Plays a list of audio assets with their lyric text, shows a countdown of the remaining time on a
 * seek bar, and lets the user pause, skip, mark a point and jump back to it. onCreate reads every
 * lyric file into memory, starts preparing the first track and wires the listeners; onPrepared
 * then reads the duration, starts a one-second Timer and begins playback. The Timer thread only
 * posts ticks to timeHandler, which runs on the main thread and steps minutes and seconds down
 * unless paused, so view updates stay on that thread. Play counts and counted seconds are added to
 * the shared "status" preferences in onPause.
 */
package aki.meitao;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Timer;
import java.util.TimerTask;

public class MusicLearnJPAcitvity extends Activity {

	private TextView title;
	private TextView time;
	private TextView lrc;
	private SeekBar seekBar;
	private ImageButton play;
	private ImageButton next;
	private ImageButton repeat;
	private ImageButton setRepeat;
	
	private MediaPlayer media;
	private AudioManager audio;
	private Resources res;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	
	private AssetManager assetManager;
	private AssetFileDescriptor musicDescriptor;
	private FileDescriptor fd;
	/**
	 * Parallel arrays indexed by current: the asset to play, the lyric text read at startup, and
	 * the shown title. The skip button wraps using musicLRC's length.
	 */
	private String[] musicCatalog;
	private String[] musicLRC;
	private String[] musicTitle;
	
	private String timeStr;
	private long minutes;
	private long seconds;
	private long duration;
	/**
	 * Seconds counted by Timer ticks since the last onResume; volatile because the Timer thread
	 * adds to it while onPause reads it on the main thread.
	 */
	private volatile long totaltime;
	/**
	 * Loaded from preferences, bumped on each prepare, play/pause press and repeat press, then
	 * written back in onPause.
	 */
	private int playtimes;
	/**
	 * Set when a track finishes so the next play press resets the display to the full length.
	 */
	private boolean onemore;
	/**
	 * Playback position in milliseconds from getCurrentPosition; null means no point is marked,
	 * and changing track clears it.
	 */
	private Integer repeatPoint;
	private int current;       //当前播放内容计数器
	
	private Timer timer;
	private final int MSG_MEDIATIME = 0x1619;  //MediaPlayer计时消息
	private final int MSG_PLAY = 0x1620;      //歌曲播放消息
	private final int MSG_PAUSE = 0x1621;     //歌曲暂停消息
		
	private Handler timeHandler;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.musiclearnjp);
		getWindow().setBackgroundDrawable(null);

		audio = (AudioManager)getSystemService(AUDIO_SERVICE);
		title = (TextView)findViewById(R.id.musicLearnjp_textView);
		lrc = (TextView)findViewById(R.id.musicLearnjp_lrc);
		play = (ImageButton)findViewById(R.id.musicLearnJP_playAndStop);
		next = (ImageButton)findViewById(R.id.musicLeranJp_next);
		seekBar = (SeekBar)findViewById(R.id.musicLearnJP_seekBar);
		time = (TextView)findViewById(R.id.musicLearnJP_time);
		setRepeat = (ImageButton)findViewById(R.id.musicLearnJP_setRepeatPoint);
		repeat = (ImageButton)findViewById(R.id.musicLearnJP_RepeatPoint);
		
		res = getResources();
		preferences = this.getSharedPreferences("status", MODE_PRIVATE);
		editor = preferences.edit();
		totaltime = 0;
		playtimes = preferences.getInt("playtimes", 0);
		
		musicCatalog = res.getStringArray(R.array.musicCatalog);
		musicTitle = res.getStringArray(R.array.musicTitle);
		
		assetManager = this.getAssets();
		String[] LRCfile = res.getStringArray(R.array.musicLRC); //获取LRC文件名数组
		musicLRC = new String[LRCfile.length];  //创建musicLRC数组，并为每个string赋予文件内容
		// Each asset is read line by line and rejoined with a newline after every line, so a
		// two-line file "a", "b" becomes "a\nb\n".
		for(int i=0;i<LRCfile.length;i++){
			StringBuffer sbuf = null;
			try {
				InputStream in = assetManager.open(LRCfile[i]);
				InputStreamReader isr = new InputStreamReader(in);
				BufferedReader buf = new BufferedReader(isr);
				sbuf = new StringBuffer();
				String str;
				while(true){
					str = buf.readLine();
					if(str == null){
						break;
					}
					else{
						sbuf.append(str+"\n");
					}
				}
				buf.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			musicLRC[i] = sbuf.toString();		
		}
			
		onemore = false;
		current = 0;	
		title.setText(musicTitle[current]);
		lrc.setText(musicLRC[current]);
		media = new MediaPlayer();
		try {
			musicDescriptor = assetManager.openFd("senbonsakura.mp3");
			fd = musicDescriptor.getFileDescriptor();
			// The offset and length pick out this asset's bytes inside the app's packed asset
			// file, which is why setDataSource takes all three.
			media.setDataSource(fd,musicDescriptor.getStartOffset(),musicDescriptor.getLength());
			// The player keeps its own copy of the descriptor.
			musicDescriptor.close();
			// Prepares in the background; playback starts only from onPrepared below.
			media.prepareAsync();
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}	
		
		// Created on the main thread, so ticks posted from the Timer thread update the views here.
		// minutes and seconds hold the remaining time.
		timeHandler = new Handler(){
			
			// Inside this handler, play names this flag, not the ImageButton field.
			Boolean play = true;  //判断是否为播放状态

			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case MSG_MEDIATIME:       //定时时间到，一秒跳一次
					if(play){
						
						// Counts down: from 4:0 the next tick gives 3:59, and the seek bar gets
						// the remaining total, here 239.
						if(seconds>=1)
						seconds -=1;
						else{
							minutes -= 1;
							seconds = 59;
						}																		
						seekBar.setProgress((int)(minutes*60+seconds));
						time.setText(minutes+":"+seconds+"/"+timeStr);
					}
					break;
				case MSG_PLAY:            //播放
					play = true;
					break;
				case MSG_PAUSE:           //暂停
					play = false;
				    break;
				}
			}
		};
		
		media.setOnCompletionListener(new OnCompletionListener(){
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Shows zero time left and stops the countdown; the button icon goes back to play.
				time.setText("0:0/"+timeStr);
				Message msg = new Message();
				msg.what = MSG_PAUSE;
				play.setBackgroundDrawable(res.getDrawable(R.drawable.music_play));
				timeHandler.sendMessage(msg);
				onemore = true;
			}
			
		});
		
		media.setOnPreparedListener(new OnPreparedListener(){
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				playtimes+=1;
				// Duration in whole seconds: 245000 ms gives 245, so seconds is 5, minutes 4 and
				// timeStr "4:5", with no zero padding.
				duration = media.getDuration()/1000;
				seekBar.setMax((int)duration);
				seconds = duration%60;
				minutes = duration/60%60;
				timeStr = minutes+":"+seconds;
				time.setText("00:00/"+timeStr);
				// A new Timer for each prepared track. The first tick fires after a second.
				timer = new Timer(); 
				timer.schedule(new TimerTask(){
					@Override
					public void run() {
						Message msg = new Message();
						msg.what = MSG_MEDIATIME;
						timeHandler.sendMessage(msg);
						totaltime+=1;
					}
				}, 1000,1000);
				// Playback begins once the seek bar range and the Timer are in place.
				media.start();
			}
			
		});
		
		play.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Every press counts as a play, pausing included.
				playtimes+=1;
				if(media.isPlaying()){   //暂停
					media.pause();
					Message msg = new Message();
					msg.what = MSG_PAUSE;
					timeHandler.sendMessage(msg);
					play.setBackgroundDrawable(res.getDrawable(R.drawable.music_play));
				}
				else{   //播放
					media.start();
					Message msg = new Message();
					msg.what = MSG_PLAY;
					timeHandler.sendMessage(msg);
					play.setBackgroundDrawable(res.getDrawable(R.drawable.music_stop));
					// After completion, start() plays from the beginning again, so the display and
					// seek bar go back to the full length, since progress here means time left.
					if(onemore){
						time.setText(timeStr+"/"+timeStr);
						seekBar.setProgress((int)duration);
						onemore = false;
					}				     
				}
				
			}	
		});		
		
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Also fires for the handler's own setProgress calls, so the text follows each
				// tick as well as drags.
				seconds = progress%60;
				minutes = progress/60%60;
				time.setText(minutes+":"+seconds+"/"+timeStr);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Progress is seconds left, so the target is the duration minus that: on a 200000
				// ms track, progress 50 seeks to 150000 ms.
				media.seekTo(media.getDuration()-1000*seekBar.getProgress());
				seconds = seekBar.getProgress()%60;
				minutes = seekBar.getProgress()/60%60;
				time.setText(minutes+":"+seconds+"/"+timeStr);
			}}
		);
		
		next.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// MSG_PLAY turns the countdown back on in case the previous track was paused or
				// had finished.
				Message msg = new Message();
				msg.what = MSG_PLAY;
				timeHandler.sendMessage(msg);				
				media.stop();				
				// reset returns the player to its idle state, which setDataSource needs before a
				// new source.
				media.reset();
				// Wraps from the last index back to 0.
				if(current==musicLRC.length-1)
					current=0;
				else
					current+=1;
				try {
					musicDescriptor = assetManager.openFd(musicCatalog[current]);
					fd = musicDescriptor.getFileDescriptor();
					media.setDataSource(fd,musicDescriptor.getStartOffset(),musicDescriptor.getLength());
					musicDescriptor.close();
					media.prepareAsync();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				title.setText(musicTitle[current]);
				lrc.setText(musicLRC[current]);
				// onPrepared runs later on the main thread, so the timer cancelled here is still
				// the previous track's. There is none while the first track is still preparing.
				if (timer != null) {
					timer.purge(); //清空任务
					timer.cancel();
				}
				// A marked position belongs to the old track, so it is dropped.
				repeatPoint = null;
			}
		});
		
		repeatPoint = null;
		setRepeat.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Toast.makeText(MusicLearnJPAcitvity.this, R.string.setRepeatPoint, Toast.LENGTH_SHORT).show();
				// Stores the current position in milliseconds.
				repeatPoint = media.getCurrentPosition();
			}
			
		});
		
		repeat.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				playtimes+=1;
				if(repeatPoint == null){
					Toast.makeText(MusicLearnJPAcitvity.this, R.string.musicLearnJP_noRepeaPoint, Toast.LENGTH_SHORT).show();
				}
				else{
					Message msg = new Message();
					msg.what = MSG_PLAY;				
					play.setBackgroundDrawable(res.getDrawable(R.drawable.music_stop));				
					timeHandler.sendMessage(msg);	
					// A paused player is started before seeking, so repeat always resumes
					// playback.
					if(media.isPlaying())
						media.seekTo(repeatPoint);
					else{
						media.start();
						media.seekTo(repeatPoint);
					}
					// Converts the point to seconds left: at 30500 ms on a 200-second track the
					// bar shows 170.
					seekBar.setProgress((int)duration-(repeatPoint/1000));
				}
			}			
		});
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Seconds already saved by the last onPause are zeroed so they are not added twice.
		totaltime = 0;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Adds this session's seconds to the stored sum; commit writes synchronously before
		// returning.
		editor.putLong("totaltime", preferences.getLong("totaltime", 0)+totaltime);
		editor.putInt("playtimes", playtimes);
		editor.commit();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Stops the Timer thread and frees the player; timer is null if no track was ever
		// prepared.
		if (timer != null) {
			timer.cancel();
		}
		if (media != null) {
			media.release();
			media = null;
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandled = true;
		switch(keyCode){
		// Volume keys change the music stream with the on-screen panel and a click, and return
		// true so the event is consumed here.
		case KeyEvent.KEYCODE_VOLUME_UP:
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			break;
		default:isHandled=super.onKeyDown(keyCode, event);break;
		}
		return isHandled;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean isHandled=true;
		switch(keyCode){
		// Back finishes the activity on key release.
		case KeyEvent.KEYCODE_BACK:finish();break;
		default:isHandled=super.onKeyUp(keyCode, event);break;
		}
		return isHandled;
	}
	
}
