/*
 * Reads the target from SoftKeyMapActivity.pressedButton, whose tag holds the key index in the low
 * 16 bits plus keyMask when assigned. Assigning stores the code through setKey, shows the key
 * name, switches to the third keyDrawables entry and sets the keyMask bit in the tag; clearing
 * reverses these.
 */
package com.fc30.window;

import android.view.KeyEvent;
import android.view.View;

//assigns the chosen key to the focused key map button, or clears it
final class KeyMapItemClickListener implements View.OnClickListener
{
	final SoftKeyMapActivity activity;
	
	KeyMapItemClickListener(SoftKeyMapActivity parent)
	{
		activity = parent;
	}
	
	public final void onClick(View c)
	{
		int keyCode = (Integer)c.getTag();
		int tagMode = (Integer)SoftKeyMapActivity.pressedButton.getTag();
		int[] fontSizes = activity.getResources().getIntArray(R.array.keymap_fontsize_tab);
		// the backspace key clears: only a mapped key loses its label, mapping and keyMask bit; the
		// popup closes either way
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if ((activity.keyMask&tagMode) != 0)
			{
				SoftKeyMapActivity.pressedButton.setBackgroundResource(
					SoftKeyMapActivity.keyDrawables[(tagMode&0xffff)*3+1]);
				activity.setKey(tagMode&0xffff, 0);
				SoftKeyMapActivity.pressedButton.setText("");
				SoftKeyMapActivity.pressedButton.setTag(tagMode&0xffff);
			}
			if (activity.popupWindow != null)
			{
				activity.popupWindow.dismiss();
			}
		}
		else
		{
			String stringValue = SoftKeyMapActivity.keyCodeName(keyCode);
			int strLength = stringValue.length();
			// A key code with an empty name assigns nothing, but the popup still closes.
			if (strLength > 0)
			{
				// Name length is capped at 5 to index the font size table: a 3-character name uses
				// fontSizes[2], a 7-character one fontSizes[4].
				if (strLength > 5)
				{
					strLength = 5;
				}
				int tagLabelSize = fontSizes[strLength-1];
				int key = tagMode&0xffff;
				activity.setKey(key, keyCode);
				// The text size changes only for keys that isLargeLabel accepts.
				if (SoftKeyMapActivity.isLargeLabel(key))
				{
					SoftKeyMapActivity.pressedButton.setTextSize(tagLabelSize);
				}
				SoftKeyMapActivity.pressedButton.setText(stringValue);
				SoftKeyMapActivity.pressedButton.setBackgroundResource(SoftKeyMapActivity.keyDrawables[key*3+2]);
				SoftKeyMapActivity.pressedButton.setTag(key|activity.keyMask);
			}
			if (activity.popupWindow != null)
			{
				activity.popupWindow.dismiss();
			}
		}
	}
}
