/*
 * Stand-in for the repackaged socket.io client the library was built against, which no registry
 * serves: a thin bridge that hands the work to io.socket:socket.io-client, with only the members
 * the client calls.
 */
package kk.socket.client;

import java.lang.reflect.Field;

import io.socket.emitter.Emitter;
import kk.socket.engineio.client.Transport;

/**
 * The connection manager behind a socket.
 */
public class Manager {
	private final io.socket.client.Manager _manager;

	Manager(io.socket.client.Manager manager) {
		_manager = manager;
	}

	/**
	 * Listens to the manager's events; a "transport" event hands over a kk Transport.
	 */
	public Manager on(String event, Emitter.Listener listener) {
		_manager.on(event, args -> {
			if (args.length > 0 && args[0] instanceof io.socket.engineio.client.Transport) {
				args[0] = new Transport((io.socket.engineio.client.Transport) args[0]);
			}
			listener.call(args);
		});
		return this;
	}

	/**
	 * The engine.io socket the manager has opened, or null before it opens. io.socket keeps it in a
	 * package-private field.
	 */
	public io.socket.engineio.client.Socket engine() {
		try {
			Field field = io.socket.client.Manager.class.getDeclaredField("engine");
			field.setAccessible(true);
			return (io.socket.engineio.client.Socket) field.get(_manager);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
