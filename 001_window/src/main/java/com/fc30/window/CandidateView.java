/*
 * Horizontal strip of candidate strings drawn side by side, each in a cell sized to its text.
 * onDraw does double duty: with a null canvas, as setCandidates calls it, it only measures cells
 * and contentWidth; with a canvas it also draws text, separators and the touch highlight. A touch
 * records touchX, the next onDraw turns it into selectedIndex, and a release or an upward drag
 * passes that index to SoftKeyboard.pickCandidate. Scrolling is animated inside onDraw toward
 * targetScrollX.
 */
package com.fc30.window;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class CandidateView extends View
{
	/**
	 * Shared empty list that clear() installs, so onDraw finds a non-null list with no cells.
	 */
	private static final List EMPTY_LIST;
	private Rect padding;
	private Paint paint;
	private Drawable selector;
	private GestureDetector gestureDetector;
	private int recommendedColor;
	private int normalColor;
	private int otherColor;
	private int verticalPadding;
	private List candidates;
	/**
	 * Scroll position that onDraw moves toward step by step; setCandidates resets it to 0.
	 */
	int targetScrollX;
	/**
	 * Last touch x in view coordinates, or -1 when no finger is down; onDraw adds the scroll
	 * offset before hit-testing.
	 */
	private int touchX;
	private SoftKeyboard keyboard;
	private boolean composing;
	/**
	 * Cell under touchX as found by the latest onDraw, or -1 after clear or release.
	 */
	private int selectedIndex;
	private int[] widths;
	private int[] offsets;
	/**
	 * Total width of all measured cells, reported as the horizontal scroll range.
	 */
	int contentWidth;
	/**
	 * Set through markLongPressed and cleared on each ACTION_DOWN; while set, onDraw neither
	 * highlights nor selects a cell and a release picks nothing.
	 */
	boolean longPressed;
	
	static
	{
		EMPTY_LIST = new ArrayList();
	}
	
	public CandidateView(Context iContext)
	{
		super(iContext);
		touchX = -1;
		// at most 32 candidates fit; onDraw measures and draws only the first 32
		widths = new int[32];
		offsets = new int[32];
		selector = iContext.getResources().getDrawable(
				android.R.drawable.list_selector_background);
		selector.setState(new int[]{android.R.attr.state_enabled,
				android.R.attr.state_focused,
				android.R.attr.state_window_focused,
				android.R.attr.state_pressed});
		Resources resources = iContext.getResources();
		setBackgroundColor(resources.getColor(R.color.candidate_background));
		normalColor = resources.getColor(R.color.candidate_normal);
		recommendedColor = resources.getColor(R.color.candidate_recommended);
		otherColor = resources.getColor(R.color.candidate_other);
		verticalPadding = resources.getDimensionPixelSize(
				R.dimen.candidate_vertical_padding);
		paint = new Paint(); 
		paint.setColor(normalColor);
		paint.setAntiAlias(true);
		paint.setTextSize(resources.getDimensionPixelSize(R.dimen.candidate_font_height));
		paint.setStrokeWidth(0);
		gestureDetector = new GestureDetector(new CandidateGestureListener(this));
		setHorizontalFadingEdgeEnabled(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);
	}
	
	static void markLongPressed(CandidateView view)
	{
		view.longPressed = true;
	}
	
	public final void clear()
	{
		candidates = EMPTY_LIST;
		touchX = -1;
		selectedIndex = -1;
		invalidate();
	}
	
	public final void setKeyboard(SoftKeyboard parent)
	{
		keyboard = parent;
	}
	
	public final void setCandidates(List list, boolean composing)
	{
		// clear() runs first, so a null list leaves the empty list in place and touch and
		// selection start fresh.
		clear();
		if (list != null)
		{
			candidates = new ArrayList(list);
		}
		this.composing = composing;
		scrollTo(0, 0);
		targetScrollX = 0;
		// A null canvas makes onDraw only measure, filling widths, offsets and contentWidth before
		// the first real draw and layout.
		onDraw(null);
		invalidate();
		requestLayout();
	}
	
	public final int computeHorizontalScrollRange()
	{
		return contentWidth;
	}
	
	protected final void onDraw(Canvas canvas)
	{
		if (canvas != null)
		{
			super.onDraw(canvas);
		}
		contentWidth = 0;
		if (candidates != null)
		{
			if (padding == null)
			{
				padding = new Rect(0, 0, 0, 0);
				if (getBackground() != null)
				{
					getBackground().getPadding(padding);
				}
			}
			int count = Math.min(candidates.size(), widths.length);
			int height = getHeight();
			Rect localRect = padding;
			Paint localPaint = paint;
			int scrollX = getScrollX();
			boolean isLongPressed = longPressed;
			boolean isComposing = composing;
			// Baseline that centres the text vertically: height 60, text size 30 and ascent -28
			// give (60-30)/2+28 = 43.
			int y = (int)((height-paint.getTextSize())/2.0f-paint.ascent());
			int width = 0;
			for (int i=0;i<count;i++)
			{
				String candidate = (String)candidates.get(i);
				// Each cell is the text width plus 20 and the text is drawn at +10, leaving 10 px
				// on each side; text measuring 25 gives a 45 px cell.
				int stringWidth = ((int)localPaint.measureText(candidate))+20;
				offsets[i] = width;
				widths[i] = stringWidth;
				localPaint.setColor(normalColor);
				// Hit test in content coordinates: with scrollX 100 and touchX 30 the point is
				// 130, matching the cell whose offset is at most 130 and whose end is past it.
				if ((touchX+scrollX >= width) && (touchX+scrollX < width+stringWidth) && !isLongPressed)
				{
					if (canvas != null)
					{
						canvas.translate(width, 0.0f);
						selector.setBounds(0, localRect.top, stringWidth, height);
						selector.draw(canvas);
						canvas.translate(-width, 0.0f);
					}
					selectedIndex = i;
				}
				if (canvas != null)
				{
					// The recommended colour and bold go to index 0 while composing, otherwise to
					// index 1; index 0 when not composing keeps normalColor.
					if (((i == 1) && !isComposing) || ((i == 0) && isComposing))
					{
						localPaint.setFakeBoldText(true);
						localPaint.setColor(recommendedColor);
					}
					else if (i != 0)
					{
						localPaint.setColor(otherColor);
					}
					canvas.drawText(candidate, width+10, y, localPaint);
					localPaint.setColor(otherColor);
					canvas.drawLine(width+stringWidth+0.5f, localRect.top,
						width+stringWidth+0.5f, height+1, localPaint);
					localPaint.setFakeBoldText(false);
				}
				width += stringWidth;
			}
			contentWidth = width;
			// Moves 20 px per draw toward the target and snaps on arrival; invalidate schedules
			// the next step, so scroll 0 to target 50 goes 20, 40, 50.
			if (targetScrollX != getScrollX())
			{
				scrollX = getScrollX();
				if (targetScrollX > scrollX)
				{
					scrollX += 20;
					if (scrollX >= targetScrollX)
					{
						scrollX = targetScrollX;
						requestLayout();
					}
				}
				else
				{
					scrollX -= 20;
					if (scrollX <= targetScrollX)
					{
						scrollX = targetScrollX;
						requestLayout();
					}
				}
				scrollTo(scrollX, getScrollY());
				invalidate();
			}
		}
	}
	
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Width prefers 50 px; height is the selector's top and bottom padding plus the text size
		// plus verticalPadding, both bounded by the parent's specs.
		int width = resolveSize(50, widthMeasureSpec);
		Rect localRect = new Rect();
		selector.getPadding(localRect);
		int height = resolveSize(localRect.top+(int)paint.getTextSize()+verticalPadding+localRect.bottom, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}
	
	public final boolean onTouchEvent(MotionEvent event)
	{
		// Events the gesture detector consumes skip this block; true is returned either way so the
		// view keeps receiving the gesture.
		if (!gestureDetector.onTouchEvent(event))
		{
			int action = event.getAction();
			int x = (int)event.getX();
			int y = (int)event.getY();
			// Every unconsumed event updates touchX, so the next onDraw recomputes which cell is
			// under the finger.
			touchX = x;
			switch (action)
			{
				case MotionEvent.ACTION_DOWN:
					longPressed = false;
					invalidate();
					break;
				case MotionEvent.ACTION_UP:
					// A release picks the selected cell unless a long press happened.
					if (!longPressed && (selectedIndex >= 0))
					{
						keyboard.pickCandidate(selectedIndex);
					}
					selectedIndex = -1;
					touchX = -1;
					invalidate();
					requestLayout();
					break;
				case MotionEvent.ACTION_MOVE:
					// Dragging to or above the top edge picks the selected cell at once and clears
					// the selection.
					if (y <= 0)
					{
						if (selectedIndex >= 0)
						{
							keyboard.pickCandidate(selectedIndex);
							selectedIndex = -1;
						}
					}
					invalidate();
					break;
			}
		}
		return true;
	}
}
