/*
 * Wraps one private SharedPreferences file behind static key constants and typed accessors. The
 * shared handle is opened in a static initializer from App.getAppContext(), so the application
 * context must exist before this class is first used. Writes go through put, which picks the typed
 * editor call from the value's runtime type. SharedPreferencesCompat then flushes each write,
 * using apply when a reflective lookup finds it and commit otherwise. Reads pass the key and a
 * default straight to SharedPreferences, and the day-number helpers are thin wrappers over put and
 * getInt.
 */
package com.melrivel.roundtable.mobile.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.melrivel.roundtable.mobile.App;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class SPUtils {
    public static final String SP_HOST_IP = "SP_HOST_IP";
    public static final String SP_HOST_PORT = "SP_HOST_PORT";
    public static final String SP_HOST_SYNC_PW = "SP_HOST_SYNC_PW";

    public static final String SP_CUR_STAFF_ID = "SP_CUR_STAFF_ID";
    public static final String SP_CUR_STAFF_NAME = "SP_CUR_STAFF_NAME";
    public static final String SP_SHOP_INFO = "SP_SHOP_INFO";
    public static final String SP_LAST_ORDER_TIME_MILLIS = "SP_LAST_ORDER_TIME_MILLIS";


    public static final String SP_DAY_NO = "SP_DAY_NO"; //当日的流水号

    public static final String HOST_ADDRESS = "host_address";
    public static final String SESSIONID = "sessionid";
    public static final String CLIENT_ID = "client_id";
    public static final String ACCOUNT_INFO = "account_info";
    public static final String ISRESET = "isreset";


    //设置  前台 --   default
    public static final String CF_NOTE_DEFAULT = "CF_NOTE_DEFAULT";
    public static final String CF_PRINT_PASSWORD = "print_password";
    public static final String CF_PRINT_SET_PASSWORD = "print_set_password";
    public static final String CF_VICESCREEN_SIZE = "vicescreen_size";

    private static final String DAYOFMONTH = "day_of_month";

    public static final String SP_CF_HOST_AUTO_COOK = "SP_CF_HOST_AUTO_COOK";

    public static final String SP_CF_AUTO_PRINT = "SP_CF_AUTO_PRINT";
    public static final String SP_CF_PRINT_ADD_PRO = "SP_CF_PRINT_ADD_PRO";
    public static final String SP_CF_PRINT_RETREAT = "SP_CF_PRINT_RETREAT";
    public static final String SP_CF_PRINT_STATEMENT = "SP_CF_PRINT_STATEMENT";

    public static String SP_SETTING_TICKET_CONFIG = "SP_SETTING_TICKET_CONFIG";


    public static final String SP_TEL = "tel";


    /**
     * 保存在手机里面的文件名
     */
    public static final String FILE_NAME = "RoundTable_Mobile";
    /**
     * Shared by every accessor except get, which opens its own handle to the same file.
     */
    private static SharedPreferences sp;

    static {
        sp = App.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 存储
     */
    public static void put(String key, Object object) {

        SharedPreferences.Editor editor = sp.edit();

        // Values of any other type, including null, are stored as their String.valueOf text: a
        // Double 2.5 becomes "2.5" and null becomes "null". Reading such a key with getInt or
        // getBoolean then throws ClassCastException.
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, String.valueOf(object));
        }

        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 获取保存的数据
     */
    public static String getString(String key, String defaultObject) {

        return sp.getString(key, defaultObject);
    }

    /**
     * The one-argument readers default an absent key to "", 0, 0f or false according to type.
     */
    public static String getString(String key) {
        return sp.getString(key, "");
    }

    /**
     * 获取保存的数据
     */
    public static int getInt(String key, int defaultObject) {
        return sp.getInt(key, defaultObject);
    }

    public static int getInt(String key) {
        return sp.getInt(key, 0);
    }

    public static float getFloat(String key, float defaultObject) {
        return sp.getFloat(key, defaultObject);
    }

    public static float getFloat(String key) {
        return sp.getFloat(key, 0);
    }

    public static long getLong(String key) {
        return sp.getLong(key, 0);
    }


    public static boolean getBoolean(String key, boolean defaultObject) {
        return sp.getBoolean(key, defaultObject);
    }

    public static boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }



    /**
     * 移除某个key值已经对应的值
     */
    public static void remove(String key) {
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 清除所有数据
     */
    public static void clear(Context context) {
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 查询某个key是否存在
     */
    public static boolean contains(String key) {
        return sp.contains(key);
    }

    /**
     * 返回所有的键值对
     */
    public static Map<String, ?> getAll(Context context) {
        return sp.getAll();
    }

    public static String getDaySerialNum(boolean equals) {
        // Returns the stored int as text, or "1" when nothing was ever saved.
        return "" + getInt(SP_DAY_NO, 1);
    }

    /**
     * The timestamp is boxed as a Long, so put stores it with putLong, and the serial number is
     * stored as an int; the two values go through separate editors and separate flushes.
     */
    public static void setDaySerialNum(int serialNum) {
        //保存日期
        put(SP_LAST_ORDER_TIME_MILLIS, System.currentTimeMillis());
        //保存流水编号
        put(SP_DAY_NO, serialNum);
    }

    public static String getDaySerialNum() {
        return getDaySerialNum(false);
    }


    public static void setDayOfMonth(int dayInt) {
        put(DAYOFMONTH, dayInt);
    }

    public static int getDayOfMonth() {
        // Returns 50 when no day has been stored.
        return getInt(DAYOFMONTH, 50);
    }


    /**
     * 先拿到保存的数据的默认值，再参考该默认值动态获取对应类型的值
     */
    public static Object get(String key, Object defaultObject) {

        SharedPreferences sp = App.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        // The runtime type of defaultObject selects the getter, so get(k, 3L) calls getLong(k, 3);
        // for any other type, or null, the default is returned without reading the file.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else {
            return defaultObject;
        }
    }

    private static class SharedPreferencesCompat {
        /**
         * Resolved once when the nested class loads; null when Editor has no public apply method.
         */
        private static final Method sApplyMethod = findApplyMethod();

        /**
         * 反射查找apply的方法
         */
        private static Method findApplyMethod() {
            try {
                Class clz = SharedPreferences.Editor.class;
                // getMethod finds only public methods, including inherited ones.
                return clz.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }
            return null;
        }

        /**
         * 如果找到则使用apply执行，否则使用commit
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    // apply updates the in-memory values at once and writes to disk in the
                    // background, without reporting errors.
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            // Reached when apply was not found or its reflective call threw; commit writes
            // synchronously on the calling thread.
            editor.commit();
        }
    }
}
