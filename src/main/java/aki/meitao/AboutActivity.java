package aki.meitao;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows what the app is about.
 */
public class AboutActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}
}
