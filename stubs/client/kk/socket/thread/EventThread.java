/*
 * Stand-in for the repackaged socket.io client the library was built against, which no registry
 * serves: a thin bridge that hands the work to io.socket:socket.io-client, with only the members
 * the client calls.
 */
package kk.socket.thread;

/**
 * The socket.io client's event thread.
 */
public final class EventThread {

	private EventThread() {
	}

	/**
	 * Runs the task later on the event thread.
	 */
	public static void nextTick(Runnable task) {
		io.socket.thread.EventThread.nextTick(task);
	}
}
