/*
 * Deprecated settings menu, kept for compatibility, in which each public method taking a View
 * opens one other screen. Those methods have the signature a layout's android:onClick attribute
 * requires. The options menu offers only a close action.
 */
package com.zenlafen.sogo.ui.misc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.ui.account.ChangePwdActivity;
import com.zenlafen.sogo.ui.account.ForgetPwdActivity;
import com.zenlafen.sogo.ui.base.BaseActivity;
import com.zenlafen.sogo.ui.common.WebViewActivity;

@Deprecated
public class MiscSettingsActivity extends BaseActivity {

    public static void launch(Activity currentActivity) {
        currentActivity.startActivity(new Intent(currentActivity, MiscSettingsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_misc_settings);

        setToolbar();
    }

    public void doNotificationSetting(View view) {
        NotificationSettingActivity.launch(this);
    }

    public void showPrivacy(View view) {
        // The privacy policy opens at a fixed address inside the app's WebViewActivity, not in an
        // external browser.
        WebViewActivity.launch(this, "https://info.shop.example/www/App2019/PrivacyPolicy");
    }

    public void doHGPaySetting(View view) {
        HGPaySettingActivity.launch(this);
    }

    public void doChangePwd(View view) {
        ChangePwdActivity.launchNormal(this);
    }

    public void doForgotPwd(View view) {
        ForgetPwdActivity.launch(this, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.close_only, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_close) {
            // Closing goes through the back dispatcher, so any registered back callbacks run just
            // as for a back press.
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        // Any other item, such as the toolbar's home button, is left to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
