/*
 * Timer task: while the activity is visible it posts message 7 when the input method state differs
 * from MainActivity.imeActive; otherwise it updates the cursor through inputHelper.
 */
package com.fc30.window;

import java.util.TimerTask;

final class MonitorTask extends TimerTask
{
	final MainActivity activity;
	
	MonitorTask(MainActivity parent)
	{
		activity = parent;
	}
	
	public final void run()
	{
		if (activity.visible)
		{
			if (activity.isImeActive() != MainActivity.imeActive)
			{
				activity.sendMessage(7);
			}
		}
		else
		{
			MainActivity.inputHelper.updateCursor();
		}
	}
}
