/*
 * Shows a web page inside the app for a URL passed in the intent, with static launch helpers that
 * set the open type, toolbar layout, title and a token flag. onCreate reads those extras and sets
 * up the toolbar and WebView. Its chrome client sends tapped window-opening links to an external
 * app, drives the progress bar and bridges HTML file inputs to the system picker through
 * fileChooserLauncher. The donation URL is sent as a POST carrying the user id and watched for its
 * agreement page, while any other URL loads normally with tel: links sent to the dialer. With the
 * token flag, account info fills mActionToken, which the page's android bridge gets back only
 * while the current page shares the opened URL's origin.
 */
package com.zenlafen.sogo.ui.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.IntentCompat;
import androidx.lifecycle.ViewModelProvider;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.constant.CommonConstants;
import com.zenlafen.sogo.constant.WebViewHeaderType;
import com.zenlafen.sogo.constant.WebViewOpenType;
import com.zenlafen.sogo.model.AccountInfo;
import com.zenlafen.sogo.repository.AccountManager;
import com.zenlafen.sogo.repository.storage.SharedPreferencesModel;
import com.zenlafen.sogo.ui.base.BaseActivity;
import com.zenlafen.sogo.ui.home.HomeActivity;
import com.zenlafen.sogo.utility.StringUtils;
import com.zenlafen.sogo.viewmodel.account.AccountInfoViewModel;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * WebView 基本要求：
 *      - 連結開啟外部瀏覽器功能
 *      - 支援單一回覆式 Javascript 寫法
 *      - 不提供下載檔案功能
 */
public class WebViewActivity extends BaseActivity {
    
    /**
     * These are the keys of the intent extras read in onCreate; EXTRA_ACTION_URL holds a boolean
     * that turns on the token bridge, not a URL.
     */
    private static final String EXTRA_OPEN_URL = "extra.open_url";
    private static final String EXTRA_OPEN_TYPE = "extra.open.type";
    private static final String EXTRA_HEADER_TYPE = "extra.header.type";
    private static final String EXTRA_ACTION_URL = "extra.action_url";
    private static final String EXTRA_TOOLBAR_TITLE = "extra.toolbar.title";

    private ProgressBar progressBar;

    private WebView webView;
    /**
     * Filled from account info when the token bridge is on; it stays null until that load
     * succeeds.
     */
    private String mActionToken;

    private WebViewOpenType openType;
    private WebViewHeaderType headerType;
    private AccountInfoViewModel accountInfoViewModel;

    /**
     * Holds the callback of the file request in progress. It is set in onShowFileChooser and
     * cleared once answered, so each request gets one reply.
     */
    private ValueCallback<Uri[]> mFilePathCallback;

    /**
     * Opens the URL with the DEFAULT open type and no header type or title, so onCreate falls back
     * to the DEFAULT header and the toolbar keeps its logo.
     */
    public static void launch(Context context, String url) {
        context.startActivity(
                new Intent(context, WebViewActivity.class)
                        .putExtra(EXTRA_OPEN_URL, url)
                        .putExtra(EXTRA_OPEN_TYPE, WebViewOpenType.DEFAULT)
        );
    }

    public static void launch(Activity context, String url) {
        context.startActivity(
                new Intent(context, WebViewActivity.class)
                        .putExtra(EXTRA_OPEN_URL, url)
                        .putExtra(EXTRA_OPEN_TYPE, WebViewOpenType.DEFAULT)
        );
    }

    public static void launchRightClose(Context context, String url, String title) {
        launch(context, url, title, WebViewHeaderType.ONLY_RIGHT_CLOSE);
    }

    public static void launchRightClose(Activity context, String url, String title) {
        launch(context, url, title, WebViewHeaderType.ONLY_RIGHT_CLOSE);
    }

    public static void launchLeftBack(Activity context, String url, String title) {
        launch(context, url, title, WebViewHeaderType.ONLY_LEFT_BACK);
    }

    /**
     * A non-null title replaces the toolbar logo with text. ONLY_RIGHT_CLOSE also removes the
     * navigation icon and shows only the close menu item.
     */
    public static void launch(Context context, String url, String title, WebViewHeaderType headerType) {
        context.startActivity(
                new Intent(context, WebViewActivity.class)
                        .putExtra(EXTRA_OPEN_URL, url)
                        .putExtra(EXTRA_OPEN_TYPE, WebViewOpenType.DEFAULT)
                        .putExtra(EXTRA_HEADER_TYPE, headerType)
                        .putExtra(EXTRA_TOOLBAR_TITLE, title)
        );
    }

    /**
     * The open type only decides which analytics screen name onResume logs.
     */
    public static void launch(Activity context, String url, WebViewOpenType openType) {
        context.startActivity(
                new Intent(context, WebViewActivity.class)
                        .putExtra(EXTRA_OPEN_URL, url)
                        .putExtra(EXTRA_OPEN_TYPE, openType)
        );
    }

    /**
     * needToken true adds the JavaScript interface named android and loads account info, so the
     * page can ask for the action token.
     */
    public static void launch(Activity context, String url, boolean needToken) {
        context.startActivity(
                new Intent(context, WebViewActivity.class)
                        .putExtra(EXTRA_ACTION_URL, needToken)
                        .putExtra(EXTRA_OPEN_URL, url)
                        .putExtra(EXTRA_OPEN_TYPE, WebViewOpenType.DEFAULT)
        );
    }

    /**
     * Registered in a field initializer, so the launcher exists before the activity starts, which
     * the Activity Result API requires.
     */
    private final ActivityResultLauncher<Intent> fileChooserLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // A result that arrives with no pending request is dropped.
                if (mFilePathCallback == null) return;

                // This stays null on cancel or missing data, which tells the WebView that no file
                // was chosen.
                Uri[] results = null;
                // RESULT_OK = -1
                if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                    Intent data = result.getData();
                    String dataString = data.getDataString();
                    ClipData clipData = data.getClipData();

                    // Multi-select pickers return ClipData, so it is checked before the single
                    // data URI.
                    if (clipData != null) {
                        // 支援多選
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            results[i] = clipData.getItemAt(i).getUri();
                        }
                    } else if (dataString != null) {
                        // 單選
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }

                mFilePathCallback.onReceiveValue(results);
                mFilePathCallback = null;
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        String openURL = getIntent().getStringExtra(EXTRA_OPEN_URL);
        // Missing extras fall back to DEFAULT, so the switch in onResume and the menu code always
        // get a non-null type.
        openType = IntentCompat.getSerializableExtra(getIntent(), EXTRA_OPEN_TYPE, WebViewOpenType.class);
        if (openType == null) openType = WebViewOpenType.DEFAULT;

        headerType = IntentCompat.getSerializableExtra(getIntent(), EXTRA_HEADER_TYPE, WebViewHeaderType.class);
        if (headerType == null) headerType = WebViewHeaderType.DEFAULT;

        String toolbarTitle = getIntent().getStringExtra(EXTRA_TOOLBAR_TITLE);
        if(WebViewHeaderType.ONLY_RIGHT_CLOSE.equals(headerType)) {
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setNavigationIcon(null);
        }
        setToolbar();

        if (openURL == null || openURL.isEmpty()) {
            Timber.e("Parameter openURL undefined!");
            finish();
        }

        Timber.i("WebViewActivity#loadurl %s", openURL);

        TextView toolbarTitleView = getToolbar().findViewById(R.id.toolbar_title);
        if(toolbarTitle != null) {
            toolbarTitleView.setText(toolbarTitle);
            toolbarTitleView.setVisibility(View.VISIBLE);
            getToolbar().findViewById(R.id.toolbar_img).setVisibility(View.GONE);
        }

        // This is read under EXTRA_ACTION_URL, where the needToken launch overload stores its
        // flag; it is false when absent.
        final boolean isActionURL = getIntent().getBooleanExtra(EXTRA_ACTION_URL, false);

        progressBar = findViewById(R.id.progress_bar);
        webView = findViewById(R.id.web_view);
        // JavaScript is needed both for ordinary pages and for the android bridge below.
        webView.getSettings().setJavaScriptEnabled(true);

        if(isActionURL) {
            // The bridge is exposed only when the caller asked for the token.
            webView.addJavascriptInterface(new JavaScriptInterface(), "android");
        }

        // Window-opening requests from the page go to onCreateWindow below, which sends link taps
        // out of the app.
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // DOM storage lets pages use localStorage and sessionStorage.
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // The hit test describes the last touched element, so only taps on links or linked
                // images are sent out of the app; other window requests get the default handling.
                WebView.HitTestResult result = view.getHitTestResult();
                int type = result.getType();
                // 7 是 SRC_ANCHOR_TYPE，代表點選了連結
                // 8 是 SRC_IMAGE_ANCHOR_TYPE，代表點選了含連結的圖片

                if (type == WebView.HitTestResult.SRC_ANCHOR_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    // 這裡可以取得 href 連結
                    Handler handler = new Handler();
                    Message msg = handler.obtainMessage();
                    // requestFocusNodeHref fills the message's data bundle with the link under the
                    // key url.
                    view.requestFocusNodeHref(msg);
                    String url = msg.getData().getString("url");

                    // A blank link falls through to the default handling instead of starting an
                    // intent.
                    if(StringUtils.isNotBlank(url)) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        try {
                            startActivity(browserIntent);
                        } catch (ActivityNotFoundException e) {
                            Timber.e(e);
                        }
                        return true;
                    }
                }
                return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Timber.v("Progress: %d", newProgress);
                progressBar.setProgress(newProgress);
                // The bar hides at 100 and shows again when a later load reports less.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // An earlier request that is still pending is answered with null, so it is not
                // left open when this one replaces it.
                if (mFilePathCallback != null) mFilePathCallback.onReceiveValue(null);
                mFilePathCallback = filePathCallback;

                // 設定基礎檔案選擇器
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                // CATEGORY_OPENABLE limits the picker to content that can be opened as a stream.
                intent.addCategory(Intent.CATEGORY_OPENABLE);

                // 處理多檔選取 (MODE_OPEN_MULTIPLE)
                if (fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE) {
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                }

                // 處理 MIME Type / 副檔名過濾 (accept 屬性)
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                if (acceptTypes != null && acceptTypes.length > 0) {
                    // A single empty accept entry is what a file input without an accept attribute
                    // reports.
                    if (acceptTypes.length == 1 && acceptTypes[0].isEmpty()) {
                        // <input type="file"> 不帶 accept
                        intent.setType("*/*");
                    } else {
                        // 帶 accept，可能是 .pdf, .docx, image/* 等
                        // An extension is turned into its MIME type; one the device does not know
                        // lets any file through.
                        for (int i = 0; i < acceptTypes.length; i++) {
                            if (acceptTypes[i].startsWith(".")) {
                                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(acceptTypes[i].substring(1).toLowerCase(Locale.ROOT));
                                acceptTypes[i] = mimeType != null ? mimeType : "*/*";
                            }
                        }
                        // 1. 先設定第一個過濾條件
                        intent.setType(acceptTypes[0]);
                        // 2. 如果有多個條件（例如 .pdf, .docx 等），加入 EXTRA_MIME_TYPES
                        intent.putExtra(Intent.EXTRA_MIME_TYPES, acceptTypes);
                    }
                } else {
                    // HTML 沒有設定 accept
                    intent.setType("*/*");
                }

                try {
                    // 啟動選取介面 (可能是 Google 檔案或相簿)
                    fileChooserLauncher.launch(intent);
                } catch (ActivityNotFoundException e) {
                    Timber.e(e);
                    mFilePathCallback = null;
                    // The callback is cleared before returning false so a late result cannot reach
                    // it; false reports that no chooser was opened.
                    return false;
                }
                return true;
            }
        });

        // Only an exact match with the donate URL takes this branch; any other URL gets the
        // tel-aware client and a plain loadUrl.
        if(openURL != null && openURL.equals(CommonConstants.URL_LOVE_DONATE)) {
            try {
                // 愛心捐點使用 postUrl
                // 愛心捐點改標題列
                toolbarTitleView.setVisibility(View.VISIBLE);
                toolbarTitleView.setText(getString(R.string.hpg_dialog_love_donate_title));
                getToolbar().findViewById(R.id.toolbar_img).setVisibility(View.GONE);

                // The app id is URL-encoded into a form body of the shape userid=value and sent
                // with postUrl instead of a GET load.
                String postData = "userid=" + URLEncoder.encode(AccountManager.getInstance().getAppId(), "UTF-8");
                webView.postUrl(openURL, postData.getBytes());
                // This client is set after postUrl, so navigations that follow the POST go through
                // it.
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        Uri uri = request.getUrl();
                        String url = uri.toString();

                        if (url.contains("loveDonateAgree")) {
                            // 記錄已同意愛心捐點
                            SharedPreferencesModel sharedPreferencesModel = new SharedPreferencesModel(WebViewActivity.this.getApplicationContext(), "AccuHit");
                            // Any URL containing loveDonateAgree records agreement as true under
                            // that key in the named preferences file before the screen closes.
                            sharedPreferencesModel.insertBoolean("loveDonateAgree", true);

                            WebViewActivity.this.finish();

                            // Returning false lets the WebView go on loading that URL while the
                            // activity finishes.
                            return false;
                        } else {
                            // 讓網頁正常加載其他網址內容
                            view.loadUrl(url);
                            // Other URLs are loaded in this same WebView and marked handled, so
                            // pages stay inside the app.
                            return true;
                        }
                    }
                });
            } catch (UnsupportedEncodingException e) {
                Timber.e(e, "愛心捐點異常");
            }

        }else{
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // tel: links open the dialer with the number, then the current page is
                    // reloaded; the page itself does not try to load the tel: address.
                    if (request.getUrl().toString().startsWith("tel:")) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, request.getUrl());
                        try {
                            WebViewActivity.this.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Timber.e(e);
                        }
                        view.reload();
                        return true;
                    }
                    // All other links load inside this WebView rather than in an external browser.
                    view.loadUrl(request.getUrl().toString());
                    return true;
                }
            });

            webView.loadUrl(openURL);
        }

        // 加獲取用戶Token
        if(isActionURL) {
            // Observers are attached before loadAccountInfo, so the loaded value reaches
            // onAccountInfoLoaded.
            accountInfoViewModel = new ViewModelProvider(this).get(AccountInfoViewModel.class);

            accountInfoViewModel.getErrorResponse().observe(this, this::onErrorResponseReceived);
            accountInfoViewModel.getAccountInfo().observe(this, this::onAccountInfoLoaded);

            accountInfoViewModel.loadAccountInfo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This runs on every resume, so coming back to the screen logs another screen view;
        // DEFAULT only writes a debug log.
        switch (openType) {
            case EDM -> {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "edm");
                FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
            }
            case VOUCHER -> {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "voucher");
                FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
            }
            case VIP_PERK -> {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "vip_perk");
                FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
            }
            default -> Timber.d("WebView type is default.");
        }
    }

    /**
     * Scheme and host are compared ignoring case and the port exactly. Uri.getPort returns -1 when
     * no port is written, so an address with an explicit :443 does not match the same address
     * without one. A null on either side, or a target with no scheme or host, gives false.
     */
    private static boolean isSameOrigin(String url, String baseUrl) {
        if (url == null || baseUrl == null) return false;
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(baseUrl);
        return target.getScheme() != null && target.getScheme().equalsIgnoreCase(base.getScheme())
                && target.getHost() != null && target.getHost().equalsIgnoreCase(base.getHost())
                && target.getPort() == base.getPort();
    }

    /*---- 活動後接API，獲取用戶Token ----*/
    private void onAccountInfoLoaded(AccountInfo accountInfo) {
        // A null result leaves any earlier token in place.
        if (accountInfo == null){
            Timber.e("Cannot get accountInfo!");
            return;
        }
        mActionToken = accountInfo.getActionKeyValue();
    }

    private class JavaScriptInterface {
        @JavascriptInterface
        public void action(String message) {
            try {
                String jsonString = message.replace("AppUtil://", "");
                JSONObject json = new JSONObject(jsonString);
                //拿到 web 回傳的資料
                String action = json.getString("Action");
                //拿到 web 要求呼叫的 javascript func, 之後會傳資料給 APP
                String backJsFunc = json.getString("CallBackFunction");
                //拿到 web 回傳的 data
                String _data = json.getString("Data");

                //要回傳給 web 的 Json 資料，物件先產生
                JSONObject nodeBack = new JSONObject();
                JSONObject jdata = new JSONObject();

                //指定 Action & ErrorCode
                nodeBack.put("Action", action);
                nodeBack.put("ErrorCode", "0");
                nodeBack.put("ErrorMsg", "");

                // While mActionToken is still null, org.json's put removes the key, so Data goes
                // out as an empty object.
                jdata.put("Token", mActionToken);
                nodeBack.put("Data", jdata);

                // The reply runs as a javascript: URL that calls the page's named function with
                // one object holding Action, ErrorCode "0", an empty ErrorMsg and Data with Token.
                final String callStr = "javascript:" + backJsFunc + "(" +  nodeBack.toString() + ")";
                // 將處理結果回傳

                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The origin is checked when the reply runs, so if the page has moved to
                        // another site in the meantime, the token is not sent.
                        String currentUrl = webView.getUrl();
                        if (!isSameOrigin(currentUrl, getIntent().getStringExtra(EXTRA_OPEN_URL))) {
                            Timber.w("Action callback skipped for %s", currentUrl);
                            return;
                        }
                        webView.loadUrl(callStr);
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if(WebViewHeaderType.ONLY_RIGHT_CLOSE.equals(headerType)) {
            getMenuInflater().inflate(R.menu.web_view_close, menu);
        } else if(WebViewHeaderType.ONLY_LEFT_BACK.equals(headerType)) {

        } else {
            getMenuInflater().inflate(R.menu.web_view, menu);
        }
        // true is returned for every header type, including ONLY_LEFT_BACK, which adds no items
        // and leaves only the navigation icon.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Both items close this screen; the home item first starts HomeActivity.
        if (id == R.id.action_goto_home) {
            HomeActivity.launch(this);
            finish();
            return true;

        } else if (id == R.id.action_close) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
