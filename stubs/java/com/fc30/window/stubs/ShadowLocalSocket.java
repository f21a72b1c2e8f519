// Stand-in (Robolectric shadow) for android.net.LocalSocket, which Robolectric cannot open: a local
// name N is the Unix-domain socket file $FC30_SOCKET_DIR/N (default <java.io.tmpdir>/fc30_sockets/N),
// the file that ShadowLocalServerSocket and the window_daemon stand-in use for the same name. A name
// in the FILESYSTEM namespace is used as the path itself.
package com.fc30.window.stubs;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.StandardProtocolFamily;
import java.net.StandardSocketOptions;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LocalSocket.class)
public class ShadowLocalSocket {
	private SocketChannel channel;
	private LocalSocketAddress remote;
	private boolean connected;
	private boolean closed;
	private boolean inputShutdown;
	private boolean outputShutdown;
	private int soTimeout;
	private InputStream in;
	private OutputStream out;

	/** The directory of the socket files: $FC30_SOCKET_DIR, else <java.io.tmpdir>/fc30_sockets. */
	public static Path socketDir() {
		String dir = System.getenv("FC30_SOCKET_DIR");
		if (dir == null || dir.isEmpty()) {
			return Paths.get(System.getProperty("java.io.tmpdir"), "fc30_sockets");
		}
		return Paths.get(dir);
	}

	/** The socket file of a local address. */
	public static Path pathOf(LocalSocketAddress address) {
		if (address.getNamespace() == LocalSocketAddress.Namespace.FILESYSTEM) {
			return Paths.get(address.getName());
		}
		return socketDir().resolve(address.getName());
	}

	@Implementation
	protected void __constructor__() {
	}

	@Implementation
	protected void __constructor__(int sockType) {
	}

	@Implementation
	protected void __constructor__(FileDescriptor fd) {
	}

	/** Used by ShadowLocalServerSocket.accept for the connection it accepted. */
	void attach(SocketChannel accepted) {
		channel = accepted;
		connected = true;
	}

	/** Throws IOException when nothing listens under that name, as the real socket does. */
	@Implementation
	protected void connect(LocalSocketAddress endpoint) throws IOException {
		synchronized (this) {
			if (closed) {
				throw new IOException("socket closed");
			}
			if (connected) {
				throw new IOException("already connected");
			}
		}
		Objects.requireNonNull(endpoint, "endpoint");
		SocketChannel opened = SocketChannel.open(StandardProtocolFamily.UNIX);
		try {
			opened.connect(UnixDomainSocketAddress.of(pathOf(endpoint)));
		} catch (IOException e) {
			opened.close();
			throw new IOException("connect " + endpoint.getName() + ": " + e.getMessage(), e);
		}
		synchronized (this) {
			channel = opened;
			remote = endpoint;
			connected = true;
		}
	}

	@Implementation
	protected void connect(LocalSocketAddress endpoint, int timeout) throws IOException {
		connect(endpoint);
	}

	@Implementation
	protected void bind(LocalSocketAddress bindpoint) throws IOException {
		throw new IOException("LocalSocket.bind is not supported by this stand-in");
	}

	@Implementation
	protected LocalSocketAddress getLocalSocketAddress() {
		return null;
	}

	@Implementation
	protected LocalSocketAddress getRemoteSocketAddress() {
		return remote;
	}

	private SocketChannel open() throws IOException {
		if (closed) {
			throw new IOException("socket closed");
		}
		if (channel == null) {
			throw new IOException("socket not created");
		}
		return channel;
	}

	// Channels.newInputStream/newOutputStream would lock the channel so that a blocked read holds
	// up every write on JDK 17; these call the channel directly, so both ways work at once.
	@Implementation
	protected synchronized InputStream getInputStream() throws IOException {
		final SocketChannel ch = open();
		if (in == null) {
			in = new InputStream() {
				@Override
				public int read() throws IOException {
					byte[] one = new byte[1];
					int n = read(one, 0, 1);
					return n < 0 ? -1 : one[0] & 0xff;
				}

				@Override
				public int read(byte[] b, int off, int len) throws IOException {
					Objects.checkFromIndexSize(off, len, b.length);
					if (len == 0) {
						return 0;
					}
					int n;
					do {
						n = ch.read(ByteBuffer.wrap(b, off, len));
					} while (n == 0);
					return n;
				}

				@Override
				public void close() throws IOException {
					ch.close();
				}
			};
		}
		return in;
	}

	@Implementation
	protected synchronized OutputStream getOutputStream() throws IOException {
		final SocketChannel ch = open();
		if (out == null) {
			out = new OutputStream() {
				@Override
				public void write(int b) throws IOException {
					write(new byte[] {(byte) b}, 0, 1);
				}

				@Override
				public void write(byte[] b, int off, int len) throws IOException {
					Objects.checkFromIndexSize(off, len, b.length);
					ByteBuffer buffer = ByteBuffer.wrap(b, off, len);
					while (buffer.hasRemaining()) {
						ch.write(buffer);
					}
				}

				@Override
				public void close() throws IOException {
					ch.close();
				}
			};
		}
		return out;
	}

	@Implementation
	protected void close() throws IOException {
		SocketChannel ch;
		synchronized (this) {
			closed = true;
			ch = channel;
		}
		if (ch != null) {
			ch.close();
		}
	}

	@Implementation
	protected void shutdownInput() throws IOException {
		open().shutdownInput();
		inputShutdown = true;
	}

	@Implementation
	protected void shutdownOutput() throws IOException {
		open().shutdownOutput();
		outputShutdown = true;
	}

	@Implementation
	protected synchronized boolean isConnected() {
		return connected;
	}

	@Implementation
	protected boolean isClosed() {
		return closed;
	}

	@Implementation
	protected synchronized boolean isBound() {
		return connected;
	}

	@Implementation
	protected boolean isOutputShutdown() {
		return outputShutdown;
	}

	@Implementation
	protected boolean isInputShutdown() {
		return inputShutdown;
	}

	/** Kept and reported back only: reads here do not time out. */
	@Implementation
	protected void setSoTimeout(int n) throws IOException {
		soTimeout = n;
	}

	@Implementation
	protected int getSoTimeout() throws IOException {
		return soTimeout;
	}

	@Implementation
	protected void setReceiveBufferSize(int size) throws IOException {
		open().setOption(StandardSocketOptions.SO_RCVBUF, size);
	}

	@Implementation
	protected int getReceiveBufferSize() throws IOException {
		return open().getOption(StandardSocketOptions.SO_RCVBUF);
	}

	@Implementation
	protected void setSendBufferSize(int n) throws IOException {
		open().setOption(StandardSocketOptions.SO_SNDBUF, n);
	}

	@Implementation
	protected int getSendBufferSize() throws IOException {
		return open().getOption(StandardSocketOptions.SO_SNDBUF);
	}

	@Implementation
	protected FileDescriptor getFileDescriptor() {
		return null;
	}

	@Implementation
	protected void setFileDescriptorsForSend(FileDescriptor[] fds) {
	}

	@Implementation
	protected FileDescriptor[] getAncillaryFileDescriptors() throws IOException {
		return null;
	}
}
