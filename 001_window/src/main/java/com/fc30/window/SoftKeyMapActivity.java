/*
 * Lets the user assign key codes to sixteen on-screen gamepad buttons across ten numbered key map
 * slots. onCreate binds the buttons, builds the ten KeyMap objects, fills slot 0 from
 * KeyNames.defaultKeys and slots 1 to 9 from the "config" preferences, then highlights the saved
 * slot and draws its labels. Clicks go to separate listener classes that are given this activity,
 * and KeyInjector is handed the activity in onCreate. Each key button's tag holds its index plus,
 * when a code is assigned, a bit for the current slot, which updateKeyState reads to pick the
 * released background. saveKeyMap writes every slot back and flags KeyInjector through
 * keyMapPending.
 */
package com.fc30.window;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

public class SoftKeyMapActivity extends Activity {
	private static final String TAG = SoftKeyMapActivity.class.getSimpleName();
	
	/**
	 * Ten slots, each indexed by the number button that selects it; the entries are created in
	 * onCreate, so any access before then meets nulls.
	 */
	public KeyMap[] keyMaps = new KeyMap[10];
	/**
	 * Slot shown and edited; it must stay within 0 to 9 because it indexes keyMaps, numberButtons
	 * and both number drawable tables.
	 */
	public int selectedMap = 0;
	
	public TextView[] tagViews = new TextView[4];

	public Button button0 = null, button1 = null;
	public Button[] numberButtons = new Button[10];
	public Button[] keyButtons = new Button[16];
	public Button okButton = null, cancelButton = null;
	
	/**
	 * Together with pressedButton, reset to -1 and null by selectKeyMap whenever the slot changes,
	 * so a half-made choice does not carry into another map.
	 */
	public static int selectedKeyCode = -1;
	public static Button pressedButton = null;

	public static final int[] keyIndexes = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};

	public static boolean []keyPressed = new boolean[4];

	/**
	 * Three entries per key button, in keyButtonIds order: pressed at index*3, unassigned at
	 * index*3+1 and labelled background at index*3+2, so key 7 uses entries 21, 22 and 23.
	 */
	static final int keyDrawables[] = {
		R.drawable.button_up_on, R.drawable.button_up_off, R.drawable.button_up_text_bg,
		R.drawable.button_down_on, R.drawable.button_down_off, R.drawable.button_down_text_bg,
		R.drawable.button_left_on, R.drawable.button_left_off, R.drawable.button_left_text_bg,
		R.drawable.button_right_on, R.drawable.button_right_off, R.drawable.button_right_text_bg,
		R.drawable.button_select_start_on, R.drawable.button_select_start_off, R.drawable.button_select_start_text_bg,
		R.drawable.button_select_start_on, R.drawable.button_select_start_off, R.drawable.button_select_start_text_bg,
		R.drawable.button_round_on, R.drawable.button_round_off, R.drawable.button_round_text_bg,
		R.drawable.button_round_on, R.drawable.button_round_off, R.drawable.button_round_text_bg,
		R.drawable.button_round_on, R.drawable.button_round_off, R.drawable.button_round_text_bg,
		R.drawable.button_round_on, R.drawable.button_round_off, R.drawable.button_round_text_bg,
		R.drawable.button_l_on, R.drawable.button_l_off, R.drawable.button_l_text_bg,
		R.drawable.button_r_on, R.drawable.button_r_off, R.drawable.button_r_text_bg,
		R.drawable.button_l_on, R.drawable.button_l_off, R.drawable.button_l_text_bg,
		R.drawable.button_r_on, R.drawable.button_r_off, R.drawable.button_r_text_bg,
		R.drawable.button_round_on, R.drawable.button_round_off, R.drawable.button_round_text_bg,
		R.drawable.button_round_on, R.drawable.button_round_off, R.drawable.button_round_text_bg
	};

	/**
	 * Indexed by slot number; the selected slot's button uses the on image and every other slot's
	 * button uses the matching entry of numberDrawablesOff.
	 */
	public static final int numberDrawablesOn[] = {
		R.drawable.num0_on, R.drawable.num1_on,	R.drawable.num2_on,
        R.drawable.num3_on, R.drawable.num4_on, R.drawable.num5_on,
        R.drawable.num6_on, R.drawable.num7_on, R.drawable.num8_on,
        R.drawable.num9_on
	};
	public static final int numberDrawablesOff[] = {
		R.drawable.num0, R.drawable.num1, R.drawable.num2,
        R.drawable.num3, R.drawable.num4, R.drawable.num5,
        R.drawable.num6, R.drawable.num7, R.drawable.num8,
        R.drawable.num9
	};
	
	public static final int numberButtonIds[] = {
		R.id.mButtonNum0, R.id.mButtonNum1, R.id.mButtonNum2,
		R.id.mButtonNum3, R.id.mButtonNum4, R.id.mButtonNum5,
		R.id.mButtonNum6, R.id.mButtonNum7, R.id.mButtonNum8,
		R.id.mButtonNum9
	};
	
	public static final int keyButtonIds[] = {
		R.id.mButtonUp, R.id.mButtonDown, R.id.mButtonLeft, R.id.mButtonRight,
		R.id.mButtonSelect, R.id.mButtonStart, R.id.mButtonB, R.id.mButtonA,
		R.id.mButtonX, R.id.mButtonY, R.id.mButtonL1, R.id.mButtonR1,
		R.id.mButtonL2, R.id.mButtonR2, R.id.mButtonL3, R.id.mButtonR3
	};
	
	/**
	 * Two entries per player: for player p counted from 0, the on image sits at 2p and the off
	 * image at 2p+1.
	 */
	public static final int playerDrawables[] = {
			R.drawable.gamepad_1p_on, R.drawable.gamepad_1p_off,
			R.drawable.gamepad_2p_on, R.drawable.gamepad_2p_off,
			R.drawable.gamepad_3p_on, R.drawable.gamepad_3p_off,
			R.drawable.gamepad_4p_on, R.drawable.gamepad_4p_off,
	};

	KeyboardWindow keyMapOwner = null;
	PopupWindow popupWindow = null;

	private int lastKeyIndex = -1;
	/**
	 * A single bit, 16 + selectedMap, kept above the 0 to 15 key index so both fit in one button
	 * tag; slot 3 gives 1 << 19 = 524288.
	 */
	public int keyMask;
	boolean dirty = false;
	
	private int currentPage = 0;
	
	public static int activeIndex = -1;
	public static boolean initialized = true;
	
	boolean busy = false;
	
	/**
	 * Turns an Android key code into the short label drawn on a key button. Any code not listed,
	 * including 0, gives an empty string, which refreshKeyButtons treats as an unassigned key.
	 */
	public static String keyCodeName(int code) {
		String s;
		switch (code) {
		case KeyEvent.KEYCODE_0:
			s = "0";
			break;
		case KeyEvent.KEYCODE_1:
			s = "1";
			break;
		case KeyEvent.KEYCODE_2:
			s = "2";
			break;
		case KeyEvent.KEYCODE_3:
			s = "3";
			break;
		case KeyEvent.KEYCODE_4:
			s = "4";
			break;
		case KeyEvent.KEYCODE_5:
			s = "5";
			break;
		case KeyEvent.KEYCODE_6:
			s = "6";
			break;
		case KeyEvent.KEYCODE_7:
			s = "7";
			break;
		case KeyEvent.KEYCODE_8:
			s = "8";
			break;
		case KeyEvent.KEYCODE_9:
			s = "9";
			break;
		case KeyEvent.KEYCODE_A:
			s = "A";
			break;
		case KeyEvent.KEYCODE_B:
			s = "B";
			break;
		case KeyEvent.KEYCODE_C:
			s = "C";
			break;
		case KeyEvent.KEYCODE_D:
			s = "D";
			break;
		case KeyEvent.KEYCODE_E:
			s = "E";
			break;
		case KeyEvent.KEYCODE_F:
			s = "F";
			break;
		case KeyEvent.KEYCODE_G:
			s = "G";
			break;
		case KeyEvent.KEYCODE_H:
			s = "H";
			break;
		case KeyEvent.KEYCODE_I:
			s = "I";
			break;
		case KeyEvent.KEYCODE_J:
			s = "J";
			break;
		case KeyEvent.KEYCODE_K:
			s = "K";
			break;
		case KeyEvent.KEYCODE_L:
			s = "L";
			break;
		case KeyEvent.KEYCODE_M:
			s = "M";
			break;
		case KeyEvent.KEYCODE_N:
			s = "N";
			break;
		case KeyEvent.KEYCODE_O:
			s = "O";
			break;
		case KeyEvent.KEYCODE_P:
			s = "P";
			break;
		case KeyEvent.KEYCODE_Q:
			s = "Q";
			break;
		case KeyEvent.KEYCODE_R:
			s = "R";
			break;
		case KeyEvent.KEYCODE_S:
			s = "S";
			break;
		case KeyEvent.KEYCODE_T:
			s = "T";
			break;
		case KeyEvent.KEYCODE_U:
			s = "U";
			break;
		case KeyEvent.KEYCODE_V:
			s = "V";
			break;
		case KeyEvent.KEYCODE_W:
			s = "W";
			break;
		case KeyEvent.KEYCODE_X:
			s = "X";
			break;
		case KeyEvent.KEYCODE_Y:
			s = "Y";
			break;
		case KeyEvent.KEYCODE_Z:
			s = "Z";
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			s = "UP";
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			s = "DOWN";
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			s = "LEFT";
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			s = "RIGHT";
			break;
		case KeyEvent.KEYCODE_BUTTON_A:
			s = "BTN_A";
			break;
		case KeyEvent.KEYCODE_BUTTON_B:
			s = "BTN_B";
			break;
		case KeyEvent.KEYCODE_BUTTON_C:
			s = "BTN_C";
			break;
		case KeyEvent.KEYCODE_BUTTON_X:
			s = "BTN_X";
			break;
		case KeyEvent.KEYCODE_BUTTON_Y:
			s = "BTN_Y";
			break;
		case KeyEvent.KEYCODE_BUTTON_Z:
			s = "BTN_Z";
			break;
		case KeyEvent.KEYCODE_BUTTON_L1:
			s = "L1";
			break;
		case KeyEvent.KEYCODE_BUTTON_L2:
			s = "L2";
			break;
		case KeyEvent.KEYCODE_BUTTON_R1:
			s = "R1";
			break;
		case KeyEvent.KEYCODE_BUTTON_R2:
			s = "R2";
			break;
		case KeyEvent.KEYCODE_BUTTON_START:
			s = "START";
			break;
		case KeyEvent.KEYCODE_BUTTON_SELECT:
			s = "SELECT";
			break;
		case KeyEvent.KEYCODE_HOME:
			s = "HOME";
			break;
		case KeyEvent.KEYCODE_BACK:
			s = "BACK";
			break;
		case KeyEvent.KEYCODE_MENU:
			s = "MENU";
			break;
		case KeyEvent.KEYCODE_ALT_LEFT:
			s = "ALT";
			break;
		case KeyEvent.KEYCODE_CTRL_LEFT:
			s = "CTRL";
			break;
		case KeyEvent.KEYCODE_SPACE:
			s = "SPACE";
			break;
		case KeyEvent.KEYCODE_ENTER:
			s = "ENTER";
			break;
		default:
			s = "";
			break;
		}
		
		return s;
	}

	// Switches to another key map slot and refreshes the key buttons.
	static void selectKeyMap(SoftKeyMapActivity activity, int index) {
		// Picking the slot already shown does nothing, so its pending key selection survives.
		if (index != activity.selectedMap) {
			activity.numberButtons[activity.selectedMap].setBackgroundResource(numberDrawablesOff[activity.selectedMap]);
			activity.selectedMap = index;
			// Recomputed before refreshKeyButtons so the new slot's labelled keys are tagged with
			// the new bit.
			activity.keyMask = 1 << (activity.selectedMap + 16);
			pressedButton = null;
			selectedKeyCode = -1;
			activity.numberButtons[activity.selectedMap].setBackgroundResource(numberDrawablesOn[activity.selectedMap]);
			activity.refreshKeyButtons();
		}
	}

	/**
	 * True for the four direction keys and key indices 6 to 9 (B, A, X and Y in keyButtonIds
	 * order); only these keys get a text size chosen by label length.
	 */
	static Boolean isLargeLabel(int i) {
		Boolean isLarge;
		
		switch (i) {
		case 0: case 1: case 2: case 3:
		case 6: case 7: case 8: case 9:
			isLarge = true;
			break;
			
		default:
			isLarge = false;
			break;
		}
		
		return isLarge;
	}
	
	/**
	 * Redraws all sixteen key buttons from the selected slot; keyMaps must be filled and keyMask
	 * set first, as onCreate and selectKeyMap do.
	 */
	final void refreshKeyButtons() {
		final int[] textSizeTabs =
				getResources().getIntArray(R.array.keymap_fontsize_tab);
		
		for (int i = 0; i < 16; i++) {
			String s = keyCodeName(keyMaps[selectedMap].codes[i]);
			if (s != "") {
				int sl = s.length();
				// Clamped to five because the size table is read at sl - 1: "UP" reads entry 1,
				// while "RIGHT" and "SELECT" both read entry 4.
				if (sl > 5) sl = 5;
				if (isLargeLabel(i)) {
					keyButtons[i].setTextSize(textSizeTabs[sl - 1]);					
				}
				keyButtons[i].setBackgroundResource(keyDrawables[i * 3 + 2]);
				keyButtons[i].setText(s);
				// The key index stays in the low bits and the slot bit sits above it; in slot 2,
				// key 5 gets 1 << 18 | 5 = 262149.
				keyButtons[i].setTag(keyMask | i);
			} else {
				keyButtons[i].setBackgroundResource(keyDrawables[i * 3 + 1]);
				keyButtons[i].setText("");
				// A bare index has no slot bit, so updateKeyState restores the unassigned
				// background on release.
				keyButtons[i].setTag(i);
			}
		}
	}
	
	/**
	 * Stores the selected slot and every code of all ten slots under names of the form
	 * keyMap_<slot>_<key name>, commits synchronously, then sets KeyInjector.keyMapPending. Slot 0
	 * is written too, but onCreate refills it from the defaults instead of reading it back.
	 */
	public final void saveKeyMap() {
		SharedPreferences.Editor settings =
				getSharedPreferences("config", Context.MODE_PRIVATE).edit();

		settings.putInt("keyMap_Selected", selectedMap);
		for (int i = 0; i < 10; i++) {
			for (int j = 0; j < 16; j++) {
				settings.putInt(
						"keyMap_" + Integer.toString(i) + "_" + KeyMap.keyNames[j],
						keyMaps[i].codes[j]);
			}
		}
		
		settings.commit();
		KeyInjector.keyMapPending = true;
	}

	/**
	 * Changes only the selected slot in memory; an index outside 0 to 15 is ignored, and nothing
	 * is stored until saveKeyMap runs.
	 */
	public final void setKey(int index, int keyCode) {
		if (index >= 0 && index < 16) {
			keyMaps[selectedMap].codes[index] = keyCode;
		}
	}

	private Handler keyHandler;
	
	/**
	 * Applies the drawable id carried in arg1 to the button carried in obj, whatever the message's
	 * what code.
	 */
	class KeyMapHandler extends Handler {
		public KeyMapHandler(Looper l) {
			super(l);
		}
		
		@Override
        public void handleMessage(Message msg) {
            Button b = (Button) msg.obj;
            int id = msg.arg1;
            b.setBackgroundResource(id);
        }
	};
	
	/**
	 * Picks the pressed background, or on release picks the labelled or unassigned one by testing
	 * the button tag against the current slot bit. The change is posted to keyHandler rather than
	 * applied here, so it runs on the looper captured in onCreate. keyHandler is null until the
	 * end of onCreate, so calls must come after that.
	 */
	public final void updateKeyState(int index, boolean pressed) {
		if (index < 0 || index >= 16) return;
		Button b = keyButtons[index];
		int id;
		if (pressed) {
			id = keyDrawables[index * 3];
		} else {
			int active = (Integer) b.getTag();
			if ((active & keyMask) == 0) {
				id = keyDrawables[index * 3 + 1];
			} else {
				id = keyDrawables[index * 3 + 2];
			}
		}
		
		Message msg = Message.obtain();
		msg.obj = b;
		msg.what = 0;
		msg.arg1 = id;
		keyHandler.sendMessage(msg);
	}
	
	private View.OnClickListener okListener = new CloseKeymapClickListener(this);
	private View.OnClickListener cancelListener = new CancelKeymapClickListener(this);
	private View.OnClickListener keyListener = new KeyButtonClickListener(this);
	View.OnClickListener numberListener = new KeyMapItemClickListener(this);
	private View.OnClickListener selectListener = new KeyMapTagClickListener(this);
	
	/**
	 * Shows a prompt whose only button is the confirm button, handled by CloseDialogListener with
	 * this activity.
	 */
	final void showResetDialog() {
		AlertDialog.Builder b = new AlertDialog.Builder(this).setTitle(getString(R.string.prompt)).
				setMessage(getString(R.string.DefaultKeyMapNotice)).setPositiveButton(
						getString(R.string.confirm), new CloseDialogListener(this));
		b.create().show();
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.keymap);
		
		// Each number button's tag is its slot index, and all ten share one click listener.
		for (int i = 0; i < 10; i++) {
			numberButtons[i] = (Button) findViewById(numberButtonIds[i]);
			numberButtons[i].setTag(i);
			numberButtons[i].setOnClickListener(selectListener);
		}
		
		// These first tags are bare indices; refreshKeyButtons below adds the slot bit to labelled
		// keys.
		for (int i = 0; i < 16; i++) {
			keyButtons[i] = (Button) findViewById(keyButtonIds[i]);
			keyButtons[i].setTag(i);
			keyButtons[i].setOnClickListener(keyListener);
		}
		
		okButton = (Button) findViewById(R.id.mButtonOK);
		cancelButton = (Button) findViewById(R.id.mButtonCancel);
		okButton.setOnClickListener(okListener);
		cancelButton.setOnClickListener(cancelListener);
				
		// Static fields outlive a single activity instance, so this one is reset for each new
		// instance.
		activeIndex = -1;
		KeyInjector.keyMapActivity = this;
		
		for (int i = 0; i < 10; i++)
			keyMaps[i] = new KeyMap();
		
		SharedPreferences k = getSharedPreferences("config", Context.MODE_PRIVATE);
		
		// Used below as an array index, so the stored value must lie in 0 to 9, the range that
		// saveKeyMap writes.
		selectedMap = k.getInt("keyMap_Selected", 0);
		currentPage = 0;
		// Slot 0 always comes from KeyNames.defaultKeys, so edits to it are not restored on the
		// next launch.
		for (int i = 0; i < 16; i++) {
			keyMaps[0].codes[i] = KeyNames.defaultKeys[i];
		}
		
		for (int i = 1; i < 10; i++) {
			for (int j = 0; j < 16; j++) {
				// A missing entry reads as 0, which keyCodeName shows as a blank, unassigned key.
				keyMaps[i].codes[j] = k.getInt("keyMap_" + Integer.toString(i) +
						"_" + KeyMap.keyNames[j], 0);
			}
		}

		// Set before refreshKeyButtons, which stamps this bit into each labelled key's tag.
		keyMask = 1 << (selectedMap + 16);
		numberButtons[selectedMap].setBackgroundResource(numberDrawablesOn[selectedMap]);
		refreshKeyButtons();
		// onCreate runs on the main thread, so messages that updateKeyState posts are handled
		// there.
		Looper l = Looper.myLooper();
		keyHandler = new com.fc30.window.KeyMapHandler(this, l);
		// the key map works only through the app's input method, so the prompt asks for it
		if (!MainActivity.imeActive) {
			keyHandler.sendEmptyMessage(1);
		}
	}


}
