/*
 * LoadDataImpl calls onLoading, then onLoadSuccess with the result or onLoadFailure with a
 * message.
 */
package com.melrivel.roundtable.mobile.listener;

public interface LoadDataListener<T> {
    void onLoading();

    void onLoadSuccess(T data);

    void onLoadFailure(String msg);
}
