/*
 * Click handler for key map buttons. With map 0 selected it shows the reset dialog; otherwise,
 * unless dirty is set, it records the button as pressedButton, sets its background and
 * selectedKeyCode from keyDrawables, and shows the shared KeyboardWindow popup at the bottom of
 * the key map layout.
 */
package com.fc30.window;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;

final class KeyButtonClickListener implements View.OnClickListener
{
	final SoftKeyMapActivity activity;
	
	KeyButtonClickListener(SoftKeyMapActivity parent)
	{
		activity = parent;
	}
	
	public final void onClick(View v)
	{
		int tag;
		
		if (activity.selectedMap == 0)
		{
			activity.showResetDialog();
		}
		else
		{
			if (activity.dirty == false)
			{
				SoftKeyMapActivity.pressedButton = (Button)v;
				// The low 16 bits index a triple in keyDrawables: tag 5 uses entries 15, 16 and
				// 17.
				tag = (Integer)SoftKeyMapActivity.pressedButton.getTag();
				SoftKeyMapActivity.pressedButton.setBackgroundResource(
						SoftKeyMapActivity.keyDrawables[(tag&0xffff)*3]);
				// Without the keyMask bit, which KeyMapItemClickListener sets on assignment, the
				// second entry is used; with it, the third.
				if ((tag&activity.keyMask) == 0)
				{
					SoftKeyMapActivity.selectedKeyCode = SoftKeyMapActivity.keyDrawables[((tag&0xffff)*3)+1];
				}
				else
				{
					SoftKeyMapActivity.selectedKeyCode = SoftKeyMapActivity.keyDrawables[((tag&0xffff)*3)+2];
				}
				// The popup is created on first use and reused afterwards.
				if (activity.keyMapOwner == null)
				{
					activity.keyMapOwner = new KeyboardWindow(activity, activity.numberListener);
				}
				activity.keyMapOwner.showAtLocation((View) activity.findViewById(
						R.id.mLayoutKeymap), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				activity.popupWindow = activity.keyMapOwner;
			}
		}
	}
}
