/*
 * Callback that receives the finished Task and whether its exec completed without throwing.
 */
package com.melrivel.roundtable.mobile.db.task;

/**
 * 数据库事务监听器
 */
public interface TaskListener {

    void onTaskResult(Task task, boolean succeed);
}
