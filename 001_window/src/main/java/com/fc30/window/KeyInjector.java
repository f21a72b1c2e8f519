package com.fc30.window;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Turns the pad's state into what the work mode sends: 1 touches at the recorded slots, 2 a mouse
 * cursor, 3 the mapped keys through SoftKeyboard; 0 sends nothing. The overlay fills the static
 * slots, and frames go to the daemon encoded by client.ProcessMsg.
 */
final class KeyInjector
{
	// 0..14 the buttons, 15..22 the d-pad's points, 23..30 and 31..38 the sticks' points
	static IntTriple[] slotPositions = new IntTriple[39];
	static IntTriple cursorPosition = new IntTriple();
	static int[][] joystickOffsets = new int[2][256];
	static boolean keyMapPending = false;
	static SoftKeyMapActivity keyMapActivity = null;

	// the d-pad's pad bits of keys 0..3: up, down, left, right
	private static final int[] dpadBits = {512, 256, 128, 64};
	// pixels the cursor moves per update and speed step
	private static final int CURSOR_STEP = 10;

	static
	{
		for (int i = 0; i < slotPositions.length; i++)
		{
			slotPositions[i] = new IntTriple();
		}
	}

	final MainActivity activity;
	int mode = 0;
	private OutputStream daemon = null;
	private int bits = 0;
	private int[] axes = {127, 127, 127, 127, 127, 127};
	// the touches of the last COORD frame, "" when none are held
	private String touches = "";
	private int speed = 1;
	private boolean[] keysDown = new boolean[16];
	private int[] keyCodes = new int[16];

	KeyInjector(MainActivity parent)
	{
		activity = parent;
		loadKeyMap();
	}

	// whether key k (keyButtonIds order) is held in the pad bits
	static boolean keyHeld(int padBits, int k)
	{
		return (padBits & (k < 4 ? dpadBits[k] : KeyNames.codes[k - 3])) != 0;
	}

	// the held d-pad direction 0..7 counter-clockwise from right, or -1
	static int direction(int padBits)
	{
		int dx = ((padBits & 64) != 0 ? 1 : 0) - ((padBits & 128) != 0 ? 1 : 0);
		int dy = ((padBits & 512) != 0 ? 1 : 0) - ((padBits & 256) != 0 ? 1 : 0);
		if (dx == 0 && dy == 0)
		{
			return -1;
		}
		return (int) Math.round(Math.atan2(dy, dx) / (Math.PI / 4)) & 7;
	}

	synchronized void setMode(int n)
	{
		mode = n;
		touches = "";
		send("MODE=" + n);
	}

	synchronized void setDaemonOutput(OutputStream out)
	{
		daemon = out;
		send("MODE=" + mode);
	}

	// padBits as handleCommand keeps them; axes 0, 1 the left stick and 2, 5 the right, 0..255
	synchronized void handleInput(int padBits, int[] axes)
	{
		int pressed = padBits & ~bits;
		int released = bits & ~padBits;
		bits = padBits;
		this.axes = axes;
		switch (mode)
		{
		case 1:
			sendTouches(touchPoints());
			break;
		case 2:
			if ((pressed & KeyNames.codes[1]) != 0)
			{
				// SELECT steps the speed 1, 2, 3 and toasts it: 200, 201, 202
				speed = speed % 3 + 1;
				activity.sendMessage(199 + speed);
			}
			if ((released & KeyNames.codes[4]) != 0)
			{
				sendTouches("");
			}
			else if ((pressed & KeyNames.codes[4]) != 0)
			{
				sendTouches(cursorPosition.x + "," + cursorPosition.y);
			}
			break;
		case 3:
			sendKeys();
			break;
		default:
			break;
		}
	}

	// mouse mode: the held d-pad moves the cursor, and a held A drags the touch along
	synchronized void updateCursor()
	{
		int dx = ((bits & 64) != 0 ? 1 : 0) - ((bits & 128) != 0 ? 1 : 0);
		int dy = ((bits & 256) != 0 ? 1 : 0) - ((bits & 512) != 0 ? 1 : 0);
		if (mode != 2 || (dx == 0 && dy == 0))
		{
			return;
		}
		cursorPosition.x = Math.max(0, Math.min(MainActivity.screenWidth - 1, cursorPosition.x + dx * speed * CURSOR_STEP));
		cursorPosition.y = Math.max(0, Math.min(MainActivity.screenHeight - 1, cursorPosition.y + dy * speed * CURSOR_STEP));
		if ((bits & KeyNames.codes[4]) != 0)
		{
			sendTouches(cursorPosition.x + "," + cursorPosition.y);
		}
	}

	// every touch held now as "x,y-x,y..."
	private String touchPoints()
	{
		StringBuilder points = new StringBuilder();
		for (int i = 1; i < 13; i++)
		{
			if ((bits & KeyNames.codes[i]) != 0)
			{
				addPoint(points, slotPositions[i].x, slotPositions[i].y);
			}
		}
		int d = direction(bits);
		if (d >= 0)
		{
			addPoint(points, slotPositions[15 + d].x, slotPositions[15 + d].y);
		}
		// the left stick's axes are 0 and 1, the right stick's 2 and 5
		for (int s = 0; s < 2; s++)
		{
			int x = axes[s * 2];
			int y = axes[s * 4 + 1];
			if (x != 127 || y != 127)
			{
				addPoint(points, slotPositions[13 + s].x + joystickOffsets[s][x], slotPositions[13 + s].y + joystickOffsets[s][y]);
			}
		}
		return points.toString();
	}

	private static void addPoint(StringBuilder points, int x, int y)
	{
		points.append(points.length() > 0 ? "-" : "").append(x).append(',').append(y);
	}

	private void sendTouches(String points)
	{
		if (!points.equals(touches))
		{
			touches = points;
			send(points.isEmpty() ? null : "COORD=" + points);
		}
	}

	private void sendKeys()
	{
		if (keyMapPending)
		{
			loadKeyMap();
		}
		for (int k = 0; k < 16; k++)
		{
			boolean down = keyHeld(bits, k);
			SoftKeyboard keyboard = SoftKeyboard.current;
			if (down != keysDown[k])
			{
				keysDown[k] = down;
				if (keyboard != null && keyCodes[k] != 0)
				{
					keyboard.padKey(keyCodes[k], down);
				}
			}
		}
	}

	// the key codes of the slot in use; slot 0 is KeyNames.defaultKeys
	private void loadKeyMap()
	{
		SharedPreferences preferences = activity.getSharedPreferences("config", Context.MODE_PRIVATE);
		int slot = preferences.getInt("keyMap_Selected", 0);
		for (int k = 0; k < 16; k++)
		{
			keyCodes[k] = slot == 0 ? KeyNames.defaultKeys[k]
					: preferences.getInt("keyMap_" + slot + "_" + KeyMap.keyNames[k], 0);
		}
		keyMapPending = false;
	}

	// a null command releases every touch: [104, 0], which ProcessMsg cannot encode
	private void send(String command)
	{
		if (daemon == null)
		{
			return;
		}
		byte[] frame = new byte[client.BUFFER_LEN];
		int length = 2;
		if (command == null)
		{
			frame[0] = CONST.TYPE_COORD;
		}
		else
		{
			length = client.ProcessMsg(command, frame);
		}
		try
		{
			daemon.write(frame, 0, length);
			daemon.flush();
		}
		catch (IOException e)
		{
			daemon = null;
		}
	}
}
