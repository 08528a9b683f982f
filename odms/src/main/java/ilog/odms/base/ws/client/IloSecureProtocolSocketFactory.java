/*
 * Opens the HTTP client's SSL sockets from one SSLContext, so that context's trust manager rules
 * every handshake; each creation method delegates to the context's socket factory.
 */
package ilog.odms.base.ws.client;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLContext;

import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;

/**
 * Creates the SSL sockets of the HTTP client from the given SSL context, so that its trust
 * manager decides which server certificates are accepted.
 */
public class IloSecureProtocolSocketFactory implements SecureProtocolSocketFactory {

	private final SSLContext _sslContext;

	public IloSecureProtocolSocketFactory(SSLContext sslContext) {
		_sslContext = sslContext;
	}

	public Socket createSocket(String host, int port) throws IOException {
		return _sslContext.getSocketFactory().createSocket(host, port);
	}

	public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
		return _sslContext.getSocketFactory().createSocket(host, port, localAddress, localPort);
	}

	public Socket createSocket(String host, int port, InetAddress localAddress, int localPort,
			HttpConnectionParams params) throws IOException {
		// Zero is commons-httpclient's no-timeout value, so the plain overload connects without a
		// limit; otherwise an unconnected socket is bound locally and then connected with the
		// timeout in milliseconds.
		int timeout = params.getConnectionTimeout();
		if (timeout == 0) {
			return createSocket(host, port, localAddress, localPort);
		}
		Socket socket = _sslContext.getSocketFactory().createSocket();
		socket.bind(new InetSocketAddress(localAddress, localPort));
		socket.connect(new InetSocketAddress(host, port), timeout);
		return socket;
	}

	/**
	 * Wraps an already connected socket in SSL; autoClose decides whether closing the SSL socket
	 * also closes the one underneath.
	 */
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		return _sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	}

	/** Factories over the same context share pooled connections. */
	@Override
	public boolean equals(Object other) {
		// Equality is identity of the context, so factories over the same context compare equal,
		// and hashCode follows the context to stay consistent with equals.
		return other instanceof IloSecureProtocolSocketFactory
				&& ((IloSecureProtocolSocketFactory) other)._sslContext == _sslContext;
	}

	@Override
	public int hashCode() {
		return _sslContext.hashCode();
	}
}
