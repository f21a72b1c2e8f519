/*
 * Shows an on-screen keyboard as a full-width popup whose body switches between a
 * letter-and-number key page and a gamepad page. Both pages are inflated into the same container
 * inside one root layout. Each button carries an integer tag, mostly an Android key code, and
 * sends its clicks to the single listener passed to the constructor. The gamepad-switch key is the
 * exception: it goes through GamepadSwitchListener, which calls showGamepadView, while the gamepad
 * return button goes through ReturnKeyListener. Every page swap discards the previous page and
 * rebuilds its buttons from a fresh inflation.
 */
package com.fc30.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public final class KeyboardWindow extends PopupWindow {
	
	/**
	 * Obtained in the constructor before any page is built; both show methods use it and need it
	 * set.
	 */
	public LayoutInflater inflater;
	/**
	 * Inflated once from R.layout.keyboard and kept for the window's life; only its
	 * mKeyboard_layout child changes when pages swap.
	 */
	private View root;
	
	/**
	 * Point at buttons of the most recently inflated normal page; after a switch to the gamepad
	 * page they still reference the detached old views until showNormalView runs again.
	 */
	private Button key0, key1, key2, key3, key4, key5, key6, key7, key8, key9,
				  keyA, keyB, keyC, keyD, keyE, keyF, keyG, keyH, keyI, keyJ,
				  keyK, keyL, keyM, keyN, keyO, keyP, keyQ, keyR, keyS, keyT,
				  keyU, keyV, keyW, keyX, keyY, keyZ, keyBackspace, keyCtrl,
				  keyAlt, keyMenu, keySpace, keyEnter, keyGamepad; 
	
	private Button gamepadUp, gamepadDown, gamepadLeft, gamepadRight, gamepadSelect, gamepadStart,
				   gamepadA, gamepadB, gamepadC, gamepadX, gamepadY, gamepadZ, gamepadL1,
				   gamepadR1, gamepadL2, gamepadR2, gamepadHome, gamepadMenu, gamepadReturn;
	
	/**
	 * Shared by every ordinary key on both pages, so it receives the clicked view and must tell
	 * buttons apart through it, for example by its tag.
	 */
	View.OnClickListener keyListener;
	/**
	 * Field initializers run after super(activity) and before the constructor body, so both
	 * listeners already exist when the constructor calls showNormalView.
	 */
	private View.OnClickListener gamepadSwitchListener = new GamepadSwitchListener(this),
						 returnKeyListener = new ReturnKeyListener(this);
	/**
	 * Each holds the last page of its kind that was inflated; gamepadView stays null until
	 * showGamepadView first runs.
	 */
	View normalView, gamepadView;
	
	public KeyboardWindow(Activity activity, View.OnClickListener keyListener) {
		super(activity);
		
		// Must be assigned before showNormalView below, which copies this field into each button;
		// assigning it later would leave the first page's keys with a null listener.
		this.keyListener = keyListener;
		
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null parent, the layout_* attributes on the inflated layout's top element are not
		// applied.
		root = inflater.inflate(R.layout.keyboard, null);
		// Builds the first page before setContentView, so the content is complete before the popup
		// can be shown.
		showNormalView();
		setContentView(root);
		
		// Spans the full available width and is only as tall as the current page needs.
		setWidth(LinearLayout.LayoutParams.FILL_PARENT);
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		// A focusable popup takes input focus while shown, so key events such as back go to it
		// rather than to the activity.
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		// PopupWindow relies on a non-null background for its outside-touch and back-key handling;
		// a ColorDrawable built with no color is transparent.
		setBackgroundDrawable(new ColorDrawable());
	}
	
	/**
	 * Replaces the current page with a freshly inflated gamepad page and wires its buttons;
	 * repeated calls inflate a new copy each time instead of reusing the old one. Every id looked
	 * up here must exist in R.layout.keyboardgamepadview, or the setOnClickListener calls below
	 * throw NullPointerException.
	 */
	public final void showGamepadView() {
		LinearLayout container = (LinearLayout) root.findViewById(R.id.mKeyboard_layout);
		// Clearing first keeps exactly one page in the container, whichever page was showing
		// before.
		container.removeAllViews();
		
		gamepadView = inflater.inflate(R.layout.keyboardgamepadview, null);
		container.addView(gamepadView);
		
		// Read once so that the eighteen gamepad buttons other than return all get the same
		// listener object.
		View.OnClickListener listener = keyListener;
		
		gamepadUp = (Button) gamepadView.findViewById(R.id.mGamekb_up);
		gamepadDown = (Button) gamepadView.findViewById(R.id.mGamekb_down);
		gamepadLeft = (Button) gamepadView.findViewById(R.id.mGamekb_left);
		gamepadRight = (Button) gamepadView.findViewById(R.id.mGamekb_right);
		gamepadSelect = (Button) gamepadView.findViewById(R.id.mGamekb_select);
		gamepadStart = (Button) gamepadView.findViewById(R.id.mGamekb_start);
		gamepadA = (Button) gamepadView.findViewById(R.id.mGamekb_a);
		gamepadB = (Button) gamepadView.findViewById(R.id.mGamekb_b);
		gamepadC = (Button) gamepadView.findViewById(R.id.mGamekb_c);
		gamepadX = (Button) gamepadView.findViewById(R.id.mGamekb_x);
		gamepadY = (Button) gamepadView.findViewById(R.id.mGamekb_y);
		gamepadZ = (Button) gamepadView.findViewById(R.id.mGamekb_z);
		gamepadL1 = (Button) gamepadView.findViewById(R.id.mGamekb_l1);
		gamepadR1 = (Button) gamepadView.findViewById(R.id.mGamekb_r1);
		gamepadL2 = (Button) gamepadView.findViewById(R.id.mGamekb_l2);
		gamepadR2 = (Button) gamepadView.findViewById(R.id.mGamekb_r2);
		gamepadHome = (Button) gamepadView.findViewById(R.id.mGamekb_home);
		gamepadMenu = (Button) gamepadView.findViewById(R.id.mGamekb_menu);
		gamepadReturn = (Button) gamepadView.findViewById(R.id.mGamekb_return);
		
		gamepadUp.setOnClickListener(listener);
		gamepadDown.setOnClickListener(listener);
		gamepadLeft.setOnClickListener(listener);
		gamepadRight.setOnClickListener(listener);
		gamepadSelect.setOnClickListener(listener);
		gamepadStart.setOnClickListener(listener);
		gamepadA.setOnClickListener(listener);
		gamepadB.setOnClickListener(listener);
		gamepadC.setOnClickListener(listener);
		gamepadX.setOnClickListener(listener);
		gamepadY.setOnClickListener(listener);
		gamepadZ.setOnClickListener(listener);
		gamepadL1.setOnClickListener(listener);
		gamepadR1.setOnClickListener(listener);
		gamepadL2.setOnClickListener(listener);
		gamepadR2.setOnClickListener(listener);
		gamepadHome.setOnClickListener(listener);
		gamepadMenu.setOnClickListener(listener);
		// Return gets its own listener instead of the shared one, so its clicks never reach
		// keyListener.
		gamepadReturn.setOnClickListener(returnKeyListener);
		
		// Tags are boxed Integer values. Listeners only fire on later clicks, so setting the tags
		// after attaching the listeners is harmless.
		gamepadUp.setTag(KeyEvent.KEYCODE_DPAD_UP);
		gamepadDown.setTag(KeyEvent.KEYCODE_DPAD_DOWN);
		gamepadLeft.setTag(KeyEvent.KEYCODE_DPAD_LEFT);
		gamepadRight.setTag(KeyEvent.KEYCODE_DPAD_RIGHT);
		gamepadSelect.setTag(KeyEvent.KEYCODE_BUTTON_SELECT);
		gamepadStart.setTag(KeyEvent.KEYCODE_BUTTON_START);
		gamepadA.setTag(KeyEvent.KEYCODE_BUTTON_A);
		gamepadB.setTag(KeyEvent.KEYCODE_BUTTON_B);
		gamepadC.setTag(KeyEvent.KEYCODE_BUTTON_C);
		gamepadX.setTag(KeyEvent.KEYCODE_BUTTON_X);
		gamepadY.setTag(KeyEvent.KEYCODE_BUTTON_Y);
		gamepadZ.setTag(KeyEvent.KEYCODE_BUTTON_Z);
		gamepadL1.setTag(KeyEvent.KEYCODE_BUTTON_L1);
		gamepadR1.setTag(KeyEvent.KEYCODE_BUTTON_R1);
		gamepadL2.setTag(KeyEvent.KEYCODE_BUTTON_L2);
		gamepadR2.setTag(KeyEvent.KEYCODE_BUTTON_R2);
		gamepadHome.setTag(KeyEvent.KEYCODE_HOME);
		gamepadMenu.setTag(KeyEvent.KEYCODE_MENU);
		// custom code, not an Android key code
		gamepadReturn.setTag(21931);
		
		// The touch listener goes on the page's top view, not on its buttons, and a new one is
		// created for each inflated page.
		gamepadView
			.setOnTouchListener(new GamepadViewTouchListener(this));
	}
	
	/**
	 * Builds the letter page the same way showGamepadView builds its page: it clears the
	 * container, inflates R.layout.keyboardnormalview, looks up each key, tags it and wires it.
	 * The constructor calls it first, and each later call rebuilds the page from scratch, so every
	 * id must exist in that layout.
	 */
	public final void showNormalView() {
		LinearLayout container = (LinearLayout) root.findViewById(R.id.mKeyboard_layout);
		container.removeAllViews();
		
		normalView = inflater.inflate(R.layout.keyboardnormalview, null);
		container.addView(normalView);
		
		// Every key on this page except the gamepad switch shares this listener.
		View.OnClickListener listener = keyListener;
		
		key0 = (Button) normalView.findViewById(R.id.mKey0);
		key1 = (Button) normalView.findViewById(R.id.mKey1);
		key2 = (Button) normalView.findViewById(R.id.mKey2);
		key3 = (Button) normalView.findViewById(R.id.mKey3);
		key4 = (Button) normalView.findViewById(R.id.mKey4);
		key5 = (Button) normalView.findViewById(R.id.mKey5);
		key6 = (Button) normalView.findViewById(R.id.mKey6);
		key7 = (Button) normalView.findViewById(R.id.mKey7);
		key8 = (Button) normalView.findViewById(R.id.mKey8);
		key9 = (Button) normalView.findViewById(R.id.mKey9);
		keyA = (Button) normalView.findViewById(R.id.mKeyA);
		keyB = (Button) normalView.findViewById(R.id.mKeyB);
		keyC = (Button) normalView.findViewById(R.id.mKeyC);
		keyD = (Button) normalView.findViewById(R.id.mKeyD);
		keyE = (Button) normalView.findViewById(R.id.mKeyE);
		keyF = (Button) normalView.findViewById(R.id.mKeyF);
		keyG = (Button) normalView.findViewById(R.id.mKeyG);
		keyH = (Button) normalView.findViewById(R.id.mKeyH);
		keyI = (Button) normalView.findViewById(R.id.mKeyI);
		keyJ = (Button) normalView.findViewById(R.id.mKeyJ);
		keyK = (Button) normalView.findViewById(R.id.mKeyK);
		keyL = (Button) normalView.findViewById(R.id.mKeyL);
		keyM = (Button) normalView.findViewById(R.id.mKeyM);
		keyN = (Button) normalView.findViewById(R.id.mKeyN);
		keyO = (Button) normalView.findViewById(R.id.mKeyO);
		keyP = (Button) normalView.findViewById(R.id.mKeyP);
		keyQ = (Button) normalView.findViewById(R.id.mKeyQ);
		keyR = (Button) normalView.findViewById(R.id.mKeyR);
		keyS = (Button) normalView.findViewById(R.id.mKeyS);
		keyT = (Button) normalView.findViewById(R.id.mKeyT);
		keyU = (Button) normalView.findViewById(R.id.mKeyU);
		keyV = (Button) normalView.findViewById(R.id.mKeyV);
		keyW = (Button) normalView.findViewById(R.id.mKeyW);
		keyX = (Button) normalView.findViewById(R.id.mKeyX);
		keyY = (Button) normalView.findViewById(R.id.mKeyY);
		keyZ = (Button) normalView.findViewById(R.id.mKeyZ);
		keyBackspace = (Button) normalView.findViewById(R.id.mKeyBackspace);
		keyCtrl = (Button) normalView.findViewById(R.id.mKeyCtrl);
		keyAlt = (Button) normalView.findViewById(R.id.mKeyAlt);
		keyMenu = (Button) normalView.findViewById(R.id.mKeyMenu);
		keySpace = (Button) normalView.findViewById(R.id.mKeySpace);
		keyEnter = (Button) normalView.findViewById(R.id.mKeyEnter);
		keyGamepad = (Button) normalView.findViewById(R.id.mKeyGamepad);
		
		// For example, keyA gets the Integer KeyEvent.KEYCODE_A, which the shared listener can
		// read back through v.getTag() when keyA is clicked.
		key0.setTag(KeyEvent.KEYCODE_0);
		key1.setTag(KeyEvent.KEYCODE_1);
		key2.setTag(KeyEvent.KEYCODE_2);
		key3.setTag(KeyEvent.KEYCODE_3);
		key4.setTag(KeyEvent.KEYCODE_4);
		key5.setTag(KeyEvent.KEYCODE_5);
		key6.setTag(KeyEvent.KEYCODE_6);
		key7.setTag(KeyEvent.KEYCODE_7);
		key8.setTag(KeyEvent.KEYCODE_8);
		key9.setTag(KeyEvent.KEYCODE_9);
		keyA.setTag(KeyEvent.KEYCODE_A);
		keyB.setTag(KeyEvent.KEYCODE_B);
		keyC.setTag(KeyEvent.KEYCODE_C);
		keyD.setTag(KeyEvent.KEYCODE_D);
		keyE.setTag(KeyEvent.KEYCODE_E);
		keyF.setTag(KeyEvent.KEYCODE_F);
		keyG.setTag(KeyEvent.KEYCODE_G);
		keyH.setTag(KeyEvent.KEYCODE_H);
		keyI.setTag(KeyEvent.KEYCODE_I);
		keyJ.setTag(KeyEvent.KEYCODE_J);
		keyK.setTag(KeyEvent.KEYCODE_K);
		keyL.setTag(KeyEvent.KEYCODE_L);
		keyM.setTag(KeyEvent.KEYCODE_M);
		keyN.setTag(KeyEvent.KEYCODE_N);
		keyO.setTag(KeyEvent.KEYCODE_O);
		keyP.setTag(KeyEvent.KEYCODE_P);
		keyQ.setTag(KeyEvent.KEYCODE_Q);
		keyR.setTag(KeyEvent.KEYCODE_R);
		keyS.setTag(KeyEvent.KEYCODE_S);
		keyT.setTag(KeyEvent.KEYCODE_T);
		keyU.setTag(KeyEvent.KEYCODE_U);
		keyV.setTag(KeyEvent.KEYCODE_V);
		keyW.setTag(KeyEvent.KEYCODE_W);
		keyX.setTag(KeyEvent.KEYCODE_X);
		keyY.setTag(KeyEvent.KEYCODE_Y);
		keyZ.setTag(KeyEvent.KEYCODE_Z);
		keyBackspace.setTag(KeyEvent.KEYCODE_BACK);
		keyCtrl.setTag(KeyEvent.KEYCODE_CTRL_LEFT);
		keyAlt.setTag(KeyEvent.KEYCODE_ALT_LEFT);
		keyMenu.setTag(KeyEvent.KEYCODE_MENU);
		keySpace.setTag(KeyEvent.KEYCODE_SPACE);
		keyEnter.setTag(KeyEvent.KEYCODE_ENTER);
		// custom code, not an Android key code
		keyGamepad.setTag(21930);
		
		key0.setOnClickListener(listener);
		key1.setOnClickListener(listener);
		key2.setOnClickListener(listener);
		key3.setOnClickListener(listener);
		key4.setOnClickListener(listener);
		key5.setOnClickListener(listener);
		key6.setOnClickListener(listener);
		key7.setOnClickListener(listener);
		key8.setOnClickListener(listener);
		key9.setOnClickListener(listener);
		keyA.setOnClickListener(listener);
		keyB.setOnClickListener(listener);
		keyC.setOnClickListener(listener);
		keyD.setOnClickListener(listener);
		keyE.setOnClickListener(listener);
		keyF.setOnClickListener(listener);
		keyG.setOnClickListener(listener);
		keyH.setOnClickListener(listener);
		keyI.setOnClickListener(listener);
		keyJ.setOnClickListener(listener);
		keyK.setOnClickListener(listener);
		keyL.setOnClickListener(listener);
		keyM.setOnClickListener(listener);
		keyN.setOnClickListener(listener);
		keyO.setOnClickListener(listener);
		keyP.setOnClickListener(listener);
		keyQ.setOnClickListener(listener);
		keyR.setOnClickListener(listener);
		keyS.setOnClickListener(listener);
		keyT.setOnClickListener(listener);
		keyU.setOnClickListener(listener);
		keyV.setOnClickListener(listener);
		keyW.setOnClickListener(listener);
		keyX.setOnClickListener(listener);
		keyY.setOnClickListener(listener);
		keyZ.setOnClickListener(listener);
		keyBackspace.setOnClickListener(listener);
		keyCtrl.setOnClickListener(listener);
		keyAlt.setOnClickListener(listener);
		keyMenu.setOnClickListener(listener);
		keySpace.setOnClickListener(listener);
		keyEnter.setOnClickListener(listener);
		// This key uses GamepadSwitchListener, which calls showGamepadView on this window. Tapping
		// it therefore removes this whole page, including the button itself, from within the
		// button's own click.
		keyGamepad.setOnClickListener(gamepadSwitchListener);
		
		// A new touch listener object is created each time the page is rebuilt.
		normalView
			.setOnTouchListener(new NormalViewTouchListener(this));
	}
	
}
