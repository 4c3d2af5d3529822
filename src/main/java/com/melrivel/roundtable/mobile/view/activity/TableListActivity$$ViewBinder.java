/*
 * Connects TableListActivity to the views of its layout. bind creates an InnerUnbinder whose
 * constructor looks up each view by id, stores fourteen of them in the activity's fields, and
 * gives seven views a click listener that calls onViewClicked. unbind reverses this by nulling
 * those fields and detaching the listeners, and it can run only once per binding.
 */
package com.melrivel.roundtable.mobile.view.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.melrivel.roundtable.mobile.R;

import de.hdodenhof.circleimageview.CircleImageView;

// Generated code from Butter Knife. Do not modify!
public class TableListActivity$$ViewBinder<T extends TableListActivity> implements ViewBinder<T> {
  /**
   * All of the work happens in the InnerUnbinder constructor, so the activity's fields are filled
   * by the time this returns. The returned object is the only way to undo the binding.
   */
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Keeps the target and each clicked view so unbind can reach them. After unbind, target is null
   * and any later unbind call throws.
   */
  protected static class InnerUnbinder<T extends TableListActivity> implements Unbinder {
    protected T target;

    /**
     * Each xxxView field holds the view that got a listener, separate from the activity's field.
     * This lets the listener be detached after the activity field is nulled; tvHandOverView has no
     * activity field at all.
     */
    private View ivMenuView;

    private View ivRefreshView;

    private View tvSettingView;

    private View tvPrintSettingView;

    private View tvVersionView;

    private View tvLogoutView;

    private View tvHandOverView;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView fails when the id is absent from source, and the quoted text names the
      // field and method in that error. A view used both as a field and as a click target is
      // looked up once and reused for both.
      view = finder.findRequiredView(source, R.id.iv_menu, "field 'ivMenu' and method 'onViewClicked'");
      // castView converts the view to the declared type of ivMenu, an ImageButton.
      target.ivMenu = finder.castView(view, R.id.iv_menu, "field 'ivMenu'");
      ivMenuView = view;
      // Clicks go through a debouncing listener, so rapid repeated taps are filtered before they
      // reach onViewClicked.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      // findRequiredViewAsType does the lookup and the cast in one step, for views that need a
      // field but no listener.
      target.tvShopName = finder.findRequiredViewAsType(source, R.id.tv_shop_name, "field 'tvShopName'", TextView.class);
      target.tvShopNameDr = finder.findRequiredViewAsType(source, R.id.tv_shop_name_dr, "field 'tvShopNameDr'", TextView.class);
      view = finder.findRequiredView(source, R.id.iv_refresh, "field 'ivRefresh' and method 'onViewClicked'");
      target.ivRefresh = finder.castView(view, R.id.iv_refresh, "field 'ivRefresh'");
      ivRefreshView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.rlTitle = finder.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
      target.tabTableStatus = finder.findRequiredViewAsType(source, R.id.tab_table_status, "field 'tabTableStatus'", TabLayout.class);
      target.vpTable = finder.findRequiredViewAsType(source, R.id.vp_table, "field 'vpTable'", ViewPager.class);
      target.drawerLayout = finder.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
      view = finder.findRequiredView(source, R.id.tv_setting, "field 'tvSetting' and method 'onViewClicked'");
      target.tvSetting = finder.castView(view, R.id.tv_setting, "field 'tvSetting'");
      tvSettingView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_print_setting, "field 'tvPrintSetting' and method 'onViewClicked'");
      target.tvPrintSetting = finder.castView(view, R.id.tv_print_setting, "field 'tvPrintSetting'");
      tvPrintSettingView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_version, "field 'tvVersion' and method 'onViewClicked'");
      target.tvVersion = finder.castView(view, R.id.tv_version, "field 'tvVersion'");
      tvVersionView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      // The field tvIp is bound to R.id.ip, not to an id named after the field.
      target.tvIp = finder.findRequiredViewAsType(source, R.id.ip, "field 'tvIp'", TextView.class);
      view = finder.findRequiredView(source, R.id.tv_logout, "field 'tvLogout' and method 'onViewClicked'");
      target.tvLogout = finder.castView(view, R.id.tv_logout, "field 'tvLogout'");
      tvLogoutView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      // tv_hand_over is only a click target; no activity field receives it.
      view = finder.findRequiredView(source, R.id.tv_hand_over, "method 'onViewClicked'");
      tvHandOverView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.cirShopLog = finder.findRequiredViewAsType(source, R.id.cir_shop_log, "field 'cirShopLog'", CircleImageView.class);
    }

    /**
     * Nulls the fields before detaching the listeners. The listener step reads the view references
     * held here, not the activity's fields, so it still works after the fields are cleared.
     */
    @Override
    public void unbind() {
      T target = this.target;
      // Reading target into a local first lets a second unbind fail at once with
      // IllegalStateException instead of nulling fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.ivMenu = null;
      target.tvShopName = null;
      target.tvShopNameDr = null;
      target.ivRefresh = null;
      target.rlTitle = null;
      target.tabTableStatus = null;
      target.vpTable = null;
      target.drawerLayout = null;
      target.tvSetting = null;
      target.tvPrintSetting = null;
      target.tvVersion = null;
      target.tvIp = null;
      target.tvLogout = null;
      target.cirShopLog = null;

      // Removing each listener drops the anonymous callback that holds target, so the view no
      // longer reaches the activity through it.
      ivMenuView.setOnClickListener(null);
      ivMenuView = null;
      ivRefreshView.setOnClickListener(null);
      ivRefreshView = null;
      tvSettingView.setOnClickListener(null);
      tvSettingView = null;
      tvPrintSettingView.setOnClickListener(null);
      tvPrintSettingView = null;
      tvVersionView.setOnClickListener(null);
      tvVersionView = null;
      tvLogoutView.setOnClickListener(null);
      tvLogoutView = null;
      tvHandOverView.setOnClickListener(null);
      tvHandOverView = null;

      // Clearing target last marks this binder as used.
      this.target = null;
    }
  }
}
