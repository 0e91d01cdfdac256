// Stand-in for AndroidTVWidget's MainUpView: a view laid over a screen that draws a frame
// drawable around the focused view, without animation, until another view is framed.
package com.open.androidtvwidget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.open.androidtvwidget.bridge.EffectNoDrawBridge;

public class MainUpView extends View {

    private EffectNoDrawBridge effectBridge;
    private Drawable upRect;
    private Rect upRectPadding = new Rect();
    /** Where the frame is drawn, in this view's coordinates; null when nothing is framed. */
    private Rect frame;

    public MainUpView(Context context) {
        super(context);
    }

    public MainUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEffectBridge(EffectNoDrawBridge bridge) {
        effectBridge = bridge;
    }

    public EffectNoDrawBridge getEffectBridge() {
        return effectBridge;
    }

    /**
     * Sets the drawable used as the frame.
     */
    public void setUpRectResource(int resId) {
        upRect = getContext().getDrawable(resId);
        invalidate();
    }

    /**
     * How far the frame reaches beyond each side of the focused view.
     */
    public void setDrawUpRectPadding(Rect rect) {
        upRectPadding = new Rect(rect);
        invalidate();
    }

    /**
     * Frames newView: its bounds relative to this view, grown by scale about its centre and
     * widened by the padding. oldView is not used.
     */
    public void setFocusView(View newView, View oldView, float scale) {
        int[] viewXY = new int[2];
        int[] myXY = new int[2];
        newView.getLocationInWindow(viewXY);
        getLocationInWindow(myXY);
        Rect rect = scaled(viewXY[0] - myXY[0], viewXY[1] - myXY[1], newView.getWidth(), newView.getHeight(), scale);
        rect.left -= upRectPadding.left;
        rect.top -= upRectPadding.top;
        rect.right += upRectPadding.right;
        rect.bottom += upRectPadding.bottom;
        frame = rect;
        invalidate();
    }

    /**
     * Frames newView at its place, as the three-argument form does; the given rectangle is not used.
     */
    public void setFocusView(View newView, View oldView, int x, int y, int width, int height, float scale) {
        setFocusView(newView, oldView, scale);
    }

    /**
     * Leaves view unfocused: this stand-in never scales the views it frames, so there is nothing to
     * undo, and the frame stays where it was drawn.
     */
    public void setUnFocusView(View view) {
    }

    private static Rect scaled(int x, int y, int width, int height, float scale) {
        int dw = Math.round(width * (scale - 1) / 2);
        int dh = Math.round(height * (scale - 1) / 2);
        return new Rect(x - dw, y - dh, x + width + dw, y + height + dh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frame != null && upRect != null) {
            upRect.setBounds(frame);
            upRect.draw(canvas);
        }
    }
}
