/*
 * Tracks whether the device has internet and tells a listener only when that state flips. The
 * constructor attaches the monitor to a lifecycle, so the owner's start and stop register and
 * unregister a system network callback. That callback only posts work to the main thread, which
 * keeps a set of the networks currently available. A new network reports connected at once. Losing
 * the last one waits a debounce period and then asks hasInternet for the final answer.
 * notifyIfChanged is the single gate to the listener and suppresses repeated reports of the same
 * state.
 */
package com.zenlafen.sogo.monitor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.HashSet;
import java.util.Set;

import timber.log.Timber;

public class NetworkMonitor implements DefaultLifecycleObserver {

    /**
     * Delay before a loss is reported, so one network dropping just before another arrives does
     * not produce a lost-then-available pair.
     */
    private static final long LOST_DEBOUNCE_MS = 1000L;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Networks seen in onAvailable and not yet lost. It is touched only on the main thread through
     * the posted handlers, so it needs no locking.
     */
    private final Set<Network> availableNetworks = new HashSet<>();
    private final ConnectivityManager connectivityManager;
    private NetworkStatusListener listener;

    public interface NetworkStatusListener {
        void onNetworkAvailable();
        void onNetworkLost();
    }

    /**
     * True only between a successful registerNetworkCallback and the next stopMonitoring. The
     * handlers check it to ignore callbacks that arrive after stopping.
     */
    private boolean registered = false;
    @Nullable
    private ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Last state sent to the listener. Null means nothing has been sent since the last start, so
     * the first result always gets through.
     */
    @Nullable
    private Boolean lastNotifiedConnected = null;
    /**
     * Runs after the debounce when no tracked network is left; the decision comes from the active
     * network, not from the set.
     */
    private final Runnable lostCheckRunnable = new Runnable() {
        @Override
        public void run() {
            // re-check current active/validated network
            final boolean now = hasInternet();
            notifyIfChanged(now);
        }
    };

    /**
     * The system service is taken from the application context. Registering as an observer here
     * means monitoring starts on the owner's next onStart without an explicit call.
     */
    public NetworkMonitor(Context context, LifecycleOwner owner, NetworkStatusListener listener) {
        connectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        this.listener = listener;
        owner.getLifecycle().addObserver(this);
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        startMonitoring();
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        stopMonitoring();
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        // After this the listener is null, so notifyIfChanged returns early and nothing more is
        // delivered even if monitoring is restarted by hand.
        owner.getLifecycle().removeObserver(this);
        listener = null;
    }

    /**
     * 開始監聽網路狀態
     */
    public void startMonitoring() {
        // Makes repeated starts harmless; a null service leaves the monitor unregistered and
        // silent.
        if (registered) return;
        if (connectivityManager == null) return;

        // Clearing before registering keeps state from a previous session from suppressing the
        // first notification of this one.
        availableNetworks.clear();
        lastNotifiedConnected = null;

        // Asks only for networks that declare internet capability; unlike hasInternet, validation
        // is not required here.
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();

        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(@NonNull Network network) {
                // The system calls these on its own thread. Posting moves every state change onto
                // the main thread, in arrival order.
                mainHandler.post(() -> handleAvailable(network));
            }

            @Override
            public void onLost(@NonNull Network network) {
                mainHandler.post(() -> handleLost(network));
            }
        };

        try {
            connectivityManager.registerNetworkCallback(request, networkCallback);
            // Set only after registration succeeds, so a failed register leaves startMonitoring
            // callable again.
            registered = true;
        } catch (RuntimeException e) {
            Timber.w(e, "registerNetworkCallback failed");
            networkCallback = null;
        }
    }

    @MainThread
    private void handleAvailable(@NonNull Network network) {
        // A callback posted after stopMonitoring cleared the queue is dropped.
        if (!registered) return;
        availableNetworks.add(network);
        // cancel pending lost-check because we got a new network
        mainHandler.removeCallbacks(lostCheckRunnable);
        // Any new network counts as connected immediately; if connected was already reported,
        // notifyIfChanged swallows this call.
        notifyIfChanged(true);
    }

    @MainThread
    private void handleLost(@NonNull Network network) {
        if (!registered) return;
        // remove lost network from our set
        availableNetworks.remove(network);

        // If we still have other available networks, do nothing
        if (!availableNetworks.isEmpty()) {
            return;
        }

        // No available networks — schedule a debounced re-check
        mainHandler.removeCallbacks(lostCheckRunnable);
        // Removing first restarts the timer, so a burst of losses yields one check, one second
        // after the last loss.
        mainHandler.postDelayed(lostCheckRunnable, LOST_DEBOUNCE_MS);
    }

    /**
     * 停止網路監聽
     */
    public void stopMonitoring() {
        // Null removes every pending post on this private handler, including queued available and
        // lost handlers and the debounced check.
        mainHandler.removeCallbacksAndMessages(null);

        if (registered && networkCallback != null) {
            try {
                // An IllegalArgumentException is logged, and the state below is reset either way.
                connectivityManager.unregisterNetworkCallback(networkCallback);
            } catch (IllegalArgumentException e) {
                Timber.w(e, "unregisterNetworkCallback failed");
            }
        }

        // reset state
        registered = false;
        networkCallback = null;
        availableNetworks.clear();
        lastNotifiedConnected = null;
    }

    @MainThread
    private void notifyIfChanged(boolean nowConnected) {
        // Returns before recording the state, so lastNotifiedConnected is left unchanged.
        if (listener == null) return;

        // only notify when state changes
        if (lastNotifiedConnected != null && lastNotifiedConnected == nowConnected) {
            return;
        }
        lastNotifiedConnected = nowConnected;

        if (nowConnected) {
            listener.onNetworkAvailable();
        } else {
            listener.onNetworkLost();
        }
    }

    /**
     * 檢查當前是否有可用網路
     * @return true 表示有可用網路
     */
    public boolean hasInternet() {
        if (connectivityManager == null) return false;

        // Answers for the default network only, and only when it is both internet-capable and
        // validated; a null at any step counts as offline.
        Network activeNetwork = connectivityManager.getActiveNetwork();
        if (activeNetwork == null) return false;

        NetworkCapabilities capabilities =
                connectivityManager.getNetworkCapabilities(activeNetwork);

        return capabilities != null &&
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                // require a validated network
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    }

}
