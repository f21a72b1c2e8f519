package com.fc30.window;

import android.os.SystemClock;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;

//runs a shell script as root and keeps draining its output
final class ServerSocketListenThread extends Thread
{
	final MainActivity activity;
	String command;
	DataOutputStream writer;
	DataInputStream reader;
	
	//command is the name of the script to run
	ServerSocketListenThread(MainActivity parent, String name, String cmd)
	{
		super();
		activity = parent;
		writer = null;
		reader = null;
		setName(name);
		command = cmd;
	}
	
	public final void run()
	{
		String localString;
		Process process;
		
		process = null;
		super.run();
		try
		{
			localString = MainActivity.fileHelper.getScriptPath();
			localString = localString+command;
			process = Runtime.getRuntime().exec("su");
			writer = new DataOutputStream(process.getOutputStream());
			writer.writeBytes(localString+"\n");
			writer.flush();
			reader = new DataInputStream(process.getInputStream());
			// imeRequested stays true while the script's shell is running
			activity.imeRequested = true;
			// waits 200 ms after starting the script before reading its output
			SystemClock.sleep(200);
			// output lines are discarded; one line is read per second until the output ends
			while((localString = reader.readLine()) != null)
			{
				SystemClock.sleep(1000);
			}
		}
		catch (Exception e)
		{
			Log.e("FC30", "ServerSocket_ListenThread Exception:"+e.getMessage());
		}
		finally
		{
			try
			{
				if (writer != null)
				{
					writer.close();
					writer = null;
				}
				if (reader != null)
				{
					reader.close();
					reader = null;
				}
				process.destroy();
			}
			catch (Exception e)
			{
				Log.e("FC30", "ServerSocket_ListenThread destroy Exception:"+e.getMessage());
			}
		}
		// placed after finally, so imeRequested is cleared however the loop ended
		activity.imeRequested = false;
	}
}
