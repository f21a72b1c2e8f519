package com.fc30.window;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A long press marks the candidate view so that the lift picks nothing; a scroll moves its target
 * scroll position within the candidates' width.
 */
final class CandidateGestureListener extends GestureDetector.SimpleOnGestureListener
{
	final CandidateView view;

	CandidateGestureListener(CandidateView parent)
	{
		view = parent;
	}

	@Override
	public final void onLongPress(MotionEvent e)
	{
		CandidateView.markLongPressed(view);
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		int target = view.getScrollX() + (int) distanceX;
		int max = Math.max(0, view.contentWidth - view.getWidth());
		view.targetScrollX = Math.max(0, Math.min(target, max));
		view.invalidate();
		return true;
	}
}
