/*
 * Keeps a list of listeners and registers one connectivity receiver with the application while
 * that list is non-empty. Each broadcast is turned into a single connected-or-not check, which is
 * passed to every listener.
 */
package com.mobile.viting.util.qb;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners whether the device has a network connection each time connectivity changes.
 * The system broadcast is received only while at least one listener is registered.
 */
public class NetworkConnectionChecker {

    private final Application application;
    /**
     * The list is not synchronized; the receiver's callbacks arrive on the main thread.
     */
    private final List<OnConnectivityChangedListener> listeners = new ArrayList<>();

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean availableNow = isConnectedNow();
            // Iterating over a copy lets a listener unregister itself inside connectivityChanged
            // without a ConcurrentModificationException.
            for (OnConnectivityChangedListener listener : new ArrayList<>(listeners)) {
                listener.connectivityChanged(availableNow);
            }
        }
    };

    public NetworkConnectionChecker(Application application) {
        this.application = application;
    }

    public void registerListener(OnConnectivityChangedListener listener) {
        // Duplicates are ignored, so a listener is called once per change and the receiver is
        // never registered twice.
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        if (listeners.size() == 1) {
            application.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public void unregisterListener(OnConnectivityChangedListener listener) {
        // remove returns false for a listener that was never added, so such a call never
        // unregisters the receiver.
        if (listeners.remove(listener) && listeners.isEmpty()) {
            application.unregisterReceiver(receiver);
        }
    }

    private boolean isConnectedNow() {
        ConnectivityManager manager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which is reported as not connected.
        return info != null && info.isConnected();
    }

    public interface OnConnectivityChangedListener {
        void connectivityChanged(boolean availableNow);
    }
}
