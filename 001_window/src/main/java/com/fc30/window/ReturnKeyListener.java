package com.fc30.window;

import android.view.View;

/**
 * Click handler for the gamepad view's return key; swaps the keyboard back to its normal layout.
 */
final class ReturnKeyListener implements View.OnClickListener {
	final KeyboardWindow keyboard;

	ReturnKeyListener(KeyboardWindow w) {
		keyboard = w;
	}

	@Override
	public final void onClick(View v) {
		keyboard.showNormalView();
	}
}
