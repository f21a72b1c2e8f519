/*
 * Click handler that tells its KeyboardWindow to replace the current key page with the gamepad
 * page.
 */
package com.fc30.window;

import android.view.View;

final class GamepadSwitchListener implements View.OnClickListener {
	final KeyboardWindow keyboard;
	
	GamepadSwitchListener(KeyboardWindow w) {
		keyboard = w;
	}

	@Override
	public final void onClick(View v) {
		keyboard.showGamepadView();
	}

}
