// Stand-in for AndroidTVWidget's GridViewTV: a plain GridView that layouts can inflate.
package com.open.androidtvwidget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GridViewTV extends GridView {

    public GridViewTV(Context context) {
        super(context);
    }

    public GridViewTV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
