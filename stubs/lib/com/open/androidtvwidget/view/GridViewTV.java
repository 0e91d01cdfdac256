// Stand-in for AndroidTVWidget's GridViewTV: a GridView that brings a child to the front by
// drawing it last, keeping the children's order, so each child stays bound to its own position.
package com.open.androidtvwidget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class GridViewTV extends GridView {

    /** The child drawn last; null until one is brought to the front. */
    private View front;

    public GridViewTV(Context context) {
        super(context);
    }

    public GridViewTV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Draws the child over its siblings without moving it among the children.
     */
    @Override
    public void bringChildToFront(View child) {
        front = child;
        setChildrenDrawingOrderEnabled(true);
        invalidate();
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        int index = indexOfChild(front);
        if (index < 0 || i < index) {
            return i;
        }
        return i == childCount - 1 ? index : i + 1;
    }
}
