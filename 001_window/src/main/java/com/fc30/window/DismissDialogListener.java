/*
 * Dialog button handler for the main activity that dismisses the dialog regardless of which button
 * was clicked.
 */
package com.fc30.window;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener
{
	final MainActivity activity;
	
	DismissDialogListener(MainActivity parent)
	{
		activity = parent;
	}
	
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
