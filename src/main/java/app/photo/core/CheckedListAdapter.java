/*
 * Builds list rows that each show an icon and white text. Only the row whose position equals the
 * one given at construction is checked.
 */
package app.photo.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

public class CheckedListAdapter extends ArrayAdapter
{
	private int selectedPosition;
	/**
	 * This array is indexed by row position, so it needs at least as many entries as strings.
	 */
	private int[] iconIds;

	public CheckedListAdapter(
		Context context,
		int textViewResourceId,
		CharSequence[] strings,
		int[] iconIds,
		int selectedPosition)
	{
		super(context, textViewResourceId, strings);

		this.selectedPosition = selectedPosition;
		this.iconIds = iconIds;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		// The context must be an Activity. A new row is inflated on every call.
		final View row = ((Activity)getContext()).getLayoutInflater().inflate(
			Layouts.checkedListItem, parent, false);
		row.setBackgroundResource(Colors.listItemBackground);

		((ImageView)row.findViewById(Ids.itemIcon)).setImageResource(
			iconIds[position]);
		final CheckedTextView checkedTextView = row.findViewById(Ids.itemText);
		checkedTextView.setTextColor(Color.WHITE);
		checkedTextView.setText((CharSequence)getItem(position));

		// With a selectedPosition of -1, every row stays unchecked.
		if (position == selectedPosition)
			checkedTextView.setChecked(true);

		return row;
	}
}
