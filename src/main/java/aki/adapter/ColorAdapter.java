/*
 * Fills a list with one row per entry of a TypedArray, takes the row count from the array length,
 * and paints each row's background with that entry's colour. getView builds a new row only when no
 * recycled view is passed in. It recolours every view it returns, so a reused row always shows its
 * own position's colour.
 */
package aki.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * One row per colour of the given array, each row filled with its colour.
 */
public class ColorAdapter extends BaseAdapter {

	private final Context context;
	private final TypedArray colors;

	public ColorAdapter(Context context, TypedArray colors) {
		this.context = context;
		this.colors = colors;
	}

	@Override
	public int getCount() {
		return colors.length();
	}

	@Override
	public Object getItem(int position) {
		// An entry that cannot be read as a colour gives 0, which is fully transparent.
		return colors.getColor(position, 0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = new View(context);
			// This turns 48 density-independent pixels into pixels. For example, density 2.0 gives
			// 96 px, and the cast drops any fraction.
			int height = (int) (48 * context.getResources().getDisplayMetrics().density);
			view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
		}
		view.setBackgroundColor(colors.getColor(position, 0));
		return view;
	}
}
