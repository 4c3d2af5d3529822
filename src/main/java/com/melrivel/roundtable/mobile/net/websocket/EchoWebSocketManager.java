/*
 * Keeps at most one websocket to the bound host and passes its open and message events to the
 * current Airfone. connect builds the URL from BindHostManager's IP and opens a socket unless one
 * to the same URL already exists. ping sends a small JSON frame when the socket is open and
 * otherwise reconnects, so repeated ping calls are what restore a lost link. Listener compares
 * each event's socket with the current one and drops events from cancelled or replaced sockets.
 */
package com.melrivel.roundtable.mobile.net.websocket;

import android.text.TextUtils;
import android.util.Log;

import com.melrivel.roundtable.mobile.App;
import com.melrivel.roundtable.mobile.util.BindHostManager;
import com.melrivel.roundtable.mobile.util.JsonUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The websocket to the bound host (ws://ip:3030/ws). Failures are only logged; ping(), which
 * TableListActivity calls every 30 s, reconnects when the socket is not open.
 */
public class EchoWebSocketManager {
    private static final int PORT = 3030;
    private static final EchoWebSocketManager instance = new EchoWebSocketManager();

    public static EchoWebSocketManager get() {
        return instance;
    }

    private EchoWebSocketManager() {
    }

    /**
     * A client separate from HttpManager's, so websocket traffic never passes through the
     * cloud-redirect interceptor.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Starts as an Airfone that ignores every event, so events arriving before setAirfone need no
     * null check.
     */
    private Airfone airfone = new Airfone() {
    };
    /**
     * Together with url and open, guarded by this object's lock; null when no socket exists or
     * after it was lost.
     */
    private WebSocket webSocket;
    private String url;
    /**
     * Set only by onOpen, so ping treats a socket that is still connecting as not open.
     */
    private boolean open;

    public synchronized void setAirfone(Airfone airfone) {
        this.airfone = airfone;
    }

    /**
     * Opens the socket to the bound host; does nothing when no host is saved or the socket to it
     * is already open or opening.
     */
    public synchronized void connect() {
        String ip = BindHostManager.get().getIp();
        if (TextUtils.isEmpty(ip)) return;
        String newUrl = "ws://" + ip + ":" + PORT + "/ws";
        // An existing socket to the same URL means there is nothing to do; a changed host IP falls
        // through and cancels the old socket first.
        if (webSocket != null && newUrl.equals(url)) return;
        close();
        url = newUrl;
        try {
            // newWebSocket returns at once; whether the connection succeeds is reported later
            // through Listener.
            webSocket = client.newWebSocket(new Request.Builder().url(url).build(), new Listener());
        } catch (Exception e) {
            Log.w(App.TAG, "websocket " + url + ": " + e);
            webSocket = null;
        }
    }

    /**
     * Sends {"op":"ping","s":SN,"timestamp":seconds} when open, otherwise reconnects.
     */
    public synchronized void ping() {
        // This also cancels and restarts a socket that is still connecting.
        if (webSocket == null || !open) {
            close();
            connect();
            return;
        }
        Map<String, String> ping = new LinkedHashMap<>();
        ping.put("op", "ping");
        ping.put("s", App.getSn());
        // The time in whole seconds, sent as text like the other values.
        ping.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        webSocket.send(JsonUtil.toJson(ping));
    }

    private void close() {
        // cancel drops the socket at once, without a closing handshake; its later failure event is
        // ignored because webSocket no longer matches it.
        if (webSocket != null) webSocket.cancel();
        webSocket = null;
        open = false;
    }

    private class Listener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket ws, Response response) {
            synchronized (EchoWebSocketManager.this) {
                // Events from a socket that was cancelled or replaced are ignored.
                if (ws != webSocket) return;
                open = true;
            }
            // Called outside the lock, so the listener's work does not hold up connect or ping on
            // other threads.
            airfone.onOpen();
        }

        @Override
        public void onMessage(WebSocket ws, String text) {
            if (ws == webSocket) airfone.onMessage(text);
        }

        @Override
        public void onClosing(WebSocket ws, int code, String reason) {
            // Answers the server's close with the normal close code; onClosed follows and clears
            // the state.
            ws.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket ws, int code, String reason) {
            lost(ws, "closed " + code);
        }

        @Override
        public void onFailure(WebSocket ws, Throwable t, Response response) {
            lost(ws, t.toString());
        }

        /**
         * Clears state only for the current socket, so the next ping reconnects; url is kept for
         * the log line.
         */
        private void lost(WebSocket ws, String why) {
            synchronized (EchoWebSocketManager.this) {
                if (ws != webSocket) return;
                webSocket = null;
                open = false;
            }
            Log.w(App.TAG, "websocket " + url + " " + why);
        }
    }
}
