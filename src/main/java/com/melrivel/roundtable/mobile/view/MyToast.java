package com.melrivel.roundtable.mobile.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melrivel.roundtable.mobile.App;
import com.melrivel.roundtable.mobile.R;

/**
 * 自定义Toast
 */
public class MyToast {

    /**
     * One Toast is kept for the whole process and reused, so a new message replaces the one on
     * screen instead of queuing behind it.
     */
    private static Toast toast = null;

    /**
     * Any failure while inflating or showing is swallowed, so a toast can silently not appear.
     */
    public static void show(Context context, String text, boolean showLong) {
        try {
            // The Toast and its view live past the calling screen, so they must not hold it.
            context = context.getApplicationContext();
            View v = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
            TextView tv = v.findViewById(R.id.toast_text);
            tv.setText(text);
            // The Toast is built once; later calls reuse it with a freshly inflated view.
            if (toast == null) {
                toast = new Toast(context);
            }
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(showLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            toast.setView(v);
            toast.show();
        } catch (Exception ignore) {
        }
    }

    public static void show(Context context, String text) {
        show(context, text, false);
    }

    public static void show(String text) {
        show(App.getAppContext(), text, false);
    }

}
