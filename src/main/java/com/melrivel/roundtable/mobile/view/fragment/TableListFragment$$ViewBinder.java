/*
 * Binds TableListFragment's gvTableList field to the GridView with id gv_table_list found in the
 * given source, and nulls it again on unbind. The unbinder holds the target until unbind, which
 * clears both the field and its own reference, so a second unbind throws IllegalStateException.
 */
package com.melrivel.roundtable.mobile.view.fragment;

import android.support.annotation.CallSuper;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.melrivel.roundtable.mobile.R;

public class TableListFragment$$ViewBinder<T extends TableListFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends TableListFragment> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.gvTableList = finder.findRequiredViewAsType(source, R.id.gv_table_list, "field 'gvTableList'", GridView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.gvTableList = null;

      this.target = null;
    }
  }
}
