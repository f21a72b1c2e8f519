package com.fc30.window;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the app's scripts from its assets into its files folder, runnable.
 */
final class FileHelper
{
	private final File folder;

	FileHelper(Context context)
	{
		folder = context.getFilesDir();
		for (String name : new String[] {"RunReadEvent.sh", "RunServer.sh"})
		{
			File file = new File(folder, name);
			try (InputStream in = context.getAssets().open(name); OutputStream out = new FileOutputStream(file))
			{
				byte[] buffer = new byte[1024];
				for (int n; (n = in.read(buffer)) > 0; )
				{
					out.write(buffer, 0, n);
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			file.setExecutable(true, false);
		}
	}

	// the files folder with a trailing "/"
	String getScriptPath()
	{
		return folder.getAbsolutePath() + "/";
	}
}
