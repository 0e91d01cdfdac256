// Stand-in for AndroidTVWidget's EffectNoDrawBridge: the effect settings handed to a MainUpView.
// It only keeps the move animation time it is given; the stand-in MainUpView moves its frame
// without animation.
package com.open.androidtvwidget.bridge;

public class EffectNoDrawBridge {

    private int tranDurAnimTime;

    public EffectNoDrawBridge() {
    }

    /**
     * Stores the duration (ms) of the frame's move animation.
     */
    public void setTranDurAnimTime(int time) {
        tranDurAnimTime = time;
    }
}
