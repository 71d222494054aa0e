/*
 * Binds one listener object per button, and each listener holds its own type number, so a single
 * listener class serves all three buttons. A click builds an explicit intent for CardActivity that
 * carries that number.
 */
package aki.meitao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Lets the user pick the card type: its three buttons start CardActivity with "CardType" 1
 * (hiragana), 2 (katakana) or 3 (romaji).
 */
public class CardTypeSelectActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cardselect);
		findViewById(R.id.button_cardselect_1).setOnClickListener(new TypeListener(1));
		findViewById(R.id.button_cardselect_2).setOnClickListener(new TypeListener(2));
		findViewById(R.id.button_cardselect_3).setOnClickListener(new TypeListener(3));
	}

	/**
	 * It is an inner class so it can use the enclosing activity as the context for the intent and
	 * as the caller of startActivity.
	 */
	private class TypeListener implements View.OnClickListener {
		private final int type;

		TypeListener(int type) {
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(CardTypeSelectActivity.this, CardActivity.class);
			intent.putExtra("CardType", type);
			startActivity(intent);
		}
	}
}
