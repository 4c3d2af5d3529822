/*
 * Connects SearchProductActivity's fields and click handling to the views of its layout. bind
 * creates an InnerUnbinder. Its constructor looks up the search field, delete icon, product list
 * and back icon in source, and routes clicks on both icons to onViewClicked. unbind later reverses
 * all of this.
 */
package com.melrivel.roundtable.mobile.view.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.melrivel.roundtable.mobile.R;

public class SearchProductActivity$$ViewBinder<T extends SearchProductActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends SearchProductActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can detach the delete icon's click listener; the next field does the same for
     * the back icon.
     */
    private View view2131296406;

    private View view2131296399;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.edtSearch = finder.findRequiredViewAsType(source, R.id.edt_search, "field 'edtSearch'", EditText.class);
      View view;
      // A required lookup: binding fails here if the layout lacks the view, so the activity's
      // fields are set once bind returns.
      view = finder.findRequiredView(source, R.id.iv_delete, "field 'ivDelete' and method 'onViewClicked'");
      target.ivDelete = (ImageView) finder.castView(view, R.id.iv_delete, "field 'ivDelete'");
      view2131296406 = view;
      // Clicks are debounced, so a rapid second tap is not passed on to onViewClicked.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.lvProdcut = finder.findRequiredViewAsType(source, R.id.lv_prodcut, "field 'lvProdcut'", ListView.class);
      // The back icon is only wired to onViewClicked and is not stored in a field.
      view = finder.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
      view2131296399 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind finds target already cleared and throws rather than touching released
      // views.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.edtSearch = null;
      target.ivDelete = null;
      target.lvProdcut = null;

      view2131296406.setOnClickListener(null);
      view2131296406 = null;
      view2131296399.setOnClickListener(null);
      view2131296399 = null;

      this.target = null;
    }
  }
}
