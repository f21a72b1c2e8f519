// Stand-in (Robolectric shadow) for android.net.LocalServerSocket, which Robolectric cannot open: the
// local name N listens as the Unix-domain socket file ShadowLocalSocket.pathOf(N), the file the
// window_daemon stand-in uses for the same name.
package com.fc30.window.stubs;

import android.net.LocalServerSocket;
import android.net.LocalSocket;

import java.io.IOException;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.ServerSocketChannel;
import java.nio.file.Files;
import java.nio.file.Path;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(LocalServerSocket.class)
public class ShadowLocalServerSocket {
	private ServerSocketChannel channel;

	/** Removes a stale socket file of that name, then binds and listens. */
	@Implementation
	protected void __constructor__(String name) throws IOException {
		Path path = ShadowLocalSocket.pathOf(name);
		Files.createDirectories(path.getParent());
		// Unlike Android, where binding a name already in use fails with IOException, an existing
		// socket file is deleted so the new server takes the name.
		Files.deleteIfExists(path);
		channel = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
		channel.bind(UnixDomainSocketAddress.of(path));
	}

	/** Blocks until a client connects; the socket returned holds the accepted connection. */
	@Implementation
	protected LocalSocket accept() throws IOException {
		LocalSocket socket = new LocalSocket();
		((ShadowLocalSocket) Shadow.extract(socket)).channel = channel.accept();
		return socket;
	}

	/** Stops listening; a blocked accept() then throws. */
	@Implementation
	protected void close() throws IOException {
		channel.close();
	}
}
