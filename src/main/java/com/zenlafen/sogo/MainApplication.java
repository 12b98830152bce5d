/*
 * Sets process-wide WebView behaviour, then starts the app's repository managers when the
 * application process is created. On Android 9 and later, each process other than the main one
 * gets its own WebView data directory. Builds marked debuggable allow remote WebView inspection.
 * Each manager receives the Application itself.
 */
package com.zenlafen.sogo;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.webkit.WebView;

import com.zenlafen.sogo.repository.AccountManager;
import com.zenlafen.sogo.repository.BranchManager;
import com.zenlafen.sogo.repository.HappyGoManager;
import com.zenlafen.sogo.repository.NotificationManager;
import com.zenlafen.sogo.repository.QuickAccessManager;
import com.zenlafen.sogo.repository.ScreenshotManager;
import com.zenlafen.sogo.repository.api.APIManager;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // WebView separate storage
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Android 9 and later forbid two processes from sharing one WebView data directory, so
            // any process not named after the package gets a suffix taken from its process name.
            String processName = getProcessName();
            String packageName = getPackageName();
            if (!packageName.equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }

        // Allow remote WebView debugging for debuggable builds
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            // This runs only when the manifest marks the build as debuggable, so release builds
            // keep remote inspection off.
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // MANUAL INIT REQUIRED PARTS
        APIManager.initialize(this);
        // Each manager is passed the Application, a context that lives as long as the process, not
        // an Activity.
        AccountManager.initialize(this);
        BranchManager.initialize(this);
        HappyGoManager.initialize(this);

        NotificationManager.initialize(this);
        ScreenshotManager.initialize(this);

        QuickAccessManager.initialize(this);
    }

}
