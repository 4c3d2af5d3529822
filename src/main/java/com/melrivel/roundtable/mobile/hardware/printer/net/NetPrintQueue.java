/*
 * Keeps one pending print job per printer IP and drives a NetConnectionService to send it. add
 * stores the bytes and copy count, then starts a fresh connection. Once the socket is up, the
 * service calls write here, which sends the bytes count times, clears them, stops the service and
 * resets the count to 1. Queues live in a static map, and every service gets the Context from the
 * first getQueue call.
 */
package com.melrivel.roundtable.mobile.hardware.printer.net;

import android.content.Context;

import com.melrivel.roundtable.mobile.bean.PrintRecord;
import com.melrivel.roundtable.mobile.event.PrintMsgEvent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**网络连接打印机队列
 *  NetPrintQueue
 */
public class NetPrintQueue {
    private NetConnectionService mNetService;
    private String mIp;
    private int mPort;
    private int mCount = 1;

    private byte[] mBytes;

    /**
     * Keyed by IP alone, so a later getQueue for the same IP with another port returns the
     * existing queue with its first port.
     */
    private static Map<String, NetPrintQueue> mMap = new HashMap<>();
    private static Context mContext;

    private NetPrintQueue(String ip, int port) {
        mIp = ip;
        mPort = port;
    }
    private PrintRecord bean;

    private NetPrintQueue(String ip, int port, PrintRecord bean) {
        mIp = ip;
        mPort = port;
        this.bean = bean;
    }

    public static NetPrintQueue getQueue(Context context, String ip, int port) {
        NetPrintQueue queue = mMap.get(ip);
        if (queue == null) {
            queue = new NetPrintQueue(ip, port);
            mMap.put(ip, queue);
        }

        if (mContext == null) {
            mContext = context;
        }
        return queue;
    }

    /**
     * The bean is used only when the queue is created; an existing queue keeps its bean until an
     * add replaces it.
     */
    public static NetPrintQueue getQueue(Context context, String ip, int port, PrintRecord bean) {
        NetPrintQueue queue = mMap.get(ip);
        if (queue == null) {
            queue = new NetPrintQueue(ip, port, bean);
            mMap.put(ip, queue);
        }
        if (mContext == null) {
            mContext = context;
        }
        return queue;
    }

    /**
     * 打印
     *   @param bytes 字节流
     * @param count 打印张数
     */
    public void add(byte[] bytes, int count) {
        mBytes = bytes;
        mCount = count;
        // A job without a record must not save the record of an earlier kitchen ticket again.
        bean = null;
        connect();
    }
    public void add(byte[] bytes, int count,PrintRecord bean) {
        mBytes = bytes;
        mCount = count;
        this.bean =bean;
        connect(bean);
    }

    /**
     * 打印方式
     */
    public void print() {
        // Reuses one service made without a record. When not connected, this only starts a
        // connect, and the connected callback then sends mCount copies through write; a direct
        // write here sends one copy.
        try {
            if (mBytes == null) return;

            if (mNetService == null) {
                mNetService = new NetConnectionService(mContext);
            }

            if (mNetService.getState() != NetConnectionService.STATE_CONNECTED) {
                mNetService.connect(mIp, mPort);
            } else {

                mNetService.write(mBytes);
                mBytes = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打印前连接
     */
    private void connect() {
        if (mBytes == null) return;
        // A new service is made per job, so each service saves the record that was current when
        // its job was added.
        mNetService = new NetConnectionService(mContext,bean);
        mNetService.connect(mIp, mPort);
    }


    private void connect(PrintRecord bean) {
        // Posts a message instead of connecting when a record-backed job has no bytes.
        if (mBytes == null) {
            EventBus.getDefault().post(new PrintMsgEvent("找不到该条打印记录的数据"));
            return;
        }
        mNetService = new NetConnectionService(mContext,bean);
        mNetService.connect(mIp, mPort);
    }

    public void write() {
        // Leaves the bytes pending if no service is connected. For example, with mCount 2 the
        // service gets two write calls, and each one saves its own outcome.
        if (mNetService != null && mNetService.getState() == NetConnectionService.STATE_CONNECTED) {
            for (int i = 0; i < mCount; i++) {
                mNetService.write(mBytes);
            }
            mBytes = null;
            mNetService.stop();
            mNetService = null;
            mCount = 1;
        }
    }
}
