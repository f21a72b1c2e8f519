package com.fc30.window;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Host driver, a stand-in for the device's shell: runs the root command-line client, client.main,
 * with the arguments of -Dclient.args, split at spaces:
 *   mvn -q test -Dtest=ClientDriver -Dclient.args=MODE=2
 */
@RunWith(RobolectricTestRunner.class)
public class ClientDriver {
	@Test
	public void run() throws Exception {
		// Unlike a shell, quotes cannot group spaced arguments.
		client.main(System.getProperty("client.args", "").trim().split("\\s+"));
	}
}
