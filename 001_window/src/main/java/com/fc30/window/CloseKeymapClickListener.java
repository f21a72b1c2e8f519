package com.fc30.window;

import android.view.View;

//saves the key map and closes the keymap window
final class CloseKeymapClickListener implements View.OnClickListener
{
	final SoftKeyMapActivity activity;
	
	CloseKeymapClickListener(SoftKeyMapActivity parent)
	{
		activity = parent;
	}
	
	public final void onClick(View c)
	{
		// saves before finishing; clearing keyMapActivity leaves KeyInjector no reference to the
		// closed activity
		activity.saveKeyMap();
		KeyInjector.keyMapActivity = null;
		activity.finish();
	}
}
