/*
 * Adapts SyncedListener so that results arrive through an Android Handler, by default on the main
 * thread. onDBSynced posts a runnable that calls onSucceed or onFailure. A SQLException thrown by
 * onSucceed is turned into a call to onFailure.
 */
package com.melrivel.roundtable.mobile.db.task;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.melrivel.roundtable.mobile.App;
import com.melrivel.roundtable.mobile.db.SyncManager;
import com.melrivel.roundtable.mobile.view.MyToast;

import java.sql.SQLException;

/**
 * 数据库同步结果监听，默认在主线程回调
 */
public abstract class SyncedListenerPro implements SyncManager.SyncedListener {

    private boolean runOnMainthread = true;

    public SyncedListenerPro() {}

    public SyncedListenerPro(boolean runOnMainthread) {
        this.runOnMainthread = runOnMainthread;
    }

    @Override
    public void onDBSynced(final boolean isSucceed) {
        // With runOnMainthread false, the post goes to the looper of whichever thread called
        // onDBSynced.
        Handler handler = new Handler(runOnMainthread ? Looper.getMainLooper() : Looper.myLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isSucceed) {
                    try {
                        onSucceed();
                    } catch (SQLException e) {
                        onFailure();
                        e.printStackTrace();
                    }
                } else {
                    onFailure();
                }
            }
        });
    }

    /**
     * Default failure handling logs the error and shows a toast; subclasses may override it.
     */
    public void onFailure() {
        Log.e("Sync","数据同步失败");
        MyToast.show(App.getAppContext(),"数据同步失败",true);
    }

    public abstract void onSucceed() throws SQLException;
}
