/*
 * Listens for UDP datagrams on a fixed port through a process-wide singleton. createReceiver
 * records the observer and, the first time it succeeds, binds a reusable socket and starts a
 * daemon thread that loops on receive. Each datagram is decoded as UTF-8 and posted to the main
 * looper, where the observer that is current at delivery time receives it. When receive fails, the
 * thread closes and clears the socket, so the next createReceiver opens a new one.
 */
package com.melrivel.roundtable.mobile.net.udp;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;

/**
 * Receives the host's UDP notices (UdpDataModel JSON) on port {@link #PORT}. One socket and one
 * listening thread serve the whole process: createReceiver opens them on its first call, later
 * calls only replace the observer. Each datagram's text reaches the current observer on the main
 * looper.
 */
public class UdpReceiver {
    /** The port the host sends its notices to. */
    public static final int PORT = 3031;

    private static final UdpReceiver INSTANCE = new UdpReceiver();

    /**
     * volatile because posted runnables read it on the main thread, while createReceiver and
     * removeReceiver may change it from other threads.
     */
    private volatile ReceiveObserver observer;
    /**
     * Non-null while a listening thread owns it; guarded by this object's lock.
     */
    private DatagramSocket socket;

    private UdpReceiver() {
    }

    public static UdpReceiver get() {
        return INSTANCE;
    }

    public synchronized void createReceiver(ReceiveObserver observer) {
        // The observer is replaced before the socket check, so a repeat call while the socket is
        // open only switches observers.
        this.observer = observer;
        if (socket != null) {
            return;
        }
        try {
            // Created unbound because address reuse must be enabled before bind to have an effect.
            final DatagramSocket s = new DatagramSocket(null);
            s.setReuseAddress(true);
            s.bind(new InetSocketAddress(PORT));
            // Assigned only after bind succeeds, so a failure leaves socket null and the next call
            // tries again.
            socket = s;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    listen(s);
                }
            }, "UdpReceiver");
            // A daemon thread does not keep the process alive while it is blocked in receive.
            thread.setDaemon(true);
            thread.start();
        } catch (SocketException e) {
            // Port taken or no network: a later call tries again.
            e.printStackTrace();
        }
    }

    /** Drops the observer if it is still the current one; the socket stays open. */
    public synchronized void removeReceiver(ReceiveObserver observer) {
        // Comparing identity means an older observer removing itself does not drop one registered
        // later.
        if (this.observer == observer) {
            this.observer = null;
        }
    }

    private void listen(DatagramSocket s) {
        // The buffer is reused; a datagram longer than 8192 bytes is cut to that length, and the
        // rest is discarded by receive.
        byte[] buf = new byte[8192];
        while (true) {
            // A fresh packet each time restores the full buffer length, which receive shrinks to
            // each datagram's size.
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                s.receive(packet);
            } catch (IOException e) {
                e.printStackTrace();
                break;
            }
            // The text is copied out here because the next receive overwrites buf.
            final String text = new String(packet.getData(), packet.getOffset(), packet.getLength(),
                    StandardCharsets.UTF_8);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Read once into a local so a removal between the null check and the call
                    // cannot make it null.
                    ReceiveObserver o = observer;
                    if (o != null) {
                        o.onReceived(text);
                    }
                }
            });
        }
        // Reached only after a receive error; the identity check keeps a socket opened later by
        // createReceiver from being cleared.
        synchronized (this) {
            s.close();
            if (socket == s) {
                socket = null;
            }
        }
    }

    public interface ReceiveObserver {
        void onReceived(String info);
    }
}
