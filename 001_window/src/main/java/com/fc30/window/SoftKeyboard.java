package com.fc30.window;

import android.inputmethodservice.InputMethodService;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import java.util.Collections;
import java.util.Timer;

/**
 * The app's input method: keyboard mode hands it the mapped keys (down and up). Letters and digits
 * compose, the composing text is the candidate; SPACE, ENTER or picking the candidate commits it.
 * A held key repeats until it is released.
 */
public class SoftKeyboard extends InputMethodService {
	// the running input method, which KeyInjector hands the keys to
	static SoftKeyboard current = null;
	// first repeat after this many ms, then one every REPEAT_PERIOD
	private static final int REPEAT_DELAY = 400;
	private static final int REPEAT_PERIOD = 100;

	boolean repeatActive = false;
	KeyboardHandler repeatHandler = new KeyboardHandler(this);
	private Timer repeatTimer = null;
	private int repeatCode = 0;
	private final StringBuilder composing = new StringBuilder();
	CandidateView candidateView = null;

	@Override
	public void onCreate() {
		super.onCreate();
		current = this;
	}

	@Override
	public void onDestroy() {
		stopRepeat();
		if (current == this) {
			current = null;
		}
		super.onDestroy();
	}

	@Override
	public View onCreateCandidatesView() {
		candidateView = new CandidateView(this);
		candidateView.setKeyboard(this);
		return candidateView;
	}

	@Override
	public void onStartInput(EditorInfo attribute, boolean restarting) {
		super.onStartInput(attribute, restarting);
		composing.setLength(0);
		updateCandidates();
	}

	// sends the held key again, on repeatHandler's thread
	static void handleRepeat(SoftKeyboard keyboard) {
		if (keyboard.repeatActive) {
			keyboard.handleKey(keyboard.repeatCode);
		}
	}

	// a pad key from KeyInjector, on any thread
	final void padKey(final int code, final boolean down) {
		repeatHandler.post(new Runnable() {
			public void run() {
				if (down) {
					stopRepeat();
					handleKey(code);
					repeatCode = code;
					repeatActive = true;
					repeatTimer = new Timer("KeyRepeat", true);
					repeatTimer.schedule(new RepeatMessageTask(SoftKeyboard.this), REPEAT_DELAY, REPEAT_PERIOD);
				} else if (code == repeatCode) {
					stopRepeat();
				}
			}
		});
	}

	private void stopRepeat() {
		repeatActive = false;
		if (repeatTimer != null) {
			repeatTimer.cancel();
			repeatTimer = null;
		}
	}

	final void handleKey(int code) {
		InputConnection ic = getCurrentInputConnection();
		if (ic == null) {
			return;
		}
		if (code >= KeyEvent.KEYCODE_0 && code <= KeyEvent.KEYCODE_9) {
			composing.append((char) ('0' + code - KeyEvent.KEYCODE_0));
			ic.setComposingText(composing, 1);
			updateCandidates();
		} else if (code >= KeyEvent.KEYCODE_A && code <= KeyEvent.KEYCODE_Z) {
			composing.append((char) ('a' + code - KeyEvent.KEYCODE_A));
			ic.setComposingText(composing, 1);
			updateCandidates();
		} else if ((code == KeyEvent.KEYCODE_SPACE || code == KeyEvent.KEYCODE_ENTER) && composing.length() > 0) {
			commitTyped(ic);
		} else {
			sendDownUpKeyEvents(code);
		}
	}

	// commits the candidate; the composing text is the only one, at index 0
	final void pickCandidate(int index) {
		InputConnection ic = getCurrentInputConnection();
		if (index == 0 && composing.length() > 0 && ic != null) {
			commitTyped(ic);
		}
	}

	private void commitTyped(InputConnection ic) {
		ic.commitText(composing, 1);
		composing.setLength(0);
		updateCandidates();
	}

	// showing the window first creates the candidate view
	private void updateCandidates() {
		setCandidatesViewShown(composing.length() > 0);
		if (candidateView != null) {
			candidateView.setCandidates(composing.length() > 0 ? Collections.singletonList(composing.toString()) : null, true);
		}
	}
}
