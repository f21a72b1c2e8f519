package com.fc30.window;

/**
 * One key map slot: a key code for each of the 16 keys in keyButtonIds order.
 */
public final class KeyMap
{
	// names of the keys in the preferences keyMap_<slot>_<name>
	static final String[] keyNames = {
		"UP", "DOWN", "LEFT", "RIGHT", "SELECT", "START", "B", "A",
		"X", "Y", "L1", "R1", "L2", "R2", "L3", "R3"};

	int[] codes = new int[16];
}
