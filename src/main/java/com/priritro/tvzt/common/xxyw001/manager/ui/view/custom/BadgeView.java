/*
 * Wraps a view that already sits in a layout in a new FrameLayout, so that a TextView badge can
 * float over its corner. The constructor does all the rewiring at once. It reads the target's slot
 * and params, removes it, puts the container in that slot, then adds the target and finally the
 * badge to the container. After that, only visibility changes, through toggle, and callers that
 * need the wrapper get it from getContainer.
 */
package com.priritro.tvzt.common.xxyw001.manager.ui.view.custom;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A badge on the top right corner of a view already in a layout. The target is moved into a
 * FrameLayout container that takes its place and layout params in the parent; the badge sits in
 * the container over the target, hidden until toggle().
 */
public class BadgeView extends TextView {

    /**
     * Set once in the constructor; from then on it holds both the target and this badge.
     */
    private FrameLayout container;

    public BadgeView(Context context, View target) {
        super(context);
        // The target must already have a ViewGroup parent; with a null parent, indexOfChild throws
        // NullPointerException.
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        // Index and params are read before removal; reusing them keeps the siblings in order, e.g.
        // a target at index 2 leaves the container at index 2.
        parent.removeView(target);
        container = new FrameLayout(context);
        parent.addView(container, index, params);
        // Added before the badge, so the badge is drawn on top of the target.
        container.addView(target, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        setVisibility(View.GONE);
        container.addView(this, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.RIGHT));
    }

    /**
     * Shows the badge when hidden, hides it when shown.
     */
    public void toggle() {
        setVisibility(getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * The FrameLayout that holds the target and the badge.
     */
    public View getContainer() {
        return container;
    }
}
