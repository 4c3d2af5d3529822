/*
 * Base for database jobs: execu hands the task to the TaskManager pool, whose thread calls run,
 * which calls exec and reports true, or false on any Exception, to taskListener if one is set.
 */
package com.melrivel.roundtable.mobile.db.task;

import com.melrivel.roundtable.mobile.db.SyncManager;

import java.sql.SQLException;

/**
 * 数据库操作任务
 */
public abstract class DBTask implements Runnable {

    protected SyncManager.SyncedListener taskListener;
    public int id;

    @Override
    public void run() {
        try {
            exec();
            if (taskListener != null) taskListener.onDBSynced(true);
        } catch (Exception e) {
            e.printStackTrace();
            if (taskListener != null) taskListener.onDBSynced(false);
        }
    }

    abstract void exec() throws SQLException;

    public void execu() {
        TaskManager.getInstance().addCommand(this);
    }
}
