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
        return frontLast(indexOfChild(front), childCount, i);
    }

    /**
     * The child drawn at step i when the child at index (none when below 0) is drawn last and
     * the others keep their order. ListViewTV draws by it too.
     */
    static int frontLast(int index, int childCount, int i) {
        if (index < 0 || i < index) {
            return i;
        }
        return i == childCount - 1 ? index : i + 1;
    }
}
