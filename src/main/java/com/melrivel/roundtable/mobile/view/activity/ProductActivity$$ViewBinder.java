/*
 * Connects the views of ProductActivity's layout to its fields and its click handler through
 * ButterKnife's Finder, and undoes that later. bind hands the work to an InnerUnbinder. Its
 * constructor looks up each view by resource id, stores eight of them in the activity's fields,
 * and attaches click listeners to five views that all forward to onViewClicked. unbind clears
 * those fields, detaches the listeners and drops its target, and it can succeed only once.
 */
package com.melrivel.roundtable.mobile.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.melrivel.roundtable.mobile.R;

public class ProductActivity$$ViewBinder<T extends ProductActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // All lookups happen right away in the unbinder's constructor, and the returned Unbinder is
    // the only handle for releasing them.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ProductActivity> implements Unbinder {
    /**
     * Non-null from construction until unbind; null is what marks the bindings as already
     * released.
     */
    protected T target;

    /**
     * The five View fields hold the clickable views themselves, including the two that have no
     * activity field, so unbind can remove their listeners.
     */
    private View ivCloseView;

    private View rlSearchView;

    private View ivShoppingCartIconView;

    private View btConfirmView;

    private View ivScanView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // Required lookups throw with the given description when the id is not in the layout, so a
      // missing view fails at bind time instead of leaving a null field.
      target.listCategory = finder.findRequiredViewAsType(source, R.id.list_category, "field 'listCategory'", ListView.class);
      target.listProduct = finder.findRequiredViewAsType(source, R.id.list_product, "field 'listProduct'", ListView.class);
      View view;
      view = finder.findRequiredView(source, R.id.iv_close_pro_activity, "field 'ivClose' and method 'onViewClicked'");
      target.ivClose = (ImageView) finder.castView(view, R.id.iv_close_pro_activity, "field 'ivClose'");
      ivCloseView = view;
      // Each listener passes the clicked view to the single onViewClicked, which switches on its
      // id; the debouncing base class drops rapid repeat clicks.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.rl_search, "field 'rlSearch' and method 'onViewClicked'");
      target.rlSearch = (RelativeLayout) finder.castView(view, R.id.rl_search, "field 'rlSearch'");
      rlSearchView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.iv_shopping_cart_icon, "field 'ivShoppingCartIcon' and method 'onViewClicked'");
      target.ivShoppingCartIcon = (ImageView) finder.castView(view, R.id.iv_shopping_cart_icon, "field 'ivShoppingCartIcon'");
      ivShoppingCartIconView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.tvCount = finder.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
      target.tvTotalPrice = finder.findRequiredViewAsType(source, R.id.tv_total_price, "field 'tvTotalPrice'", TextView.class);
      target.tv_table_info = finder.findRequiredViewAsType(source, R.id.tv_table_info, "field 'tv_table_info'", TextView.class);
      // The confirm button and the scan icon only get a listener, with no field on the activity.
      view = finder.findRequiredView(source, R.id.bt_confirm, "method 'onViewClicked'");
      btConfirmView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.iv_scan, "method 'onViewClicked'");
      ivScanView = view;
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
      // A second call to unbind fails here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.listCategory = null;
      target.listProduct = null;
      target.ivClose = null;
      target.rlSearch = null;
      target.ivShoppingCartIcon = null;
      target.tvCount = null;
      target.tvTotalPrice = null;
      target.tv_table_info = null;

      // Detaching the listeners stops these views from calling back into the activity after
      // release.
      ivCloseView.setOnClickListener(null);
      ivCloseView = null;
      rlSearchView.setOnClickListener(null);
      rlSearchView = null;
      ivShoppingCartIconView.setOnClickListener(null);
      ivShoppingCartIconView = null;
      btConfirmView.setOnClickListener(null);
      btConfirmView = null;
      ivScanView.setOnClickListener(null);
      ivScanView = null;

      this.target = null;
    }
  }
}
