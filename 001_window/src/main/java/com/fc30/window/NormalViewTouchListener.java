package com.fc30.window;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the popup keyboard's view lifted above its keys dismisses the popup.
 */
class NormalViewTouchListener implements View.OnTouchListener {
	final KeyboardWindow keyboard;

	NormalViewTouchListener(KeyboardWindow w) {
		keyboard = w;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < 0) {
			keyboard.dismiss();
		}
		return true;
	}
}
