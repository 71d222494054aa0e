/*
 * Shows the hiragana as an expandable list: the groups are the row titles from one string array,
 * and the children are read from a flat hiragana array, five per row and three in the last row.
 * The adapter maps each group and child to the flat index groupPosition*5+childPosition and uses
 * it as both the child's text source and its id. A child tap sends that id as the "selected" extra
 * to the detail screen.
 */
package aki.meitao;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.TextView;

public class ListAnimeFiftyActivity extends Activity {
	
	private ExpandableListView list;
	private String[] hiragana,row;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.animeactivity);
		
		Resources res = getResources();
		// The adapter reads hiragana and row, so both are loaded before it is attached below.
		hiragana = res.getStringArray(R.array.hiragana);
		row = res.getStringArray(R.array.animeActivity_parent);
		
		list = (ExpandableListView)findViewById(R.id.expandableListVIew_animeActivity);
		list.setAdapter(new myExpandableListViewAdapter());
		list.setCacheColorHint(Color.TRANSPARENT);
		list.setDivider(null);
		list.setOnChildClickListener(new OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {
				Intent intent = new Intent();
				// Because getChildId returns the flat index, id here is that index; for example,
				// the third row's fourth child (group 2, child 3) sends 13.
				intent.putExtra("selected", (int)id);
				intent.setClass(ListAnimeFiftyActivity.this, DetailAnimeFiftyActivity.class);
				startActivity(intent);
				return true;
			}
		});
	}
	private class myExpandableListViewAdapter extends BaseExpandableListAdapter
	{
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
			TextView text;
			if(convertView==null)
			{
				text = new TextView(ListAnimeFiftyActivity.this);
			}
			else
			{
				text = (TextView)convertView;
			}
			// A recycled convertView is restyled on every call, so each group view ends up with
			// the same background, size and colour whether it is new or reused.
			text.setBackgroundResource(R.drawable.main_button);
			text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
			text.setText(row[groupPosition]);
			text.setTextColor(getResources().getColor(R.color.god_color));
			return text;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public int getGroupCount() {
			return row.length;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return row[groupPosition];
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// The last row holds three kana and every other row five; if row had 10 entries, the
			// flat array would be read up to index 9*5+2 = 47.
			return groupPosition==row.length-1?3:5;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			TextView text;
			if(convertView==null)
			{
				text = new TextView(ListAnimeFiftyActivity.this);
			}
		else
			{
				text = (TextView)convertView;
			}
			text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
			text.setTextColor(getResources().getColor(R.color.brown));
			
			// The leading spaces indent each child under its group title.
			text.setText("     "+hiragana[groupPosition*5+childPosition]);
			return text;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// This uses the same formula as getChild, so the id also indexes hiragana and is the
			// value the detail screen receives.
			return groupPosition*5+childPosition;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return hiragana[groupPosition*5+childPosition];
		}
		
	}
}
