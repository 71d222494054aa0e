/*
 * Activity that only calls the base onCreate and sets no layout.
 */
package aki.meitao;

import android.app.Activity;
import android.os.Bundle;

public class FiftyTypeSelectedAcitivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}

}
