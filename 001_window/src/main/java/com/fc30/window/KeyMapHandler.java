/*
 * Handler on the given looper for the key map screen. Message 0 sets background resource arg1 on
 * the Button passed in obj. Message 1 shows a prompt to choose an input method unless busy is set;
 * busy is set once the dialog shows and cleared by its confirm, cancel and dismiss listeners, so
 * only one prompt is open at a time.
 */
package com.fc30.window;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Button;

final class KeyMapHandler extends Handler
{
	final SoftKeyMapActivity activity;
	
	public KeyMapHandler(SoftKeyMapActivity parent, Looper l)
	{
		super(l);
		activity = parent;
	}
	
	public final void handleMessage(Message paramMessage)
	{
		switch(paramMessage.what)
		{
		case 0:
			((Button)paramMessage.obj).setBackgroundResource(paramMessage.arg1);
			break;
		case 1:
			if (activity.busy == false)
			{
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
				alertBuilder.setTitle(activity.getString(R.string.prompt))
						.setMessage(activity.getString(R.string.selectInputmethod_prompt))
						.setPositiveButton(activity.getString(R.string.confirm), new InputMethodConfirmListener(this))
						.setNegativeButton(activity.getString(R.string.cancel), new InputMethodCancelListener(this));
				Dialog dialog = alertBuilder.create();
				dialog.setOnDismissListener(new InputMethodDismissListener(this));
				dialog.show();
				activity.busy = true;
			}
			break;
		default:
			//do nothing
			break;
		}
	}
}
