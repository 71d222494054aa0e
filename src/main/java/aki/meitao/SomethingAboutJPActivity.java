/*
 * Shows a list of topics in an ExpandableListView, each expanding to one child with its matching
 * text, and counts the seconds the screen stays visible. parentString and childString are parallel
 * arrays from resources, both indexed by group position. Each onResume zeroes time and starts a
 * fresh Timer; onPause cancels it and adds time to "totaltime" in the shared "status" preferences
 * that other screens also add to.
 */
package aki.meitao;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class SomethingAboutJPActivity extends Activity{
	private String[] parentString;
	private String[] childString;
	private ExpandableListView exView;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	/**
	 * Volatile because the Timer thread increments it while onPause reads it on the main thread.
	 */
	private volatile long time;
	private Timer timer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.something);
		Resources res = getResources();
		parentString = res.getStringArray(R.array.something_parent);
		childString = res.getStringArray(R.array.something_child);
		exView = (ExpandableListView)findViewById(R.id.expandableListVIew_something); 
		exView.setAdapter(new myExpandableListViewAdapter());
		exView.setCacheColorHint(Color.TRANSPARENT); //解决在listview滚动时的过渡色
		exView.setDivider(null); //不显示分隔线
		
		preferences = getSharedPreferences("status", MODE_PRIVATE);
		editor = preferences.edit();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		time = 0;
		timer = new Timer();
		timer.schedule(new TimerTask(){
			@Override
			public void run() {
				// The first tick runs after a second, so a half-second visit adds nothing.
				time++;
			}
			
		}, 1000, 1000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancelling first stops further ticks before time is read and saved.
		timer.purge();
		timer.cancel();
		// Adds this visit's seconds to the stored total.
		editor.putLong("totaltime", preferences.getLong("totaltime", 0)+time);
		editor.commit();
	}
	
	/**
	 * Group and child text come straight from the two arrays by group position.
	 */
	private class myExpandableListViewAdapter extends BaseExpandableListAdapter{
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			TextView textView;
			// A recycled view is reused as a TextView, so style and text are set again each time.
			if(convertView == null){
				textView = new TextView(SomethingAboutJPActivity.this);
			}
			else{
				textView = (TextView)convertView;
			}
			textView.setBackgroundResource(R.drawable.main_button);
			// Two leading spaces indent the title.
			textView.setText("  "+parentString[groupPosition]);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
			textView.setTextColor(getResources().getColor(R.color.god_color));
			return textView;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public int getGroupCount() {
			return parentString.length;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return parentString[groupPosition];
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// One child per group, which is why getChild and getChildView index childString by
			// group alone.
			return 1;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View v=null;
			if(convertView == null){
				LayoutInflater inflate = LayoutInflater.from(SomethingAboutJPActivity.this);
				// Inflated with no parent; a recycled row is reused and only its text is set.
				v =inflate.inflate(R.layout.somethingchild, null);
			}
			else{
				v = convertView;
			}
			TextView textView = (TextView)v.findViewById(R.id.something_TextView);
			textView.setText(childString[groupPosition]);
			return v;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Always 0, since childPosition can only be 0; it is unique only within its group.
			return childPosition;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childString[groupPosition];
		}
		
	}
}
