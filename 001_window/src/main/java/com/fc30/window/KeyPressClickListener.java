/*
 * Row button handler made per row by ItemListAdapter; it acts only when the clicked view's id
 * matches the adapter's current holder button.
 */
package com.fc30.window;

import android.view.View;

final class KeyPressClickListener implements android.view.View.OnClickListener
{
	final ItemListAdapter adapter;
	private int position;
	
	KeyPressClickListener(ItemListAdapter parent, int pos)
	{
		adapter = parent;
		position = pos;
	}
	
	public final void onClick(View v)
	{
		int v_id = v.getId();
		if (v_id == adapter.holder.button.getId())
		{
			//the fourth row in mode 0 sends key code 116
			if (adapter.mode == 0)
			{
				if (position == 3)
				{
					adapter.activity.sendOperation(116);
				}
			}
		}
	}
}
