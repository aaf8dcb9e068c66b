/*
 * Stand-in for the spreadsheet server the client talks to, which can't be had here: a small
 * socket.io server (netty-socketio) that keeps each app's books in memory and answers the
 * client's commands. It does no formula calculation, draws nothing and serves no UI.
 */
package standin;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.AuthorizationResult;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.HandshakeData;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIONamespace;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;
import com.corundumstudio.socketio.protocol.JacksonJsonSupport;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Serves socket.io over websocket on the engine path /ws/. Each app (API key and app id) gets
 * its namespace /apiKey/appId when its first client's handshake arrives; commands come on the
 * event named by the app id as {cmd, data, winId} and are answered through the ack as
 * {data: result}, or with the error text.
 */
public class StandInServer implements AutoCloseable {
	public static final int DEFAULT_PORT = 8080;

	private final SocketIOServer _server;

	public StandInServer(int port) {
		Configuration config = new Configuration();
		config.setHostname("localhost");
		config.setPort(port);
		config.setContext("/ws");
		config.setTransports(Transport.WEBSOCKET);
		config.setMaxFramePayloadLength(64 << 20);
		config.setMaxHttpContentLength(64 << 20);
		config.setAuthorizationListener(this::authorize);
		config.setJsonSupport(new JacksonJsonSupport() {
			@Override
			protected void init(ObjectMapper mapper) {
				super.init(mapper);
				// answers keep their null values, such as the v of a formula cell
				mapper.setSerializationInclusion(JsonInclude.Include.ALWAYS);
			}
		});
		_server = new SocketIOServer(config);
	}

	public StandInServer start() {
		try {
			_server.startAsync().syncUninterruptibly();
		} catch (Exception e) {
			_server.stop();
			throw new IllegalStateException("Cannot start the stand-in server", e);
		}
		return this;
	}

	@Override
	public void close() {
		_server.stop();
	}

	/**
	 * Makes the app's namespace before the client joins it.
	 */
	private AuthorizationResult authorize(HandshakeData handshake) {
		String apiKey = handshake.getSingleUrlParam("apiKey");
		String appId = handshake.getSingleUrlParam("appId");
		if (apiKey == null || appId == null) {
			return AuthorizationResult.FAILED_AUTHORIZATION;
		}
		String name = "/" + apiKey + "/" + appId;
		synchronized (_server) {
			if (_server.getNamespace(name) == null) {
				SocketIONamespace namespace = _server.addNamespace(name);
				App app = new App();
				namespace.addEventListener(appId, Map.class,
						(client, message, ack) -> onMessage(namespace, appId, app, client, message, ack));
			}
		}
		return AuthorizationResult.SUCCESSFUL_AUTHORIZATION;
	}

	@SuppressWarnings("unchecked")
	private void onMessage(SocketIONamespace namespace, String appId, App app, SocketIOClient client,
			Map<String, Object> message, AckRequest ack) {
		Object answer = Collections.singletonMap("data", null);
		if ("RangeEvent.triggerEvent".equals(message.get("cmd"))) {
			relay(namespace, appId, client, message);
		} else {
			try {
				synchronized (app) {
					answer = Collections.singletonMap("data",
							app.run((String) message.get("cmd"), (Map<String, Object>) message.get("data")));
				}
			} catch (RuntimeException e) {
				answer = String.valueOf(e.getMessage());
			}
		}
		if (ack.isAckRequested()) {
			ack.sendAckData(answer);
		}
	}

	/**
	 * Passes an event of the spreadsheet's UI on to the app's other sockets, saying who sent it.
	 */
	private static void relay(SocketIONamespace namespace, String appId, SocketIOClient sender,
			Map<String, Object> message) {
		Map<String, Object> from = new LinkedHashMap<>();
		from.put("id", sender.getSessionId().toString());
		from.put("winId", message.get("winId"));
		from.put("userAgent", sender.getHandshakeData().getHttpHeaders().get("User-Agent"));
		Map<String, Object> relayed = new LinkedHashMap<>(message);
		relayed.put("sender", from);
		for (SocketIOClient client : namespace.getAllClients()) {
			if (!client.getSessionId().equals(sender.getSessionId())) {
				client.sendEvent(appId, relayed);
			}
		}
	}

	/**
	 * Starts the stand-in on the port given as the first argument, or by the system property
	 * standin.port, or on 8080, and serves until the process ends.
	 */
	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("standin.port", DEFAULT_PORT);
		new StandInServer(port).start();
		System.out.println("Stand-in server listening on http://localhost:" + port);
	}
}
