/*
 * Shows usage counters read from the shared "status" preferences: launches, music plays, correct
 * card answers, accuracy and total time. update builds the text and runs at creation and again
 * after the clear button's confirmation wipes every key, so the screen then shows zeros.
 */
package aki.meitao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

public class StatusActivity extends Activity{

	private TextView status;
	private Button button;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.status);
		status = (TextView)findViewById(R.id.status);
		button = (Button)findViewById(R.id.button_clear);
		preferences = getSharedPreferences("status", MODE_PRIVATE);
		editor = preferences.edit();
		update();
		button.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(StatusActivity.this)
				.setPositiveButton("清除！", new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Removes every key in the file, including the launch and play counts that
						// other screens keep.
						editor.clear();
						editor.commit();
						update();
					}
					
				}).setNegativeButton("留下！", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}					
				}).setTitle("真的清除你的黑历史么？");
				builder.create().show();
			}

		});
	}

	private void update(){
		StringBuffer buf = new StringBuffer();
		int totalwrong, totalcorrect;
		long totaltime;
		float rate;

		totalcorrect	= preferences.getInt("totalcorrect", 0);
		totalwrong = preferences.getInt("totalwrong", 0);
		totaltime = preferences.getLong("totaltime", 0);
		// Percent correct, guarded so no answers gives 0: 3 correct and 1 wrong give 75.0.
		rate = (totalwrong+totalcorrect) == 0 ? 0 : (float)totalcorrect/(totalwrong+totalcorrect)*100;
		
		buf.append("启动次数         :    "+preferences.getInt("times", 0)+"次"+"\n\n");
		buf.append("播放音乐次数 :    "+preferences.getInt("playtimes", 0)+"次"+"\n\n");
		buf.append("卡片正确次数 :    "+totalcorrect+"次"+"\n\n");
		buf.append("卡片正确率     :    "+rate+"%"+"\n\n");
		// Seconds split into minutes and seconds: 125 shows 2分5秒.
		buf.append("使用总时间     :    "+totaltime/60+"分"+totaltime%60+"秒");

		status.setText(buf);
	}

}
