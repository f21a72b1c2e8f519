/*
 * Checks the key map screen as the app opens it through operation 116. open sends that operation,
 * delivers it, and takes the newest activity as the screen, reusing a host that is already
 * started. Tests seed the "config" preferences under keys of the form keyMap_ plus slot,
 * underscore and key name. They then tap number buttons to choose a slot and tap keys to open a
 * popup, whose chosen key becomes the mapping. Tags and keyMask carry a slot bit beside each key's
 * index, and OK stores every slot while Cancel stores nothing.
 */
package com.fc30.window;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The key map screen as the service opens it (operation 116). */
public class SoftKeyMapActivityTest extends HostTestBase {
	private SoftKeyMapActivity screen;

	private static SharedPreferences config() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("config", 0);
	}

	/**
	 * The host is started only once per test, so a second open shows a new screen over the same
	 * app.
	 */
	private void open() throws Exception {
		if (host == null) {
			host = AppHost.start();
		}
		host.main().sendOperation(116);
		host.deliver();
		// The screen just opened is the last entry in host.activities.
		screen = (SoftKeyMapActivity) host.activities.get(host.activities.size() - 1);
	}

	private static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	// taps key k of the screen, then the popup's key
	private void map(int k, int popupKey) {
		// The popup must show after the tap, or the key would be looked up in a closed popup.
		screen.keyButtons[k].performClick();
		assertTrue(screen.popupWindow.isShowing());
		screen.keyMapOwner.getContentView().findViewById(popupKey).performClick();
	}

	private String label(int k) {
		return screen.keyButtons[k].getText().toString();
	}

	@Test
	public void showsTheSelectedSlotWithItsKeysLabels() throws Exception {
		// Slot 2 maps A (key 7) to X and UP (key 0) to DPAD_LEFT.
		config().edit().putInt("keyMap_Selected", 2).putInt("keyMap_2_A", KeyEvent.KEYCODE_X)
				.putInt("keyMap_2_UP", KeyEvent.KEYCODE_DPAD_LEFT).commit();
		open();
		// Slot 2's number button shows its "on" drawable.
		assertEquals(R.drawable.num2_on, background(screen.numberButtons[2]));
		assertEquals("X", label(7));
		assertEquals(R.drawable.button_round_text_bg, background(screen.keyButtons[7]));
		assertEquals("LEFT", label(0));
		// DOWN has no mapping, so it shows no label and its "off" drawable, with its own name kept
		// as the hint.
		assertEquals("", label(1));
		assertEquals(R.drawable.button_down_off, background(screen.keyButtons[1]));
		assertEquals("DOWN", screen.keyButtons[1].getHint().toString());
	}

	@Test
	public void aKeyIsMappedFromTheNormalAndTheGamepadView() throws Exception {
		open();
		screen.numberButtons[1].performClick();
		assertEquals(R.drawable.num1_on, background(screen.numberButtons[1]));
		assertEquals(R.drawable.num0, background(screen.numberButtons[0]));

		map(7, R.id.mKeyQ);
		assertEquals("Q", label(7));
		assertEquals(KeyEvent.KEYCODE_Q, screen.keyMaps[1].codes[7]);
		assertFalse(screen.popupWindow.isShowing());

		// the switch key shows the gamepad view, its return key the normal view again
		screen.keyButtons[10].performClick();
		screen.keyMapOwner.getContentView().findViewById(R.id.mKeyGamepad).performClick();
		screen.keyMapOwner.getContentView().findViewById(R.id.mGamekb_start).performClick();
		assertEquals("START", label(10));
		assertEquals(KeyEvent.KEYCODE_BUTTON_START, screen.keyMaps[1].codes[10]);
		screen.keyButtons[0].performClick();
		// The gamepad view's return key brings back the normal view, where 5 maps key 0.
		screen.keyMapOwner.getContentView().findViewById(R.id.mGamekb_return).performClick();
		screen.keyMapOwner.getContentView().findViewById(R.id.mKey5).performClick();
		assertEquals("5", label(0));

		// a touch lifted above the keys closes the popup
		screen.keyButtons[1].performClick();
		long now = SystemClock.uptimeMillis();
		// The touch goes down inside the normal view and lifts 20 pixels above it. That lift
		// closes the popup without mapping key 1.
		screen.keyMapOwner.normalView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		screen.keyMapOwner.normalView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, -20, 0));
		assertFalse(screen.popupWindow.isShowing());
		assertEquals("", label(1));
	}

	@Test
	public void thePopupsBackKeyClearsAMappedKey() throws Exception {
		config().edit().putInt("keyMap_Selected", 1).putInt("keyMap_1_A", KeyEvent.KEYCODE_Q).commit();
		open();
		// The backspace key clears key 7: its code becomes 0, its tag keeps only the index 7, and
		// it shows the unmapped round drawable.
		map(7, R.id.mKeyBackspace);
		assertEquals("", label(7));
		assertEquals(7, screen.keyButtons[7].getTag());
		assertEquals(0, screen.keyMaps[1].codes[7]);
		assertEquals(R.drawable.button_round_off, background(screen.keyButtons[7]));
		assertFalse(screen.popupWindow.isShowing());
	}

	@Test
	public void okStoresEverySlotAndCancelLeavesThem() throws Exception {
		open();
		screen.numberButtons[3].performClick();
		map(7, R.id.mKeyQ);
		// OK finishes the screen, drops KeyInjector's reference to it and marks a key map as
		// pending. It stores the chosen slot and every slot's keys, including slot 0's default UP.
		screen.okButton.performClick();
		assertTrue(screen.isFinishing());
		assertNull(KeyInjector.keyMapActivity);
		assertTrue(KeyInjector.keyMapPending);
		assertEquals(3, config().getInt("keyMap_Selected", 0));
		assertEquals(KeyEvent.KEYCODE_Q, config().getInt("keyMap_3_A", 0));
		assertEquals(KeyEvent.KEYCODE_DPAD_UP, config().getInt("keyMap_0_UP", 0));

		open();
		assertEquals("Q", label(7));
		map(7, R.id.mKeyW);
		// Cancel finishes without storing, so key 7 of slot 3 keeps Q from the first OK.
		screen.cancelButton.performClick();
		assertTrue(screen.isFinishing());
		assertEquals(KeyEvent.KEYCODE_Q, config().getInt("keyMap_3_A", 0));
	}

	@Test
	public void aTapInSlotZeroShowsTheNotice() throws Exception {
		// With the input method marked active, a tap on a key in slot 0 shows the default-map
		// notice instead of creating a popup.
		MainActivity.imeActive = true;
		open();
		screen.keyButtons[7].performClick();
		assertEquals(screen.getString(R.string.DefaultKeyMapNotice),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(screen.popupWindow);
	}

	@Test
	public void theInputMethodPromptsConfirmOpensThePicker() throws Exception {
		open();
		host.run(50);
		// With nothing else set up, the screen asks for the input method once the host has run,
		// and stays busy while the prompt shows.
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.getString(R.string.selectInputmethod_prompt), shadowOf(prompt).getMessage().toString());
		assertTrue(screen.busy);
		PickerShadow.shown = false;
		// Confirming the prompt requests the picker and clears busy.
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(20);
		assertTrue(PickerShadow.shown);
		assertFalse(screen.busy);
	}

	@Test
	public void tagMaskAndLabelSizeRules() throws Exception {
		open();
		screen.numberButtons[1].performClick();
		// The mask for slot s is 1 << (16 + s): 1 << 17 for slot 1 and 1 << 18 for slot 2.
		assertEquals(1 << 17, screen.keyMask);
		float keptSize = screen.keyButtons[10].getTextSize();
		// the direction keys and B, A, X, Y take the size of their label's length: 28, 22, 18, 15, 12
		map(7, R.id.mKeyQ);
		map(0, R.id.mKeySpace);
		map(6, R.id.mKeyMenu);
		map(10, R.id.mKeyEnter);
		// Q has one letter and gets 28, SPACE has five and gets 12, and MENU on key 6 has four and
		// gets 15. ENTER on key 10 leaves its size as it was, since key 10 is not one of these
		// keys.
		assertEquals(28f, screen.keyButtons[7].getTextSize(), 0.01);
		assertEquals(12f, screen.keyButtons[0].getTextSize(), 0.01);
		assertEquals(15f, screen.keyButtons[6].getTextSize(), 0.01);
		assertEquals(keptSize, screen.keyButtons[10].getTextSize(), 0.01);
		// A mapped key's tag is its index ORed with the slot's mask.
		assertEquals(7 | 1 << 17, screen.keyButtons[7].getTag());
		// a released key shows mapped or unmapped by its slot bit; keys outside 0..15 are ignored
		screen.updateKeyState(7, false);
		screen.updateKeyState(1, false);
		screen.updateKeyState(16, true);
		host.run(20);
		// Released key 7 has a mapping in slot 1, so it shows the text drawable; key 1 has none
		// and shows its off drawable. Index 16 must change nothing and throw nothing.
		assertEquals(R.drawable.button_round_text_bg, background(screen.keyButtons[7]));
		assertEquals(R.drawable.button_down_off, background(screen.keyButtons[1]));
		// another slot: its keys are unmapped and carry their index alone
		screen.numberButtons[2].performClick();
		assertEquals(1 << 18, screen.keyMask);
		// Moving to slot 2 retags key 7 with its index alone, and moving back to slot 1 restores
		// the slot bit.
		assertEquals(7, screen.keyButtons[7].getTag());
		screen.numberButtons[1].performClick();
		assertEquals(7 | 1 << 17, screen.keyButtons[7].getTag());
	}
}
