/*
 * Static logging entry points, one per level, each taking a single message; the private
 * constructor prevents instances, and buildMessage prefixes text with the caller's location.
 */
package com.melrivel.roundtable.mobile.util;

public class LogUtils {
    private static final String TAG = "dinner";

    private LogUtils() {
    }

    public static void v(String msg) {
    }

    public static void d(String msg) {
    }

    public static void i(String msg) {
    }

    public static void w(String msg) {
    }

    public static void e(String msg) {
    }

    public static void wtf(String msg) {
    }

    public static void println(String msg) {
    }

    /**
     * 获取调用位置
     */
    private static String buildMessage(String msg) {
        // Frame 0 is buildMessage and frame 1 is the level method that calls it, so index 2 is
        // that method's caller; for example, caller com.x.Foo.bar gives "Foo.bar(): msg".
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        final String callerClazzName = caller.getClassName();
        final String simpleName = callerClazzName.substring(callerClazzName.lastIndexOf(".") + 1);
        return simpleName + "." + caller.getMethodName() + "(): " + msg;
    }
}
