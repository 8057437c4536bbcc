/*
 * Forwards default-network changes from ConnectivityManager to a single listener as a plain online
 * flag. register() first reports the current state at once, on the caller's thread, and only then
 * registers the callback. Later changes are posted through the main-looper handler. The listener
 * may get the same state twice in a row, because the platform calls onAvailable right after
 * registration when a default network already exists. unregister() drops the callback again.
 */
package com.TalviVex.MalayalamtoTalvivex.networkstate;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;
import android.os.Looper;

/**
 * Reports whether the device is online: once at register(), then on each change of the default
 * network until unregister(). Reports arrive on the main thread.
 */
public class NetworkStateMonitor {
    private final ConnectivityManager connectivityManager;
    private final OnStateChangedListener listener;
    /**
     * ConnectivityManager calls the callback on its own thread, so each report is posted here to
     * reach the listener on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            handler.post(() -> listener.onStateChanged(true));
        }

        @Override
        public void onLost(Network network) {
            handler.post(() -> listener.onStateChanged(false));
        }
    };

    public NetworkStateMonitor(Context context, OnStateChangedListener listener) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.listener = listener;
    }

    public void register() {
        // Any active network counts as online, so a null default network gives false before any
        // callback has run.
        listener.onStateChanged(connectivityManager.getActiveNetwork() != null);
        connectivityManager.registerDefaultNetworkCallback(networkCallback);
    }

    public void unregister() {
        connectivityManager.unregisterNetworkCallback(networkCallback);
    }

    public interface OnStateChangedListener {
        void onStateChanged(boolean isOnline);
    }
}
