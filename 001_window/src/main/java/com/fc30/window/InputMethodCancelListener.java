/*
 * Negative button of the input method prompt: dismisses it and clears busy so KeyMapHandler can
 * prompt again.
 */
package com.fc30.window;

import android.content.DialogInterface;

final class InputMethodCancelListener implements DialogInterface.OnClickListener
{
	final KeyMapHandler handler;
	
	InputMethodCancelListener(KeyMapHandler aHandler)
	{
		handler = aHandler;
	}
	
	public final void onClick(DialogInterface aDialog, int whichButton)
	{
		aDialog.dismiss();
		handler.activity.busy = false;
	}
}
