/*
 * Binds PayActivity's views and click handlers through ButterKnife's Finder, and later undoes that
 * binding. bind creates an InnerUnbinder, whose constructor fills three activity fields by id and
 * wires btn_pay and rl_vip to the activity's onViewClicked through debouncing listeners. It keeps
 * those two views so that unbind can detach their listeners, clear the fields and drop the target.
 */
package com.melrivel.roundtable.mobile.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.melrivel.roundtable.mobile.R;

public class PayActivity$$ViewBinder<T extends PayActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends PayActivity> implements Unbinder {
    protected T target;

    /**
     * Held only so that unbind can remove the listener set on btn_pay.
     */
    private View view2131296303;

    /**
     * Held for rl_vip, which has no field on the activity, so this is the only reference to it
     * that unbind can use.
     */
    private View view2131296510;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.tvMemberLogin = finder.findRequiredViewAsType(source, R.id.tv_member_login, "field 'tvMemberLogin'", TextView.class);
      target.listPaymethod = finder.findRequiredViewAsType(source, R.id.list_paymethod, "field 'listPaymethod'", ListView.class);
      // One lookup serves both the btnPay field and the click listener, which is why the
      // description names both.
      view = finder.findRequiredView(source, R.id.btn_pay, "field 'btnPay' and method 'onViewClicked'");
      target.btnPay = (Button) finder.castView(view, R.id.btn_pay, "field 'btnPay'");
      view2131296303 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onViewClicked(clicked);
        }
      });
      view = finder.findRequiredView(source, R.id.rl_vip, "method 'onViewClicked'");
      view2131296510 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onViewClicked(clicked);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second call fails here, because the first call set target to null at its end.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tvMemberLogin = null;
      target.listPaymethod = null;
      target.btnPay = null;

      view2131296303.setOnClickListener(null);
      view2131296303 = null;
      view2131296510.setOnClickListener(null);
      view2131296510 = null;

      this.target = null;
    }
  }
}
