/*
 * Dialog button handler for the key map screen that just dismisses its dialog, whichever button
 * was pressed.
 */
package com.fc30.window;

import android.content.DialogInterface;

final class CloseDialogListener implements DialogInterface.OnClickListener
{
	final SoftKeyMapActivity activity;
	
	CloseDialogListener(SoftKeyMapActivity parent)
	{
		activity = parent;
	}
	
	public final void onClick(DialogInterface aDialog, int i)
	{
		aDialog.dismiss();
	}
}
