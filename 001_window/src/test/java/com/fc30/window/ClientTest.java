package com.fc30.window;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** client.main's commands reach the daemon stand-in through its socket fc30_server_socket. */
@RunWith(RobolectricTestRunner.class)
public class ClientTest {
	private Process daemon;

	@Before
	public void startDaemon() throws Exception {
		AppHost.DAEMON_LOG.delete();
		daemon = new ProcessBuilder("stubs/window_daemon").redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		awaitLog("listening fc30_server_socket");
	}

	@After
	public void stopDaemon() {
		daemon.destroy();
	}

	private static void awaitLog(String line) throws Exception {
		for (int i = 0; i < 500 && !AppHost.log().contains(line); i++) {
			Thread.sleep(10);
		}
		assertTrue("daemon logged " + AppHost.log(), AppHost.log().contains(line));
	}

	// runs client.main and returns what it printed
	private static String client(String command) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			client.main(new String[] {command});
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	@Test
	public void connectReachesTheDaemon() throws Exception {
		assertTrue(client("CONNECT=AA:BB:CC:DD:EE:FF,1").endsWith("exit\n"));
		awaitLog("client CONNECT=AA:BB:CC:DD:EE:FF,1");
	}

	@Test
	public void disconnectReachesTheDaemon() throws Exception {
		client("DISCON=01:23:45:67:89:AB,2");
		awaitLog("client DISCON=01:23:45:67:89:AB,2");
	}

	@Test
	public void modeReachesTheDaemon() throws Exception {
		client("MODE=2");
		awaitLog("client MODE=2");
	}

	@Test
	public void coordReachesTheDaemon() throws Exception {
		client("COORD=10,20-30,40");
		awaitLog("client COORD=10,20-30,40");
	}

	@Test
	public void exitEndsTheDaemon() throws Exception {
		client("EXIT");
		assertTrue(daemon.waitFor(5, TimeUnit.SECONDS));
		assertTrue(AppHost.log().contains("client EXIT"));
	}

	@Test
	public void checkrootIsEchoedWithoutAConnection() throws Exception {
		assertEquals("android 4.3_r1 v1.5\nCHECKROOT\nexit\n", client("CHECKROOT"));
		Thread.sleep(200);
		assertEquals(1, AppHost.log().size());
	}

	@Test
	public void withNoDaemonTheFailedConnectIsReported() throws Exception {
		daemon.destroy();
		daemon.waitFor();
		String printed = client("MODE=1");
		assertTrue(printed, printed.contains("connect fc30_server_socket IOException:"));
		assertTrue(printed.endsWith("exit\n"));
	}
}
