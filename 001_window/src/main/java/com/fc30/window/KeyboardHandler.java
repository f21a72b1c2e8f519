/*
 * Handler on the creating thread's looper; every message, whatever its what value, runs
 * SoftKeyboard.handleRepeat.
 */
package com.fc30.window;

import android.os.Handler;
import android.os.Message;

final class KeyboardHandler extends Handler
{
	final SoftKeyboard keyboard;
	
	KeyboardHandler(SoftKeyboard aKeyboard)
	{
		super();
		keyboard = aKeyboard;
	}
	
	public final void handleMessage(Message localMessage)
	{
		SoftKeyboard.handleRepeat(keyboard);
	}
}
