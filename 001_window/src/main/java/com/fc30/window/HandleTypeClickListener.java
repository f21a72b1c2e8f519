/*
 * List click handler that switches the handle type. Picking a different row swaps row icons
 * (buttonIconIds[0] for the old row, [1] for the new), stores the position in
 * MainActivity.handleType, passes it to inputHelper.setMode, persists it as "handle_type" in the
 * "config" preferences and calls applyHandleType.
 */
package com.fc30.window;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

final class HandleTypeClickListener implements AdapterView.OnItemClickListener
{
	final MainActivity activity;
	
	HandleTypeClickListener(MainActivity parent)
	{
		activity = parent;
	}
	
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Clicking the row that is already selected changes nothing.
		if (position != MainActivity.handleType)
		{
			activity.modeAdapter.setItemImage(MainActivity.handleType,
					MainActivity.buttonIconIds[0]);
			activity.modeAdapter.setItemImage(position,
					MainActivity.buttonIconIds[1]);
			MainActivity.handleType = position;
			MainActivity.inputHelper.setMode(
					MainActivity.handleType);
			SharedPreferences preferences = activity.getSharedPreferences("config",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("handle_type", MainActivity.handleType);
			editor.commit();
			activity.applyHandleType();
			if (!activity.isImeActive())
			{
				activity.sendMessage(8);
			}
		}
	}
}
