/*
 * Connects HandOverActivity's view fields to the views in the bound layout, and sends clicks on
 * the back icon, the exit button and the sign-out button to its onViewClicked method. bind creates
 * an InnerUnbinder, and its constructor does every lookup in one pass. The three clickable views
 * are also kept in the unbinder's own fields so that unbind can detach their listeners later.
 * unbind clears every target field, removes the listeners and drops the target, so a second call
 * throws.
 */
package com.melrivel.roundtable.mobile.view.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.melrivel.roundtable.mobile.R;

public class HandOverActivity$$ViewBinder<T extends HandOverActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // Each call returns a new unbinder. All lookups happen during its construction, so a required
    // view missing from the layout fails here, before the activity reads any field.
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target and the clickable views between bind and unbind; a null target marks the
   * bindings as already cleared.
   */
  protected static class InnerUnbinder<T extends HandOverActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove the back icon's listener; view2131296300 and view2131296305
     * do the same for the exit and sign-out buttons.
     */
    private View view2131296399;

    private View view2131296300;

    private View view2131296305;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The description names both the field and the method, so a lookup error says which binding
      // needed this view.
      view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
      target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
      view2131296399 = view;
      // DebouncingOnClickListener forwards the click to doClick. All three clickable views share
      // onViewClicked, which tells them apart by view id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      // Views with no click handler are looked up and cast to the declared type in a single call.
      target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
      target.layoutTopBar = finder.findRequiredViewAsType(source, R.id.layout_top_bar, "field 'layoutTopBar'", RelativeLayout.class);
      target.tvOrderCount = finder.findRequiredViewAsType(source, R.id.tv_order_count, "field 'tvOrderCount'", TextView.class);
      target.tvTotalSale = finder.findRequiredViewAsType(source, R.id.tv_total_sale, "field 'tvTotalSale'", TextView.class);
      target.rvStat = finder.findRequiredViewAsType(source, R.id.rv_stat, "field 'rvStat'", RecyclerView.class);
      target.tvWorkingtime = finder.findRequiredViewAsType(source, R.id.tv_workingtime, "field 'tvWorkingtime'", TextView.class);
      target.tvStaff = finder.findRequiredViewAsType(source, R.id.tv_staff, "field 'tvStaff'", TextView.class);
      target.cbHandoverPrint = finder.findRequiredViewAsType(source, R.id.cb_handover_print, "field 'cbHandoverPrint'", CheckBox.class);
      view = finder.findRequiredView(source, R.id.btn_exit, "field 'btnExit' and method 'onViewClicked'");
      target.btnExit = finder.castView(view, R.id.btn_exit, "field 'btnExit'");
      view2131296300 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.btn_signout, "field 'btnSignout' and method 'onViewClicked'");
      target.btnSignout = finder.castView(view, R.id.btn_signout, "field 'btnSignout'");
      view2131296305 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Guards against a second unbind, because the target reference is cleared at the end of this
      // method.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.ivBack = null;
      target.tvTitle = null;
      target.layoutTopBar = null;
      target.tvOrderCount = null;
      target.tvTotalSale = null;
      target.rvStat = null;
      target.tvWorkingtime = null;
      target.tvStaff = null;
      target.cbHandoverPrint = null;
      target.btnExit = null;
      target.btnSignout = null;

      // The anonymous listeners capture target, so removing them stops the views from keeping the
      // activity reachable.
      view2131296399.setOnClickListener(null);
      view2131296399 = null;
      view2131296300.setOnClickListener(null);
      view2131296300 = null;
      view2131296305.setOnClickListener(null);
      view2131296305 = null;

      // Clearing target last makes any later unbind call fail at the guard above.
      this.target = null;
    }
  }
}
