/*
 * Stand-in for the repackaged socket.io client the library was built against, which no registry
 * serves: a thin bridge that hands the work to io.socket:socket.io-client, with only the members
 * the client calls.
 */
package kk.socket.client;

import java.util.Arrays;

import io.socket.emitter.Emitter;

/**
 * A socket.io socket. Arguments that arrive are handed on as kk.json values and kk Acks; those
 * that leave are written as the JSON that kk.json.JSONValue makes of them.
 */
public class Socket {
	private final io.socket.client.Socket _socket;

	Socket(io.socket.client.Socket socket) {
		_socket = socket;
	}

	public Socket on(String event, Emitter.Listener listener) {
		_socket.on(event, args -> listener.call(Wire.fromWire(args)));
		return this;
	}

	/**
	 * Emits the event; a trailing Ack receives the answer.
	 */
	public Socket emit(String event, Object... args) {
		if (args.length > 0 && args[args.length - 1] instanceof Ack) {
			Ack ack = (Ack) args[args.length - 1];
			_socket.emit(event, Wire.toWire(Arrays.copyOf(args, args.length - 1)),
					reply -> ack.call(Wire.fromWire(reply)));
		} else {
			_socket.emit(event, Wire.toWire(args));
		}
		return this;
	}

	public Socket off() {
		_socket.off();
		return this;
	}

	public Socket connect() {
		_socket.connect();
		return this;
	}

	public Socket close() {
		_socket.close();
		return this;
	}

	public boolean connected() {
		return _socket.connected();
	}

	public String id() {
		return _socket.id();
	}

	public Manager io() {
		return new Manager(_socket.io());
	}
}
