/*
 * Looks up the cart screen's views in a source and stores them in the activity's package-visible
 * fields. It then attaches a debounced click listener to each of the clear button, the confirm
 * button and the outer cart layout, and all three route to the activity's single onViewClicked
 * handler. bind returns an InnerUnbinder that keeps the three clickable views, so that unbind can
 * detach their listeners and null every bound field.
 */
package com.melrivel.roundtable.mobile.view.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.melrivel.roundtable.mobile.R;

public class ShopCartActivity$$ViewBinder<T extends ShopCartActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created first so that each clickable view can be stored in it as soon as it
    // is found.
    InnerUnbinder<T> unbinder = new InnerUnbinder<T>(target);
    target.listProduct = finder.findRequiredViewAsType(source, R.id.list_product, "field 'listProduct'", ListView.class);
    target.title = finder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    View view;
    // The description string appears only in the error raised when the id is absent.
    // findRequiredView is used here because the raw View is also needed to attach the listener.
    view = finder.findRequiredView(source, R.id.tv_clear, "field 'tvClear' and method 'onViewClicked'");
    target.tvClear = (TextView) finder.castView(view, R.id.tv_clear, "field 'tvClear'");
    // Kept so that unbind can still reach this view and remove its listener after the activity's
    // field has been nulled.
    unbinder.viewTvClear = view;
    // The debouncing listener suppresses rapid repeat clicks, so a quick double tap does not reach
    // onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTotalPrice = finder.findRequiredViewAsType(source, R.id.tv_total_price, "field 'tvTotalPrice'", TextView.class);
    view = finder.findRequiredView(source, R.id.tv_goto_confirm_activity, "field 'tvGotoConfirmActivity' and method 'onViewClicked'");
    target.tvGotoConfirmActivity = (TextView) finder.castView(view, R.id.tv_goto_confirm_activity, "field 'tvGotoConfirmActivity'");
    unbinder.viewTvGotoConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_shopping_cart, "field 'layoutShoppingCart' and method 'onViewClicked'");
    target.layoutShoppingCart = (FrameLayout) finder.castView(view, R.id.layout_shopping_cart, "field 'layoutShoppingCart'");
    unbinder.viewLayoutShoppingCart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    return unbinder;
  }

  protected static class InnerUnbinder<T extends ShopCartActivity> implements Unbinder {
    protected T target;

    private View viewTvClear;

    private View viewTvGotoConfirm;

    private View viewLayoutShoppingCart;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind call throws, because the first call nulls target at its end.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.listProduct = null;
      target.title = null;
      target.tvClear = null;
      target.tvTotalPrice = null;
      target.tvGotoConfirmActivity = null;
      target.layoutShoppingCart = null;

      // Listeners are removed through the stored views, because the activity fields were already
      // set to null above.
      viewTvClear.setOnClickListener(null);
      viewTvClear = null;
      viewTvGotoConfirm.setOnClickListener(null);
      viewTvGotoConfirm = null;
      viewLayoutShoppingCart.setOnClickListener(null);
      viewLayoutShoppingCart = null;
      this.target = null;
    }
  }
}
