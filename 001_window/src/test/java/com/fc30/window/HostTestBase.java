/*
 * Shared base for the host tests: a Robolectric run on a 1920 by 1080 landscape mdpi screen, with
 * two shadows replacing framework calls. The input-method shadow creates the candidate views on
 * the first show; the manager shadow only records that the picker was requested. Subclasses assign
 * host in their tests, use until to advance it until a condition holds, and rely on closeHost
 * after each test. editorWithKeyboard binds a real SoftKeyboard to a focused editor for the
 * keyboard tests.
 */
package com.fc30.window;

import android.app.Activity;
import android.inputmethodservice.InputMethodService;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowInputMethodManager;

/** The app on a 1920x1080 screen, started through AppHost and closed after each test. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", shadows = {HostTestBase.PickerShadow.class, HostTestBase.ImeWindowShadow.class})
public abstract class HostTestBase {
	AppHost host;

	@After
	public void closeHost() throws Exception {
		// Tests that never start a host leave the field null, so there is nothing to close.
		if (host != null) {
			host.close();
		}
	}

	/** Runs the host until the condition holds, or fails after five seconds. */
	void until(BooleanSupplier condition) throws Exception {
		// Each pass advances the host by one run of 10, up to 500 passes.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			host.run(10);
		}
		// The condition is read once more, so one that becomes true on the last pass still passes.
		assertTrue(condition.getAsBoolean());
	}

	/** An editor on screen, with SoftKeyboard running and bound to it as the system would. */
	static EditText editorWithKeyboard() throws Exception {
		org.robolectric.android.controller.ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
		Activity activity = screen.get();
		EditText editor = new EditText(activity);
		activity.setContentView(editor);
		// The window gets focus, and pending main-looper work is run, before the editor requests
		// focus.
		screen.windowFocusChanged(true);
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		editor.requestFocus();
		EditorInfo info = new EditorInfo();
		InputConnection connection = editor.onCreateInputConnection(info);
		SoftKeyboard keyboard = Robolectric.buildService(SoftKeyboard.class).create().get();
		// doStartInput is not public, so it is called by reflection. This hands the keyboard the
		// editor's connection and EditorInfo the way the system binds an input method.
		Method start = InputMethodService.class.getDeclaredMethod("doStartInput",
				InputConnection.class, EditorInfo.class, boolean.class);
		start.setAccessible(true);
		start.invoke(keyboard, connection, info, false);
		return editor;
	}

	/** The system shows an input method's window; here showing it creates its views once, and records it. */
	@Implements(InputMethodService.class)
	public static class ImeWindowShadow {
		/**
		 * Static, so it stays set across tests until a test resets it.
		 */
		static boolean shown = false;
		@RealObject
		private InputMethodService ime;
		/**
		 * Held per service object, so each keyboard creates its candidates view only once however
		 * often it is shown.
		 */
		private boolean viewsCreated = false;

		@Implementation
		protected void showWindow(boolean showInput) {
			shown = true;
			if (!viewsCreated) {
				viewsCreated = true;
				ime.onCreateCandidatesView();
			}
		}
	}

	/** Records that the system's input method picker was asked for. */
	@Implements(InputMethodManager.class)
	public static class PickerShadow extends ShadowInputMethodManager {
		/**
		 * Static and never reset here; tests clear it before the action they check.
		 */
		static boolean shown = false;

		@Implementation
		protected void showInputMethodPicker() {
			shown = true;
		}
	}
}
