/*
 * Click handler for key map selector views: passes the clicked view's integer tag to
 * SoftKeyMapActivity.selectKeyMap.
 */
package com.fc30.window;

import android.view.View;

final class KeyMapTagClickListener implements View.OnClickListener
{
	final SoftKeyMapActivity activity;
	
	KeyMapTagClickListener(SoftKeyMapActivity parent)
	{
		activity = parent;
	}
	
	public final void onClick(View c)
	{
		int tag = (Integer)c.getTag();
		SoftKeyMapActivity.selectKeyMap(activity, tag);
	}
}
