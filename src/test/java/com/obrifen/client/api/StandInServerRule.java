package com.obrifen.client.api;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.rules.ExternalResource;

import standin.StandInServer;

/**
 * Runs the stand-in server in-process on a free port for a test class.
 */
public class StandInServerRule extends ExternalResource {
	private StandInServer _server;
	private String _address;

	@Override
	protected void before() throws IOException {
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		_server = new StandInServer(port).start();
		_address = "http://localhost:" + port;
	}

	@Override
	protected void after() {
		_server.close();
	}

	public String getAddress() {
		return _address;
	}
}
