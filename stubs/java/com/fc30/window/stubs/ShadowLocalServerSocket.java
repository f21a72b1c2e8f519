// Stand-in (Robolectric shadow) for android.net.LocalServerSocket, which Robolectric cannot open: the
// local name N listens as the Unix-domain socket file ShadowLocalSocket.pathOf(N), i.e.
// $FC30_SOCKET_DIR/N (default <java.io.tmpdir>/fc30_sockets/N), the file the window_daemon stand-in
// uses for the same name.
package com.fc30.window.stubs;

import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import java.io.FileDescriptor;
import java.io.IOException;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Objects;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(LocalServerSocket.class)
public class ShadowLocalServerSocket {
	private String name;
	private Path path;
	private Object fileKey;
	private ServerSocketChannel channel;

	/** Removes a stale socket file of that name, then binds and listens. */
	@Implementation
	protected void __constructor__(String name) throws IOException {
		this.name = name;
		path = ShadowLocalSocket.pathOf(new LocalSocketAddress(name));
		Files.createDirectories(path.getParent());
		Files.deleteIfExists(path);
		channel = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
		try {
			channel.bind(UnixDomainSocketAddress.of(path), 50);
			fileKey = Files.readAttributes(path, BasicFileAttributes.class).fileKey();
		} catch (IOException e) {
			channel.close();
			throw e;
		}
	}

	@Implementation
	protected void __constructor__(FileDescriptor fd) throws IOException {
		throw new IOException("LocalServerSocket(FileDescriptor) is not supported by this stand-in");
	}

	@Implementation
	protected LocalSocketAddress getLocalSocketAddress() {
		return new LocalSocketAddress(name);
	}

	/** Blocks until a client connects; the socket returned holds the accepted connection. */
	@Implementation
	protected LocalSocket accept() throws IOException {
		if (channel == null) {
			throw new IOException("socket not created");
		}
		SocketChannel accepted = channel.accept();
		LocalSocket socket = new LocalSocket();
		ShadowLocalSocket shadow = Shadow.extract(socket);
		shadow.attach(accepted);
		return socket;
	}

	@Implementation
	protected FileDescriptor getFileDescriptor() {
		return null;
	}

	/** Stops listening (a blocked accept() then throws) and removes the socket file if still its own. */
	@Implementation
	protected void close() throws IOException {
		if (channel == null) {
			return;
		}
		channel.close();
		try {
			Object now = Files.readAttributes(path, BasicFileAttributes.class).fileKey();
			if (fileKey != null && Objects.equals(fileKey, now)) {
				Files.deleteIfExists(path);
			}
		} catch (IOException e) {
			// already gone
		}
	}
}
