/*
 * Stand-in for the repackaged socket.io client the library was built against, which no registry
 * serves: a thin bridge that hands the work to io.socket:socket.io-client, with only the members
 * the client calls.
 */
package kk.socket.client;

/**
 * Acknowledgement callback of an emitted event.
 */
public interface Ack {
	void call(Object... args);
}
