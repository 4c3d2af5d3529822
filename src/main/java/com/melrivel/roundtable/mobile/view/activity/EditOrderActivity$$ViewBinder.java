/*
 * Connects EditOrderActivity's layout to the activity's view fields and sends clicks on seven
 * views to its single onViewClicked method. bind does no work itself: it creates an InnerUnbinder,
 * and that object's constructor looks up every view by resource ID in source, stores it on the
 * target and attaches the click listeners. Each lookup is required, so a missing view or a view of
 * the wrong type stops binding with an error that quotes the description string passed alongside
 * the ID. unbind reverses all of this once: it clears the fields, detaches the listeners and
 * forgets the target.
 */
package com.melrivel.roundtable.mobile.view.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.melrivel.roundtable.mobile.R;
import com.melrivel.roundtable.mobile.view.widget.MyKeyboardView;

/**
 * Binds by creating a new InnerUnbinder, so each call builds a fresh set of bindings that can
 * later be undone through the returned Unbinder.
 */
public class EditOrderActivity$$ViewBinder<T extends EditOrderActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target together with the seven clickable views, so that unbind can still reach views
   * such as the cancel button, which has no field on the activity.
   */
  protected static class InnerUnbinder<T extends EditOrderActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so that unbind can remove this view's listener; the activity field pointing to the
     * same view is cleared separately.
     */
    private View tvDoDiscountView;

    private View tvDiscountPercentView;

    private View tvFlavorView;

    private View btnMinusView;

    private View tvCountView;

    private View btnAddView;

    private View btnCancelView;

    /**
     * For clickable views the constructor calls findRequiredView once and then castView, so one
     * lookup serves both the field assignment and the listener. Views that only fill a field use
     * findRequiredViewAsType instead.
     */
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.tvBarCode = finder.findRequiredViewAsType(source, R.id.tv_bar_code, "field 'tvBarCode'", TextView.class);
      target.tvName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
      target.tvSubName = finder.findRequiredViewAsType(source, R.id.tv_sub_name, "field 'tvSubName'", TextView.class);
      target.tvStockSum = finder.findRequiredViewAsType(source, R.id.tv_stock_sum, "field 'tvStockSum'", TextView.class);
      target.tvPrice = finder.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
      view = finder.findRequiredView(source, R.id.tv_do_discount, "field 'tvDoDiscount' and method 'onViewClicked'");
      target.tvDoDiscount = (TextView) finder.castView(view, R.id.tv_do_discount, "field 'tvDoDiscount'");
      tvDoDiscountView = view;
      // DebouncingOnClickListener drops a click that follows another too quickly. A double tap on,
      // for example, the add button therefore runs onViewClicked only once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // Every listener calls the same onViewClicked method, which tells the views apart by
          // their ID.
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_discount_percent, "field 'tvDiscountPercent' and method 'onViewClicked'");
      target.tvDiscountPercent = (TextView) finder.castView(view, R.id.tv_discount_percent, "field 'tvDiscountPercent'");
      tvDiscountPercentView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_flavor, "field 'tvFlavor' and method 'onViewClicked'");
      target.tvFlavor = (TextView) finder.castView(view, R.id.tv_flavor, "field 'tvFlavor'");
      tvFlavorView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.layoutDiscountPercent = finder.findRequiredViewAsType(source, R.id.layout_discount_percent, "field 'layoutDiscountPercent'", RelativeLayout.class);
      target.recyclerStyle = finder.findRequiredViewAsType(source, R.id.recycler_style, "field 'recyclerStyle'", RecyclerView.class);
      target.layoutStyle = finder.findRequiredViewAsType(source, R.id.layout_style, "field 'layoutStyle'", LinearLayout.class);
      view = finder.findRequiredView(source, R.id.btn_minus, "field 'btnMinus' and method 'onViewClicked'");
      target.btnMinus = (ImageButton) finder.castView(view, R.id.btn_minus, "field 'btnMinus'");
      btnMinusView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_count, "field 'tvCount' and method 'onViewClicked'");
      target.tvCount = (TextView) finder.castView(view, R.id.tv_count, "field 'tvCount'");
      tvCountView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.btn_add, "field 'btnAdd' and method 'onViewClicked'");
      target.btnAdd = (ImageButton) finder.castView(view, R.id.btn_add, "field 'btnAdd'");
      btnAddView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.tvTotalPriceLabel = finder.findRequiredViewAsType(source, R.id.tv_total_price_label, "field 'tvTotalPriceLabel'", TextView.class);
      target.tvTotalPrice = finder.findRequiredViewAsType(source, R.id.tv_total_price, "field 'tvTotalPrice'", TextView.class);
      target.tvOldTotalPrice = finder.findRequiredViewAsType(source, R.id.tv_old_total_price, "field 'tvOldTotalPrice'", TextView.class);
      target.keyboard = finder.findRequiredViewAsType(source, R.id.keyboard, "field 'keyboard'", MyKeyboardView.class);
      // The cancel button gets a listener but no field, so its description names only the method.
      view = finder.findRequiredView(source, R.id.btn_cancel, "method 'onViewClicked'");
      btnCancelView = view;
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
      // A null target marks the bindings as already cleared, so a second unbind call throws
      // instead of touching views again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tvBarCode = null;
      target.tvName = null;
      target.tvSubName = null;
      target.tvStockSum = null;
      target.tvPrice = null;
      target.tvDoDiscount = null;
      target.tvDiscountPercent = null;
      target.tvFlavor = null;
      target.layoutDiscountPercent = null;
      target.recyclerStyle = null;
      target.layoutStyle = null;
      target.btnMinus = null;
      target.tvCount = null;
      target.btnAdd = null;
      target.tvTotalPriceLabel = null;
      target.tvTotalPrice = null;
      target.tvOldTotalPrice = null;
      target.keyboard = null;

      // Removing each listener stops the view from holding the anonymous listener, and through it
      // the activity, after unbinding. The stored reference is then cleared too.
      tvDoDiscountView.setOnClickListener(null);
      tvDoDiscountView = null;
      tvDiscountPercentView.setOnClickListener(null);
      tvDiscountPercentView = null;
      tvFlavorView.setOnClickListener(null);
      tvFlavorView = null;
      btnMinusView.setOnClickListener(null);
      btnMinusView = null;
      tvCountView.setOnClickListener(null);
      tvCountView = null;
      btnAddView.setOnClickListener(null);
      btnAddView = null;
      btnCancelView.setOnClickListener(null);
      btnCancelView = null;

      // Cleared last; the null check at the top of unbind relies on this.
      this.target = null;
    }
  }
}
