/*
 * Lazily created singleton holding one thread pool that runs both Task and DBTask jobs. addCommand
 * hands each job straight to the pool, so several jobs may run at once and finish in no fixed
 * order.
 */
package com.melrivel.roundtable.mobile.db.task;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 数据库操作任务处理
 */
public class TaskManager {
    private ThreadPoolExecutor mExe = null;
    private static TaskManager mTaskManager = null;

    private static final int POOL_CORE_SIZE = 2;
    private static final int POOL_MAX_SIZE = 6;

    private TaskManager() {
        // The pool starts two core threads, then fills a queue of 2, then grows up to 6 threads;
        // extra threads exit after 30 idle seconds. With 6 running and 2 queued, a ninth job is
        // dropped by DiscardPolicy: it never runs and never calls its listener.
        mExe = new ThreadPoolExecutor(
                POOL_CORE_SIZE,
                POOL_MAX_SIZE,
                30L,
                TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(2),
                new ThreadPoolExecutor.DiscardPolicy());

    }

    public static TaskManager getInstance() {
        if (mTaskManager == null) {
            mTaskManager = new TaskManager();
        }
        return mTaskManager;
    }

    public void addCommand(Task command) {

        executeCommand(command);
    }

    public void addCommand(DBTask command) {
        executeCommand(command);
    }

    private void executeCommand(Task command) {
        mExe.execute(command);
    }

    private void executeCommand(DBTask command) {
        mExe.execute(command);
    }
}
