/*
 * Click handler on the key map screen that clears KeyInjector's static keyMapActivity reference
 * before finishing the activity.
 */
package com.fc30.window;

import android.view.View;

final class CancelKeymapClickListener implements View.OnClickListener
{
	final SoftKeyMapActivity activity;
	
	CancelKeymapClickListener(SoftKeyMapActivity parent)
	{
		activity = parent;
	}
	
	public final void onClick(View c)
	{
		KeyInjector.keyMapActivity = null;
		//closes the keymap window without saving
		activity.finish();
	}
}
