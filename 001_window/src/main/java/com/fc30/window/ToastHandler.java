/*
 * Main-activity handler on the given looper: 200, 201 and 202 show the slow, normal and fast mouse
 * speed toasts, 7 refreshes the input method item, 8 shows the input method note, and other codes
 * are ignored.
 */
package com.fc30.window;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ToastHandler extends Handler
{
	final MainActivity activity;
	
	public ToastHandler(MainActivity parent, Looper l)
	{
		super(l);
		activity = parent;
	}
	
	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 200:
			activity.showToast(activity.getString(R.string.mouse_speed_slow));
			break;
		case 201:
			activity.showToast(activity.getString(R.string.mouse_speed_normal));
			break;
		case 202:
			activity.showToast(activity.getString(R.string.mouse_speed_fast));
			break;
		case 7:
			activity.refreshImeItem();
			break;
		case 8:
			activity.showToast(activity.getString(R.string.text_ime_note));
			break;
		default:
			//do nothing
			break;
		}
	}
}
