/*
 * Opens a given URL in a WebView and adjusts the toolbar to a NavType read from the URL. tel:
 * links go to the dialer and script-opened windows go to an external app; every other link stays
 * in this WebView. While a page loads the toolbar is stripped, and once it finishes, getNavType on
 * the current URL decides whether the home menu item and a back button show. The back button hands
 * control to the page's own backController script.
 */
package com.zenlafen.sogo.ui.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.ui.base.BaseActivity;

import timber.log.Timber;

public class EMenuWebViewActivity extends BaseActivity {

    private final static String EXTRA_OPEN_URL = "extra.open_url";
    private WebView webView;
    private ProgressBar progressBar;
    private int navType;

    public static void launch(Activity activity, String openUrl) {
        Intent intent = new Intent(activity, EMenuWebViewActivity.class)
                .putExtra(EXTRA_OPEN_URL, openUrl);

        activity.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        setToolbar();

        String openURL = getIntent().getStringExtra(EXTRA_OPEN_URL);
        navType = getNavType(openURL);
        if (openURL == null || openURL.isEmpty())
            throw new RuntimeException("Parameter openURL undefined!");

        progressBar = findViewById(R.id.progress_bar);
        webView = findViewById(R.id.web_view);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // tel: links open the dialer and the current page reloads; a missing dialer is
                // only logged.
                if (request.getUrl().toString().startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, request.getUrl());
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Timber.e(e);
                    }
                    view.reload();
                    return true;
                } else {
                    // Every other link loads in this same WebView, so the user never leaves the
                    // screen.
                    view.loadUrl(request.getUrl().toString());
                    return true;
                }

            }
        });

        webView.setWebChromeClient(new WebChromeClient() {


            @Override
            public boolean onCreateWindow(final WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

                // A window the script opens without a tapped link has no address here.
                String url = view.getHitTestResult().getExtra();
                // Returning false creates no new window, so the script's request is dropped.
                if (url == null) {
                    return false;
                }
                // The tapped link opens in an external app; if none can handle it, the error is
                // only logged.
                Intent openBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    view.getContext().startActivity(openBrowser);
                } catch (ActivityNotFoundException e) {
                    Timber.e(e);
                }

                return false; // disable default behavior

            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Timber.v("Progress: %d", newProgress);
                progressBar.setProgress(newProgress);
                // Loading counts as type 0, which hides both the home item and the back icon until
                // the page finishes.
                if (newProgress < 100) {
                    progressBar.setVisibility(View.VISIBLE);
                    resetNavStatus(0);
                } else {
                    progressBar.setVisibility(View.GONE);
                    resetNavStatus(getNavType(view.getUrl()));
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        webView.loadUrl(openURL);
    }

    @Override
    public void setToolbar() {
        super.setToolbar();
        // customize toolbar view
        getToolbar().findViewById(R.id.toolbar_img).setVisibility(View.GONE);
        getToolbar().findViewById(R.id.toolbar_title).setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.web_view, menu);
        // resetNavStatus only touches the menu item once it exists, so the opening URL's NavType
        // is applied again here after inflation.
        resetNavStatus(navType);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_goto_home) {
            HomeActivity.launch(this);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @JavascriptInterface
    public void backControllerJs(){
        new Handler().post(() -> webView.loadUrl("javascript:backController()"));
    }

    /**
     * Reads the text after the last '?'; with no '?' the whole URL is scanned. Example:
     * page?a=1&NavType=2 gives the parts a=1 and NavType=2, so the result is 2. NavType= with no
     * value is skipped, and a non-numeric value throws NumberFormatException.
     */
    private int getNavType(String openURL) {
        String[] data = openURL.substring(openURL.lastIndexOf("?") + 1).split("&");
        for (String value : data) {
            String[] param = value.split("=");
            if (param.length > 1 && param[0].equals("NavType"))
                return Integer.parseInt(param[1]);
        }
        return 1; // default value
    }

    private void resetNavStatus(int type) {

        // Type 0 hides the home item, and any other type shows it. Only type 2 adds a back icon
        // that calls backControllerJs; every other type removes the icon.
        if (getToolbar().getMenu().size() > 0)
            getToolbar().getMenu().getItem(0).setVisible(type != 0);

        if (type != 2) {
            getToolbar().setNavigationIcon(null);
        } else {
            getToolbar().setNavigationIcon(R.drawable.btn_nav_back);
            getToolbar().setNavigationOnClickListener(v -> backControllerJs());
        }
    }
}
