/*
 * Wires the order detail screen's views into an OrderDetailActivity and later undoes that wiring.
 * bind passes the finder, target and source to InnerUnbinder, whose constructor looks up each view
 * by resource id and stores it in the matching target field. Seven of those views also get a click
 * listener that forwards to target.onViewClicked. The returned Unbinder may be used once: unbind
 * nulls every field it set, detaches the seven listeners and then drops the target, so a second
 * call throws.
 */
package com.melrivel.roundtable.mobile.view.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.melrivel.roundtable.mobile.R;
import com.melrivel.roundtable.mobile.view.widget.FloatingMenu;

/**
 * The bound T lets the binder serve OrderDetailActivity or a subclass; bind keeps no state of its
 * own, so all undo information lives in the InnerUnbinder it returns.
 */
public class OrderDetailActivity$$ViewBinder<T extends OrderDetailActivity> implements ViewBinder<T> {

  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends OrderDetailActivity> implements Unbinder {
    /**
     * Non-null from construction until unbind finishes; unbind treats null here as the sign that
     * the bindings were already cleared.
     */
    protected T target;

    /**
     * Each of these seven fields holds a view that received a click listener. After unbind nulls
     * the target's fields, these are the only references left for detaching those listeners.
     */
    private View ivCloseView;
    private View tvPrintView;
    private View rlRemarkView;
    private View rlPeopleView;
    private View tvCancelChangePriceView;
    private View tvSavePriceView;
    private View tvChangePriceView;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView throws an exception quoting this description when the layout has no view
      // with this id, so the layout and this binder must change together; castView then checks the
      // view really is an ImageView.
      view = finder.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
      target.ivClose = (ImageView) finder.castView(view, R.id.iv_close, "field 'ivClose'");
      ivCloseView = view;
      // ButterKnife's DebouncingOnClickListener ignores further clicks until the first one has
      // been handled, so a quick double tap reaches onViewClicked once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          // All seven listeners call this same method; onViewClicked tells them apart by the
          // clicked view's id.
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_print, "field 'tvPrint' and method 'onViewClicked'");
      target.tvPrint = (TextView) finder.castView(view, R.id.tv_print, "field 'tvPrint'");
      tvPrintView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      // findRequiredViewAsType does the lookup and the type check in one call. It is used for
      // views that need no listener, which is why these views are not kept in the fields above.
      target.rvOrderList = finder.findRequiredViewAsType(source, R.id.rv_order_list, "field 'rvOrderList'", RecyclerView.class);
      target.tvTotalRealPrice = finder.findRequiredViewAsType(source, R.id.tv_total_real_price, "field 'tvTotalRealPrice'", TextView.class);
      target.tvDiscountPrice = finder.findRequiredViewAsType(source, R.id.tv_discounts_price, "field 'tvDiscountPrice'", TextView.class);
      target.tvUnpaidPrice = finder.findRequiredViewAsType(source, R.id.tv_unpaid_price, "field 'tvUnpaidPrice'", TextView.class);
      target.tvTableName = finder.findRequiredViewAsType(source, R.id.tv_table_name, "field 'tvTableName'", TextView.class);
      target.tvOrderNo = finder.findRequiredViewAsType(source, R.id.tv_order_no, "field 'tvOrderNo'", TextView.class);
      target.tvOrderTime = finder.findRequiredViewAsType(source, R.id.tv_order_time, "field 'tvOrderTime'", TextView.class);
      target.tvOrderPayStatus = finder.findRequiredViewAsType(source, R.id.tv_order_pay_status, "field 'tvOrderPayStatus'", TextView.class);
      target.tvWaiter = finder.findRequiredViewAsType(source, R.id.tv_waiter, "field 'tvWaiter'", TextView.class);
      target.tvOrderRemark = finder.findRequiredViewAsType(source, R.id.tv_order_remark, "field 'tvOrderRemark'", TextView.class);
      target.tvOrderStatus = finder.findRequiredViewAsType(source, R.id.tv_order_status, "field 'tvOrderStatus'", TextView.class);
      target.llOrderInfo = finder.findRequiredViewAsType(source, R.id.ll_order_info, "field 'llOrderInfo'", LinearLayout.class);
      // Bound as a plain View with no cast, so any widget type may carry this id.
      target.emptyView = finder.findRequiredView(source, R.id.view_empty, "field 'emptyView'");
      target.fmOrderOp = finder.findRequiredViewAsType(source, R.id.fm_order_op, "field 'fmOrderOp'", FloatingMenu.class);
      view = finder.findRequiredView(source, R.id.rl_remark, "field 'rlRemark' and method 'onViewClicked'");
      target.rlRemark = (RelativeLayout) finder.castView(view, R.id.rl_remark, "field 'rlRemark'");
      rlRemarkView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.tvTablePeople = finder.findRequiredViewAsType(source, R.id.tv_table_people, "field 'tvTablePeople'", TextView.class);
      view = finder.findRequiredView(source, R.id.rl_people, "field 'rlPeople' and method 'onViewClicked'");
      target.rlPeople = (RelativeLayout) finder.castView(view, R.id.rl_people, "field 'rlPeople'");
      rlPeopleView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_cancel_change_price, "field 'tvCancelChangePrice' and method 'onViewClicked'");
      target.tvCancelChangePrice = (TextView) finder.castView(view, R.id.tv_cancel_change_price, "field 'tvCancelChangePrice'");
      tvCancelChangePriceView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_save_price, "field 'tvSavePrice' and method 'onViewClicked'");
      target.tvSavePrice = (TextView) finder.castView(view, R.id.tv_save_price, "field 'tvSavePrice'");
      tvSavePriceView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_change_price, "field 'tvChangePrice' and method 'onViewClicked'");
      target.tvChangePrice = (TextView) finder.castView(view, R.id.tv_change_price, "field 'tvChangePrice'");
      tvChangePriceView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.rlOrderStatus = finder.findRequiredViewAsType(source, R.id.rl_order_status, "field 'rlOrderStatus'", RelativeLayout.class);
      target.llChangePrice = finder.findRequiredViewAsType(source, R.id.ll_change_price, "field 'llChangePrice'", LinearLayout.class);
    }

    /**
     * The steps run in this order, fields first, then listeners, then the target. The target is
     * cleared last because its null check is what rejects a repeated call.
     */
    @Override public void unbind() {
      T target = this.target;
      // A second unbind lands here because the final step of the first call cleared the target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.ivClose = null;
      target.tvPrint = null;
      target.rvOrderList = null;
      target.tvTotalRealPrice = null;
      target.tvDiscountPrice = null;
      target.tvUnpaidPrice = null;
      target.tvTableName = null;
      target.tvOrderNo = null;
      target.tvOrderTime = null;
      target.tvOrderPayStatus = null;
      target.tvWaiter = null;
      target.tvOrderRemark = null;
      target.tvOrderStatus = null;
      target.llOrderInfo = null;
      target.emptyView = null;
      target.fmOrderOp = null;
      target.rlRemark = null;
      target.tvTablePeople = null;
      target.rlPeople = null;
      target.tvCancelChangePrice = null;
      target.tvSavePrice = null;
      target.tvChangePrice = null;
      target.rlOrderStatus = null;
      target.llChangePrice = null;

      // Detaching the listeners releases the anonymous classes that refer to the activity, so the
      // views stop holding it through a click listener.
      ivCloseView.setOnClickListener(null);
      ivCloseView = null;
      tvPrintView.setOnClickListener(null);
      tvPrintView = null;
      rlRemarkView.setOnClickListener(null);
      rlRemarkView = null;
      rlPeopleView.setOnClickListener(null);
      rlPeopleView = null;
      tvCancelChangePriceView.setOnClickListener(null);
      tvCancelChangePriceView = null;
      tvSavePriceView.setOnClickListener(null);
      tvSavePriceView = null;
      tvChangePriceView.setOnClickListener(null);
      tvChangePriceView = null;

      // Cleared last so the check at the top of unbind fails on any later call.
      this.target = null;
    }
  }
}
