/*
 * Keeps one print queue per Bluetooth address and drives a connect-then-write cycle for the latest
 * job on it. add() stores the bytes and copy count and starts a connection through
 * BtConnectService. write() sends the stored bytes count times once the service reports it is
 * connected, then a delayed reset stops the service and drops the queue from the static map. Only
 * one job is held per queue, so a second add() before the write replaces the first job's bytes.
 */
package com.melrivel.roundtable.mobile.hardware.printer.bt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.melrivel.roundtable.mobile.App;
import com.melrivel.roundtable.mobile.bean.Order;
import com.melrivel.roundtable.mobile.bean.PrintRecord;
import com.melrivel.roundtable.mobile.bean.Printer;
import com.melrivel.roundtable.mobile.event.PrintMsgEvent;
import com.melrivel.roundtable.mobile.hardware.printer.utils.PrinterUtils;
import com.melrivel.roundtable.mobile.hardware.printer.utils.PrinterWriter58mm;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class BtPrintQueue {
    /**
     * Keyed by device address; getQueue() creates an entry on first use and reset() removes it, so
     * the next getQueue() for that address builds a fresh queue with no service.
     */
    private static Map<String, BtPrintQueue> sBtPrintQueues = new HashMap<>();
    private String mDeviceAddress;
    private BluetoothAdapter mAdapter;
    private Context mContext;
    private BtConnectService mBtService;
    private byte[] mBytes;
    /**
     * Copies written per job; reset() sets it back to 1.
     */
    private int mCount = 1;
    //带打印记录的任务所用的记录，会交给连接服务
    private PrintRecord bean;

    private BtPrintQueue(String address, Context context) {
        this.mDeviceAddress = address;
        this.mContext = context;
    }

    public synchronized static BtPrintQueue getQueue(Context context, String address, Printer printer, Order order) {
        BtPrintQueue btPrintQueue = sBtPrintQueues.get(address);
        if (btPrintQueue == null) {
            btPrintQueue = new BtPrintQueue(address, context);
            sBtPrintQueues.put(address, btPrintQueue);
        }
        return btPrintQueue;
    }

    public synchronized static BtPrintQueue getQueue(Context context, String address, PrintRecord bean) {
        BtPrintQueue btPrintQueue = sBtPrintQueues.get(address);
        if (btPrintQueue == null) {
            btPrintQueue = new BtPrintQueue(address, context);
            sBtPrintQueues.put(address, btPrintQueue);
        }
        return btPrintQueue;
    }

    public synchronized static BtPrintQueue getQueue(Context context, String address) {
        BtPrintQueue btPrintQueue = sBtPrintQueues.get(address);
        if (btPrintQueue == null) {
            btPrintQueue = new BtPrintQueue(address, context);
            sBtPrintQueues.put(address, btPrintQueue);
        }
        return btPrintQueue;
    }

    /**
     * Replaces any pending bytes and count before connecting.
     */
    public synchronized void add(byte[] bytes, int count) {
        mBytes = bytes;
        mCount = count;
        connect();
    }

    public synchronized void add(byte[] bytes, int count, PrintRecord bean) {
        mBytes = bytes;
        mCount = count;
        this.bean = bean;
        connect(bean);
    }

    /**
     * This always builds a new connection service carrying the current record, stopping and
     * replacing any existing one. An invalid address or a missing adapter throws inside the try
     * and is reported as a failed connection, leaving mBytes pending.
     */
    private void connect(PrintRecord bean) {
        if (mBytes == null) {
            return;
        }
        if (mAdapter == null) {
            mAdapter = BluetoothAdapter.getDefaultAdapter();
        }

        // Any earlier service is stopped first, so a connection under way for a previous record is
        // abandoned in favour of one carrying the current record.
        if (mBtService != null) {
            mBtService.stop();
        }
        mBtService = new BtConnectService(mContext, this.bean);

        if (mDeviceAddress != null && !TextUtils.isEmpty(mDeviceAddress)) {
            try {
                BluetoothDevice device = mAdapter.getRemoteDevice(mDeviceAddress);
                mBtService.connect(device);
            } catch (Exception e) {
                EventBus.getDefault().post(new PrintMsgEvent(mDeviceAddress + "连接失败,请检查蓝牙或重启打印机"));
            }

        }
    }


    /**
     * Writes a single copy regardless of mCount and clears the bytes only after that write. When
     * not connected, it starts a connection and returns, leaving the bytes for a later call.
     * Exceptions are printed and swallowed, so a bad address leaves the bytes pending.
     */
    public synchronized void print() {
        try {
            if (mBytes == null) {
                return;
            }
            if (mAdapter == null) {
                mAdapter = BluetoothAdapter.getDefaultAdapter();
            }

            if (mBtService == null) {
                mBtService = new BtConnectService(mContext, this.bean);
            }

            //状态 3 为已连接，未连接时先去连接
            if (mBtService.getState() != BtConnectService.STATE_CONNECTED && !TextUtils.isEmpty(mDeviceAddress)) {
                BluetoothDevice device = mAdapter.getRemoteDevice(mDeviceAddress);
                mBtService.connect(device);
                return;
            }
            mBtService.write(mBytes);
            mBytes = null;
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public synchronized void connect() {
        if (mBytes == null) {
            return;
        }
        if (mAdapter == null) {
            mAdapter = BluetoothAdapter.getDefaultAdapter();
        }

        // Unlike connect(PrintRecord), an existing service is reused, so a connection made for an
        // earlier job, together with the record it was built with, carries on.
        if (mBtService == null) {
            mBtService = new BtConnectService(mContext);
        }

        if (mDeviceAddress != null && !TextUtils.isEmpty(mDeviceAddress)) {
            try {
                BluetoothDevice device = mAdapter.getRemoteDevice(mDeviceAddress);
                mBtService.connect(device);
            } catch (Exception e) {
                EventBus.getDefault().post(new PrintMsgEvent(mDeviceAddress + "连接失败,请检查蓝牙或重启打印机"));
            }

        }
    }

    public synchronized void write() {
        // Only on V1 devices and for this exact address, three line feeds are appended to the
        // job's bytes before writing; if building them fails, the bytes stay as they were.
        if (App.isV1Device() && mDeviceAddress.equals("00:11:22:33:44:55")) {
            try {
                PrinterWriter58mm writer = new PrinterWriter58mm();
                writer.printLineFeed();
                writer.printLineFeed();
                writer.printLineFeed();
                byte[] lineBytes = writer.getData();
                mBytes = PrinterUtils.mergeByteArray(mBytes, lineBytes);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // With count 2 the same bytes go out twice back to back. If the service is not connected,
        // nothing is written and the bytes stay pending.
        if (mBtService != null && mBtService.getState() == BtConnectService.STATE_CONNECTED) {
            for (int i = 0; i < mCount; i++)
                mBtService.write(mBytes);
            // The reset runs on the main looper, as this runs on a connect thread with none. A job
            // added meanwhile has replaced mBytes and keeps its connection.
            final byte[] written = mBytes;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    synchronized (BtPrintQueue.this) {
                        if (mBytes == written) reset();
                    }
                }
            }, 2000);

        }
    }

    /**
     * Called only from the delayed task in write(), under the queue's lock. It also stops the
     * service, so the next job on this address opens a new connection.
     */
    private synchronized void reset() {
        mBytes = null;
        mBtService.stop();
        mBtService = null;
        sBtPrintQueues.remove(mDeviceAddress);
        mCount = 1;
    }

}
