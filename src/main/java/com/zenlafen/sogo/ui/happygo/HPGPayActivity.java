/*
 * Hosts the HappyGo pay page in a WebView and links it to biometric checks and to saving the
 * page's key. onCreate asks the ViewModel for the biometric setting, and checkBioAction either
 * shows a biometric prompt first or fetches the pay or password-verify URL straight away. The page
 * calls back through the feibApp bridge (HPGPayJsImplement). Its key request starts a chain: the
 * prompt succeeds, biometric is switched on, the token is stored, and the pay page reloads.
 * isSetToken, token and isOpenBiometric carry state across these asynchronous steps and decide how
 * prompt results and close requests are handled.
 */
package com.zenlafen.sogo.ui.happygo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.biometric.BiometricManager;
import androidx.lifecycle.ViewModelProviders;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.repository.AccountManager;
import com.zenlafen.sogo.ui.base.BaseActivity;
import com.zenlafen.sogo.ui.common.SOGODialog;
import com.zenlafen.sogo.utility.HGPAuthCheckHelper;
import com.zenlafen.sogo.utility.WindowUtils;
import com.zenlafen.sogo.viewmodel.happygo.HappyGoViewModel;
import com.google.firebase.analytics.FirebaseAnalytics;

import timber.log.Timber;

public class HPGPayActivity extends BaseActivity implements HPGPayJsImplement.JsCallback, HGPAuthCheckHelper.Callback {
    public static final int TYPE_SETTING = 0;
    public static final int TYPE_HOME = 1;

    private WebView webView;
    private HappyGoViewModel happyGoViewModel;
    private AlertDialog progressingDialog;
    private HGPAuthCheckHelper authChecker;

    private static String INTENT_TYPE_KEY = "intent_type_key";

    /**
     * With no extra, getIntExtra falls back to TYPE_HOME in onCreate.
     */
    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, HPGPayActivity.class));
    }

    public static void launch(Activity activity, int type) {
        activity.startActivity(new Intent(activity, HPGPayActivity.class).putExtra(INTENT_TYPE_KEY, type));
    }

    private int type; // default value is TYPE_HOME
    /**
     * True from the page's SetAuthenticateKey call until the key is saved or the prompt is
     * cancelled. While it is set, close requests from the page are ignored and cancelling the
     * prompt keeps the screen open.
     */
    private boolean isSetToken = false;
    /**
     * Uid handed over by the page, kept until biometric is switched on and the getIsBiometric
     * observer passes it to setBiometricKey.
     */
    private String token = "";
    /**
     * Last value from queryBiometric; it decides whether a successful check loads the page or goes
     * on with saving a key.
     */
    private boolean isOpenBiometric = false;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hpg_pay);
        setToolbar();

        // init fields
        type = getIntent().getIntExtra(INTENT_TYPE_KEY, TYPE_HOME);
        authChecker = new HGPAuthCheckHelper(this);

        // init views
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
        });
        // A blocking dialog covers the page while any load is below 100 percent and is dismissed
        // when it reaches 100.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress < 100) {
                    showProgressing();
                } else {
                    hideProgressing();
                }
            }
        });
        // JavascriptInterface methods run on a WebView background thread, which is why the
        // callbacks below switch to the UI thread with runOnUiThread.
        webView.addJavascriptInterface(new HPGPayJsImplement(this), "feibApp");

        // set up ViewModel
        happyGoViewModel = ViewModelProviders.of(this).get(HappyGoViewModel.class);
        happyGoViewModel.getErrorResponse().observe(this, this::onErrorResponseReceived);
        happyGoViewModel.getHPGPayURL().observe(this, this::onHPGPayURLRetrieved);
        happyGoViewModel.getQueryBiometric().observe(this, this::checkBioAction);
        // Fires after onCheckAuthSucceeded turns biometric on during the set-key flow. A false
        // value, as sent after onClearAuthenticateKey, does nothing here.
        happyGoViewModel.getIsBiometric().observe(this, isBiometric -> {
            if (isBiometric) {
                showLoading();
                happyGoViewModel.setBiometricKey(token);
            }
        });
        happyGoViewModel.getKeySetFinish().observe(this, keySetFinished -> {
            // isSetToken limits the reload to keys saved through the set-key flow.
            // onUpdAuthenticateKey also stores a key but leaves the flag false, so the page is not
            // reloaded.
            if (keySetFinished && isSetToken) {
                // biometric key saved, reload the pay page
                happyGoViewModel.retrieveHPGPayURL(true);
                isSetToken = false;
            }
        });

        // query the biometric setting
        showLoading();
        // The result comes back through checkBioAction.
        happyGoViewModel.queryBiometric();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "epay");
        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    /**
     * Example: the setting is on but the device has no enrolled biometric, so isPresent is false.
     * No prompt is shown, and the URL is requested with false. The prompt appears only when both
     * values are true, and the page then loads from onCheckAuthSucceeded.
     */
    private void checkBioAction(Boolean isOpen) {
        boolean isPresent = BiometricManager.from(this).canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS;
        isOpenBiometric = isOpen;

        if (isOpen && isPresent) {
            authChecker.authenticate(this);
        } else {
            if (type != TYPE_SETTING) {
                happyGoViewModel.retrieveHPGPayURL(isPresent);
            } else {
                happyGoViewModel.retrieveHPGPwdVerifyURL(isPresent);
            }
        }
    }

    /**
     * The dialog is built once and reused. The isDestroyed/isFinishing guard keeps late progress
     * events from showing a window on an activity that is going away.
     */
    private void showProgressing() {
        if (isDestroyed() || isFinishing()) return;
        if (progressingDialog == null) {
            progressingDialog = SOGODialog.loadingDialog(this);
        }

        if (!progressingDialog.isShowing()) progressingDialog.show();
    }

    private void hideProgressing() {
        if (isDestroyed() || isFinishing()) return;
        if (progressingDialog != null) {
            progressingDialog.dismiss();
        }
    }

    private void onHPGPayURLRetrieved(String url) {
        // Every loaded URL starts at full brightness; the page can lower it again through
        // resetBrightness.
        WindowUtils.setScreenBrightness(this, 1f);
        webView.loadUrl(url);
    }

    @Override
    public String getInstallationUid() {
        return AccountManager.getInstance().getInstallationUID();
    }

    @Override
    public void increaseBrightness() {
        runOnUiThread(() -> {
            WindowUtils.setScreenBrightness(this, 1f);
        });
    }

    @Override
    public void resetBrightness() {
        runOnUiThread(() -> {
            WindowUtils.resetScreenBrightness(this);
        });
    }

    @Override
    public void openExternalBrowser(String url) {
        // A null or empty URL is only logged. If no activity can be started for the URI, the
        // generic error dialog appears, and confirming it closes this screen.
        if (url != null && !url.isEmpty()) {
            runOnUiThread(() -> {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    Timber.e(e);
                    showErrorNotice(null);
                }
            });
        } else {
            Timber.e("URL undefined!");
        }
    }

    @Override
    public void showErrorNotice(HPGPayJsImplement.ErrorData data) {
        // Null data, as sent when the page's JSON cannot be parsed, falls back to the generic
        // error title; confirming the dialog always finishes the activity.
        runOnUiThread(() -> {
            if (isDestroyed() || isFinishing()) return;
            SOGODialog.singleBtnDialog(this,
                    data == null
                            ? getString(R.string.dialog_hpg_pay_known_error_title)
                            : data.getReturnMessage(),
                    null,
                    (dialog, which) -> finish()
            ).show();
        });
    }

    @Override
    public void showSessionTimeout() {
        Timber.e("Session Timeout!");
        runOnUiThread(() -> {
            if (isDestroyed() || isFinishing()) return;
            SOGODialog.singleBtnDialog(this,
                    getText(R.string.dialog_hpg_pay_session_timeout_title),
                    null,
                    (dialog, which) -> finish()
            ).show();
        });
    }

    @Override
    public void onCloseRequired() {
        runOnUiThread(() -> {
            // A close request during key setup is ignored so that the prompt and the key saving
            // can finish.
            if (!isSetToken) {
                finish();
            }
        });
    }

    @Override
    public void onSetAuthenticateKey(String uid) {
        // Starts the set-key flow. Success in onCheckAuthSucceeded turns biometric on, the
        // getIsBiometric observer stores token, and getKeySetFinish reloads the page.
        runOnUiThread(() -> {
            isSetToken = true;
            token = uid;
            authChecker.authenticate(this);
        });

    }

    @Override
    public void onClearAuthenticateKey() {
        runOnUiThread(() -> {
            happyGoViewModel.setBiometric(false);
        });
    }

    @Override
    public void onUpdAuthenticateKey(String uid) {
        runOnUiThread(() -> {
            happyGoViewModel.setBiometricKey(uid);
        });
    }

    @Override
    public void onCheckAuthSucceeded() {
        // isOpenBiometric is checked first, so when biometric was already on, a successful check
        // loads the URL with true even if a key request is pending.
        if (isOpenBiometric) {
            if (type != TYPE_SETTING) {
                happyGoViewModel.retrieveHPGPayURL(true);
            } else {
                happyGoViewModel.retrieveHPGPwdVerifyURL(true);
            }
        } else if (isSetToken) {
            showLoading();
            happyGoViewModel.setBiometric(true);
        }
    }

    @Override
    public void onCheckAuthFailed() {
        // just keep in screen
    }

    @Override
    public void onCheckAuthCancel() {
        // Cancelling the opening check closes the screen, because the URL is fetched only after
        // success; cancelling during key setup only drops the request.
        if (!isSetToken) {
            finish();
        } else {
            isSetToken = false;
        }
    }

    @Override
    public void onCheckAuthError(String message) {
        runOnUiThread(() -> {
            // Authentication errors end the screen: the dialog's button finishes the activity.
            SOGODialog.singleBtnDialog(this, getString(R.string.dialog_hgpay_error_title), message, getString(R.string.dialog_hgpay_error_btn_text),
                    (dialog, which) -> finish()).show();
        });
    }
}
