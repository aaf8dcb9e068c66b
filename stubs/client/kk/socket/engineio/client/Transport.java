/*
 * Stand-in for the repackaged socket.io client the library was built against, which no registry
 * serves: a thin bridge that hands the work to io.socket:socket.io-client, with only the members
 * the client calls.
 */
package kk.socket.engineio.client;

import io.socket.emitter.Emitter;

/**
 * An engine.io transport.
 */
public class Transport {
	private final io.socket.engineio.client.Transport _transport;

	public Transport(io.socket.engineio.client.Transport transport) {
		_transport = transport;
	}

	/**
	 * Listens to the transport's own events, such as "requestHeaders", whose argument is the
	 * mutable header map of the request.
	 */
	public Transport on(String event, Emitter.Listener listener) {
		_transport.on(event, listener);
		return this;
	}
}
