/*
 * List adapter that renders rows from a list of per-row maps. getView inflates list_items, caches
 * the label, button and icon views from toIds[0..2] in an ItemViewHolder tag, and fills them from
 * the map values under fromKeys[0..2]. Each bound button gets a KeyPressClickListener carrying its
 * row position, which reads mode, holder and activity back from this adapter. setItemImage writes
 * an "ItemImage" entry into a row map and notifies the list so rows are rebound.
 */
package com.fc30.window;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

//adapter for a list of rows with a label, a button and an icon
public final class ItemListAdapter extends BaseAdapter
{
	/**
	 * Activity that KeyPressClickListener calls sendOperation on.
	 */
	final MainActivity activity;
	/**
	 * Read by KeyPressClickListener; only mode 0 triggers an operation.
	 */
	int mode;
	private int[] toIds;
	private ArrayList data;
	private Context context;
	private String[] fromKeys;
	private LayoutInflater inflater;
	/**
	 * Holder of the most recently bound row, overwritten by each getView call;
	 * KeyPressClickListener compares clicked ids against its button.
	 */
	ItemViewHolder holder;
	
	public ItemListAdapter(MainActivity parent, Context ctx, ArrayList data,
		String[] from, int[] to, int argMode)
	{
		super();
		activity = parent;
		this.data = data;
		context = ctx;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The key and id arrays are copied, so later changes to the caller's arrays do not affect
		// binding.
		fromKeys = new String[from.length];
		toIds = new int[to.length];
		System.arraycopy(from, 0, fromKeys, 0, from.length);
		System.arraycopy(to, 0, toIds, 0, to.length);
		mode = argMode;
	}
	
	//data holds one HashMap per row
	public final void setItemImage(int position, int imageId)
	{
		((HashMap<String, Object>)data.get(position)).put("ItemImage", imageId);
		notifyDataSetChanged();
	}
	
	public final int getCount()
	{
		return data.size();
	}
	
	public final Object getItem(int position)
	{
		return data.get(position);
	}
	
	public final long getItemId(int position)
	{
		return position;
	}
	
	//builds or reuses the row view and binds the row's label, button text and icon
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView != null)
		{
			holder = (ItemViewHolder)convertView.getTag();
		}
		else
		{
			convertView = inflater.inflate(R.layout.list_items,
					null);
			holder = new ItemViewHolder(this);
			holder.label = (TextView)convertView.findViewById(toIds[0]);
			holder.button = (Button)convertView.findViewById(toIds[1]);
			holder.icon = (ImageView)convertView.findViewById(toIds[2]);
			convertView.setTag(holder);
		}
		HashMap<String, Object> dataMap = (HashMap<String, Object>)data.get(position);
		if (dataMap != null)
		{
			String labelString = (String)dataMap.get(fromKeys[0]);
			String buttonString = (String)dataMap.get(fromKeys[1]);
			// The icon entry is unboxed here, so a row map without it throws NullPointerException.
			int colorId = (Integer)dataMap.get(fromKeys[2]);
			holder.label.setText(labelString);
			holder.button.setText(buttonString);
			holder.button.setOnClickListener(
				new KeyPressClickListener(this, position));
			holder.icon.setImageDrawable(holder.icon.getResources().getDrawable(colorId));
		}
		return convertView;
	}
}
