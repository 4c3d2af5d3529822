/*
 * Shared base for the app's activities. It tracks whether the activity is in front, owns loading
 * and progress dialogs created on first use and dismisses them on destroy, and routes toasts
 * through MyToast. It hides the soft keyboard when a touch lands outside the focused EditText. It
 * also offers helpers for keyboard-aware scrolling, recursive enabling, view visibility,
 * status-bar styling and building request parameters. isFront is set in onResume and cleared in
 * onPause, so subclasses can skip work while covered; it is true only after super.onResume has
 * run.
 */
package com.melrivel.roundtable.mobile.view.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.melrivel.roundtable.mobile.net.http.utils.ParamsMaker;
import com.melrivel.roundtable.mobile.net.http.utils.ParamsMap;
import com.melrivel.roundtable.mobile.view.MyToast;
import com.melrivel.roundtable.mobile.view.widget.dialog.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;

public class BaseActivity extends AppCompatActivity {
    /**
     * Points at this activity from onCreate on.
     */
    public Activity context;

    private LoadingDialog mLoadingDialog;
    protected ProgressDialog mProgressDialog;
    private boolean isFront = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs are dismissed here so neither outlives the activity's window. The isRegistered
        // check lets subclasses that never registered with EventBus pass through without an
        // unregister call.
        dismissLoadingDlg();
        dismissProgressDialog();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    public void showLoadingDlg() {
        showLoadingDlg("请稍后..");
    }

    public void showLoadingDlg(String desc) {
        // One LoadingDialog per activity, created on first use and reused with a new description;
        // errors from showing it are swallowed.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        try {
            mLoadingDialog.setDesc(desc);
            mLoadingDialog.show();
        } catch (Exception ignore) {
        }
    }

    public void dismissLoadingDlg() {
        try {
            if (mLoadingDialog != null)
                mLoadingDialog.dismiss();
        } catch (Exception ignored) {
        }
    }

    public void toast(String msg) {
        MyToast.show(BaseActivity.this, msg);
    }

    public void toast(String msg, boolean isLong) {
        MyToast.show(BaseActivity.this, msg, isLong);
    }

    /**
     * 点击当前输入框以外的区域隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so a drag that starts inside the field keeps the keyboard
        // open.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Focus is cleared as well, so the EditText no longer holds focus after the
                // keyboard goes.
                v.clearFocus();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判定是否需要隐藏
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            // These are the window coordinates of the field's box; e.g. left 40, top 200, width
            // 300 and height 80 give a box spanning 40 to 340 by 200 to 280.
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The keyboard is hidden when the touch falls outside that box or exactly on an edge,
            // so x of 40 or 340, or y of 200 or 280, counts as outside. If focus is on a
            // non-EditText, or nothing has focus, the keyboard is never hidden.
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }

    /**
     * 显示软键盘
     *
     * @param et 输入框
     */
    public void showSoftInput(View et) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 隐藏软键盘
     *
     * @param et 输入框
     */
    public void hideSoftInput(View et) {
        if (et != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
        }
    }

    /**
     * 获取网络请求参数封装类
     *
     * @return ParamsMap
     */
    public ParamsMap map() {
        return ParamsMaker.getInstance().make();
    }

    /**
     * 获取网络请求参数封装类
     *
     * @param key   关键字
     * @param value 值
     * @return ParamsMap
     */
    public ParamsMap map(String key, String value) {
        return ParamsMaker.getInstance().make(key, value);
    }

    /**
     * 显示views
     */
    protected void showViews(View... views) {
        for (View v : views) {
            v.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏views
     */
    protected void hideViews(View... views) {
        for (View v : views) {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * 设置是否可用
     */
    public void setEnabled(View v, boolean enabled) {
        if (v == null) {
            return;
        }
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            // Breadth-first walk: each ViewGroup found is queued and enabled when taken off the
            // queue, and each non-group child is enabled directly, so every descendant is reached
            // however deep it sits.
            LinkedList<ViewGroup> list = new LinkedList<>();
            list.add(vg);
            while (!list.isEmpty()) {
                ViewGroup vgC = list.removeFirst();
                vgC.setEnabled(enabled);
                for (int i = 0; i < vgC.getChildCount(); i++) {
                    if (vgC.getChildAt(i) instanceof ViewGroup) {
                        list.addLast((ViewGroup) vgC.getChildAt(i));
                    } else {
                        vgC.getChildAt(i).setEnabled(enabled);
                    }
                }
            }
        } else {
            v.setEnabled(enabled);
        }

    }

    /**
     * 监听软键盘的弹出与隐藏，控制布局
     *
     * @param root     xml的顶级布局
     * @param scrollToView 需要向上滑动显示到顶部的控件
     */
    protected void controlKeyboardLayout(final View root, final View scrollToView) {
        // 1.监听主布局的布局变化
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // 1.1 获得主布局的可视区域
                Rect rect = new Rect();
                root.getWindowVisibleDisplayFrame(rect);
                // 1.2 计算主布局的不可视高度
                int rootInvisibleHeight = root.getRootView()
                        .getHeight() - rect.bottom;
                // 1.3 大于100，说明键盘弹出了
                if (rootInvisibleHeight > 100) {
                    int[] location = new int[2];
                    // 获得scrollToView的在窗体的坐标
                    scrollToView.getLocationInWindow(location);
                    // 计算root滚动高度
                    int scrollHeight = (location[1] + scrollToView.getHeight()) - rect.bottom;
                    root.scrollTo(0, scrollHeight);
                } else {
                    // 键盘隐藏
                    root.scrollTo(0, 0);
                }
            }
        });

    }

    /**
     * 启动activity
     * @param clazz
     */
    public void goToActivity(Class clazz){
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
    }

    protected void showProgressDialog() {
        showProgressDialog("请稍后...");
    }

    protected void showProgressDialog(String msg) {
        try {
            // Skipped while the activity is finishing, since showing a dialog for a closing
            // activity can throw. The dialog is built once, made non-cancelable and reused with a
            // new message.
            if (!isFinishing()) {
                if (mProgressDialog == null) {
                    mProgressDialog = new ProgressDialog(this);
                    mProgressDialog.setCancelable(false);
                }
                mProgressDialog.setMessage(msg);
                mProgressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void dismissProgressDialog() {
        try {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置状态栏颜色
     * color：颜色值
     */
    protected void setIsStatusBarColor(int color){
        // Window.setStatusBarColor needs API level 21 or later.
        getWindow().setStatusBarColor(color);
    }

    /**
     * 状态栏字体变色为黑色，布局延伸到状态栏
     */
    public void statusBarLightMode() {
        // This replaces every other system UI flag on the decor view with these two, so content
        // draws under the status bar and the bar's icons turn dark.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isFront = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isFront = false;
    }

    public boolean isFront() {
        return isFront;
    }
}
