/*
 * Holds the single pending USB print job and drives a USBConnectService to send it. add stores the
 * bytes and copy count and calls connect, which creates the service if needed and starts the
 * device lookup by name. Once the service has opened the printer, it calls write here, which
 * appends three line feeds, sends the bytes count times and then resets. reset stops the service
 * and clears the static instance, so the next getQueue builds a new queue for the name it is
 * given.
 */
package com.melrivel.roundtable.mobile.hardware.printer.usb;

import android.content.Context;
import android.text.TextUtils;

import com.melrivel.roundtable.mobile.bean.PrintRecord;
import com.melrivel.roundtable.mobile.hardware.printer.utils.PrinterUtils;
import com.melrivel.roundtable.mobile.hardware.printer.utils.PrinterWriter58mm;

import java.io.IOException;

/**打印队列
 * USB连接打印机队列
 */
public class USBPrintQueue {
    private USBConnectService mUsbService;
    private String mDeviceName;
    private Context mContext;
    private int mCount = 1;
    private byte[] mBytes;
    private static USBPrintQueue mUSBPrintQueue;
    private PrintRecord bean;

    private USBPrintQueue(String deviceName, Context context) {
        mDeviceName = deviceName;
        mContext = context;
    }

    /**
     * 打印单例对象
     *
     * @param context    上下文
     * @param deviceName 设备名
     * @return 打印单例对象
     */
    public static USBPrintQueue getQueue(Context context, String deviceName) {
        // The device name and context are fixed by the first caller; until reset, later calls get
        // this instance whatever name they pass.
        if (mUSBPrintQueue == null) {
            synchronized (USBPrintQueue.class){
                if (mUSBPrintQueue == null) {
                    mUSBPrintQueue = new USBPrintQueue(deviceName, context);
                }
            }
        }
        return mUSBPrintQueue;
    }


    /**
     * 打印
     *   @param bytes 字节流
     * @param count 打印张数
     */
    public synchronized void add(byte[] bytes, int count) {
        mBytes = bytes;
        mCount = count;
        connect();
    }

    /**
     * 打印
     *   @param bytes 字节流
     * @param count 打印张数
     */
    public void add(byte[] bytes, int count,PrintRecord bean) {
        // The bean reaches USBConnectService only when connect has to create it; an existing
        // service keeps the record it was made with.
        mBytes = bytes;
        mCount = count;
        this.bean =bean;
        connect();
    }

    /**
     * 获取usb服务
     *
     * @return usb服务
     */
    public USBConnectService getUsbService() {
        return mUsbService;
    }

    /**
     * 打印前连接
     */
    public synchronized void connect() {
        // No pending bytes means no service is made. An empty device name leaves the service
        // created but never connected.
        if (mBytes == null) return;
        if (mUsbService == null) {
            mUsbService = new USBConnectService(mContext,bean);
        }
        //  判断是否给出设备名
        if (!TextUtils.isEmpty(mDeviceName)) {
            mUsbService.connect(mDeviceName);
        }
    }

    /**
     * 打印
     */
    public synchronized void write() {
        try {
            /*
            *打印结束后传纸
             */
            PrinterWriter58mm writer = new PrinterWriter58mm();
            writer.printLineFeed();
            writer.printLineFeed();
            writer.printLineFeed();
            byte[] lineFeed = writer.getData();

            //将换行符加入打印队列中
            mBytes = PrinterUtils.mergeByteArray(mBytes, lineFeed);

        } catch (IOException e) {
            e.printStackTrace();
        }
        // When not connected, the job keeps its appended feeds and stays pending.
        if (mUsbService != null && mUsbService.getState() == USBConnectService.STATE_CONNECTED) {
            for (int i = 0; i < mCount; i++) {
                mUsbService.write(mBytes);
            }
            reset();
        }
    }

    /**
     * 重置
     * reset
     */
    private void reset() {
        mBytes = null;
        // stop releases the USB connection. Clearing mUSBPrintQueue makes the next getQueue create
        // a fresh queue instead of returning this one.
        mUsbService.stop();
        mUsbService = null;
        mUSBPrintQueue = null;
        mCount = 1;
    }
}
