package com.fc30.window;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import java.io.File;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FloatingWindowServiceTest extends HostTestBase {
	private static final File FILE = new File(Environment.getExternalStorageDirectory(), "posinfo_list.dat");

	private static WindowManager.LayoutParams params(int i) {
		return FloatingWindowService.buttonParams[i];
	}

	private static void foreground(String packageName) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(packageName, packageName + ".Main");
		ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(manager).setTasks(Collections.singletonList(task));
	}

	private void showOverlay() throws Exception {
		host = AppHost.start();
		host.main().sendOperation(100);
		host.deliver();
	}

	private static void touch(View v, int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[i * 2];
			coords[i].y = xy[i * 2 + 1];
		}
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private static ItemBuffer item(String name, int x) throws Exception {
		ItemBuffer item = new ItemBuffer();
		ConfigStore.copyBytes(item.name, 0, name.getBytes("ISO-8859-1"), name.length());
		ConfigStore.writeInt(item.xs, 16, x);
		return item;
	}

	@Test
	public void operation100ShowsTheButtonsAtSavedPlacesOrDefaults() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit()
				.putInt("KEY_A_X", 300).putInt("KEY_A_Y", 200).commit();
		showOverlay();
		assertTrue(FloatingWindowService.visible);
		for (Button button : FloatingWindowService.buttons) {
			assertEquals(View.VISIBLE, button.getVisibility());
		}
		// half the shorter side of 1920x1080 is 540
		assertEquals(170, params(0).x);
		assertEquals(500, params(0).y);
		assertEquals(540, params(14).x);
		assertEquals(790, params(14).y);
		assertEquals(300, params(4).x);
		assertEquals(200, params(4).y);
	}

	@Test
	public void draggingMovesAButtonAndPinchingResizesIt() throws Exception {
		showOverlay();
		Button a = FloatingWindowService.buttons[4];
		int x = params(4).x;
		int y = params(4).y;
		touch(a, MotionEvent.ACTION_DOWN, 10, 10);
		touch(a, MotionEvent.ACTION_MOVE, 40, 30);
		touch(a, MotionEvent.ACTION_UP, 40, 30);
		assertEquals(x + 30, params(4).x);
		assertEquals(y + 20, params(4).y);
		assertEquals(x + 30, ((WindowManager.LayoutParams) a.getLayoutParams()).x);

		// the icon is 50 px: pinching out stops at twice it, pinching in at the icon size
		touch(a, MotionEvent.ACTION_DOWN, 10, 10);
		touch(a, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 10, 30, 10);
		touch(a, MotionEvent.ACTION_MOVE, 10, 10, 40, 10);
		assertEquals(75, params(4).width);
		assertEquals(75, params(4).height);
		touch(a, MotionEvent.ACTION_MOVE, 10, 10, 90, 10);
		assertEquals(100, params(4).width);
		touch(a, MotionEvent.ACTION_MOVE, 10, 10, 11, 10);
		assertEquals(50, params(4).width);
		assertEquals(50, a.getLayoutParams().width);
	}

	@Test
	public void operation101RecordsSavesAndHides() throws Exception {
		foreground("com.example.game");
		showOverlay();
		params(4).x = 600;
		params(0).width = 200;
		host.main().sendOperation(101);
		host.deliver();
		assertFalse(FloatingWindowService.visible);
		assertEquals(View.INVISIBLE, FloatingWindowService.buttons[4].getVisibility());
		// A's centre, and the d-pad's right and up points at its radius
		assertEquals(625, KeyInjector.slotPositions[4].x);
		assertEquals(605, KeyInjector.slotPositions[4].y);
		assertEquals(270, KeyInjector.slotPositions[15].x);
		assertEquals(550, KeyInjector.slotPositions[15].y);
		assertEquals(220, KeyInjector.slotPositions[17].x);
		assertEquals(500, KeyInjector.slotPositions[17].y);
		assertEquals(50, KeyInjector.joystickOffsets[0][255]);
		assertEquals(600, host.main().getSharedPreferences("config", 0).getInt("KEY_A_X", 0));
		ItemBuffer[] found = {new ItemBuffer()};
		assertTrue(ConfigStore.findItem("com.example.game", found));
		assertEquals(600, FloatingWindowService.readIntLE(found[0].xs, 16));
		assertTrue(MainActivity.keyMapMode);
		// the next start gives the d-pad its saved width and height
		host.close();
		host = AppHost.launch();
		assertEquals(200, params(0).width);
		assertEquals(100, params(0).height);
	}

	@Test
	public void pollingAppliesTheSavedLayoutOfTheForegroundApp() throws Exception {
		foreground("com.example.game");
		showOverlay();
		params(4).x = 700;
		host.main().sendOperation(101);
		host.deliver();
		params(4).x = 100;
		MainActivity.keyMapEnabled = true;
		host.main().sendOperation(108);
		host.run(1500);
		assertEquals(700, params(4).x);
		assertEquals(725, KeyInjector.slotPositions[4].x);
		assertEquals(700, ((WindowManager.LayoutParams) FloatingWindowService.buttons[4].getLayoutParams()).x);
		assertEquals("com.example.game", FloatingWindowService.currentApp);
		// the 101 it sends records the layout while keyMapEnabled
		assertFalse(MainActivity.keyMapEnabled);

		host.main().sendOperation(109);
		host.deliver();
		assertFalse(FloatingWindowService.enabled);
		host.run(1200);
		assertFalse(host.service.poller.isAlive());
	}

	@Test
	public void destroyingTheServiceStopsPollingAndRemovesTheButtons() throws Exception {
		showOverlay();
		host.main().sendOperation(108);
		host.deliver();
		host.service.onDestroy();
		host.run(1200);
		assertFalse(host.service.poller.isAlive());
		assertFalse(FloatingWindowService.buttons[0].isAttachedToWindow());
	}

	@Test
	public void operations116And117OpenTheirScreens() throws Exception {
		host = AppHost.start();
		host.main().sendOperation(116);
		host.main().sendOperation(117);
		host.deliver();
		assertTrue(host.activities.get(0) instanceof SoftKeyMapActivity);
		assertTrue(host.activities.toString(), host.activities.get(1) instanceof SurfaceViewAcitvity);
	}

	@Test
	public void configStoreFileRules() throws Exception {
		MainActivity.versionCode = 7;
		FILE.delete();
		// a new file: the 512-byte header, then one 448-byte entry
		assertTrue(ConfigStore.saveItem(new ItemBuffer[] {item("app.one", 1)}));
		byte[] data = java.nio.file.Files.readAllBytes(FILE.toPath());
		assertEquals(960, data.length);
		assertEquals(512, Common.BytesToInt(data, 0));
		assertEquals(1, Common.BytesToInt(data, 4));
		assertEquals(448, Common.BytesToInt(data, 8));
		assertEquals(7, Common.BytesToInt(data, 12));
		// a second app is appended
		assertTrue(ConfigStore.saveItem(new ItemBuffer[] {item("app.two", 2)}));
		data = java.nio.file.Files.readAllBytes(FILE.toPath());
		assertEquals(1408, data.length);
		assertEquals(2, Common.BytesToInt(data, 4));
		// the same app again is overwritten in place
		assertTrue(ConfigStore.saveItem(new ItemBuffer[] {item("app.one", 3)}));
		assertEquals(1408, FILE.length());
		ItemBuffer[] found = {new ItemBuffer()};
		assertTrue(ConfigStore.findItem("app.one", found));
		assertEquals(3, FloatingWindowService.readIntLE(found[0].xs, 16));
		assertEquals(2, ConfigStore.readAllItemNames().size());
		assertTrue(ConfigStore.isVersionCurrent());
		// another version deletes the file
		MainActivity.versionCode = 8;
		assertFalse(ConfigStore.isVersionCurrent());
		assertFalse(FILE.exists());
	}

	@Test
	public void restoreCoordsGeometry() {
		IntTriple centre = new IntTriple();
		centre.x = 200;
		centre.y = 300;
		centre.radius = 100;
		FloatingWindowService.restoreCoords(0, centre);
		int[][] dpad = {{300, 300}, {270, 229}, {200, 200}, {129, 229}, {100, 300}, {129, 370}, {199, 400}, {270, 370}};
		for (int d = 0; d < 8; d++) {
			assertEquals(dpad[d][0], KeyInjector.slotPositions[15 + d].x);
			assertEquals(dpad[d][1], KeyInjector.slotPositions[15 + d].y);
		}
		assertEquals(200, KeyInjector.cursorPosition.x);
		assertEquals(300, KeyInjector.cursorPosition.y);

		centre.radius = 75;
		FloatingWindowService.restoreCoords(14, centre);
		assertEquals(275, KeyInjector.slotPositions[31].x);
		assertEquals(225, KeyInjector.slotPositions[33].y);
		assertEquals(-75, KeyInjector.joystickOffsets[1][0]);
		assertEquals(0, KeyInjector.joystickOffsets[1][128]);
		assertEquals(75, KeyInjector.joystickOffsets[1][255]);

		FloatingWindowService.restoreCoords(5, centre);
		assertEquals(200, KeyInjector.slotPositions[5].x);
		assertEquals(75, KeyInjector.slotPositions[5].radius);
	}
}
