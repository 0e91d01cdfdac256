/*
 * Keeps one inflated view per fragment, so content that was loaded survives when the host hides
 * the fragment and shows it again. onCreateView first fills mActivity, preferencesManager and
 * dimenUtils, then calls setContentView and lazyLoad, so both hooks may use those helpers. This
 * happens only while no view exists; every later call returns the kept view.
 */
package com.priritro.appstore.activity.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.priritro.appstore.manager.sharePer.PreferencesManager;
import com.priritro.appstore.utils.DimenUtils;

/**
 * Common base for the app-store fragments. The first onCreateView inflates the subclass's layout
 * and hands it to lazyLoad once; a later onCreateView (the host showing the fragment again) gets
 * the same view back, so what lazyLoad set up and loaded is kept.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Taken from getActivity on the first onCreateView only, and null before that call.
     */
    protected Activity mActivity;
    protected PreferencesManager preferencesManager;
    protected DimenUtils dimenUtils;
    /** True once lazyLoad has run on the inflated view. */
    protected boolean isInit = false;
    /**
     * The only view this fragment ever returns. Once set it is never cleared, so a different
     * layout needs a new fragment.
     */
    private View rootView;

    /**
     * Returns the layout resource to inflate. preferencesManager is already set when it is called.
     */
    protected abstract int setContentView();

    /**
     * Looks up the views of the inflated layout and starts loading its data.
     */
    protected abstract void lazyLoad(View view);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup runs once and in this order: helpers, inflation, then lazyLoad. isInit is set
        // last, so it is still false inside lazyLoad.
        if (rootView == null) {
            mActivity = getActivity();
            preferencesManager = new PreferencesManager(mActivity);
            dimenUtils = new DimenUtils(mActivity);
            // attachToRoot is false because the framework adds the returned view to container
            // itself. With true, the view would already have a parent when the framework adds it.
            rootView = inflater.inflate(setContentView(), container, false);
            lazyLoad(rootView);
            isInit = true;
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        // Any old parent was removed above. A view that still has a parent can't be added to the
        // new container (Android throws IllegalStateException).
        return rootView;
    }
}
