package com.fc30.window;

import java.io.File;

final class Util
{
	static boolean deleteFile(String path)
	{
		return new File(path).delete();
	}
}
