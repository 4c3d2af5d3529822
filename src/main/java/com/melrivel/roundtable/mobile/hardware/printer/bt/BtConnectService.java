/*
 * Manages one Bluetooth printer connection through three states, guarded by this service's
 * monitor. connect() replaces any earlier attempt, and a ConnectThread blocks on the socket.
 * connected() or connectionFailed() then settle the result, but only if that thread is still the
 * current one, so a superseded attempt can neither install its socket nor report a failure.
 * write() sends bytes on the open stream, and savePrintRecord stores or updates the PrintRecord
 * and posts EventBus messages.
 */
package com.melrivel.roundtable.mobile.hardware.printer.bt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.melrivel.roundtable.mobile.bean.PrintRecord;
import com.melrivel.roundtable.mobile.db.dao.PrintRecordDao;
import com.melrivel.roundtable.mobile.event.PrintMsgEvent;
import com.melrivel.roundtable.mobile.event.ReprintSucceedEvent;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Drives one RFCOMM (serial port profile) connection to a Bluetooth printer, the Bluetooth
 * counterpart of NetConnectionService. ConnectThread opens the socket and, once connected, asks
 * the BtPrintQueue of the device's address to write its job from that thread, which has no
 * Looper. The queue keeps the connection until its reset calls stop().
 */
public class BtConnectService {
    /**
     * Only STATE_CONNECTED is package-visible, so other classes of this package can compare
     * getState() with it.
     */
    private static final int STATE_NONE = 0;       // 初始状态
    private static final int STATE_CONNECTING = 2; // 正在连接
    static final int STATE_CONNECTED = 3;  // 已连接

    // 串口服务(SPP)的标准UUID
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private Context mContext;
    private int mState = STATE_NONE;
    private ConnectThread mConnectThread;
    private BluetoothSocket mSocket;
    private OutputStream mOutStream;
    /**
     * Null for services built with the one-argument constructor; then writes and failures store
     * nothing and no reprint message is posted.
     */
    private PrintRecord bean;

    public BtConnectService(Context context) {
        mContext = context;
    }

    /**
     * bean is the record stored after a write or a failed connect; null stores nothing.
     */
    public BtConnectService(Context context, PrintRecord bean) {
        mContext = context;
        this.bean = bean;
    }

    public synchronized int getState() {
        return mState;
    }

    private synchronized void setState(int state) {
        mState = state;
    }

    /**
     * 连接蓝牙打印机; an earlier connection or attempt of this service is dropped first.
     */
    public synchronized void connect(BluetoothDevice device) {
        // stop() cancels the old thread and closes the old socket. Because connect is
        // synchronized, the new thread is installed before an old thread can reach connected() or
        // connectionFailed().
        stop();
        mConnectThread = new ConnectThread(device);
        setState(STATE_CONNECTING);
        mConnectThread.start();
    }

    /**
     * Keeps the socket of a finished connect, unless a newer connect or stop replaced the thread.
     */
    private synchronized boolean connected(ConnectThread thread, BluetoothSocket socket) {
        // A thread that connect() replaced or stop() cleared no longer matches, so its socket is
        // refused and run() closes it.
        if (mConnectThread != thread) return false;
        mConnectThread = null;
        try {
            mOutStream = socket.getOutputStream();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        mSocket = socket;
        setState(STATE_CONNECTED);
        return true;
    }

    /**
     * 停止连接
     */
    public synchronized void stop() {
        if (mConnectThread != null) {
            // Closing the socket makes a connect() still blocking in that thread throw. Its run()
            // then reaches connectionFailed, which ignores it because mConnectThread no longer
            // points at it.
            mConnectThread.cancel();
            mConnectThread = null;
        }
        closeSocket();
        setState(STATE_NONE);
    }

    private synchronized void closeSocket() {
        try {
            if (mSocket != null) mSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mSocket = null;
        mOutStream = null;
    }

    /**
     * 打印. Dropped without a record when not connected. Each call saves one record, like the
     * network service.
     */
    public void write(byte[] out) {
        OutputStream stream;
        synchronized (this) {
            // State and stream are read together under the lock, and the write runs outside it, so
            // a slow printer does not block stop() or connect(). A stop() during the write makes
            // it throw, and the failure path runs.
            if (mState != STATE_CONNECTED) return;
            stream = mOutStream;
        }
        try {
            stream.write(out);
            stream.flush();
            savePrintRecord(true);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including one from a socket closed meanwhile, counts as a failed
            // print.
            savePrintRecord(false);
        }
    }

    /**
     * 连接失败: stored only for a kitchen record that is not a reprint. Nothing is reported for
     * an attempt that a newer connect or stop already replaced.
     */
    private void connectionFailed(ConnectThread thread, String name) {
        synchronized (this) {
            if (mConnectThread != thread) return;
            mConnectThread = null;
            setState(STATE_NONE);
        }
        System.out.println("蓝牙打印机连接失败");
        // name is the device address that ConnectThread passes, so the message shows the address.
        EventBus.getDefault().post(new PrintMsgEvent(name + "连接失败,请检查蓝牙或重启打印机"));
        // Only first prints of 后厨 records are stored as failed; a reprint keeps its earlier row
        // unchanged.
        if (bean != null && !bean.isReprint && "后厨".equals(bean.noteType)) {
            bean.savestatus = "失败";
            PrintRecordDao.getInstance().add(bean);
        }
    }

    /**
     * 保存打印记录, the same way NetConnectionService does.
     */
    private void savePrintRecord(boolean success) {
        if (success) {
            // A reprint updates its existing row instead of adding one, and does so only when that
            // row had failed before.
            if (bean != null && bean.isReprint) {
                EventBus.getDefault().post(new PrintMsgEvent(bean.printer.name + "重新打印成功"));
                if ("失败".equals(bean.savestatus)) {
                    bean.savestatus = "成功";
                    PrintRecordDao.getInstance().update(bean);
                    EventBus.getDefault().postSticky(new ReprintSucceedEvent());
                }
            } else if (bean != null && "后厨".equals(bean.noteType)) {
                bean.savestatus = "成功";
                PrintRecordDao.getInstance().add(bean);
            }
            EventBus.getDefault().postSticky(new ReprintSucceedEvent());
            System.out.println("蓝牙打印机打印成功");
        } else {
            // The connection is closed first, so the remaining copies are dropped.
            closeSocket();
            // Later write() calls return at the state check until connect() runs again.
            setState(STATE_NONE);
            if (bean != null && !bean.isReprint && "后厨".equals(bean.noteType)) {
                bean.savestatus = "失败";
                PrintRecordDao.getInstance().add(bean);
            }
            EventBus.getDefault().post(new PrintMsgEvent("蓝牙打印异常，请重试"));
        }
    }

    /**
     * 蓝牙连接线程
     */
    private class ConnectThread extends Thread {
        private final BluetoothDevice device;
        /**
         * Assigned inside run(), so a cancel() from stop() closes nothing if the socket has not
         * been created yet.
         */
        private BluetoothSocket socket;

        ConnectThread(BluetoothDevice device) {
            this.device = device;
        }

        @Override
        public void run() {
            try {
                socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                // Blocks until the connection is made or fails.
                socket.connect();
            } catch (Exception e) {
                e.printStackTrace();
                // Closes the half-open socket; cancel() copes with a null socket when creating the
                // socket itself failed.
                cancel();
                connectionFailed(this, device.getAddress());
                return;
            }
            if (!connected(this, socket)) {
                // The service did not take this socket, so this thread closes it.
                cancel();
                return;
            }
            // Outside this service's lock, so the queue's lock is never taken while holding it.
            BtPrintQueue.getQueue(mContext, device.getAddress()).write();
        }

        void cancel() {
            try {
                if (socket != null) socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
