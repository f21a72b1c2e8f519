/*
 * Per-row cache of the label, button and icon views, stored as the row view's tag so reused rows
 * skip findViewById.
 */
package com.fc30.window;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

final class ItemViewHolder
{
	@SuppressWarnings("unused")
	final ItemListAdapter adapter;
	public TextView label;
	public Button button;
	public ImageView icon;
	
	ItemViewHolder(ItemListAdapter parent)
	{
		adapter = parent;
	}
}
