package com.fc30.window;

import android.view.inputmethod.InputMethodManager;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;

/** The app on a 1920x1080 screen, started through AppHost and closed after each test. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", shadows = HostTestBase.PickerShadow.class)
public abstract class HostTestBase {
	AppHost host;

	@After
	public void closeHost() throws Exception {
		if (host != null) {
			host.close();
		}
	}

	/** Records that the system's input method picker was asked for. */
	@Implements(InputMethodManager.class)
	public static class PickerShadow extends ShadowInputMethodManager {
		static boolean shown = false;

		@Implementation
		protected void showInputMethodPicker() {
			shown = true;
		}
	}
}
