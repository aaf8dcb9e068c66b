/*
 * Adapts a NeoVisionaries WebSocket to OkHttp's WebSocket interface so that the socket client,
 * through KMSClient's factory, can run on it. The constructor only stores the request and listener
 * and accepts GET requests only. connect builds the underlying socket with the client's timeout
 * and registers an adapter that turns its callbacks into OkHttp listener calls. It then copies the
 * request headers and connects. The send, close, cancel and queueSize methods delegate to the
 * underlying socket, so they need connect to have set _ws first.
 */
package com.obrifen.client.kms;

import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketCloseCode;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

/**
 * Convert NeoVisionaries WebSocket implement to OkHttp3
 * OkHttp3 uses listeners, sockets use ws api, so convert and send them back whence they came
 */
final class NVWebSocket implements WebSocket {

    private Request _request;
    private WebSocketListener _listener;
    // Counted down once onOpen has been handed over; messages wait for it.
    private final CountDownLatch _opened = new CountDownLatch(1);
    com.neovisionaries.ws.client.WebSocket _ws;

    public NVWebSocket(Request request, WebSocketListener listener) {
        _request = request;
        _listener = listener;

        // A websocket handshake is a GET request, so anything else is rejected before any
        // connection is attempted.
        if (!"GET".equals(request.method())) {
            throw new IllegalArgumentException("Request must be GET: " + request.method());
        }
    }

    public void connect(KMSClient client) {
        try {
            // create the socket
            _ws = new WebSocketFactory()
                    .setConnectionTimeout((int)client.getConnectionTimeout())
                    .createSocket(_request.url().toString())
                    .addListener(new WebSocketAdapter() {
                        @Override
                        public void onConnected(com.neovisionaries.ws.client.WebSocket websocket, Map<String, List<String>> headers) throws Exception {
                            // on open
                            Response.Builder builder = new Response.Builder();
                            // Each value of a multi-valued header is added separately, so all of
                            // them reach the synthetic 101 response handed to onOpen.
                            headers.forEach((key, values) -> values.stream().forEach(v -> builder.addHeader(key, v) ));
                            builder.request(_request)
                                    .protocol(Protocol.HTTP_1_1)
                                    .code(101)
                                    .message("Switching Protocols");
                            _listener.onOpen(NVWebSocket.this, builder.build());
                            // Counted down only after onOpen returns, so message callbacks blocked
                            // on the latch resume once the listener has seen the open.
                            _opened.countDown();
                        }

                        @Override
                        public void onDisconnected(com.neovisionaries.ws.client.WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) throws Exception {
                            // on closed
                            WebSocketFrame frame = closedByServer ? serverCloseFrame : clientCloseFrame;
                            // A connection lost without any close frame is an abnormal closure.
                            int code = frame != null ? frame.getCloseCode() : WebSocketCloseCode.ABNORMAL;
                            // The frame chosen is the one from the side that closed; without any
                            // frame the reason is empty and the code is ABNORMAL.
                            String reason = frame != null ? frame.getCloseReason() : "";
                            // Both OkHttp close callbacks are delivered back to back with the same
                            // code and reason.
                            _listener.onClosing(NVWebSocket.this, code, reason);
                            _listener.onClosed(NVWebSocket.this, code, reason);
                        }

                        // Text and binary messages block the delivering thread on the latch until
                        // onConnected has passed the open to the listener.
                        @Override
                        public void onTextMessage(com.neovisionaries.ws.client.WebSocket websocket, String text) throws Exception {
                            // on message
                            _opened.await();
                            _listener.onMessage(NVWebSocket.this, text);
                        }

                        @Override
                        public void onBinaryMessage(com.neovisionaries.ws.client.WebSocket websocket, byte[] binary) throws Exception {
                            // on message
                            _opened.await();
                            _listener.onMessage(NVWebSocket.this, ByteString.of(binary));
                        }

                        @Override
                        public void onError(com.neovisionaries.ws.client.WebSocket websocket, WebSocketException cause) throws Exception {
                            // on failure
                            _listener.onFailure(NVWebSocket.this, cause, null);
                        }
                    })
                    .addExtension("permessage-deflate");

            // Copies each request header name with the single value that header(name) returns.
            _request.headers().names().stream().forEach(name -> _ws.addHeader(name, _request.header(name)) );

            // connect
            _ws.connect();
        } catch (Exception ex) {
            // Any failure while building or connecting is wrapped in KMSException, which
            // KMSClient.newWebSocket catches and reports as an engine error.
            throw new KMSException(ex);
        }
    }

    public Request request() {
        return _request;
    }

    public long queueSize() {
        // The number of frames queued on the underlying socket and not yet sent.
        return _ws.getFrameQueueSize();
    }

    public boolean send(String text) {
        _ws.sendText(text);
        return true;
    }

    public boolean send(ByteString bytes) {
        _ws.sendBinary(bytes.toByteArray());
        return true;
    }

    public boolean close(int code, String reason) {
        // Sends a close frame with the given code and reason; the disconnect callback later
        // reports the close to the listener.
        _ws.sendClose(code, reason);
        return true;
    }

    public void cancel() {
        // Sends a close frame with no code or reason given here.
        _ws.sendClose();
    }
}
