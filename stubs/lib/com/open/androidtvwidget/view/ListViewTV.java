// Stand-in for AndroidTVWidget's ListViewTV: a ListView that brings a child to the front by
// drawing it last, keeping the children's order, so each child stays bound to its own position.
package com.open.androidtvwidget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class ListViewTV extends ListView {

    /** The child drawn last; null until one is brought to the front. */
    private View front;

    public ListViewTV(Context context) {
        super(context);
    }

    public ListViewTV(Context context, AttributeSet attrs) {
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
        return GridViewTV.frontLast(indexOfChild(front), childCount, i);
    }
}
