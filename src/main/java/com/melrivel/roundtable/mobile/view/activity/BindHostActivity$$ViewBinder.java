/*
 * Connects the bind-host screen's view fields to its layout and sends taps on the error hint and
 * the go-to-login button to the screen's onViewClicked. bind creates an InnerUnbinder whose
 * constructor does every lookup and all listener wiring at once. The unbinder keeps the two
 * clickable views so that unbind can later detach their listeners and clear the screen's fields;
 * unbind may run once per bind.
 */
package com.melrivel.roundtable.mobile.view.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.melrivel.roundtable.mobile.R;
import com.rengwuxian.materialedittext.MaterialEditText;

public class BindHostActivity$$ViewBinder<T extends BindHostActivity> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    /**
     * Holds the bound target and the two clickable views; a null target marks the bindings as
     * already cleared.
     */
    protected static class InnerUnbinder<T extends BindHostActivity> implements Unbinder {
        protected T target;
        private View errHintView;
        private View gotoLoginView;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;
            // A required lookup fails when the id is missing from the layout, and the quoted
            // description names the field in that error.
            target.etIp = finder.findRequiredViewAsType(source, R.id.et_ip, "field 'etIp'", MaterialEditText.class);
            target.etSyncPassword = finder.findRequiredViewAsType(source, R.id.et_sync_password, "field 'etSyncPassword'", MaterialEditText.class);
            // This view serves both a field and a click handler, so it is found once, cast for the
            // field, and then kept for unbind.
            View view = finder.findRequiredView(source, R.id.tv_err_hint, "field 'tvErrHint' and method 'onViewClicked'");
            target.tvErrHint = finder.castView(view, R.id.tv_err_hint, "field 'tvErrHint'");
            errHintView = view;
            // The debouncing listener collapses rapid repeat taps, so a quick double tap reaches
            // onViewClicked once.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onViewClicked(p0);
                }
            });
            target.tvIp = finder.findRequiredViewAsType(source, R.id.ip, "field 'tvIp'", TextView.class);
            view = finder.findRequiredView(source, R.id.bt_goto_login, "field 'btGotoLogin' and method 'onViewClicked'");
            target.btGotoLogin = finder.castView(view, R.id.bt_goto_login, "field 'btGotoLogin'");
            gotoLoginView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onViewClicked(p0);
                }
            });
        }

        @Override
        public void unbind() {
            // A second unbind on the same instance fails here, because the first one set target to
            // null at its end.
            T target = this.target;
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            target.etIp = null;
            target.etSyncPassword = null;
            target.tvErrHint = null;
            target.tvIp = null;
            target.btGotoLogin = null;
            // Removing the listeners drops the anonymous classes' reference to the target, so the
            // views no longer keep the screen reachable.
            errHintView.setOnClickListener(null);
            errHintView = null;
            gotoLoginView.setOnClickListener(null);
            gotoLoginView = null;
            this.target = null;
        }
    }
}
