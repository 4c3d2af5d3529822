/*
 * Starts the app under Robolectric from the activity its manifest marks as the launcher. It then
 * follows each activity that the current screen starts, printing every screen's visible texts. The
 * walk ends when a screen starts no further activity.
 */
package com.melrivel.roundtable.mobile;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrivel.roundtable.mobile.net.http.HttpManager;
import com.melrivel.roundtable.mobile.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not part of the test suite: `mvn test -Dtest=AppStart` starts the app under Robolectric from its
 * manifest's launcher activity, against the stand-ins already running on this machine (README), and
 * prints what each screen it opens shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // A fixed ANDROID_ID, so the app always sees the same device id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "HANDSET01");
        // The cloud address preference is written before the launcher activity is created, so the
        // first screen already uses it.
        SPUtils.put(HttpManager.SP_CLOUD_URL, "http://127.0.0.1:3040");
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher class is looked up by name from the manifest instead of being hard-coded.
        String launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        // setup() takes the activity through create, start, resume and visible, so its layout has
        // been built by the time it is printed.
        Activity screen = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), intent).setup().get();
        while (screen != null) {
            System.out.println("== " + screen.getClass().getSimpleName());
            print(screen.getWindow().getDecorView());
            // Takes the next intent this screen started; null ends the walk.
            Intent opened = shadowOf(screen).getNextStartedActivity();
            screen = opened == null ? null : Robolectric.buildActivity(
                    Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup().get();
        }
    }

    private static void print(View v) {
        // A view that is not VISIBLE is skipped together with all of its children.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // The text is printed, or else the hint in parentheses; views with neither print
            // nothing, and disabled ones are marked.
            String text = t.getText().length() > 0 ? t.getText().toString() : t.getHint() == null ? "" : "(" + t.getHint() + ")";
            if (!text.isEmpty()) System.out.println("  " + text + (v.isEnabled() ? "" : " [disabled]"));
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
    }
}
