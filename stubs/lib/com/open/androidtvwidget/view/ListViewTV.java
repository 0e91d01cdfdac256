// Stand-in for AndroidTVWidget's ListViewTV: a plain ListView that layouts can inflate.
package com.open.androidtvwidget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ListViewTV extends ListView {

    public ListViewTV(Context context) {
        super(context);
    }

    public ListViewTV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
