/*
 * List click handler on the main screen: only the first row, position 0, reacts, by opening the
 * system input method picker; clicks on any other row do nothing here.
 */
package com.fc30.window;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

final class InputMethodPickerListener implements AdapterView.OnItemClickListener
{
	final MainActivity activity;
	
	InputMethodPickerListener(MainActivity parent)
	{
		activity = parent;
	}
	
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (position == 0)
		{
			InputMethodManager imeManager = (InputMethodManager)
					activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imeManager.showInputMethodPicker();
		}
	}
}
