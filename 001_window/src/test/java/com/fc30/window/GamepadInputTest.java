/*
 * Drives the app with simulated pad event lines and checks what reaches the daemon, the overlay,
 * the mouse cursor, the soft keyboard and the key map screen. Most tests store a mode under
 * "handle_type", start AppHost and wait for its mode frame. They then feed event lines through
 * AppHost.events and wait for the effect with until or host.await. The last test calls the static
 * direction and stick rules directly and starts no host, so closeHost has nothing to close.
 */
package com.fc30.window;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Pad events from the events file, read by InputEventReaderThread, end at the daemon's stream. */
public class GamepadInputTest extends HostTestBase {
	/**
	 * Builds a key line: type 0001, then the code as four hex digits and the value as eight. Value
	 * 1 is a press and 0 a release.
	 */
	private static String key(int code, int value) {
		return String.format("/dev/input/event1: 0001 %04x %08x", code, value);
	}

	/**
	 * Builds an axis line of type 0003. A negative value is printed as its 32-bit two's
	 * complement, so -1 becomes ffffffff.
	 */
	private static String abs(int code, int value) {
		return String.format("/dev/input/event1: 0003 %04x %08x", code, value);
	}

	/**
	 * The mode must be committed before AppHost.start, because the host reports the mode it
	 * started in as the frame "app MODE=" plus the mode, which this waits for.
	 */
	private void startIn(int mode) throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().putInt("handle_type", mode).commit();
		host = AppHost.start();
		host.await("app MODE=" + mode);
	}

	// the frames after the mode frame, once the last one expected has arrived
	private List<String> framesUntil(String last) throws Exception {
		host.await(last);
		List<String> log = AppHost.log();
		// Only the frames after the mode-1 frame are kept, so this fits only tests started in mode
		// 1. If that frame is missing, indexOf gives -1 and the whole log is returned.
		return log.subList(log.indexOf("app MODE=1") + 1, log.size());
	}

	private static int background(Button button) {
		return shadowOf(button.getBackground()).getCreatedFromResId();
	}

	@Test
	public void touchModeSendsEveryHeldTouch() throws Exception {
		startIn(1);
		// Touch opens the overlay for editing; the pad's MODE key ends it and records the centres
		AppHost.events(key(0x13c, 1), key(0x13c, 0));
		until(() -> !FloatingWindowService.visible);
		host.run(100);
		// Holds A, adds and then releases d-pad up, releases A, then pushes the first axis to 255.
		// Each change sends the full set of held touches: two touches are joined by a dash, and an
		// empty COORD frame means no touch is held.
		AppHost.events(key(0x130, 1), abs(0x11, -1), abs(0x11, 0), key(0x130, 0), abs(0x00, 255));
		assertEquals(Arrays.asList("app COORD=745,605", "app COORD=745,605-220,500", "app COORD=745,605", "app COORD",
				"app COORD=270,839"), framesUntil("app COORD=270,839"));
	}

	@Test
	public void mouseModeMovesTheCursorAndTouchesWithA() throws Exception {
		startIn(2);
		// The cursor starts at x 220 only once the launcher is paused. Holding the horizontal hat
		// then moves it right until released, while y stays at 550.
		host.launcher.pause();
		assertEquals(220, KeyInjector.cursorPosition.x);
		AppHost.events(abs(0x10, 1));
		until(() -> KeyInjector.cursorPosition.x > 250);
		AppHost.events(abs(0x10, 0));
		host.run(300);
		int x = KeyInjector.cursorPosition.x;
		assertEquals(550, KeyInjector.cursorPosition.y);
		// A touches at the cursor's current spot, and its release sends the empty frame.
		AppHost.events(key(0x130, 1), key(0x130, 0));
		host.await("app COORD=" + x + ",550");
		host.await("app COORD");
		// SELECT changes the mouse speed, reported by a toast.
		AppHost.events(key(0x13a, 1), key(0x13a, 0));
		until(() -> "Mouse speed: normal".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void keyboardModeSendsTheMappedKeysToSoftKeyboard() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().putInt("keyMap_Selected", 1)
				.putInt("keyMap_1_A", KeyEvent.KEYCODE_H).putInt("keyMap_1_B", KeyEvent.KEYCODE_I)
				.putInt("keyMap_1_START", KeyEvent.KEYCODE_ENTER).commit();
		startIn(3);
		EditText editor = editorWithKeyboard();
		AppHost.events(key(0x130, 1), key(0x130, 0), key(0x131, 1), key(0x131, 0), key(0x13b, 1), key(0x13b, 0));
		until(() -> "hi".equals(editor.getText().toString()) && android.view.inputmethod.BaseInputConnection.getComposingSpanStart(editor.getText()) < 0);
	}

	@Test
	public void theKeyMapScreenLightsThePressedKey() throws Exception {
		startIn(0);
		host.main().sendOperation(116);
		host.deliver();
		SoftKeyMapActivity screen = (SoftKeyMapActivity) host.activities.get(0);
		// Keys 7 and 0 of the screen are A and UP. Pressing them shows the "on" drawables, and
		// releasing them brings back the mapped-text drawables.
		AppHost.events(key(0x130, 1), abs(0x11, -1));
		until(() -> background(screen.keyButtons[7]) == R.drawable.button_round_on);
		until(() -> background(screen.keyButtons[0]) == R.drawable.button_up_on);
		AppHost.events(key(0x130, 0), abs(0x11, 0));
		until(() -> background(screen.keyButtons[7]) == R.drawable.button_round_text_bg);
		until(() -> background(screen.keyButtons[0]) == R.drawable.button_up_text_bg);
	}

	@Test
	public void withTheOverlayShownThePadMovesAndResizesButtonsAndModeSaves() throws Exception {
		startIn(1);
		// A held with the d-pad up moves A up
		AppHost.events(key(0x130, 1), abs(0x11, -1));
		// Index 4 of the overlay's buttons is A. Its y shrinks while d-pad up is held with A.
		until(() -> FloatingWindowService.buttonParams[4].y < 560);
		AppHost.events(abs(0x11, 0), key(0x130, 0));
		host.run(100);
		int y = FloatingWindowService.buttonParams[4].y;
		// The moved y must reach the button's actual window layout params, not only the
		// buttonParams array.
		assertEquals(y, ((android.view.WindowManager.LayoutParams) FloatingWindowService.buttons[4].getLayoutParams()).y);
		// SELECT+START with up grows the d-pad, with the left stick up that stick
		AppHost.events(key(0x13a, 1), key(0x13b, 1), abs(0x11, -1));
		until(() -> FloatingWindowService.buttonParams[0].width > 150);
		AppHost.events(abs(0x11, 0), abs(0x01, 0));
		until(() -> FloatingWindowService.buttonParams[13].width > 150);
		// Recentres the stick at 127 and releases SELECT and START. The layout params must then
		// carry the new width of button 13.
		AppHost.events(abs(0x01, 127), key(0x13a, 0), key(0x13b, 0));
		host.run(100);
		assertEquals(FloatingWindowService.buttonParams[13].width, FloatingWindowService.buttons[13].getLayoutParams().width);
		// MODE ends the editing: the centres are recorded and saved
		AppHost.events(key(0x13c, 1));
		// MODE hides the overlay and records each centre as the button's top plus 25. The top y
		// itself is what is saved under KEY_A_Y.
		until(() -> !FloatingWindowService.visible && KeyInjector.slotPositions[4].y == y + 25);
		assertEquals(y, host.main().getSharedPreferences("config", 0).getInt("KEY_A_Y", 0));
	}

	@Test
	public void linesThatCannotBeReadChangeNothing() throws Exception {
		startIn(1);
		// With the overlay hidden, pad lines go to the daemon as frames.
		FloatingWindowService.visible = false;
		ByteArrayOutputStream frames = new ByteArrayOutputStream();
		// The frames are captured in memory so the exact bytes can be compared.
		MainActivity.inputHelper.setDaemonOutput(frames);
		MainActivity main = host.main();
		// Lines with no device prefix, a missing value, a code that is not hex, an unhandled code
		// 0x199, type 0002 and type 0000 must each send nothing. Only the frames of the final A
		// press may appear.
		for (String line : new String[] {"junk", "/dev/input/event1: 0001 0130", "/dev/input/event1: 0001 zz30 00000001",
				"/dev/input/event1: 0001 0199 00000001", "/dev/input/event1: 0002 0000 00000005", "/dev/input/event1: 0000 0000 00000000"}) {
			main.handleCommand(line);
		}
		main.handleCommand(key(0x130, 1));
		assertArrayEquals(new byte[] {102, 1, 104, 1, (byte) 0xe9, 2, 0x5d, 2}, frames.toByteArray());
	}

	@Test
	public void theEventReaderEndsWithItsRootShell() throws Exception {
		startIn(0);
		// The event script's only line kills its parent shell. The reader thread must notice and
		// finish within the five-second join.
		java.nio.file.Files.write(new java.io.File(MainActivity.fileHelper.getScriptPath(), "RunReadEvent.sh").toPath(), "kill $PPID\n".getBytes());
		InputEventReaderThread reader = new InputEventReaderThread(host.main());
		reader.start();
		reader.join(5000);
		assertFalse(reader.isAlive());
	}

	@Test
	public void directionAndStickRules() {
		// Each pair is a set of direction bits and the expected index. Bits 64, 512, 128 and 256,
		// alone or paired with a neighbour, give 0 to 7. No bits, the opposites 64 and 128
		// together, or the unrelated bit 2 give -1.
		int[][] dpad = {{64, 0}, {64 | 512, 1}, {512, 2}, {128 | 512, 3}, {128, 4}, {128 | 256, 5}, {256, 6}, {64 | 256, 7}, {0, -1}, {64 | 128, -1}, {2, -1}};
		for (int[] rule : dpad) {
			assertEquals(rule[1], KeyInjector.direction(rule[0]));
		}
		// The sticks are replaced by fresh triples so the presets below start from a known state.
		MotionController.sticks[0] = new IntTriple();
		MotionController.sticks[1] = new IntTriple();
		// {bits, axis, value, preset other axis, keyCode, dirX, dirY, clickState}
		int[][] stick = {
			{0, 0, 255, 127, 13, 1, 0, -1}, {0, 1, 0, 127, 13, 0, -1, -1}, {0, 0, 220, 30, 13, 1, -1, -1},
			{0, 5, 250, 127, 14, 0, 1, -1}, {0, 0, 127, 127, -1, 0, 0, -1}, {64, 0, 0, 127, 0, 1, 0, -1},
			{2 | 64, -1, 0, 127, 4, 1, 0, -1}, {3072 | 512, -1, 0, 127, 0, 0, -1, 0}, {3072 | 256, -1, 0, 127, 0, 0, 1, 1},
			{3072, 1, 0, 127, 13, 0, -1, 0}, {0, 0, 255, 93, 13, 1, 0, -1}, {0, 0, 255, 140, 13, 1, 0, -1}};
		for (int[] rule : stick) {
			// Axes 2 and 5 act on the second stick, all others on the first. Before each call, x
			// is preset to 127 for axes 1 and 5 and to the rule's preset otherwise, and y to the
			// preset.
			int s = rule[1] == 2 || rule[1] == 5 ? 1 : 0;
			MotionController.sticks[s].x = rule[1] == 1 || rule[1] == 5 ? 127 : rule[3];
			MotionController.sticks[s].y = rule[1] == 1 || rule[1] == 5 ? rule[3] : rule[3];
			// For example, {0, 0, 255, 127}: the first axis at its maximum with the stick
			// otherwise centred gives keyCode 13, dirX 1, dirY 0 and clickState -1. The same push
			// with the other value at 93 or 140 keeps dirY at 0. With 30 it adds dirY -1.
			MotionController.handleInput(rule[0], rule[1], rule[2]);
			String at = Arrays.toString(rule);
			assertEquals(at, rule[4], MotionController.keyCode);
			assertEquals(at, rule[5], MotionController.dirX);
			assertEquals(at, rule[6], MotionController.dirY);
			assertEquals(at, rule[7], MotionController.clickState);
		}
	}
}
