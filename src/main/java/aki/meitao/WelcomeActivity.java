/*
 * Splash screen that counts the launch, loads sounds on a background thread, then opens
 * MainActivity. The worker thread only calls StaticResource.loadSound and posts message 1; the
 * handler, created on the main thread before the thread starts, makes the switch.
 */
package aki.meitao;

import aki.resources.StaticResource;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class WelcomeActivity extends Activity {

	private Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SharedPreferences preferences = getSharedPreferences("status", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// Launch counter shown by the status screen; incremented before the layout is shown.
		int num = preferences.getInt("times", 0)+1;
		editor.putInt("times", num);
		editor.commit();
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case 1:
					Intent intent = new Intent();
					intent.setClass(WelcomeActivity.this, MainActivity.class);
					startActivity(intent);
					// finish removes the splash so back does not return to it.
					finish();
					break;
				}				
			}
		};
		
		Thread thread = new Thread(new Runnable(){
			
			@Override
			public void run() {
				//加载音效
				StaticResource.loadSound(getApplicationContext());
				
				//加载完毕，通知跳转
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}	
		});		
		thread.start();
	}
	

}
