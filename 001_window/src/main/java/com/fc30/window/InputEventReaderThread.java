/*
 * Background thread that starts a root shell, tells it to run RunReadEvent.sh from the script
 * directory and reads its output line by line. Lines starting with "/dev/input" go to
 * activity.handleCommand and all others are ignored. Errors are only logged.
 */
package com.fc30.window;

import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;

final class InputEventReaderThread extends Thread
{
	final MainActivity activity;
	DataOutputStream writer;
	DataInputStream reader;
	
	InputEventReaderThread(MainActivity parent)
	{
		activity = parent;
		writer = null;
		reader = null;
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
			localString = localString+"RunReadEvent.sh";
			// The script path is written to the shell's stdin with a trailing newline so the shell
			// executes it as one command.
			process = Runtime.getRuntime().exec("su");
			writer = new DataOutputStream(process.getOutputStream());
			writer.writeBytes(localString+"\n");
			writer.flush();
			reader = new DataInputStream(process.getInputStream());
			// the loop ends at the end of the output or through an exception; the finally block then
			// closes both streams and destroys the process
			while((localString = reader.readLine()) != null)
			{
				// indexOf returning 0 means the line begins with the prefix.
				if (localString.indexOf("/dev/input") == 0)
				{
					activity.handleCommand(localString);
				}
			}
		}
		catch (Exception e)
		{
			Log.e("FC30", "ReadEvent_ListenThread Exception:"+e.getMessage());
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
				// If exec failed, process is still null here and the resulting exception is caught
				// and logged below.
				process.destroy();
			}
			catch (Exception e)
			{
				Log.e("FC30", "ReadEvent_ListenThread Exception:"+e.getMessage());
			}
		}
	}
}
