package com.fc30.window;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * Touch listener on every overlay button: one finger drags the button, two fingers pinch its size
 * between the icon size and twice it.
 */
final class ButtonTouchListener implements View.OnTouchListener
{
	final FloatingWindowService service;

	ButtonTouchListener(FloatingWindowService parent)
	{
		service = parent;
	}

	private static float spacing(MotionEvent event)
	{
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	public final boolean onTouch(View v, MotionEvent event)
	{
		WindowManager.LayoutParams params = FloatingWindowService.buttonParams[(Integer) v.getTag()];
		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			// touchMode 1 drags from touchPoint
			service.touchMode = 1;
			service.touchPoint.set(event.getRawX(), event.getRawY());
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// touchMode 2 pinches; scale holds the fingers' last spacing
			service.touchMode = 2;
			service.scale = spacing(event);
			break;
		case MotionEvent.ACTION_MOVE:
			if (service.touchMode == 1)
			{
				params.x += (int) (event.getRawX() - service.touchPoint.x);
				params.y += (int) (event.getRawY() - service.touchPoint.y);
				service.touchPoint.set(event.getRawX(), event.getRawY());
			}
			else if (service.touchMode == 2 && event.getPointerCount() > 1 && service.scale > 0)
			{
				float spacing = spacing(event);
				int iconWidth = v.getBackground().getIntrinsicWidth();
				int iconHeight = v.getBackground().getIntrinsicHeight();
				int width = (int) (params.width * spacing / service.scale);
				width = Math.max(iconWidth, Math.min(iconWidth * 2, width));
				int height = width * iconHeight / iconWidth;
				// the centre stays where it was
				params.x -= (width - params.width) / 2;
				params.y -= (height - params.height) / 2;
				params.width = width;
				params.height = height;
				service.scale = spacing;
			}
			FloatingWindowService.windowManager.updateViewLayout(v, params);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			service.touchMode = 0;
			break;
		default:
			break;
		}
		return true;
	}
}
