/*
 * Entry screen that requests the FCM token, waits for a sync status from SplashViewModel and then
 * routes to the guide, phone verification or the logged-in flow. For logged-in users,
 * launchNextActivity picks the target from the launching Intent in a fixed order. A msgId extra
 * comes first, then the deep-link hosts, then a redirect_url query on the iotecsso path, and
 * otherwise home. splitQuery parses that query into decoded key–value pairs.
 */
package com.zenlafen.sogo.ui.welcome;

import android.net.Uri;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.repository.fcm.FCMService;
import com.zenlafen.sogo.ui.account.ForgetPwdActivity;
import com.zenlafen.sogo.ui.account.PhoneVerificationActivity;
import com.zenlafen.sogo.ui.base.BaseActivity;
import com.zenlafen.sogo.ui.home.HomeActivity;
import com.zenlafen.sogo.ui.notification.ShowMessageActivity;
import com.zenlafen.sogo.ui.voucher.VoucherInfoActivity;
import com.zenlafen.sogo.viewmodel.welcome.SplashViewModel;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        FCMService.retrieveToken();

        SplashViewModel viewModel = new ViewModelProvider(this).get(SplashViewModel.class);
        viewModel.getSyncStatus().observe(this, this::onReady);

        // When other activities already sit below this one in the task, a status check is enough;
        // a full data sync runs only when the splash screen starts the task.
        if (!isTaskRoot()) {
            viewModel.checkStatusImmediately();
        } else {
            viewModel.syncData();
        }
    }

    private void onReady(SplashViewModel.SyncStatus status) {
        switch (status) {
            case FIRST_LAUNCH:
                InitGuideActivity.launch(this);
                finish();
                break;
            case NOT_LOGIN_YET:
                PhoneVerificationActivity.launch(this);
                finish();
                break;
            case ALREADY_LOGIN:
                launchNextActivity();
                finish();
                break;
            // This case does not finish, so the splash screen stays open behind the failure
            // display.
            case SYNC_FAILED:
                showNullResponse();
                break;
        }
    }

    private void launchNextActivity() {
        // A non-empty message id takes precedence over any deep link in the same Intent.
        String msgId = getIntent().getStringExtra("msgId");

        if (msgId != null && !msgId.isEmpty()) {
            ShowMessageActivity.launch(this, msgId);
            return;
        }

        final Uri uri = getIntent().getData();
        if (uri != null && "showvoucher".equals(uri.getHost())) {
            VoucherInfoActivity.launch(this);
            return;
        }

        // 變更密碼
        if (uri != null && "forgetpassword".equals(uri.getHost())) {
            ForgetPwdActivity.launch(this, false);
            return;
        }

        // Deep link carrying a redirect_url query parameter.
        final List<String> segments = uri != null ? uri.getPathSegments() : new ArrayList<>();
        // A redirect_url that is absent, or a query that fails to decode, falls through to the
        // plain home launch below.
        if (uri != null && !segments.isEmpty() && segments.contains("iotecsso")) {
            try {
                // splitQuery decodes each value once, so it is given the query still encoded.
                final String redirectUrl = splitQuery(uri.getEncodedQuery())
                        .get("redirect_url");
                if (redirectUrl != null) {
                    HomeActivity.launch(this, redirectUrl);
                    return;
                }
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                Timber.e(e, "解析失败, redirectUrl=%s", uri);
            }
        }

        // When this is not the task root, no home screen is started, so finishing the splash
        // returns to the activity already below it.
        if (isTaskRoot()) {
            HomeActivity.launch(this);
        }
    }

    private static Map<String, String> splitQuery(final String query) throws UnsupportedEncodingException {
        Map<String, String> params = new LinkedHashMap<>();

        if (query != null && !query.isEmpty()) {
            final String[] pairs = query.split("&");

            for (String pair : pairs) {
                // Only the first '=' splits a pair, so "a=b=c" gives key a with value "b=c".
                final int idx = pair.indexOf("=");
                // A parameter without '=' has an empty value.
                if (idx < 0) {
                    params.put(URLDecoder.decode(pair, "UTF-8"), "");
                    continue;
                }
                // URLDecoder also turns '+' into a space, and a malformed % escape throws
                // IllegalArgumentException, which the caller catches and logs.
                params.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"),
                        URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
            }
        }

        return params;
    }
}
