/*
 * Stand-in for the repackaged socket.io client the library was built against, which no registry
 * serves: a thin bridge that hands the work to io.socket:socket.io-client, with only the members
 * the client calls.
 */
package kk.socket.client;

import java.net.URISyntaxException;

/**
 * Creates socket.io sockets.
 */
public final class IO {

	private IO() {
	}

	/**
	 * The options of io.socket's client: forceNew, path, timeout, transports, webSocketFactory,
	 * query and the rest.
	 */
	public static class Options extends io.socket.client.IO.Options {
	}

	public static Socket socket(String uri, Options opts) throws URISyntaxException {
		return new Socket(io.socket.client.IO.socket(uri, opts));
	}
}
