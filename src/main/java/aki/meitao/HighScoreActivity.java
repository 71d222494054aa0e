package aki.meitao;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the top ten that GamingActivity keeps in "HightScore" (name0..name9, score0..score9,
 * where -9999 marks an empty place), and starts a new game.
 */
public class HighScoreActivity extends Activity {

	private final int RECORDNUMBER = 10;
	private TextView range;
	private TextView name;
	private TextView point;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.highscore);
		range = (TextView) findViewById(R.id.highScoreRange);
		name = (TextView) findViewById(R.id.highScoreName);
		point = (TextView) findViewById(R.id.highScorePoint);
		findViewById(R.id.playGame).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(HighScoreActivity.this, GamingActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Read on every return, so a score saved by a game that just ended shows at once.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences preferences = getSharedPreferences("HightScore", MODE_PRIVATE);
		StringBuilder ranges = new StringBuilder();
		StringBuilder names = new StringBuilder();
		StringBuilder points = new StringBuilder();
		for (int i = 0; i < RECORDNUMBER; i++) {
			int score = preferences.getInt("score" + i, -9999);
			ranges.append(i + 1).append('\n');
			if (score != -9999) {
				names.append(preferences.getString("name" + i, ""));
				points.append(score);
			}
			names.append('\n');
			points.append('\n');
		}
		range.setText(ranges);
		name.setText(names);
		point.setText(points);
	}
}
