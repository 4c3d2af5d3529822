/*
 * Splits Retrofit's callback into success and failure. onResponse passes a successful response
 * that has a body to success, and any other response to failure with its HTTP status. onFailure
 * logs the request URL and reports NETWORK with code -1. doNothing returns a callback that ignores
 * both outcomes. updateIfAsyn returns one that writes the outcome into the order's isSynced flag
 * and stores the order through the order DAO.
 */
package com.melrivel.roundtable.mobile.net.http;

import android.util.Log;

import com.melrivel.roundtable.mobile.App;
import com.melrivel.roundtable.mobile.bean.Order;
import com.melrivel.roundtable.mobile.db.dao.DaoManager;
import com.melrivel.roundtable.mobile.net.http.result.BaseResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback split into success (a 2xx answer with a body) and failure. HttpManager
 * delivers both on the main thread.
 */
public abstract class CallbackPro<T> implements Callback<T> {

    public enum ErrorType {
        /** no answer: connection, timeout or unreadable body; code -1 */
        NETWORK,
        /** an answer without a body or with a non-2xx status; code is the HTTP status */
        HTTP
    }

    public abstract void success(T data);

    public abstract void failure(ErrorType type, int code);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // A 2xx answer with no body is reported as an HTTP failure, so success never receives
        // null.
        if (response.isSuccessful() && response.body() != null) {
            success(response.body());
        } else {
            failure(ErrorType.HTTP, response.code());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Log.w(App.TAG, call.request().url() + " failed: " + t);
        failure(ErrorType.NETWORK, -1);
    }

    /**
     * For requests whose outcome the caller does not act on; both methods ignore their arguments.
     */
    public static <T> CallbackPro<T> doNothing() {
        return new CallbackPro<T>() {
            @Override
            public void success(T data) {
            }

            @Override
            public void failure(ErrorType type, int code) {
            }
        };
    }

    /**
     * Records whether the server took the order's change: isSynced is true only on errcode "0";
     * a failure or any other answer (e.g. NEED_SYNCHRO) leaves the order for a later sync.
     */
    public static CallbackPro<BaseResult> updateIfAsyn(final Order order) {
        return new CallbackPro<BaseResult>() {
            @Override
            public void success(BaseResult result) {
                // The order is written back even when the server did not accept the change, so an
                // earlier true flag is cleared.
                save(result.isSucceed());
            }

            @Override
            public void failure(ErrorType type, int code) {
                save(false);
            }

            // Both outcomes end here, so the stored row reflects the latest attempt; a database
            // error is printed and swallowed, and the in-memory flag keeps the new value.
            private void save(boolean synced) {
                order.isSynced = synced;
                try {
                    DaoManager.getInstance().getOrderDao().update(order);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
