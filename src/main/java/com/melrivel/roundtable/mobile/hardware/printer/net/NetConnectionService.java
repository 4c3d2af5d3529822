/*
 * Opens a TCP socket to a network printer on a background thread and then lets NetPrintQueue send
 * its pending ticket bytes over that socket. connect starts a ConnectThread. When the socket
 * opens, that thread calls connected, which wraps the socket in a ConnectedThread, marks the
 * service connected and calls the queue's write. The queue then calls write here once per copy,
 * followed by stop. mState and both thread fields are touched from the caller's thread and the
 * connect thread, so they are changed under the instance lock. Each write outcome, and a failed
 * connect, is posted over EventBus and may be saved through PrintRecordDao, depending on bean.
 */
package com.melrivel.roundtable.mobile.hardware.printer.net;

import android.content.Context;

import com.melrivel.roundtable.mobile.bean.PrintRecord;
import com.melrivel.roundtable.mobile.db.dao.PrintRecordDao;
import com.melrivel.roundtable.mobile.event.PrintMsgEvent;
import com.melrivel.roundtable.mobile.event.ReprintSucceedEvent;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

@SuppressWarnings("FieldCanBeLocal")
public class NetConnectionService {
    public static final int STATE_NONE = 0;       // 初始状态
    public static final int STATE_CONNECTED = 2;  // 已连接

    private Context mContext;
    /**
     * Only STATE_NONE or STATE_CONNECTED is ever stored. Only connected() sets it to connected;
     * stop, a failed connect and a failed write set it back to none.
     */
    private int mState;
    private ConnectThread mConnectThread;
    private ConnectedThread mConnectedThread;
    /**
     * Record to save or update after an outcome; null with the one-argument constructor, in which
     * case only events are posted.
     */
    private PrintRecord bean;

    public NetConnectionService(Context context) {
        mContext = context;
        mState = STATE_NONE;
    }
    public NetConnectionService(Context context,PrintRecord bean) {
        mContext = context;
        this.bean=bean;
        mState = STATE_NONE;
    }

    public synchronized int getState() {
        return mState;
    }

    private synchronized void setState(int state){
        mState = state;
    }

    /**
     * 连接到网络打印机
     *
     * @param ip 打印机IP
     * @param port 打印机端口号
     */
    public synchronized void connect(String ip, int port) {
        // 尝试取消正在连接的线程
        if (mConnectThread != null) {
            // An attempt still in progress is cancelled, closing its socket if it has one, before
            // a new attempt replaces it.
            mConnectThread.cancel();
            mConnectThread = null;
        }
        // 开启新线程连接指定IP与端口号的打印设备
        mConnectThread = new ConnectThread(ip, port);
        mConnectThread.start();
    }

    /**
     * 建立连接后进行管理连接(SOCKET)
     */
    public synchronized void connected(final Socket socket, String ip, int port) {
        // 将已经完成的线程取消
        if (mConnectThread != null) {
            // Normally already null, because ConnectThread clears it before calling here; a newer
            // connect started meanwhile is cancelled.
            mConnectThread.cancel();
            mConnectThread = null;
        }

        // 将已经完成的线程取消
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }
        // 开启完成连接后的管理线程
        mConnectedThread = new ConnectedThread(socket);
        mConnectedThread.start();

        // Must come before queue.write below, because that method does nothing unless the service
        // reports STATE_CONNECTED.
        setState(STATE_CONNECTED);

        // Queues are looked up by ip, so this reaches the queue that started the connect; it sends
        // every pending copy and then stops this service.
        NetPrintQueue queue = NetPrintQueue.getQueue(mContext, ip, port);
        queue.write();
    }

    /**
     * 停止所有线程
     */
    public synchronized void stop() {
        if (mConnectThread != null) {
            mConnectThread.cancel();
            mConnectThread = null;
        }

        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }
        setState(STATE_NONE);
    }

    /**
     * 打印
     *
     * @param out 字节流
     */
    public void write(byte[] out) {
        ConnectedThread connectedThread;
        // Only the state check and the thread reference are read under the lock, so the blocking
        // stream write does not hold it. When not connected, the bytes are dropped with no record
        // or event.
        synchronized (this) {
            if (mState != STATE_CONNECTED) return;
            connectedThread = mConnectedThread;
        }
        connectedThread.write(out);
    }

    /**
     * 连接失败
     */
    private void connectionFailed() {

        System.out.println("网络打印机连接失败");
        // Only a non-reprint record with note type "后厨" is saved as failed; other records get only
        // the event that ConnectThread posted.
        if (bean!=null&&!bean.isReprint&bean.noteType.equals("后厨")) {
                bean.savestatus = "失败";
                System.out.println("保存网络打印机连接失败记录："+bean.printer.name);
                PrintRecordDao.getInstance().add(bean);
        }

        setState(STATE_NONE);
    }
    public void setBean(PrintRecord bean) {
        this.bean = bean;
    }

    /**
     * 保存打印记录
     */
    private void savePrintRecord(boolean success) {
        // Runs once per write, so each copy of a job runs it again. On success, a reprint posts a
        // message, a non-reprint "后厨" record is added as "成功", and a reprint stored as "失败" is
        // updated to "成功". For example, a reprint stored as "失败" is updated and gets two sticky
        // ReprintSucceedEvent posts, because the last post runs on every success.
        if (success) {
            if(bean!=null&&bean.isReprint){
                EventBus.getDefault().post(new PrintMsgEvent(bean.printer.name +"重新打印成功"));
            }
            if (bean!=null&&!bean.isReprint){
                if (bean.noteType.equals("后厨")){
                    bean.savestatus = "成功";
                    System.out.println("保存网络打印机打印成功记录："+bean.printer.id);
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
            System.out.println("网络打印机打印成功");

        } else {
            // Dropping to STATE_NONE makes the remaining writes in the queue's copy loop return
            // without sending.
            connectionLost();
            System.out.println("网络打印机打印失败");
            if (bean!=null&&!bean.isReprint) {
                if (bean.noteType.equals("后厨")) {
                    bean.savestatus = "失败";
                    System.out.println("保存网络打印机打印失败记录");
                    PrintRecordDao.getInstance().add(bean);
                }
            }
            EventBus.getDefault().post(new PrintMsgEvent("网络打印异常，请重试"));
        }
    }

    /**
     * 连接丢失
     */
    private void connectionLost() {
        setState(STATE_NONE);
    }

    /**网络打印机线程
     * ConnectThread extends Thread
     */
    private class ConnectThread extends Thread {
        private String ip;
        private int port;
        private Socket socket;

        public ConnectThread(String ip, int port) {
            this.ip = ip;
            this.port = port;
        }

        @Override
        public void run() {
            try {
                // Blocks this thread until the connection is made or an IOException is thrown,
                // which includes an unknown host.
                socket = new Socket(ip, port);
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    if (socket != null) {
                        socket.close();
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                EventBus.getDefault().post(new PrintMsgEvent(ip + "连接失败,请检查网络状态或重启打印机"));
                connectionFailed();
                return;
            }
            // Cleared first because connected cancels any thread still recorded here, and
            // cancelling this one would close the socket it has just opened.
            synchronized (NetConnectionService.this) {
                mConnectThread = null;
            }
            connected(socket, this.ip, this.port);
        }

        public void cancel() {
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     *建立连接线程
     *ConnectedThread extends Thread
     */
    private class ConnectedThread extends Thread {
        private Socket mSocket;
        private InputStream mmInStream;
        private OutputStream mOutStream;

        /**
         * If fetching a stream fails, the field stays null, and the later write throws inside its
         * try and is reported as a failed print.
         */
        public ConnectedThread(Socket socket) {
            mSocket = socket;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;
            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mmInStream = tmpIn;
            mOutStream = tmpOut;
        }

        @Override
        public void run() {
        }

        public void write(byte[] buffer) {
            try {
                mOutStream.write(buffer);
                savePrintRecord(true);
            } catch (Exception e) {
                savePrintRecord(false);
            }
        }

        /**
         * 打印小票，利用延迟打印
         *
         * @param buffer    要打印的字符数组
         * @param timeDelay 延迟的时间
         */
        public void write(byte[] buffer, long timeDelay) {
            // timeDelay is in milliseconds, so 500 waits half a second. Interruption or a failed
            // write only drops the state; no record is saved.
            try {
                Thread.sleep(timeDelay);
                mOutStream.write(buffer);
            } catch (Exception e) {
                connectionLost();
            }
        }

        public void cancel() {
            try {
                if (mSocket != null) {
                    mSocket.close();
                }
            } catch (Exception e) {
            }
        }
    }//ConnectedThread extends Thread

}
