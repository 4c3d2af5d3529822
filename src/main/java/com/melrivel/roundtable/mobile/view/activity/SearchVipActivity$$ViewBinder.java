/*
 * Connects SearchVipActivity to its layout. bind's InnerUnbinder finds the search field, member
 * list and clear icon and stores them in the activity. It sends clicks on the clear icon and on
 * the title to onViewClicked. unbind clears the fields, detaches both listeners and drops the
 * target, so it can run only once.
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

public class SearchVipActivity$$ViewBinder<T extends SearchVipActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends SearchVipActivity> implements Unbinder {
    protected T target;

    /**
     * Held so unbind can remove the clear icon's listener; the following field serves the title
     * view.
     */
    private View view2131296400;

    private View view2131296686;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.editSearch = finder.findRequiredViewAsType(source, R.id.edit_search, "field 'editSearch'", EditText.class);
      target.lvVipList = finder.findRequiredViewAsType(source, R.id.lv_vip_list, "field 'lvVipList'", ListView.class);
      View view;
      // Found once and used twice: the view is cast into the field and also given the click
      // listener.
      view = finder.findRequiredView(source, R.id.iv_clear_search_keyword, "field 'ivClearSearchKeyword' and method 'onViewClicked'");
      target.ivClearSearchKeyword = (ImageView) finder.castView(view, R.id.iv_clear_search_keyword, "field 'ivClearSearchKeyword'");
      view2131296400 = view;
      // Debounced, so a rapid repeat tap does not reach onViewClicked.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      // The title is bound only for its click, which the activity handles by closing the page.
      view = finder.findRequiredView(source, R.id.tv_title, "method 'onViewClicked'");
      view2131296686 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      // Throws on a repeated unbind, since the bindings are already gone.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.editSearch = null;
      target.lvVipList = null;
      target.ivClearSearchKeyword = null;

      view2131296400.setOnClickListener(null);
      view2131296400 = null;
      view2131296686.setOnClickListener(null);
      view2131296686 = null;

      this.target = null;
    }
  }
}
