/*
 * Connects SettingActivity to its layout. The close icon and the sbCfHostAutoConfirm switch are
 * stored in the activity's fields, and clicks on both go to onViewClicked. unbind clears the
 * fields and listeners and can run only once.
 */
package com.melrivel.roundtable.mobile.view.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.melrivel.roundtable.mobile.R;
import com.suke.widget.SwitchButton;

public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends SettingActivity> implements Unbinder {
    protected T target;

    private View view2131296401;

    /**
     * Kept for unbind; the switch carries this click listener as well as the checked-change
     * listener the activity adds.
     */
    private View view2131296519;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      view = finder.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
      target.ivClose = (ImageView) finder.castView(view, R.id.iv_close, "field 'ivClose'");
      view2131296401 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      // Clicks on the switch reach onViewClicked, which has no case for its id; its state changes
      // travel through the listener set in bindListener.
      view = finder.findRequiredView(source, R.id.sb_cf_host_auto_confirm, "field 'sbCfHostAutoConfirm' and method 'onViewClicked'");
      target.sbCfHostAutoConfirm = (SwitchButton) finder.castView(view, R.id.sb_cf_host_auto_confirm, "field 'sbCfHostAutoConfirm'");
      view2131296519 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      // Throws on a second unbind instead of touching released views.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.ivClose = null;
      target.sbCfHostAutoConfirm = null;

      view2131296401.setOnClickListener(null);
      view2131296401 = null;
      view2131296519.setOnClickListener(null);
      view2131296519 = null;

      this.target = null;
    }
  }
}
