/*
 * Tests SoftKeyboard bound to a real editor through editorWithKeyboard before each test. Keys
 * reach it through padKey on SoftKeyboard.current, each as a press followed by a release, and the
 * main looper is then run so posted work lands in the editor. Letters and digits build a composing
 * span that is shown as a candidate. Picking the candidate, or pressing ENTER, commits the span.
 * The candidate view's scrolling and slot limit are checked through its fields and its gesture
 * listener.
 */
package com.fc30.window;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.BaseInputConnection;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** SoftKeyboard bound to an editor, handed keys as KeyInjector hands them (down, then up). */
public class SoftKeyboardTest extends HostTestBase {
	private EditText editor;

	@Before
	public void bind() throws Exception {
		editor = editorWithKeyboard();
	}

	private static void idle(long millis) throws InterruptedException {
		// Sleeps in real time and runs the main looper every 10 ms, so delayed work such as key
		// repeat gets its turn.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
	}

	private static void press(int... codes) {
		for (int code : codes) {
			SoftKeyboard.current.padKey(code, true);
			SoftKeyboard.current.padKey(code, false);
		}
		ShadowLooper.idleMainLooper();
	}

	private static void tap(CandidateView view, int action) {
		long now = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(now, now, action, 5, 10, 0));
	}

	private String composing() {
		int start = BaseInputConnection.getComposingSpanStart(editor.getText());
		// Gives "" when no composing span is set, because the span start is then negative.
		return start < 0 ? "" : editor.getText().subSequence(start, BaseInputConnection.getComposingSpanEnd(editor.getText())).toString();
	}

	@Test
	public void padKeysReachTheEditor() {
		press(KeyEvent.KEYCODE_H, KeyEvent.KEYCODE_I, KeyEvent.KEYCODE_SPACE, KeyEvent.KEYCODE_DEL);
		assertEquals("h", editor.getText().toString());
	}

	@Test
	public void aHeldKeyRepeatsUntilReleased() throws Exception {
		SoftKeyboard.current.padKey(KeyEvent.KEYCODE_X, true);
		// While X is held for 800 ms, it repeats to at least three characters.
		idle(800);
		SoftKeyboard.current.padKey(KeyEvent.KEYCODE_X, false);
		idle(50);
		int typed = editor.getText().length();
		assertTrue("typed " + typed, typed >= 3);
		// After the release, no more characters arrive in the next 300 ms.
		idle(300);
		assertEquals(typed, editor.getText().length());
	}

	@Test
	public void typedLettersShowAsTheCandidateAndATapCommitsThem() {
		press(KeyEvent.KEYCODE_H, KeyEvent.KEYCODE_I);
		CandidateView view = SoftKeyboard.current.candidateView;
		// Composing shows the candidate, giving a positive scroll range, and shows the
		// input-method window.
		assertTrue(view.computeHorizontalScrollRange() > 0);
		assertTrue(ImeWindowShadow.shown);
		assertEquals("hi", composing());

		view.layout(0, 0, 300, 50);
		// a long press, then the lift picks nothing
		tap(view, MotionEvent.ACTION_DOWN);
		// A long press between the touch and the lift cancels the pick, so "hi" stays composing.
		new CandidateGestureListener(view).onLongPress(null);
		tap(view, MotionEvent.ACTION_UP);
		assertEquals("hi", composing());

		// the slot under the finger is found when the view draws, between the touch and the lift
		tap(view, MotionEvent.ACTION_DOWN);
		// The draw sets the touched slot, so the lift commits "hi". Composing then ends and the
		// candidates are cleared to a range of 0.
		view.draw(new Canvas(Bitmap.createBitmap(300, 50, Bitmap.Config.ARGB_8888)));
		tap(view, MotionEvent.ACTION_UP);
		assertEquals("hi", editor.getText().toString());
		assertEquals("", composing());
		assertEquals(0, view.computeHorizontalScrollRange());
	}

	@Test
	public void composeAndCommitRules() {
		// digits compose with letters; ENTER commits without a key of its own
		press(KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_G, KeyEvent.KEYCODE_ENTER);
		assertEquals("4g", editor.getText().toString());
		assertEquals("", composing());
		// with nothing composed, SPACE goes to the editor as a key, and a pick does nothing
		press(KeyEvent.KEYCODE_SPACE);
		// There is nothing composed, so the pick has nothing to commit and the editor keeps "4g ".
		SoftKeyboard.current.pickCandidate(0);
		assertEquals("4g ", editor.getText().toString());
		// other keys go to the editor while the composing text stays
		press(KeyEvent.KEYCODE_O, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals("o", composing());
	}

	@Test
	public void candidatesScrollWithinTheirWidth() {
		press(KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_B, KeyEvent.KEYCODE_C, KeyEvent.KEYCODE_D);
		CandidateView view = SoftKeyboard.current.candidateView;
		view.layout(0, 0, 10, 50);
		CandidateGestureListener gestures = new CandidateGestureListener(view);
		// Scrolling is clamped between 0 and contentWidth minus the view's width of 10. A scroll
		// of 1000 stops at the right end, and -5000 stops at 0.
		gestures.onScroll(null, null, 1000, 0);
		assertEquals(view.contentWidth - 10, view.targetScrollX);
		gestures.onScroll(null, null, -5000, 0);
		assertEquals(0, view.targetScrollX);
		// more candidates than the view's 32 slots: the first 32 are laid out
		view.setCandidates(java.util.Collections.nCopies(32, "a"), false);
		int width = view.contentWidth;
		// With 40 candidates only the first 32 are laid out, so the content width equals that of
		// 32.
		view.setCandidates(java.util.Collections.nCopies(40, "a"), false);
		assertEquals(width, view.contentWidth);
	}
}
