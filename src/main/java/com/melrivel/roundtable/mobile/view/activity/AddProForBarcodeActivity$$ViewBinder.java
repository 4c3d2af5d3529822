/*
 * Wires AddProForBarcodeActivity's view fields and click handling to its inflated layout, then
 * undoes it. bind hands off to InnerUnbinder. Its constructor looks up each required view by id in
 * source, casts it and stores it on the target. A missing view makes the lookup throw, and the
 * activity's onCreate catches that. The three clickable views are also kept in fields so unbind
 * can detach their listeners before it clears every reference.
 */
package com.melrivel.roundtable.mobile.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.melrivel.roundtable.mobile.R;
import com.melrivel.roundtable.mobile.view.widget.ScannerView;

// Generated code from Butter Knife. Do not modify!
public class AddProForBarcodeActivity$$ViewBinder<T extends AddProForBarcodeActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends AddProForBarcodeActivity> implements Unbinder {
    protected T target;

    /**
     * Holds the back-arrow view, set once in the constructor, so unbind can remove its click
     * listener later.
     */
    private View view2131296399;

    private View view2131296624;

    private View view2131296295;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.scanner = finder.findRequiredViewAsType(source, R.id.scanner, "field 'scanner'", ScannerView.class);
      target.ivScaning = finder.findRequiredViewAsType(source, R.id.iv_scaning, "field 'ivScaning'", ImageView.class);
      view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
      target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
      view2131296399 = view;
      // DebouncingOnClickListener drops a repeat click that arrives before the previous one is
      // handled. All three clickable views forward to the same onViewClicked, which switches on
      // the view id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.listProduct = finder.findRequiredViewAsType(source, R.id.list_product, "field 'listProduct'", ListView.class);
      target.tvTotalPrice = finder.findRequiredViewAsType(source, R.id.tv_total_price, "field 'tvTotalPrice'", TextView.class);
      view = finder.findRequiredView(source, R.id.tv_goto_confirm_activity, "field 'tvGotoConfirmActivity' and method 'onViewClicked'");
      target.tvGotoConfirmActivity = finder.castView(view, R.id.tv_goto_confirm_activity, "field 'tvGotoConfirmActivity'");
      view2131296624 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.etInputBarcode = finder.findRequiredViewAsType(source, R.id.et_input_barcode, "field 'etInputBarcode'", EditText.class);
      view = finder.findRequiredView(source, R.id.bt_query_for_barcode, "field 'btQueryForBarcode' and method 'onViewClicked'");
      target.btQueryForBarcode = finder.castView(view, R.id.bt_query_for_barcode, "field 'btQueryForBarcode'");
      view2131296295 = view;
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
      // A second unbind call fails here, because the first call nulled target at its end.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.scanner = null;
      target.ivScaning = null;
      target.ivBack = null;
      target.listProduct = null;
      target.tvTotalPrice = null;
      target.tvGotoConfirmActivity = null;
      target.etInputBarcode = null;
      target.btQueryForBarcode = null;

      // Listeners are removed before the view references are dropped, so the views no longer point
      // back into the activity through their click handlers.
      view2131296399.setOnClickListener(null);
      view2131296399 = null;
      view2131296624.setOnClickListener(null);
      view2131296624 = null;
      view2131296295.setOnClickListener(null);
      view2131296295 = null;

      this.target = null;
    }
  }
}
