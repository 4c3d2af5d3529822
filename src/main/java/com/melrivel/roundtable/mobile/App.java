/*
 * Bootstraps the process and serves as a grab-bag of static helpers and shared keys. onCreate
 * stores the application context, then initializes the HTTP layer, the utility library, Stetho and
 * Bugly crash reporting, clears the persisted shopping cart when shop info exists, and opens the
 * WebSocket connection. The static helpers cover device serial lookup cached in preferences, model
 * checks by serial prefix, logging, a reused toast, date conversion, Wi-Fi IP formatting, bitmap
 * save and download, and product-to-cart conversion. Helpers that touch the static context, such
 * as toast, playDinnerVoice and getAndroidID, depend on onCreate having run first.
 */
package com.melrivel.roundtable.mobile;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.blankj.utilcode.util.CloseUtils;
import com.blankj.utilcode.util.Utils;
import com.facebook.stetho.Stetho;
import com.melrivel.roundtable.mobile.bean.ProStyle;
import com.melrivel.roundtable.mobile.bean.Product;
import com.melrivel.roundtable.mobile.bean.ShoppingCart;
import com.melrivel.roundtable.mobile.db.dao.PrintHistoryDao;
import com.melrivel.roundtable.mobile.db.dao.ShoppingCartDao;
import com.melrivel.roundtable.mobile.hardware.printer.utils.PrinterUtils;
import com.melrivel.roundtable.mobile.net.http.HttpManager;
import com.melrivel.roundtable.mobile.net.websocket.Airfone;
import com.melrivel.roundtable.mobile.net.websocket.EchoWebSocketManager;
import com.melrivel.roundtable.mobile.util.SPUtils;
import com.melrivel.roundtable.mobile.util.ShopInfoUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Intent extra keys, request and result codes, and preference keys are public constants here so
 * activities share one set of values; some pairs share a value, e.g. EXTRA_KEY_ORDER_NO and
 * PARAM_ORDER_NO are both "order_no".
 */
public class App extends Application {

    public static final String PARAM_FROM = "from";
    public static final String PARAM_PRODUCT = "product_list";
    public static final String PARAM_EDIT_ORDER = "edit_order";
    public static final String PARAM_DELETE_ORDER = "delete_order";
    public static final String DB_QUERY_ALL_PRODUCT = "query_all_product";
    public static final String FRAGMENT_LEFT_ORDER = "LeftOrderFragment";
    public static final String FRAGMENT_RIGHT_PRODUCT = "RightProductFragment";
    public static final String EXTRA_KEY_ORDER_NO = "order_no";
    public static final String PARAM_ORDER_NO = "order_no";
    public static final String PARAM_ORDER_DETAIL = "order_detail";
    public static final String EXTRA_KEY_TABLE_NAME = "table_name";
    public static final String EXTRA_KEY_TABLE_ID = "table_id";
    public static final String EXTRA_KEY_PRO_ID = "pro_id";

    public static final String EXTRA_KEY_MEMBER = "MEMBER";
    public static final String PARAM_SHOP_LIST = "shop_list";

    public static final String EXTRA_KEY_PEOPLE_NUM = "people_num";
    public static final String EXTRA_VIP_LOGIN = "VIP_LOGIN";
    public static final String EXTRA_KEY_CODE = "CODE";
    public static final String EXTRA_KEY_FOR_PAY ="EXTRA_KEY_FOR_PAY" ;
    public static final String TAG = "RoundTable_Mobile";
    public static final int REQUEST_CODE_PAY = 0x0101;
    public static final int REQUEST_CODE_ORDER_ROLL_BACK = 0x0104;

    public static final int REQUEST_CODE_QRCODE_PAY = 3;
    public static final int REQUEST_CODE_ADDPROFORSCAN = 4;
    /**
     * REQUEST_CODE_MEMBER_LOGIN (0x001) and REQUEST_CODE_MEBER_LOGIN (0x0201) are distinct values,
     * and the latter equals RESULT_CODE_MEBER_LOGIN.
     */
    public static final int REQUEST_CODE_MEMBER_LOGIN = 0x001;
    public static final int REQUEST_CODE_HANGUP = 0x0108;
    public static final int REQUEST_CODE_SCAN = 0x0109;
    public static final int  REQUEST_CODE_MEBER_LOGIN= 0x0201;
    public static final int RESULT_CODE_PAY_FINISH = 0x0301;
    public static final int RESULT_CODE_PAY_CLEAR =0x0302;
    public static final int RESULT_CODE_MEBER_LOGIN = 0x0201;
    /**
     * Equal to REQUEST_CODE_ADDPROFORSCAN and REQUEST_CODE_QRCODE_PAY's neighbour value 4, so the
     * code alone does not tell request from result here.
     */
    public static final int RESULT_CODE_ADDPROFORSCAN = 4;
    public static final int RESULT_CODE_GOTO_EDIT_ORDER_ACTIVITY = 5;
    public static final int RESULT_CODE_SCAN = 0x0209;
    public static final int RESULT_CODE_CONFIRM = 0x0210;


    public static final String SP_TEL = "tel";
    public static final String SP_TEL_WAIMAI = "SP_TEL_WAIMAI";
    public static final String SP_PHONE_NUMBER ="phone_number" ;
    public static final String SP_PASSWORD ="password" ;
    public static final String SP_SHOP_CONF = "shopConf";
    public static final String SP_CARD_NO = "card_no";
    public static final String SP_SHOP_CONF_DISCOUNT_RATE_LIST = "discount_rate_list";
    public static final String SP_SHOP_CONF_PAY_METHOD_LIST = "pay_method_list";
    public static final String SP_PROLIST = "prolist";
    public static final String SP_SESSIONID = "sessionid";
    public static final String SP_WALLET = "wallet";
    public static final String SP_MY_SHOP_NAME = "my_shop_name";
    public static final String SP_MY_SHOP_ID = "my_shop_id";
    private static final boolean DEBUG = true;

    public static final int INTENT_FOR_EDIT_ORDER = 0x103;
    public static final int INTENT_FOR_DELETE_ORDER = 0x102;
    public static final int REQUEST_CODE_MEMBER_SEARCH = 0x105;

    public static final int REQUEST_CODE_MANAGER_GOODS_BACK = 0x107;
    public static final int REQUEST_CODE_CHARGE_BACK = 0x106;
    public static final int REQUEST_CODE_GET_VIP = 0x110;


    /**
     * Null until init runs in onCreate; every static helper that reads it returns early or fails
     * before then.
     */
    private static Context context;
    private static final boolean IS_MY_TAG = false;
    /**
     * One player is created at class load and reused by every playDinnerVoice call, so a new sound
     * stops the previous one.
     */
    private static MediaPlayer mMediaPlayer = new MediaPlayer();
    /**
     * Serial values listed here are treated as missing, forcing getSn to fall back to the next
     * source.
     */
    private static List<String> ignoreSN = Arrays.asList("SN0000001");
    /**
     * Holds the value last returned by getSn.
     */
    private static String sn = "";


    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    private void init() {
        try {
            // Assigned first so that the later init steps and any static helper they reach can see
            // the context.
            context = getApplicationContext();

            HttpManager.init(context);
            Utils.init(App.this);
            initTTS();
            Stetho.initializeWithDefaults(this);
            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
            // Persisted cart rows are deleted at each process start, but only when shop info is
            // present.
            if (ShopInfoUtils.get().getShopInfo() != null) {
                ShoppingCartDao scDao = new ShoppingCartDao();
                scDao.deleteAll();
            }
            EchoWebSocketManager.get().connect();
            // The listener is an anonymous Airfone with no overrides, set after connect has been
            // called.
            EchoWebSocketManager.get().setAirfone(new Airfone() {

            });
        } catch (Exception e) {
            // Any exception skips every remaining step; e.g. if HttpManager.init throws, the
            // WebSocket never connects.
            e.printStackTrace();
        }

    }


    private void initTTS() {
    }

    public static String getVersionName() {
        return getPackageInfo(getAppContext()).versionName;
    }

    public static int getVersionCode() {
        return getPackageInfo(getAppContext()).versionCode;
    }

    /**
     * Returns null when the package lookup throws; getVersionName and getVersionCode dereference
     * the result directly.
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }

    // Uses the saved serial, then the system serial, then the Android ID.
    public static String getSn() {

        // Reads the serial saved by an earlier call, defaulting to an empty string.
        String sninner = (String) SPUtils.get("sn", "");

        if (TextUtils.isEmpty(sninner) || ignoreSN.contains(sninner)) {
            // android.os.SystemProperties is reached by reflection and read with key
            // "ro.serialno"; any failure leaves sninner at its previous value.
            try {
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method get = c.getMethod("get", new Class<?>[]{String.class});
                sninner = (String) get.invoke(c, new Object[]{"ro.serialno"});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (TextUtils.isEmpty(sninner) || ignoreSN.contains(sninner)) {
            sninner = getAndroidID();
        }

        if (!TextUtils.isEmpty(sninner)) {
            // Only non-empty values are saved; an ignored serial such as "SN0000001" saved earlier
            // still triggers the lookups again on the next call.
            SPUtils.put("sn", sninner);
        }

        sn = sninner;
        return sninner;
    }

    public static String getAndroidID() {
        return Settings.Secure.getString(App.getAppContext().
                getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * True when the serial starts with "V1", e.g. "V1S1234"; getSn is called twice, each time
     * reading preferences.
     */
    public static boolean isV1Device() {

        if (!getSn().isEmpty() && getSn().startsWith("V1")) {
            return true;
        }
        return false;
    }

    public static Context getAppContext() {
        return context;
    }

    public static void logd(String info) {
        // Logs at info level despite the name, under the tag "Debug".
        Log.i("Debug", info);
    }


    public static void loge(String info) {
        Log.e("RoundTable", info);
    }

    public static void log(String info) {
        Log.i("RoundTable", info);
    }

    /**
     * Builds len characters, each picked uniformly from the 62-character alphabet; len 0 or less
     * gives "".
     */
    public static String getRandomStr(int len) {
        StringBuffer sf = new StringBuffer();
        String str = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        for (int i = 0; i < len; i++) {
            int number = randomInt(str.length() - 1);
            sf.append(str.charAt(number));
        }
        return sf.toString();
    }

    /**
     * Returns 0 to max inclusive: with max 61, Math.random() * 62 is truncated to 0..61.
     */
    private static int randomInt(int max) {
        return (int) (Math.random() * (max + 1));
    }


    /**
     * A single toast is kept and its text replaced, instead of creating a new toast per call.
     */
    private static Toast mToast = null;

    public static void toast(String info) {
        // Silently does nothing before onCreate or for empty text.
        if (context == null) return;
        if (TextUtils.isEmpty(info)) return;
        if (mToast == null) {
            mToast = Toast.makeText(context, info, Toast.LENGTH_LONG);
        } else {
            mToast.setText(info);
            mToast.setDuration(Toast.LENGTH_LONG);
        }
        mToast.show();
    }

    public static String date2String(Date date, String format) {
        // A new formatter per call in the default locale; an invalid pattern throws
        // IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    public static Date string2Date(String date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
            return sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Unparseable input returns the current time instead of null, e.g. "abc" with
        // "yyyy-MM-dd".
        return new Date();
    }

    public static String getIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        String ip = formatIpAddress(ipAddress);
        System.out.println(ip);
        return ip;
    }

    private static String formatIpAddress(int ipAddress) {
        return (ipAddress & 0xFF) + "." +
                ((ipAddress >> 8) & 0xFF) + "." +
                ((ipAddress >> 16) & 0xFF) + "." +
                (ipAddress >> 24 & 0xFF);
    }


    /**
     * Strips the fractional part only when it parses to zero: "12.00" gives "12", "12.50" and
     * "12." stay as they are; non-numeric text after the dot throws NumberFormatException.
     */
    public static String subZeroAndDot(String text) {
        if (!TextUtils.isEmpty(text) && text.contains(".")) {
            String textAfter = text.substring(text.indexOf("."));
            if (!TextUtils.isEmpty(textAfter) && textAfter.contains(".")) {
                String endText = textAfter.substring(textAfter.indexOf(".") + 1);
                if (!TextUtils.isEmpty(endText) && Double.parseDouble(endText) == 0) {
                    text = text.substring(0, text.indexOf("."));
                }
            }
        }
        return text;
    }

    /**
     * prepare is synchronous and blocks the caller; only IOException is caught, so other player
     * exceptions reach the caller.
     */
    public static void playDinnerVoice(Uri uri) {
        try {
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(context, uri);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean isM1Device() {

        if (!getSn().isEmpty() && getSn().startsWith("M1")) {
            return true;
        }
        return false;
    }


    /**
     * Returns the saved path, or null when the bitmap is null, the folder cannot be created, the
     * file cannot be opened, or compression fails.
     */
    public static String saveMoreBitmap(Bitmap mBitmap, boolean needClear) {
        String path = null;
        if (mBitmap == null)
            return path;
        File fileFolder = new File(Environment.getExternalStorageDirectory(),
                "MelriVelFast");
        if (!fileFolder.exists()) {
            // mkdir creates only the last folder level under external storage.
            if (!fileFolder.mkdir()) {
                return null;
            }
        }
        if (needClear) {
            deleteFilesInDir(fileFolder);
        }
        File typeFile;
        // Names come from the millisecond clock, so two saves in the same millisecond write the
        // same file.
        typeFile = new File(fileFolder, System.currentTimeMillis() + ".jpg");
        path = typeFile.getPath();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(typeFile);
            // JPEG at quality 100; the stream is closed in the finally block whichever way this
            // returns.
            if (mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos))
                return path;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeIO(fos);
        }
        return null;
    }

    public static String saveBitmap(Bitmap mbitmap) {
        // Always clears the folder first, subject to the size check in deleteFilesInDir.
        return saveMoreBitmap(mbitmap, true);
    }

    public static Bitmap getBitmap(String urlpath) {
        URL url;
        HttpURLConnection connection = null;
        InputStream input;
        Bitmap bmp = null;
        try {
            url = new URL(urlpath);
            connection = (HttpURLConnection) url.openConnection();
            // getContentLength is read before connect and sizes the buffer below.
            int length = connection.getContentLength();

            connection.connect();
            input = connection.getInputStream();
            // Any exception makes this return null. An unknown or zero content length (-1 or 0)
            // falls back to the default buffer size.
            BufferedInputStream buf = length > 0 ? new BufferedInputStream(input, length)
                    : new BufferedInputStream(input);
            // decodeStream gives null for data that is not a decodable image, which is returned as
            // is.
            bmp = BitmapFactory.decodeStream(buf);
            buf.close();
            input.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return bmp;
    }

    /**
     * Deletes only when the filesystem's total size, blockSize times blockCount, exceeds 10 MiB
     * (10,485,760 bytes): 4096-byte blocks times 3000 blocks is 12,288,000, so files are deleted.
     */
    public static void deleteFilesInDir(File fileFolder) {
        StatFs stat = new StatFs(fileFolder.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        if ((blockSize * totalBlocks) > (1024 * 1024 * 10)) {
            if (fileFolder.listFiles() != null) {
                File[] files = fileFolder.listFiles();
                // Only direct children are deleted; File.delete fails on a non-empty subfolder,
                // and that failure is ignored.
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }

    /**
     * The cart id is id followed by style_id with no separator, e.g. 12 and 3 give "123". When
     * mStyle is set, its id replaces pro.style_id in the cart id, as it does for the style id and
     * price.
     */
    public static ShoppingCart product2ShoppingCart(Product pro) {
        StringBuilder cart_id_sb = new StringBuilder();
        cart_id_sb.append(pro.id);
        cart_id_sb.append(pro.mStyle != null ? pro.mStyle.id : pro.style_id);
        ShoppingCart cartItem = new ShoppingCart();
        cartItem.setShoping_cart_id(cart_id_sb.toString());
        cartItem.setName(pro.getName());
        cartItem.setCate_id(pro.cate_id);
        cartItem.setPrice(pro.getPrice());
        cartItem.setRemark(pro.remark);
        cartItem.pro_id = pro.id;
        // style_id and price are taken from pro first, then overwritten from mStyle when it is
        // set; style_name always comes from pro.
        cartItem.setStyle_id(pro.style_id);
        cartItem.setmStyle(pro.mStyle);
        if (pro.mStyle != null) {
            cartItem.setStyle_id(pro.mStyle.id);
            cartItem.setPrice(pro.mStyle.price);
        }
        cartItem.setStyle_name(pro.style_name);
        cartItem.setUnit_name(pro.unit_name);
        cartItem.setStock_sum(pro.stock_sum);
        cartItem.setBar_code(pro.bar_code);
        cartItem.type = pro.type;
        if (pro.isCombo()) {
            // Package contents are copied only for combo products.
            cartItem.setPackage(pro.getPackage());
        }
        // The quantity is copied last, after all other fields.
        cartItem.setNum(pro.num);
        return cartItem;
    }

    /**
     * Fields are set on the result of pro.copy(), not on pro; the style name, id and price come
     * from proStyle.
     */
    public static Product style2Product(Product pro, ProStyle proStyle) {
        Product newPro = pro.copy();
        newPro.style_name = proStyle.getName();
        newPro.style_id = proStyle.id;
        newPro.price = proStyle.price;
        return newPro;
    }

    /**
     * Launches an external scanner app by action and package; the result arrives in the activity's
     * onActivityResult under requestCode, and the extras set sound, vibration, inverse-code
     * recognition, and hide its settings and album.
     */
    public static void goToSummiScan(Activity activity, int requestCode) {
        Intent intent = new Intent("com.summi.scan");
        intent.setPackage("com.sunmi.sunmiqrcodescanner");
        intent.putExtra("CURRENT_PPI", 3);
        intent.putExtra("PLAY_SOUND", true);
        intent.putExtra("PLAY_VIBRATE", true);
        intent.putExtra("IDENTIFY_INVERSE_QR_CODE", true);
        intent.putExtra("IDENTIFY_MORE_CODE", false);
        intent.putExtra("IS_SHOW_SETTING", false);
        intent.putExtra("IS_SHOW_ALBUM", false);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void resetPrintHistory() {
        // Clears the print-history table whenever PrinterUtils.isToday reports false for the
        // current day of the month.
        int cur = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        boolean isToday = PrinterUtils.isToday(cur, true);
        if (!isToday) {
            PrintHistoryDao.getInstance().resetTable();
        }
    }

    /**
     * True when the serial starts with "V2"; like the V1 and M1 checks, it calls getSn twice.
     */
    public static boolean isV2Device() {
        if (!getSn().isEmpty() && getSn().startsWith("V2")) {
            return true;
        }
        return false;
    }
}
