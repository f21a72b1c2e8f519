package com.fc30.window;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

/**
 * Stand-in for Android's host, run under Robolectric: starts MainActivity as the launcher does,
 * binds and starts FloatingWindowService as Android would, delivers the activities the app starts,
 * and runs the main looper while the app's threads work. Events reach the app through the
 * getevent stand-in from the events file ($FC30_EVENTS), frames reach the window_daemon stand-in.
 */
public final class AppHost {
	public static final File EVENTS = new File(env("FC30_EVENTS", System.getProperty("java.io.tmpdir") + "/fc30_events"));
	public static final File DAEMON_LOG = new File(env("FC30_DAEMON_LOG", System.getProperty("java.io.tmpdir") + "/fc30_daemon.log"));

	public final Application app = RuntimeEnvironment.getApplication();
	public final ActivityController<MainActivity> launcher;
	public final FloatingWindowService service;
	public final List<Activity> activities = new ArrayList<Activity>();
	private int startId = 0;

	private static String env(String name, String fallback) {
		String value = System.getenv(name);
		return value != null ? value : fallback;
	}

	/** A new, empty events file, then the app as the launcher starts it. */
	public static AppHost start() throws IOException {
		EVENTS.delete();
		EVENTS.createNewFile();
		return launch();
	}

	/** The app as the launcher starts it, with the events file as it is and a new daemon log. */
	public static AppHost launch() {
		DAEMON_LOG.delete();
		// a new process: the overlay starts hidden and no screen is open
		FloatingWindowService.visible = false;
		FloatingWindowService.enabled = false;
		KeyInjector.keyMapActivity = null;
		SoftKeyboard.current = null;
		return new AppHost();
	}

	private AppHost() {
		service = Robolectric.buildService(FloatingWindowService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, FloatingWindowService.class), service.onBind(new Intent()));
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity.class);
		launcher = Robolectric.buildActivity(MainActivity.class, intent).setup();
		deliver();
	}

	public MainActivity main() {
		return launcher.get();
	}

	/** Delivers what the app started: operations to the service, activities to the screen. */
	public void deliver() {
		ShadowApplication shadow = shadowOf(app);
		shadowOf(Looper.getMainLooper()).idle();
		for (Intent intent; (intent = shadow.getNextStartedService()) != null; ) {
			// Robolectric lists a bind's intent, which has no extras, among the started ones
			if (intent.getExtras() == null) {
				continue;
			}
			service.onStartCommand(intent, 0, ++startId);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Robolectric hands the started activities back newest first
		List<Intent> started = new ArrayList<Intent>();
		for (Intent intent; (intent = shadow.getNextStartedActivity()) != null; ) {
			started.add(0, intent);
		}
		for (Intent intent : started) {
			activities.add(Robolectric.buildActivity(intentClass(intent), intent).setup().get());
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> intentClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper and delivers for the given time, while the app's threads work. */
	public void run(long millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
			Thread.sleep(10);
			// The main looper advances in 10 ms steps between sleeps, unlike a device's looper,
			// which runs its messages as they fall due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			deliver();
		}
	}

	/** Runs until the daemon stand-in has logged the line, or fails after ten seconds. */
	public void await(String line) throws Exception {
		for (int i = 0; i < 1000 && !log().contains(line); i++) {
			run(10);
		}
		if (!log().contains(line)) {
			throw new AssertionError("the daemon did not log " + line + "; it logged:\n" + log());
		}
	}

	/** What the daemon stand-in has logged, "" before it starts. */
	public static List<String> log() throws IOException {
		return DAEMON_LOG.exists() ? java.nio.file.Files.readAllLines(DAEMON_LOG.toPath()) : new ArrayList<String>();
	}

	/** Appends lines to the events file, as the device's event reader would report them. */
	public static void events(String... lines) throws IOException {
		try (java.io.FileWriter out = new java.io.FileWriter(EVENTS, true)) {
			for (String line : lines) {
				out.write(line + "\n");
			}
		}
	}

	/** Ends what this start began: the timers, the overlay's polling and the daemon's link. */
	public void close() throws IOException {
		MainActivity main = main();
		main.timer.cancel();
		main.controller.timer.cancel();
		FloatingWindowService.enabled = false;
		if (main.localSocket != null) {
			main.localSocket.close();
		}
		if (main.localServer != null) {
			main.localServer.close();
		}
	}
}
