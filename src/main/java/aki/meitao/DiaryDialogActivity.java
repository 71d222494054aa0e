/*
 * Shows the prompt passed as the "sell" extra and, on confirm, stores the typed text in the
 * "diary" preferences under the key given by the "max" extra, then closes.
 */
package aki.meitao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class DiaryDialogActivity extends Activity {

	private TextView sell;
	private EditText buy;
	private Button confirm;
	private String str;
	private int max;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		this.setContentView(R.layout.diary);
		
		Intent intent=this.getIntent();
		
		Bundle bundle=intent.getExtras();
		
		str=bundle.getString("sell");
		max=bundle.getInt("max");

		preferences = getSharedPreferences("diary",
				Context.MODE_PRIVATE);
		editor=preferences.edit();
		
		sell = (TextView) findViewById(R.id.diary_sellmoe);
		buy = (EditText) findViewById(R.id.diary_buymoe);
		confirm = (Button) findViewById(R.id.diary_confirm);

		sell.setText(str);
		
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The value is only put here; it reaches storage through the commit in onPause,
				// which runs as finish closes the screen.
				editor.putString(""+max, buy.getText().toString());
				finish();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// Commits on every pause, so text is saved only after confirm has put it.
		editor.commit();
	}

}
