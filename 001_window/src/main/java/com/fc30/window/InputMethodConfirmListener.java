/*
 * Positive button of the input method prompt built in KeyMapHandler: dismisses the dialog, opens
 * the system input method picker through InputMethodManager and clears busy so the prompt can
 * appear again.
 */
package com.fc30.window;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

final class InputMethodConfirmListener implements DialogInterface.OnClickListener
{
	final KeyMapHandler handler;
	
	InputMethodConfirmListener(KeyMapHandler aHandler)
	{
		handler = aHandler;
	}
	
	public final void onClick(DialogInterface aDialog, int i)
	{
		aDialog.dismiss();
		InputMethodManager ime = (InputMethodManager)handler.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		ime.showInputMethodPicker();
		handler.activity.busy = false;
	}
}
