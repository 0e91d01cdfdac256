/*
 * Forwards the screen on and off broadcasts to one listener, through a single BroadcastReceiver.
 * requestScreenStateUpdate stores the listener and registers the receiver with the given Context,
 * and stopScreenStateUpdate unregisters it. The calls must pair: unregistering a receiver that is
 * not registered makes unregisterReceiver throw IllegalArgumentException. Stop before the Context
 * is destroyed, since the registration belongs to it.
 */
package com.priritro.tvzt.common.xxyw001.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells a listener when the screen goes on or off.
 */
public class ScreenObServer {

    /**
     * Called on the main thread when the screen goes on or off.
     */
    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();
    }

    private Context context;
    private ScreenStateListener listener;

    /**
     * One instance serves both the register and unregister calls; actions other than these two
     * fall through both branches.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                listener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                listener.onScreenOff();
            }
        }
    };

    public ScreenObServer(Context context) {
        this.context = context;
    }

    /**
     * Starts telling the listener of screen on/off broadcasts.
     */
    public void requestScreenStateUpdate(ScreenStateListener listener) {
        // Assigned before registering, so the receiver never runs with the listener unset.
        this.listener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(receiver, filter);
    }

    /**
     * Stops listening.
     */
    public void stopScreenStateUpdate() {
        context.unregisterReceiver(receiver);
    }
}
