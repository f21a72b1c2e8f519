/*
 * Checks the main screen: its mode and input-method lists, what choosing a row stores and starts,
 * the Key map button, and the input-method row. Each test starts AppHost, reads rows through the
 * list's child views, and tells the chosen row by which of MainActivity.buttonIconIds its image
 * was created from. Host time is advanced with host.run so that clicks and setting changes take
 * effect before the checks.
 */
package com.fc30.window;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends HostTestBase {
	private ListView list(int id) {
		return (ListView) host.main().findViewById(id);
	}

	/**
	 * Reads a TextView in a list row by its id. The row must already be laid out as a child of the
	 * list.
	 */
	private String text(ListView list, int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	/**
	 * Gives the drawable resource the row's image was created from, which is how the chosen row is
	 * told apart.
	 */
	private int icon(ListView list, int row) {
		return shadowOf(((android.widget.ImageView) list.getChildAt(row).findViewById(R.id.mItemImage)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void startShowsBothListsAndReachesTheDaemon() throws Exception {
		host = AppHost.start();
		ListView modes = list(R.id.mModeList);
		assertEquals(4, modes.getChildCount());
		String[] labels = {"Gamepad", "Touch", "Mouse", "Keyboard"};
		for (int i = 0; i < 4; i++) {
			assertEquals(labels[i], text(modes, i, R.id.mItemText));
			// Mode 0 is the default, so only the Gamepad row shows the chosen icon at index 1; the
			// others show index 0.
			assertEquals(MainActivity.buttonIconIds[i == 0 ? 1 : 0], icon(modes, i));
		}
		assertEquals("Key map", text(modes, 3, R.id.mItemButton));
		ListView ime = list(R.id.mImeList);
		assertEquals("Input method", text(ime, 0, R.id.mItemText));
		assertEquals("Not in use", text(ime, 0, R.id.mItemButton));
		// The daemon connection and the mode-0 frame both follow the start, so they are awaited
		// rather than read at once.
		host.await("connected com.fc30.window");
		host.await("app MODE=0");
	}

	@Test
	public void choosingARowStoresAndAppliesIt() throws Exception {
		host = AppHost.start();
		host.await("app MODE=0");
		ListView modes = list(R.id.mModeList);
		// Choosing row 2 moves the chosen icon to that row, stores 2 under handle_type, sets the
		// helper's mode and shows the input-method note.
		modes.performItemClick(modes.getChildAt(2), 2, 2);
		host.run(50);
		assertEquals(MainActivity.buttonIconIds[0], icon(modes, 0));
		assertEquals(MainActivity.buttonIconIds[1], icon(modes, 2));
		assertEquals(2, host.main().getSharedPreferences("config", 0).getInt("handle_type", -1));
		assertEquals(2, MainActivity.inputHelper.mode);
		assertEquals(host.main().getString(R.string.text_ime_note), ShadowToast.getTextOfLatestToast());
		host.await("app MODE=2");

		// Touch opens the overlay for editing and polls the foreground app
		modes.performItemClick(modes.getChildAt(1), 1, 1);
		host.run(50);
		assertTrue(FloatingWindowService.visible);
		assertTrue(FloatingWindowService.enabled);
		assertEquals(View.VISIBLE, FloatingWindowService.buttons[4].getVisibility());
		host.await("app MODE=1");

		// leaving Touch hides it again
		modes.performItemClick(modes.getChildAt(0), 0, 0);
		host.run(50);
		assertFalse(FloatingWindowService.visible);
		assertFalse(FloatingWindowService.enabled);
	}

	@Test
	public void keyMapButtonOpensTheKeyMap() throws Exception {
		host = AppHost.start();
		((Button) list(R.id.mModeList).getChildAt(3).findViewById(R.id.mItemButton)).performClick();
		host.run(50);
		assertEquals(1, host.activities.size());
		assertTrue(host.activities.get(0) instanceof SoftKeyMapActivity);
	}

	@Test
	public void inputMethodRowOpensThePickerAndFollowsTheChoice() throws Exception {
		host = AppHost.start();
		ListView ime = list(R.id.mImeList);
		// The shadow's flag is static, so it is cleared before the click it checks.
		PickerShadow.shown = false;
		ime.performItemClick(ime.getChildAt(0), 0, 0);
		assertTrue(PickerShadow.shown);

		// Making this app's SoftKeyboard the default input method must mark it active. While the
		// host runs, the row changes to "In use" with the chosen icon.
		Settings.Secure.putString(host.main().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
				"com.fc30.window/.SoftKeyboard");
		host.run(300);
		assertTrue(MainActivity.imeActive);
		assertEquals("In use", text(ime, 0, R.id.mItemButton));
		assertEquals(MainActivity.buttonIconIds[1], icon(ime, 0));
	}
}
