/*
 * Connects the confirm-order screen's seven view fields to its layout and sends taps on the close
 * icon and the confirm button to the screen's onViewClicked. bind returns an InnerUnbinder that
 * performs every lookup in its constructor and keeps the two clickable views. unbind clears the
 * screen's fields and those listeners, and may be called only once.
 */
package com.melrivel.roundtable.mobile.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.melrivel.roundtable.mobile.R;
import com.melrivel.roundtable.mobile.view.widget.MyListView;

public class ConfirmOrderActivity$$ViewBinder<T extends ConfirmOrderActivity> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    /**
     * A non-null target means the bindings are live; unbind sets it to null.
     */
    protected static class InnerUnbinder<T extends ConfirmOrderActivity> implements Unbinder {
        protected T target;
        private View ivCloseView;
        private View tvOrderConfirmView;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;
            // Found as a plain View first, so the same object can be cast into the field and also
            // receive the click listener.
            View view = finder.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
            target.ivClose = finder.castView(view, R.id.iv_close, "field 'ivClose'");
            ivCloseView = view;
            // Debounced, so a quick double tap on close or confirm reaches onViewClicked once.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onViewClicked(p0);
                }
            });
            // Each required lookup fails with the quoted field name if the id is absent or the
            // view has another type.
            target.listProduct = finder.findRequiredViewAsType(source, R.id.list_product, "field 'listProduct'", MyListView.class);
            target.tvTable = finder.findRequiredViewAsType(source, R.id.tv_table, "field 'tvTable'", TextView.class);
            target.tvPeople = finder.findRequiredViewAsType(source, R.id.tv_people, "field 'tvPeople'", TextView.class);
            target.tvRemark = finder.findRequiredViewAsType(source, R.id.tv_remark, "field 'tvRemark'", TextView.class);
            target.tvTotalPrice = finder.findRequiredViewAsType(source, R.id.tv_total_price, "field 'tvTotalPrice'", TextView.class);
            view = finder.findRequiredView(source, R.id.tv_order_confirm, "field 'tvOrderConfirm' and method 'onViewClicked'");
            target.tvOrderConfirm = finder.castView(view, R.id.tv_order_confirm, "field 'tvOrderConfirm'");
            tvOrderConfirmView = view;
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
            // A second unbind throws here, because the first one set target to null at its end.
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            target.ivClose = null;
            target.listProduct = null;
            target.tvTable = null;
            target.tvPeople = null;
            target.tvRemark = null;
            target.tvTotalPrice = null;
            target.tvOrderConfirm = null;
            // Detaching the listeners ends their hold on the target through the anonymous classes.
            ivCloseView.setOnClickListener(null);
            ivCloseView = null;
            tvOrderConfirmView.setOnClickListener(null);
            tvOrderConfirmView = null;
            this.target = null;
        }
    }
}
