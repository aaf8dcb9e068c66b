/*
 * Stand-in for the repackaged socket.io client the library was built against, which no registry
 * serves: a thin bridge that hands the work to io.socket:socket.io-client, with only the members
 * the client calls.
 */
package kk.socket.emitter;

/**
 * Event emitter of the socket.io client; its Listener is the one the bridge takes.
 */
public class Emitter extends io.socket.emitter.Emitter {
}
