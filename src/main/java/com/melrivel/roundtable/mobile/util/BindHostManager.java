/*
 * Holds the host IP, port and sync password for the server connection, with fields acting as a
 * cache over SPUtils storage. save sets the HTTP base URL, persists all three values and updates
 * the fields. Each getter reloads its value from storage when the field is empty, and setEmpty
 * clears the fields to force that reload.
 */
package com.melrivel.roundtable.mobile.util;

import android.text.TextUtils;

import com.melrivel.roundtable.mobile.net.http.HttpManager;

public class BindHostManager {
    private static final BindHostManager ourInstance = new BindHostManager();

    public static BindHostManager get() {
        return ourInstance;
    }

    private BindHostManager() {
    }

    private String ip = "";
    private String port = "";
    private String syncPassword = "";

    public void save(String ip, String port, String syncPassword) throws Exception {
        // The base URL is set before anything is stored, so if setBaseUrl throws, neither storage
        // nor the fields change.
        HttpManager.setBaseUrl(ip + ":" + port);
        SPUtils.put("SP_HOST_IP", ip);
        SPUtils.put("SP_HOST_PORT", port);
        SPUtils.put("SP_HOST_SYNC_PW", syncPassword);
        this.ip = ip;
        this.port = port;
        this.syncPassword = syncPassword;
    }

    public String getHostAd() {
        return getIp() + ":" + getPort();
    }

    public String getIp() {
        String temp = ip;
        if (TextUtils.isEmpty(temp)) {
            temp = SPUtils.getString("SP_HOST_IP");
            ip = temp;
        }
        return temp;
    }

    public String getPort() {
        String temp = port;
        if (TextUtils.isEmpty(temp)) {
            temp = SPUtils.getString("SP_HOST_PORT");
            port = temp;
        }
        return port;
    }

    public String getSyncPw() {
        String temp = syncPassword;
        if (TextUtils.isEmpty(temp)) {
            temp = SPUtils.getString("SP_HOST_SYNC_PW");
            syncPassword = temp;
        }
        return syncPassword;

    }

    // 清空缓存，下次读取时从本地存储重新获取
    public void setEmpty() {
        ip = "";
        port = "";
        syncPassword = "";
    }


}
