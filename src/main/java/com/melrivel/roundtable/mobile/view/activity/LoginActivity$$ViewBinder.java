/*
 * Connects LoginActivity's input fields, remember-password checkbox and buttons to the login
 * layout, and sends clicks on the bind-host text and the login button to onViewClicked. The
 * InnerUnbinder constructor does the lookups and keeps the two clickable views so unbind can
 * detach their listeners. unbind then clears the fields and the target, and a second call throws.
 */
package com.melrivel.roundtable.mobile.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.melrivel.roundtable.mobile.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends LoginActivity> implements Unbinder {
    protected T target;

    private View view2131296591;

    private View view2131296294;

    /**
     * All lookups run here, so a required view missing from the layout fails at bind time.
     */
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // Plain fields are found and cast in one call. Only the two clickable views go through
      // findRequiredView and then castView, so the raw view can be kept.
      target.etShopId = finder.findRequiredViewAsType(source, R.id.et_shop_id, "field 'etShopId'", EditText.class);
      target.etTel = finder.findRequiredViewAsType(source, R.id.et_tel, "field 'etTel'", EditText.class);
      target.etPassword = finder.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
      View view;
      view = finder.findRequiredView(source, R.id.tv_bind_host, "field 'tvBindHost' and method 'onViewClicked'");
      target.tvBindHost = finder.castView(view, R.id.tv_bind_host, "field 'tvBindHost'");
      // Stored for unbind; view2131296294 does the same for the login button.
      view2131296591 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.cbRememberPw = finder.findRequiredViewAsType(source, R.id.cb_remember_password, "field 'cbRememberPw'", CheckBox.class);
      view = finder.findRequiredView(source, R.id.bt_login, "field 'btLogin' and method 'onViewClicked'");
      target.btLogin = finder.castView(view, R.id.bt_login, "field 'btLogin'");
      view2131296294 = view;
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
      // target is cleared at the end of unbind, so a second call fails here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.etShopId = null;
      target.etTel = null;
      target.etPassword = null;
      target.tvBindHost = null;
      target.cbRememberPw = null;
      target.btLogin = null;

      // Removing the listeners drops their captured reference to the activity.
      view2131296591.setOnClickListener(null);
      view2131296591 = null;
      view2131296294.setOnClickListener(null);
      view2131296294 = null;

      this.target = null;
    }
  }
}
