/*
 * Drives the app from a freshly set-up LoginActivity through binding to the host and a staff
 * login, checking what each refusal shows and that the shop download fills the local database. The
 * single test walks one path in order: the bind screen opened from login, a wrong sync password,
 * the right one, an empty login, a wrong password and then the right one. Each step reads the
 * screen the step before left behind. Helpers such as next, type, click, await and toast, and
 * constants such as SYNC_PW and WAITER, come from StandInTest.
 */
package com.melrivel.roundtable.mobile;

import android.widget.TextView;

import com.melrivel.roundtable.mobile.bean.ShopInfo;
import com.melrivel.roundtable.mobile.db.dao.DaoManager;
import com.melrivel.roundtable.mobile.db.dao.FlavorDao;
import com.melrivel.roundtable.mobile.db.dao.PackageDao;
import com.melrivel.roundtable.mobile.db.dao.TableGroupDao;
import com.melrivel.roundtable.mobile.db.dao.VipPriceDao;
import com.melrivel.roundtable.mobile.util.JsonUtil;
import com.melrivel.roundtable.mobile.util.SPUtils;
import com.melrivel.roundtable.mobile.view.activity.BindHostActivity;
import com.melrivel.roundtable.mobile.view.activity.LoginActivity;
import com.melrivel.roundtable.mobile.view.activity.TableListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J1 bind to the host and J2 staff login with the full download, from the app's start. */
public class BindLoginTest extends StandInTest {

    @Test
    public void bindsToTheHostThenLogsInAndStoresTheShop() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Right after setup, the login screen is expected to have started the bind screen, which
        // next returns as the activity started from login.
        BindHostActivity bind = next(login, BindHostActivity.class);

        // The connect button starts disabled and becomes enabled as soon as an address is typed,
        // before any sync password is entered.
        assertFalse(bind.findViewById(R.id.bt_goto_login).isEnabled());
        type(bind, R.id.et_ip, "127.0.0.1");
        assertTrue(bind.findViewById(R.id.bt_goto_login).isEnabled());
        type(bind, R.id.et_sync_password, "000000");
        // A refused bind keeps the bind screen open and writes its error into tv_err_hint after
        // the reply arrives, so the hint is awaited until it is non-empty.
        click(bind, R.id.bt_goto_login);
        TextView hint = bind.findViewById(R.id.tv_err_hint);
        await("bind refused", () -> hint.getText().length() > 0);
        assertEquals("同步密码错误，请在主收银机上查看", hint.getText().toString());

        type(bind, R.id.et_sync_password, SYNC_PW);
        click(bind, R.id.bt_goto_login);
        // An accepted bind finishes the bind screen instead of showing a hint, and the toast names
        // the address that was bound.
        await("bind accepted", bind::isFinishing);
        assertEquals("已连接主机:127.0.0.1", toast());

        click(login, R.id.bt_login);
        assertEquals("请输入您的帐号和密码！", toast());

        type(login, R.id.et_shop_id, SHOP_ID);
        type(login, R.id.et_tel, WAITER);
        type(login, R.id.et_password, "wrong");
        click(login, R.id.bt_login);
        // The wrong-password toast only appears once the reply is back, so it is awaited instead
        // of read at once.
        await("login refused", () -> toast().equals("密码错误"));

        type(login, R.id.et_password, WAITER_PW);
        click(login, R.id.bt_login);
        // The login screen finishes only after the download is done, and the table list is then
        // the activity it started.
        await("login and download", login::isFinishing);
        next(login, TableListActivity.class);
        // "Remember password" was not ticked, so the password is not kept on the handset.
        assertEquals("", JsonUtil.fromJson(SPUtils.getString(SPUtils.SP_SHOP_INFO), ShopInfo.class).password);
        // The whole shop of stubs/host/shop.json is in the local database.
        DaoManager dao = DaoManager.getInstance();
        // Categories and products are read from Global's lists and the rest from their DAOs, so
        // both the in-memory lists and the tables must have been filled.
        assertEquals(5, Global.getCateList().size());
        assertEquals(10, Global.getProList().size());
        assertEquals(4, dao.getProStyleDao().queryAll().size());
        assertEquals(5, new FlavorDao().queryAll().size());
        assertEquals(1, new PackageDao().queryAll().size());
        assertEquals(6, new VipPriceDao().queryAll().size());
        assertEquals(9, dao.getTableDao().queryAll().size());
        assertEquals(2, new TableGroupDao().queryAll().size());
        assertEquals(2, dao.getStaffDao().queryAll().size());
    }
}
