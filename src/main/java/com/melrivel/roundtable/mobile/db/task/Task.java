/*
 * Generic background job with the same flow as DBTask: execu submits it to TaskManager, run calls
 * exec, and the optional TaskListener receives this task plus true, or false when exec threw.
 */
package com.melrivel.roundtable.mobile.db.task;

/**
 * 数据库操作任务
 */
public abstract class Task implements Runnable {

    public TaskListener listener;
    public int id;

    /**
     * Returns this, so a listener can be set and execu called in one chain.
     */
    public Task setListener(TaskListener listener) {
        this.listener = listener;
        return this;
    }

    public Task() {

    }

    public Task(TaskListener listener) {
        this.listener = listener;
    }

    public Task(TaskListener listener, int id) {
        this.listener = listener;
        this.id = id;
    }

    @Override
    public void run() {
        try {
            exec();
            if (listener != null) {
                listener.onTaskResult(this, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onTaskResult(this, false);
            }
        }
    }

    public abstract void exec();

    public void execu() {
        TaskManager.getInstance().addCommand(this);
    }
}
