package com.fc30.window;

import android.os.Handler;
import android.os.Message;

/**
 * FloatingWindowService's handler for the codes the service sends itself.
 */
final class ServiceHandler extends Handler
{
	final FloatingWindowService service;

	ServiceHandler(FloatingWindowService parent)
	{
		super();
		service = parent;
	}

	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		// shows the buttons for editing
		case 100:
			service.refreshButtons();
			FloatingWindowService.visible = true;
			break;
		// records, saves and hides them
		case 101:
			service.showButtons();
			FloatingWindowService.visible = false;
			break;
		// copies the centres into KeyInjector without saving
		case 106:
			service.recordCoords(false);
			break;
		case 112:
			FloatingWindowService.refreshButton(112, 0);
			break;
		case 113:
			FloatingWindowService.refreshButton(113, msg.arg1);
			break;
		// a resize sends 114 with no index, so both sticks are pushed
		case 114:
			FloatingWindowService.refreshButton(114, 13);
			FloatingWindowService.refreshButton(114, 14);
			break;
		default:
			break;
		}
	}
}
