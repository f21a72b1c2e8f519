/*
 * Timer task that, on each run while repeatActive is set, sends a message with what 1 to the
 * keyboard's repeatHandler.
 */
package com.fc30.window;

import android.os.Message;

import java.util.TimerTask;

final class RepeatMessageTask extends TimerTask
{
	final SoftKeyboard keyboard;
	
	RepeatMessageTask(SoftKeyboard aKeyboard)
	{
		super();
		keyboard = aKeyboard;
	}
	
	public final void run()
	{
		if (keyboard.repeatActive == true)
		{
			Message timerElapsed = new Message();
			timerElapsed.what = 1;
			keyboard.repeatHandler.sendMessage(timerElapsed);
		}
	}
}
