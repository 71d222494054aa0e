/*
 * Lists the diary stored in the "diary" preferences: for each index from 0 to the saved "max", it
 * adds that index's label from the diary array and, if the stored answer is not empty, the answer
 * below it.
 */
package aki.meitao;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DiaryActivity extends Activity {
	
	private LinearLayout layout;
	private TextView text;
	private String[] answers;
	private String[] labels;
	private int max;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showdiary);
		
		SharedPreferences preferences=getSharedPreferences("diary", Context.MODE_PRIVATE);
		// -1 means nothing has been saved; both loops then run zero times and the layout stays
		// empty.
		max=preferences.getInt("max", -1);
		if(max!=-1) {
			answers = new String[max + 1];
		}	
		
		for(int i=0;i<=max;i++) {
			answers[i]=preferences.getString(""+i,"");
			Log.w("str2",answers[i]);
		}
		
		labels = getResources().getStringArray(R.array.diary);
		
		layout=(LinearLayout)findViewById(R.id.diary_showall);
		
		for(int i=0;i<=max;i++) {
			text=(TextView)getLayoutInflater().inflate(R.layout.diaryleft, null);
			// labels must hold at least max + 1 entries.
			text.setText(labels[i]);
			layout.addView(text);
			
			if(!"".equals(answers[i])) {
				text=(TextView)getLayoutInflater().inflate(R.layout.diaryright, null);
				text.setText(answers[i]);
				layout.addView(text);
			}

			
		}
		
	}

}
