/*
 * Base class for fragments. It inflates the layout named by the subclass in onCreateView, then
 * calls initViewAndData with that root once the host activity is created, so subclass setup sees
 * both its views and its activity. It also offers visibility helpers, toasts, and soft-keyboard
 * and loading-dialog calls that forward to the host activity, plus request parameter maps built
 * through ParamsMaker.
 */
package com.melrivel.roundtable.mobile.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrivel.roundtable.mobile.net.http.utils.ParamsMaker;
import com.melrivel.roundtable.mobile.net.http.utils.ParamsMap;
import com.melrivel.roundtable.mobile.view.MyToast;
import com.melrivel.roundtable.mobile.view.activity.BaseActivity;
import com.melrivel.roundtable.mobile.view.activity.TableListActivity;

public abstract class BaseFragment extends Fragment {

    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passing false returns the inflated root without attaching it, and the fragment manager
        // adds it to the container.
        rootView = inflater.inflate(getResourceLayout(), container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // rootView was set in onCreateView, which the fragment lifecycle runs before this
        // callback.
        initViewAndData(rootView);
    }

    public abstract int getResourceLayout();

    public abstract void initViewAndData(View view);

    /**
     * Throws when the host is any other activity, and also when the fragment is detached, because
     * getActivity() is then null and fails the instanceof check.
     */
    protected TableListActivity getMainActivity() {
        if (!(getActivity() instanceof TableListActivity)) {
            throw new RuntimeException("Fragment must be attached to TableListActivity");
        }
        return (TableListActivity) getActivity();
    }

    /**
     * Applies the same visibility to every view in every array passed.
     */
    protected void showOrHideOpButton(int visibility, View[]... viewGroups) {
        for (View[] viewGroup : viewGroups) {
            showOrHideViews(visibility, viewGroup);
        }
    }

    protected void showViews(View... views) {
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
        }
    }

    protected void hideViews(View... views) {
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }

    protected void showOrHideViews(int visibility, View... views) {
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }

    protected void toast(String message) {
        MyToast.show(getContext(), message);
    }

    protected void toast(String message, boolean longTime) {
        MyToast.show(getContext(), message, longTime);
    }

    /**
     * Unlike the loading-dialog methods, this casts without a check, so the host must be a
     * BaseActivity.
     */
    public void showSoftInput(View view) {
        ((BaseActivity) getActivity()).showSoftInput(view);
    }

    public void hideSoftInput(View view) {
        ((BaseActivity) getActivity()).hideSoftInput(view);
    }

    public ParamsMap makeParams() {
        return ParamsMaker.getInstance().make();
    }

    public ParamsMap makeParams(String key, String value) {
        return ParamsMaker.getInstance().make(key, value);
    }

    /**
     * Does nothing when the host is not a BaseActivity.
     */
    public void showLoadingDlg() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoadingDlg();
        }
    }

    public void dismissLoadingDlg() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissLoadingDlg();
        }
    }
}
