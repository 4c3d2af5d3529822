/*
 * Finds a USB printer by product id, opens and claims its printer-class interface, and sends
 * ticket bytes with bulk transfers. connect stores the name and starts a ConnectThread, which
 * scans the attached devices and calls open. open claims the interface, marks the service
 * connected and calls the USBPrintQueue singleton's write, which calls write here once per copy
 * and then stop. If permission is missing, open requests it instead, and nothing prints on that
 * pass. Failed writes and failed lookups go through connectionLost, which posts a message and
 * calls release.
 */
package com.melrivel.roundtable.mobile.hardware.printer.usb;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.melrivel.roundtable.mobile.App;
import com.melrivel.roundtable.mobile.bean.PrintRecord;
import com.melrivel.roundtable.mobile.db.dao.PrintRecordDao;
import com.melrivel.roundtable.mobile.event.PrintMsgEvent;
import com.melrivel.roundtable.mobile.event.ReprintSucceedEvent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Iterator;

/**@description： USBConnectService
 */
public class USBConnectService {
    public static final int STATE_NONE = 0;       // 空闲状态
    public static final int STATE_CONNECTED = 2;  // 已连接
    private static final String TAG = "UsbService";
    private ConnectThread mConnectThread;
    /**
     * Set by ConnectThread while scanning; after the scan it holds the matching device, or null
     * once release has run.
     */
    private UsbDevice mUsbDevice;
    private UsbDeviceConnection mConnection;
    /**
     * Bulk endpoint for every write; chosen in open and cleared by release.
     */
    private UsbEndpoint mEndpointIntr;
    private String deviceName;

    private int mState = STATE_NONE;
    private Context mContext;
    private PrintRecord bean;

    public USBConnectService(Context context) {
        mContext = context;
    }
    public USBConnectService(Context context,PrintRecord bean) {
        mContext = context;
        this.bean=bean;
    }

    public synchronized int getState() {
        return mState;
    }

    public synchronized void setState(int state) {
        mState = state;
    }

    /**
     * 连接到USB设备
     *
     * @param deviceName 设备名
     */
    public synchronized void connect(String deviceName) {
        // 尝试取消正在连接的线程
        if (mConnectThread != null) {
            mConnectThread.cancel();
            mConnectThread = null;
        }
        this.deviceName = deviceName;
        // 开启新线程连接Usb打印设备
        mConnectThread = new ConnectThread();
        mConnectThread.start();
    }


    /**
     * 打开Usb设备
     */
    public void open() {
        synchronized (this) {
            // A second open on a connected service returns at once without writing anything.
            if (mState == STATE_CONNECTED) return;
        }

        mEndpointIntr = null;
        int endpointCnt;
        int count = mUsbDevice.getInterfaceCount();
        int i;
        UsbInterface usbInterface = null;
        // Stops at the first printer-class interface, which leaves i below count; the check after
        // the loop relies on that.
        for (i = 0; i < count; i++) {
            usbInterface = mUsbDevice.getInterface(i);
            if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                endpointCnt = usbInterface.getEndpointCount();
                // 有多个端点时取第二个端点
                mEndpointIntr = usbInterface.getEndpoint(endpointCnt > 1 ? 1 : 0);
                break;
            }
        }
        // With no printer-class interface, this returns without posting a message and leaves the
        // state and connection as they were.
        if (i >= count) {
            return;
        }
        UsbManager usbManager = (UsbManager) App.getAppContext().getSystemService(Context.USB_SERVICE);
        if (mEndpointIntr != null && usbManager.hasPermission(mUsbDevice)) {
            UsbDeviceConnection tempConnection = usbManager.openDevice(mUsbDevice);
            // Passing true to claimInterface detaches a kernel driver if needed. A connection
            // whose claim fails is closed rather than kept.
            if (tempConnection != null && tempConnection.claimInterface(usbInterface, true)) {
                mConnection = tempConnection;
            } else {
                if (tempConnection != null) tempConnection.close();
                mConnection = null;
            }
        }

        // The state is set before queue.write, because that method writes only when this service
        // reports STATE_CONNECTED.
        if (mConnection != null) {
            setState(STATE_CONNECTED);
            USBPrintQueue queue = USBPrintQueue.getQueue(mContext, deviceName);
            queue.write();
        } else {
            // Reached when permission is missing or opening or claiming failed; access is
            // requested through a broadcast, and this attempt prints nothing.
            Intent intent = new Intent("com.android.example.USB_PERMISSION");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, 0);
            usbManager.requestPermission(mUsbDevice, pendingIntent);
        }
    }

    /**
     * 打印
     *
     * @param command 字节流
     */
    public void write(final byte[] command) {
        try {
            // Sends the whole command in one transfer with a 10 * 1000 ms, that is 10 second,
            // timeout; only -1 counts as failure. A null mConnection throws and lands in the
            // catch.
            int transferred = mConnection.bulkTransfer(mEndpointIntr, command, command.length, 10 * 1000);
            if (transferred == -1){
                // 打印异常
                savePrintRecord(false);
            }else{
                // 打印成功
                savePrintRecord(true);
            }
        } catch (Exception e) {
            // Both calls release the connection, so later copies in the same queue loop also end
            // in this catch.
            connectionLost();
            savePrintRecord(false);
            Log.e(TAG, "Exception during write", e);
        }

    }

    /**
     * 保存打印记录
     */
    private void savePrintRecord(boolean success) {
        // Success: a reprint posts a message, a non-reprint "后厨" record is added as "成功", a
        // reprint stored as "失败" is updated to "成功", and a sticky ReprintSucceedEvent is always
        // posted. Failure releases the connection and saves only a non-reprint "后厨" record as
        // "失败".
        if (success) {
            if(bean!=null&&bean.isReprint){
                EventBus.getDefault().post(new PrintMsgEvent(bean.printer.name +"重新打印成功"));
            }

            if (bean!=null&&!bean.isReprint){
                if (bean.noteType.equals("后厨")){
                    bean.savestatus = "成功";
                    System.out.println("保存USB打印机打印成功记录："+bean.printer.id);
                    PrintRecordDao.getInstance().add(bean);
                }
            }
            if(bean!=null&&bean.isReprint){
                if (bean != null&&bean.savestatus.equals("失败")) {
                    bean.savestatus = "成功";
                    PrintRecordDao.getInstance().update(bean);
                    EventBus.getDefault().postSticky(new ReprintSucceedEvent());
                }
            }
            EventBus.getDefault().postSticky(new ReprintSucceedEvent());
                 //打印失败
        } else{
            connectionLost();
            System.out.println("USB打印机打印失败");
            if (bean!=null&&!bean.isReprint&bean.noteType.equals("后厨")) {
                bean.savestatus = "失败";
                System.out.println("保存USB打印机打印失败记录："+bean.printer.name);
                PrintRecordDao.getInstance().add(bean);
            }
            EventBus.getDefault().post(new PrintMsgEvent("USB打印异常，请重试"));
        }
    }

    /**
     * 停止所有线程
     */
    public synchronized void stop() {
        // ConnectThread.cancel has an empty body, so release does the actual cleanup.
        if (mConnectThread != null) {
            mConnectThread.cancel();
            mConnectThread = null;
        }
        release();
    }

    /**
     * 连接失败
     */
    private void connectionLost() {
        EventBus.getDefault().post(new PrintMsgEvent("USB打印异常，请检查连接是否正常或者重启打印机"));
        release();
    }

    /**
     * 释放资源
     * release
     */
    private void release() {
        // Closing the UsbDeviceConnection gives up the claimed interface; the name, device and
        // endpoint are cleared, so the next connect starts from nothing.
        setState(STATE_NONE);
        deviceName = null;
        mUsbDevice = null;
        if (mConnection != null) {
            mConnection.close();
            mConnection = null;
        }

        mEndpointIntr = null;
    }

    /**
     * ConnectThread extends Thread
     */
    private class ConnectThread extends Thread {
        public void cancel() {

        }
        @Override
        public void run() {
            try {
                boolean found = false;
                UsbManager usbmanager = (UsbManager) App.getAppContext().getSystemService(Context.USB_SERVICE);
                HashMap<String, UsbDevice> deviceList = usbmanager.getDeviceList();
                Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
                while (deviceIterator.hasNext()) {
                    mUsbDevice = deviceIterator.next();
                    // Matches the product id as a decimal string; for example, product id 1234
                    // matches only "1234". A null deviceName throws here once any device is
                    // attached.
                    if (deviceName.equals("" + mUsbDevice.getProductId())) {
                        found = true;
                        break;
                    }
                }

                // connectionLost() clears mUsbDevice, which holds the last device tried. The
                // open() below is therefore skipped when nothing matched.
                if (!found) {
                    connectionLost();
                }

                if (mUsbDevice != null) {
                    open();
                }
            } catch (Exception e) {
                // A failure in the scan or inside open ends in connectionLost, which posts a
                // message and releases everything.
                e.printStackTrace();
                connectionLost();
            }
        }


    }//ConnectThread extends Thread

}
