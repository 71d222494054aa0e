/*
 * Shows a menu screen with three buttons: one opens HighScoreActivity on top of this screen, one
 * asks AppConnect to show its offers, and one moves on to MusicLearnJPAcitvity and closes this
 * screen. The volume keys change the music stream's volume while this screen has focus.
 */
package aki.meitao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.waps.AppConnect;

public class BeforeMusicActivity extends Activity {
	private Button ad;
	private Button music;
	private Button gameEntrance;
	private AudioManager audio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.beforemusic);
		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		ad = (Button) findViewById(R.id.before_ad);
		music = (Button) findViewById(R.id.before_continues);
		gameEntrance=(Button)findViewById(R.id.gameEntrance);
		
		gameEntrance.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(BeforeMusicActivity.this, HighScoreActivity.class);
				// There is no finish here, so Back from the score screen returns to this menu.
				startActivity(intent);
			}
		});
		
		ad.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppConnect.getInstance(BeforeMusicActivity.this).showOffers(
						BeforeMusicActivity.this);
			}
		});

		music.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(BeforeMusicActivity.this,
						MusicLearnJPAcitvity.class);
				BeforeMusicActivity.this.startActivity(intent);
				// Finishing after the start removes this menu from the back stack, so Back in the
				// next screen does not return here.
				BeforeMusicActivity.this.finish();
			}
		});

	}

	/**
	 * Volume up and down change STREAM_MUSIC by one step, showing the volume bar and playing a
	 * feedback sound, and return true so the default handling is skipped; every other key goes to
	 * the superclass.
	 */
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

}
