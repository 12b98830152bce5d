/*
 * Runs the host's start-up before the inherited onCreate, so the app initialises only after that
 * preparation has succeeded.
 */
package com.zenlafen.sogo.host;

import com.zenlafen.sogo.MainApplication;

/**
 * The app's own Application, started the way a new process on a connected device starts it: the
 * host's part (AppHost.freshStart) comes first, then MainApplication.onCreate as it is.
 */
public class HostApplication extends MainApplication {

    @Override
    public void onCreate() {
        try {
            AppHost.freshStart(this);
        } catch (ReflectiveOperationException e) {
            // Wrapped unchecked because onCreate cannot declare checked exceptions.
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
