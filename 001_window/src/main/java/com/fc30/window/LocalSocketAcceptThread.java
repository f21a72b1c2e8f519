/*
 * Thread that opens a local server socket named "com.fc30.window", waits for one client, and hands
 * that client's output stream to the activity and to inputHelper as the daemon output. It accepts
 * a single connection and then ends; an IOException is only printed.
 */
package com.fc30.window;

import android.net.LocalServerSocket;
import android.view.MotionEvent;

import java.io.IOException;

final class LocalSocketAcceptThread extends Thread
{
	final MainActivity activity;
	byte[] buffer;
	MotionEvent.PointerCoords[] pointerCoords;
	int pointerIndex;
	byte eventType;
	
	LocalSocketAcceptThread(MainActivity parent)
	{
		activity = parent;
		buffer = new byte[6];
		pointerCoords = new MotionEvent.PointerCoords[5];
		pointerIndex = 0;
		eventType = 0;
	}
	
	public final void run()
	{
		try
		{
			activity.localServer = new LocalServerSocket("com.fc30.window");
			// accept blocks this thread until a client connects.
			activity.localSocket = activity.localServer.accept();
			if (activity.localSocket != null)
			{
				activity.commandOutput = activity.localSocket.getOutputStream();
				MainActivity.inputHelper.setDaemonOutput(
						activity.commandOutput);
			}
		}
		catch (IOException ioe)
		{
			System.out.println("ServerSocket:"+ioe.getMessage()+"\n");
		}
	}
}
