/*
 * Base class for the job tests. Before each test it wipes the app's stored settings and
 * singletons, gives the device an Android ID, points the cloud URL at port 3040, and starts a
 * host, a cloud linked to that host and a printer. After each test it unregisters every EventBus
 * subscriber and stops all three. The helpers drive the app as a user would. loginAs walks login,
 * bind and login again to reach the table list. next builds whichever activity was last asked for.
 * click and await run the main looper, so posted work and Retrofit callbacks run on the test
 * thread.
 */
package com.melrivel.roundtable.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melrivel.roundtable.mobile.bean.TableGroup;
import com.melrivel.roundtable.mobile.db.DatabaseHelper;
import com.melrivel.roundtable.mobile.db.dao.DaoManager;
import com.melrivel.roundtable.mobile.db.dao.TableGroupDao;
import com.melrivel.roundtable.mobile.net.http.HttpManager;
import com.melrivel.roundtable.mobile.util.BindHostManager;
import com.melrivel.roundtable.mobile.util.SPUtils;
import com.melrivel.roundtable.mobile.util.ShopInfoUtils;
import com.melrivel.roundtable.mobile.view.activity.BindHostActivity;
import com.melrivel.roundtable.mobile.view.activity.LoginActivity;
import com.melrivel.roundtable.mobile.view.activity.TableListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;
import standin.CloudStandIn;
import standin.HostStandIn;
import standin.PrinterStandIn;
import standin.StandIns;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: fresh stand-ins for each test (host on 127.0.0.1:3030, cloud on 3040 with
 * the app's cloud setting pointed there, a network printer on 9100 writing to printerOut), a fresh
 * install of the app, and helpers that run the main looper until an answer is in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
    /**
     * Shop id and sync password used for every login and host binding.
     */
    protected static final String SHOP_ID = "8001";
    protected static final String SYNC_PW = "666666";
    /**
     * BOSS may take payments; WAITER lacks the pay permission, as PayTest relies on.
     */
    protected static final String BOSS = "13800000001", BOSS_PW = "123456";
    protected static final String WAITER = "13800000002", WAITER_PW = "888888";

    protected HostStandIn host;
    protected CloudStandIn cloud;
    /**
     * Tests may stop and replace the printer; stopStandIns stops whichever one is current.
     */
    protected PrinterStandIn printer;
    /**
     * A new empty temp file per test; printed reads it back.
     */
    protected File printerOut;

    @Before
    public void startStandIns() throws Exception {
        // A fresh install: the app's singletons outlive a test in this JVM.
        SPUtils.clear(RuntimeEnvironment.getApplication());
        // Cached shop info, the host binding and the database are cleared before anything starts,
        // so nothing from an earlier test leaks in.
        ShopInfoUtils.get().setShopInfo(null);
        BindHostManager.get().setEmpty();
        DatabaseHelper.setEmpty();
        DaoManager.getInstance().setEmpty();
        Global.setEmpty();
        // Robolectric's device has no Android ID, which the app takes as its serial.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "HANDSET01");
        // Set before any activity starts, so the app's first cloud call already goes to port 3040.
        SPUtils.put(HttpManager.SP_CLOUD_URL, "http://127.0.0.1:3040");
        host = StandIns.startHost(HostStandIn.DEFAULT_PORT);
        // The cloud is given the host, so both answer from the same state.
        cloud = StandIns.startCloud(3040, host);
        printerOut = File.createTempFile("printer", ".bin");
        printer = StandIns.startPrinter(9100, printerOut);
    }

    @After
    public void stopStandIns() throws Exception {
        // The app's EventBus outlives a test in this JVM: screens of one test must not hear the next one's events.
        Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        // The subscriber keys are copied first, because unregister changes that same map while it
        // is being walked.
        for (Object s : new ArrayList<>(((Map<?, ?>) subscribers.get(EventBus.getDefault())).keySet()))
            EventBus.getDefault().unregister(s);
        // Stopping the servers frees ports 9100, 3040 and 3030 for the next test's startStandIns.
        printer.stop();
        cloud.stop();
        host.stop();
    }

    /** Starts the app, binds it to the host stand-in and logs in; the table list it opens. */
    protected TableListActivity loginAs(String tel, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With the binding cleared, the login screen first asks for BindHostActivity.
        BindHostActivity bind = next(login, BindHostActivity.class);
        type(bind, R.id.et_ip, "127.0.0.1");
        type(bind, R.id.et_sync_password, SYNC_PW);
        click(bind, R.id.bt_goto_login);
        // The bind screen finishes only once the host has accepted the address and sync password.
        await("bind", bind::isFinishing);
        type(login, R.id.et_shop_id, SHOP_ID);
        type(login, R.id.et_tel, tel);
        type(login, R.id.et_password, password);
        click(login, R.id.bt_login);
        await("login", login::isFinishing);
        return next(login, TableListActivity.class);
    }

    /** Has the downloaded group also list the table id, as a screen opened after it reads it. */
    protected static void addToGroup(String name, String tableId) throws Exception {
        TableGroupDao groups = new TableGroupDao();
        for (TableGroup g : groups.queryAll()) {
            if (g.name.equals(name)) {
                // table_id is a comma-separated list, so the id is appended; groups with no
                // matching name are left alone, and so is everything when none matches.
                g.table_id += "," + tableId;
                groups.update(g);
            }
        }
    }

    /** Runs the main looper until cond holds (Retrofit answers arrive there), or fails after 10 s. */
    protected static void await(String what, BooleanSupplier cond) {
        // Gives up after 10 s. A condition already true returns at once, without running the
        // looper.
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The 20 ms pause lets HTTP threads post their answers before the next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts the activity that the given one asked for, as Android would. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Reading the next started intent consumes it, so one start can be taken by next only
        // once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName()))
            fail("expected " + cls.getSimpleName() + " to be started, got " + intent);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** What the printer stand-in received, read as GBK. */
    protected String printed() throws Exception {
        // Read as GBK because the printer receives its text as GBK bytes.
        return new String(Files.readAllBytes(printerOut.toPath()), "GBK");
    }

    /** The text of the latest MyToast (a toast with its own view). */
    protected static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Empty string when no toast has been shown.
        return t == null ? "" : ((TextView) t.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        // performClick would still fire on a disabled view, so this stops tests from pressing what
        // a user could not.
        if (!v.isEnabled()) fail("view is disabled");
        v.performClick();
        // ButterKnife's debouncer drops every click (in this test and later ones) until the
        // re-enable it posts has run.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
