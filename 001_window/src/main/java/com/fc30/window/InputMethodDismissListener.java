/*
 * Clears busy whenever the prompt dialog is dismissed, by a button or otherwise, allowing it to
 * reappear.
 */
package com.fc30.window;

import android.content.DialogInterface;

final class InputMethodDismissListener implements DialogInterface.OnDismissListener
{
	final KeyMapHandler handler;
	
	InputMethodDismissListener(KeyMapHandler aHandler)
	{
		handler = aHandler;
	}
	
	public final void onDismiss(DialogInterface aDialog)
	{
		handler.activity.busy = false;
	}
}
