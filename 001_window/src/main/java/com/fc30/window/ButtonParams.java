package com.fc30.window;

/**
 * Saved or default layout of one overlay button, filled by FloatingWindowService.loadScreenSize.
 */
final class ButtonParams
{
	final FloatingWindowService service;
	int type;
	int id;
	int x;
	int y;
	int width;
	int height;

	ButtonParams(FloatingWindowService parent)
	{
		service = parent;
	}
}
