/*
 * Connects to the message server over a websocket-only socket and relays traffic between that
 * socket and this emitter. The constructor sets the socket options, registers itself as the
 * WebSocket factory so every transport connection goes through NVWebSocket, wires the socket event
 * handlers and then starts the connection. Incoming server events are re-emitted here under the
 * same names. Messages on the appId channel from the same window group are re-emitted under their
 * command name; from other windows, only sheet add, rename, delete and visibility trigger events
 * get through. Outgoing calls wrap the data and emit it on the socket's event thread, and close
 * detaches every listener before closing the socket.
 */
package com.obrifen.client.kms;

import com.obrifen.client.Version;
import com.obrifen.client.api.event.Events;
import com.obrifen.client.api.impl.CommandName;

import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import kk.json.JSONArray;
import kk.json.JSONObject;
import kk.socket.client.Ack;
import kk.socket.client.IO;
import kk.socket.client.Socket;
import kk.socket.emitter.Emitter;
import kk.socket.engineio.client.Transport;
import kk.socket.thread.EventThread;

import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is a client to communicate with Obrifen Messaging Service
 */
@SuppressWarnings("unchecked")
public class KMSClient extends Emitter implements WebSocket.Factory, AutoCloseable {

    private static final Logger logger = LoggerFactory.getLogger(KMSClient.class);
    private static final String END_POINT = "/ws/";
    /**
     * 1000*60*60 = 3,600,000 ms, one hour; used both as the socket option timeout and, through
     * timeout and getConnectionTimeout, as the NVWebSocket connection timeout.
     */
    private static final int CONNECTION_TIMEOUT = 1000*60*60;

    public static final String CONNECT = "connect";
    public static final String DISCONNECT = "disconnect";
    public static final String SOCKET_INIT = "kms_init";
    public static final String SOCKET_JOIN = "kms_join";
    public static final String SOCKET_LEAVE = "kms_leave";
    public static final String SOCKET_REJECT = "kms_reject";
    public static final String RUNTIME_ERROR = "kms_runtime_error";

    public static final String SERVER_WARNING = "server_warning";
    public static final String SERVER_INFO    = "server_info";
    public static final String SERVER_ERROR   = "server_error";

    public static final String MESSAGE_COMMAND = "cmd";
    public static final String MESSAGE_DATA = "data";
    public static final String MESSAGE_WINDOW = "winId";
    public static final String MESSAGE_SENDER = "sender";

    private Socket socket;
    private String winId;
    private String address;
    private String appId;
    private JSONArray clients;
    /**
     * Holds the most recent socket built by newWebSocket; each call replaces it.
     */
    private NVWebSocket ws;
    private long timeout;

    /**
     * Delegates to the socket, so it only has an id once the connection is established.
     */
    public String getId(){
        return socket.id();
    }


    @Override
    public WebSocket newWebSocket(Request request, WebSocketListener listener) {
        // Called by the transport for each connection, so every call builds and connects a fresh
        // NVWebSocket.
        ws = new NVWebSocket(request, listener);
        try {
            ws.connect(this);
        } catch (KMSException ex) {
            // A failed connect is reported as an "error" event on the engine instead of
            // propagating out of the factory; the unconnected wrapper is still returned.
            socket.io().engine().emit("error", ex);
        }
        return ws;
    }

    /**
     * Constructor for KMS client.
     * @param address message server address
     * @param apiKey API key used to connect to the message server
     * @param appId Application ID which the client belong to
     * @param winId Window ID which the client belong to
     */
    public KMSClient(String address, String apiKey, String appId, String winId) {
        this.address = address;
        this.appId = appId;
        this.winId = winId;
        IO.Options opts = new IO.Options();
        opts.forceNew = true;
        opts.path = END_POINT;
        opts.timeout = CONNECTION_TIMEOUT;
        timeout = CONNECTION_TIMEOUT;
        // Only the websocket transport is allowed, so every connection is made through
        // newWebSocket.
        opts.transports = new String[]{"websocket"};
        opts.webSocketFactory = this;
        // Example: appId "a" and apiKey "k" give "appId=a&kv=<Version.UID>&apiKey=k".
        opts.query = "appId=" + appId + "&kv=" + Version.UID + "&apiKey=" + apiKey;
        try {

            socket = IO.socket(address + (address.endsWith("/") ? "" : "/") + apiKey + "/" + appId, opts);
            // Each new transport gets a requestHeaders hook, so the User-Agent is set on every
            // connection attempt, reconnects included.
            socket.io().on("transport", args -> {
                Transport transport = (Transport) args[0];
                transport.on("requestHeaders", new Listener() {
                    @Override
                    public void call(Object... args) {
                        Map headers = (Map) args[0];
                        // Built from the client version and JVM system properties, for example
                        // "Obrifen/<UID> (Linux 5.4: Java 17; <vendor>)".
                        String userAgent = String.format("Obrifen/%s (%s %s: Java %s; %s)",
                                Version.UID,
                                System.getProperty("os.name"),
                                System.getProperty("os.version"),
                                System.getProperty("java.version"),
                                System.getProperty("java.vendor"));
                        // Header values in this map are lists, so the single agent string is
                        // wrapped in one.
                        headers.put("User-Agent", Arrays.asList(userAgent));
                    }
                });
            });
            // The connect event is re-emitted as SOCKET_INIT with no arguments.
            socket.on(CONNECT, args -> emit(SOCKET_INIT))
                .on(SOCKET_JOIN, args -> {
                    emit(SOCKET_JOIN,args);
                    logger.info("someone joined: " + args[0]);
                })
                .on(SOCKET_LEAVE, args -> {
                    // Only the first argument is passed on here, whereas join passes the whole
                    // argument array.
                    emit(SOCKET_LEAVE, args[0]);
                    logger.info("someone left: " + args[0]);
                })
                .on(DISCONNECT, args -> {
                    emit(DISCONNECT, args);
                    logger.info("disconnected");
                })
                .on(appId, args -> {
                    // The server may add an acknowledgement callback as the second argument; it is
                    // forwarded only for same-window messages.
                    Ack ack = null;
                    if(args.length > 1){
                        ack = (Ack)args[1];
                    }
                    JSONObject messages = (JSONObject)args[0];
                    JSONObject senderInfo = (JSONObject) messages.get(MESSAGE_SENDER);
                    // Compares this client's winId with the winId inside the message's sender
                    // object; a match re-emits the data under the message's command name.
                    if (winId.equals(senderInfo.get(MESSAGE_WINDOW))){ //comming from the same window group
                        if(ack != null) {
                            emit((String) messages.get(MESSAGE_COMMAND), messages.get(MESSAGE_DATA), ack);
                            return;
                        }
                        emit((String) messages.get(MESSAGE_COMMAND), messages.get(MESSAGE_DATA));
                        return;
                    }

                    // Messages from other windows are dropped unless they are trigger events for
                    // sheet structure changes. A name toJavaEventName does not know makes it throw
                    // IllegalArgumentException inside this handler.
                    if(CommandName.RangeEventCmd.triggerEvent.equals(messages.get(MESSAGE_COMMAND))){
                        JSONObject data = (JSONObject)messages.get(MESSAGE_DATA);
                        switch (toJavaEventName((String)data.get("name"))){
                            case Events.ON_SHEET_ADD:
                            case Events.ON_SHEET_RENAME:
                            case Events.ON_SHEET_DELETE:
                            case Events.ON_SHEET_VISIBLE:
                                emit(CommandName.RangeEventCmd.triggerEvent, data); // Trigger Obrifen event from another window
                                break;
                        }
                    }

                })
                .on(SERVER_INFO, args -> {
                    emit(SERVER_INFO, args);
                    logger.info("Remote server info: " + args[0]);
                })
                .on(SERVER_WARNING, args -> {
                    emit(SERVER_WARNING, args);
                    logger.warn("Remote server warning: " + args[0]);
                })
                .on(SERVER_ERROR, args -> {
                    emit(SERVER_ERROR, args);
                    logger.error("Remote server error: " + args[0]);
                })
                .on(RUNTIME_ERROR, args -> {
                    emit(RUNTIME_ERROR, args);
                    logger.error("Remote server runtime error: " + args[0]);
                });
        } catch (URISyntaxException e) {
            throw new KMSException(e);
        }

        socket.connect();
    }

    /**
     * Maps the upper-case event names carried in trigger events to Events constants; for example
     * "SHEET_RENAME" gives Events.ON_SHEET_RENAME, and any other name throws.
     */
    static public String toJavaEventName(String dartName) {
        switch (dartName) {
            case "MOVE_FOCUS": return Events.ON_MOVE_FOCUS;
            case "SELECTION_CHANGE": return Events.ON_SELECTION_CHANGE;
            case "KEY_DOWN": return Events.ON_KEY_DOWN;
            case "KEY_UP": return Events.ON_KEY_UP;
            case "KEY_PRESS": return Events.ON_KEY_PRESS;
            case "CELL_CLICK": return Events.ON_CELL_CLICK;
            case "CELL_RIGHT_CLICK": return Events.ON_CELL_RIGHT_CLICK;
            case "CELL_DOUBLE_CLICK": return Events.ON_CELL_DOUBLE_CLICK;
            case "EDIT_START": return Events.ON_EDIT_START;
            case "EDIT_SAVE": return Events.ON_EDIT_SAVE;
            case "EDIT_CANCEL": return Events.ON_EDIT_CANCEL;
            case "SHEET_ADD": return Events.ON_SHEET_ADD;
            case "SHEET_ACTIVATE": return Events.ON_SHEET_ACTIVATE;
            case "SHEET_DELETE": return Events.ON_SHEET_DELETE;
            case "SHEET_RENAME": return Events.ON_SHEET_RENAME;
            case "SHEET_VISIBLE": return Events.ON_SHEET_VISIBLE;
            case "HYPERLINK_CLICK": return Events.ON_HYPERLINK_CLICK;
        }
        throw new IllegalArgumentException("Wrong event name ["+dartName+"]");
    }
    public void send(String cmd, Map data) {
        send(cmd, data, null);
    }

    /**
     * Passed when the caller gives no ack, so every message on the appId channel is emitted with
     * an acknowledgement callback.
     */
    private static Ack EMPTY_ACK = new Ack() {
        @Override
        public void call(Object... args) {
            // do nothing
        }
    };
    public void send(String cmd, Map data, Ack ack) {
        // The emit runs later on the socket's event thread, so send returns before the message is
        // handed to the socket.
        EventThread.nextTick(() -> {
            Map<String, Object> map = new HashMap<>(5);
            map.put(MESSAGE_COMMAND, cmd);
            map.put(MESSAGE_DATA, data);
            // Each message carries this client's window id next to cmd and data.
            map.put(MESSAGE_WINDOW, winId); //send winId too
            if(ack == null) {
                socket.emit(appId, map, EMPTY_ACK);
                return;
            }
            socket.emit(appId, map, ack);
        });
    }

    /**
     * Emits data as-is on the given channel, without the cmd and winId wrapping or an ack.
     */
    public void sendToChannel(String channel, Map data) {
        EventThread.nextTick(() -> {
            socket.emit(channel, data);
        });
    }

    public boolean isClosed(){
        // Reports closed whenever the socket is not connected, including before the first
        // connection completes.
        return !socket.connected();
    }

    @Override
    public void close(){
        // Listeners are removed from this emitter and from the socket first, so events raised
        // while closing are not re-emitted.
        off();
        socket.off();
        socket.close();
    }

    /**
     * Package-private so NVWebSocket can use the same timeout when opening its connection.
     */
    long getConnectionTimeout() {
        return timeout;
    }
}
