package com.fc30.window;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.Toast;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

/**
 * The app's start: the work-mode list and the input-method row. It starts the threads that reach
 * the root daemon and the pad's events, and routes each event by what is shown and the work mode.
 */
public class MainActivity extends Activity {
	static int screenWidth;
	static int screenHeight;
	static boolean keyMapMode = false;
	static boolean keyMapEnabled = false;
	// the app's versionCode, which ConfigStore's file carries
	static int versionCode = 0;
	// 0 Gamepad, 1 Touch, 2 Mouse, 3 Keyboard
	static int handleType = 0;
	static boolean imeActive = false;
	// the main list's row icons: not chosen, chosen
	static final int[] buttonIconIds = {R.drawable.item_off, R.drawable.item_on};
	static KeyInjector inputHelper;
	static FileHelper fileHelper;

	// Linux key codes of the overlay buttons 1..12; 0x13c is the pad's MODE key
	private static final int[] linuxCodes = {
		0, 0x13a, 0x13b, 0x131, 0x130, 0x133, 0x134, 0x136, 0x137, 0x138, 0x139, 0x13d, 0x13e};
	private static final int BTN_MODE = 0x13c;

	ItemListAdapter modeAdapter;
	ItemListAdapter imeAdapter;
	private ArrayList<HashMap<String, Object>> imeRows = new ArrayList<HashMap<String, Object>>();
	LocalServerSocket localServer;
	LocalSocket localSocket;
	OutputStream commandOutput;
	boolean visible = false;
	boolean imeRequested = false;
	MotionController controller;
	private Handler toastHandler;
	Timer timer;
	// the pad bits and the stick axes 0..5, 127 being the centre
	private int padBits = 0;
	private final int[] axes = {127, 127, 127, 127, 127, 127};

	private static HashMap<String, Object> row(String label, String button, int icon) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("ItemText", label);
		map.put("ItemButton", button);
		map.put("ItemImage", icon);
		return map;
	}

	private ItemListAdapter listAdapter(int listId, ArrayList<HashMap<String, Object>> rows, int mode) {
		ItemListAdapter adapter = new ItemListAdapter(this, this, rows,
				new String[] {"ItemText", "ItemButton", "ItemImage"},
				new int[] {R.id.mItemText, R.id.mItemButton, R.id.mItemImage}, mode);
		((ListView) findViewById(listId)).setAdapter(adapter);
		return adapter;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		handleType = getSharedPreferences("config", Context.MODE_PRIVATE).getInt("handle_type", 0);
		setContentView(R.layout.main);

		ArrayList<HashMap<String, Object>> modeRows = new ArrayList<HashMap<String, Object>>();
		int[] labels = {R.string.mode_gamepad, R.string.mode_touch, R.string.mode_mouse, R.string.mode_keyboard};
		for (int i = 0; i < 4; i++) {
			modeRows.add(row(getString(labels[i]), i == 3 ? getString(R.string.key_map) : "",
					buttonIconIds[i == handleType ? 1 : 0]));
		}
		modeAdapter = listAdapter(R.id.mModeList, modeRows, 0);
		((ListView) findViewById(R.id.mModeList)).setOnItemClickListener(new HandleTypeClickListener(this));
		imeRows.add(row(getString(R.string.ime_label), "", buttonIconIds[0]));
		imeAdapter = listAdapter(R.id.mImeList, imeRows, 1);
		((ListView) findViewById(R.id.mImeList)).setOnItemClickListener(new InputMethodPickerListener(this));
		refreshImeItem();

		toastHandler = new ToastHandler(this, Looper.getMainLooper());
		fileHelper = new FileHelper(this);
		inputHelper = new KeyInjector(this);
		inputHelper.setMode(handleType);
		new LocalSocketAcceptThread(this).start();
		new ServerSocketListenThread(this, "ServerSocket_ListenThread", "RunServer.sh").start();
		new InputEventReaderThread(this).start();

		controller = new MotionController();
		controller.setActivity(this);
		controller.start();
		controller.bindOverlay();
		// touch mode needs the saved centres
		sendOperation(106);

		timer = new Timer("Monitor", true);
		timer.schedule(new MonitorTask(this), 100, 100);
		applyHandleType();
	}

	@Override
	protected void onResume() {
		super.onResume();
		visible = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		visible = false;
	}

	// Touch starts editing the overlay and the per-app layouts; the other modes stop both
	final void applyHandleType() {
		if (handleType == 1) {
			controller.startOverlay();
			controller.setMotionEnabled(true);
			keyMapEnabled = true;
			sendOperation(108);
		} else {
			sendOperation(109);
			if (FloatingWindowService.visible) {
				controller.stopOverlay();
			}
		}
	}

	// whether the default input method is this app's SoftKeyboard
	final boolean isImeActive() {
		String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
		return id != null && new ComponentName(this, SoftKeyboard.class).equals(ComponentName.unflattenFromString(id));
	}

	final void refreshImeItem() {
		imeActive = isImeActive();
		imeRows.get(0).put("ItemButton", getString(imeActive ? R.string.ime_active : R.string.ime_inactive));
		imeAdapter.setItemImage(0, buttonIconIds[imeActive ? 1 : 0]);
	}

	final void sendMessage(int what) {
		toastHandler.sendEmptyMessage(what);
	}

	final void sendOperation(int operation) {
		Intent intent = new Intent(this, FloatingWindowService.class);
		intent.putExtra("operation", operation);
		startService(intent);
	}

	final void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Takes one getevent line, "/dev/input/event1: 0001 0130 00000001" (type, code, value in hex),
	 * keeps the pad bits and stick axes, and routes the event: to the overlay while it is shown, to
	 * the key map screen while it is open, else to inputHelper. Lines it cannot read change nothing.
	 */
	final synchronized void handleCommand(String line) {
		int type, code, value;
		String[] fields = line.substring(line.indexOf(':') + 1).trim().split("\\s+");
		try {
			type = Integer.parseInt(fields[0], 16);
			code = Integer.parseInt(fields[1], 16);
			value = (int) Long.parseLong(fields[2], 16);
		} catch (RuntimeException e) {
			return;
		}
		int oldBits = padBits;
		int axis = -1;
		if (type == 1) {
			if (code == BTN_MODE) {
				if (value == 1 && FloatingWindowService.visible) {
					controller.stopOverlay();
				}
				return;
			}
			int i = 1;
			while (i < 13 && linuxCodes[i] != code) {
				i++;
			}
			if (i == 13) {
				return;
			}
			padBits = value != 0 ? padBits | KeyNames.codes[i] : padBits & ~KeyNames.codes[i];
		} else if (type == 3 && (code == 0x10 || code == 0x11)) {
			// ABS_HAT0X -1/+1 is left/right (128/64), ABS_HAT0Y -1/+1 is up/down (512/256)
			int negative = code == 0x10 ? 128 : 512;
			int positive = code == 0x10 ? 64 : 256;
			padBits &= ~(negative | positive);
			padBits |= value < 0 ? negative : value > 0 ? positive : 0;
		} else if (type == 3 && (code <= 2 || code == 5)) {
			axis = code;
			axes[code] = value;
		} else {
			return;
		}

		if (FloatingWindowService.visible) {
			MotionController.handleInput(padBits, axis, value);
		} else if (KeyInjector.keyMapActivity != null) {
			for (int k = 0; k < 16; k++) {
				boolean pressed = KeyInjector.keyHeld(padBits, k);
				if (pressed != KeyInjector.keyHeld(oldBits, k)) {
					KeyInjector.keyMapActivity.updateKeyState(k, pressed);
				}
			}
		} else {
			inputHelper.handleInput(padBits, axes);
		}
	}
}
