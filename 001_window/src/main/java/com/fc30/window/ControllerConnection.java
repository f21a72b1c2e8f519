/*
 * Links the bound overlay service to its MotionController: on connection it takes the service from
 * the ServiceBinder, stores it in the controller and hands it the controller's activity;
 * disconnection changes nothing.
 */
package com.fc30.window;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class ControllerConnection implements ServiceConnection{
	
	final MotionController controller;
	
	ControllerConnection(MotionController controller) {
		this.controller = controller;
	}
	
	public final void onServiceConnected(ComponentName cn,IBinder binder){
		controller.service = ((ServiceBinder) binder).getService();
		controller.service.mainActivity = controller.activity;
	}
	
	public final void onServiceDisconnected(ComponentName cn){
	}

}//end of ControllerConnection
