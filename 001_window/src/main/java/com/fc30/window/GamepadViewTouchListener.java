package com.fc30.window;

/**
 * The gamepad view's touch listener: like the normal view's, a touch lifted above its keys
 * dismisses the popup keyboard.
 */
final class GamepadViewTouchListener extends NormalViewTouchListener {

	GamepadViewTouchListener(KeyboardWindow w) {
		super(w);
	}
}
