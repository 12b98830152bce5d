/*
 * Shows the app's version label and offers a version check that opens the store page through the
 * base class. The version string is fixed in code.
 */
package com.zenlafen.sogo.ui.misc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.ui.base.BaseActivity;

public class VersionInfoActivity extends BaseActivity {

    public static void launch(Activity currentActivity) {
        currentActivity.startActivity(new Intent(currentActivity, VersionInfoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_version_info);

        setToolbar();

        // .. show version info
        final String fullVersionInfo = getString(R.string.label_version_info, "4.0.2(3000162)");
        final TextView textCurrentVersion = findViewById(R.id.text_current_version);
        textCurrentVersion.setText(fullVersionInfo);
    }

    /**
     * The View parameter gives this the signature a layout's android:onClick attribute requires;
     * the store page opens through the inherited openPlayStorePage.
     */
    public void checkVersion(View view) {
        openPlayStorePage();
    }

}
