// Stand-in (Robolectric shadow) for android.net.LocalSocket, which Robolectric cannot open: a local
// name N is the Unix-domain socket file $FC30_SOCKET_DIR/N (default <java.io.tmpdir>/fc30_sockets/N),
// the file that ShadowLocalServerSocket and the window_daemon stand-in use for the same name.
package com.fc30.window.stubs;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import java.io.IOException;
import java.io.OutputStream;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.Channels;
import java.nio.channels.SocketChannel;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LocalSocket.class)
public class ShadowLocalSocket {
	SocketChannel channel;

	/** The socket file of a local name. */
	static Path pathOf(String name) {
		String dir = System.getenv("FC30_SOCKET_DIR");
		return dir != null ? Paths.get(dir, name) : Paths.get(System.getProperty("java.io.tmpdir"), "fc30_sockets", name);
	}

	@Implementation
	protected void __constructor__() {
	}

	/** Throws IOException when nothing listens under that name, as the real socket does. */
	@Implementation
	protected void connect(LocalSocketAddress endpoint) throws IOException {
		// The address's namespace is ignored, and unlike Android's LocalSocket, which throws when
		// already connected, a second connect opens a new channel.
		channel = SocketChannel.open(StandardProtocolFamily.UNIX);
		try {
			channel.connect(UnixDomainSocketAddress.of(pathOf(endpoint.getName())));
		} catch (IOException e) {
			channel.close();
			throw e;
		}
	}

	@Implementation
	protected OutputStream getOutputStream() throws IOException {
		if (channel == null || !channel.isOpen()) {
			throw new IOException("socket not connected");
		}
		return Channels.newOutputStream(channel);
	}

	@Implementation
	protected void close() throws IOException {
		if (channel != null) {
			channel.close();
		}
	}
}
