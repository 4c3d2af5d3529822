package com.melrivel.roundtable.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melrivel.roundtable.mobile.net.http.HttpManager;
import com.melrivel.roundtable.mobile.util.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import standin.HostStandIn;
import standin.StandIns;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: a fresh host stand-in on 127.0.0.1:3030 for each test, the cloud setting
 * pointed at this machine, and a helper that runs the main looper until an answer is in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
    protected static final String SHOP_ID = "8001";
    protected static final String SYNC_PW = "666666";
    protected static final String BOSS = "13800000001", BOSS_PW = "123456";
    protected static final String WAITER = "13800000002", WAITER_PW = "888888";

    protected HostStandIn host;

    @Before
    public void startStandIns() throws Exception {
        // Robolectric's device has no Android ID, which the app takes as its serial.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "HANDSET01");
        host = StandIns.startHost(HostStandIn.DEFAULT_PORT);
        SPUtils.put(HttpManager.SP_CLOUD_URL, "http://127.0.0.1:3040");
    }

    @After
    public void stopStandIns() {
        host.stop();
    }

    /** Runs the main looper until cond holds (Retrofit answers arrive there), or fails after 10 s. */
    protected static void await(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts the activity that the given one asked for, as Android would. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName()))
            fail("expected " + cls.getSimpleName() + " to be started, got " + intent);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The text of the latest MyToast (a toast with its own view). */
    protected static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? "" : ((TextView) t.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        if (!v.isEnabled()) fail("view is disabled");
        v.performClick();
    }
}
