/*
 * Static helpers: full lower-case MD5 hex through MD5.getMD5, and creation of a named cache
 * directory.
 */
package com.melrivel.roundtable.mobile.util;

import android.content.Context;

import com.melrivel.roundtable.mobile.net.http.utils.MD5;

import java.io.File;

public class CommonUtils {

    private CommonUtils() {
    }

    /**
     * Lower-case hex MD5 of the UTF-8 text.
     */
    public static String md5(String text) {
        return MD5.getMD5(text, false, false);
    }

    /**
     * Creates dir under the app's external cache (internal cache when there is no external
     * storage) and returns its path.
     */
    public static String setCachePath(Context context, String dir) {
        File base = context.getExternalCacheDir();
        // getExternalCacheDir returns null when shared storage is unavailable, so the internal
        // cache is used instead.
        if (base == null) base = context.getCacheDir();
        File path = new File(base, dir);
        // The mkdirs result is not checked; a directory that already exists is fine, and the path
        // is returned either way.
        path.mkdirs();
        return path.getPath();
    }
}
