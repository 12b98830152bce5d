/*
 * Shows an about screen whose rows open links for the branch found in the HomeComInfo carried by
 * the launching Intent. onCreate reads that extra and wires each row to openBrowser. It shows the
 * Threads row only when the branch has a non-blank Threads URL. It then sets up
 * AccountInfoViewModel. The Sogo Plus row goes through that view model, and the Uri it posts back
 * is opened by onTrustLoginUri through the same openBrowser path.
 */
package com.zenlafen.sogo.ui.misc;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.model.HomeBranchInfo;
import com.zenlafen.sogo.model.HomeComInfo;
import com.zenlafen.sogo.ui.base.BaseActivity;
import com.zenlafen.sogo.utility.StringUtils;
import com.zenlafen.sogo.viewmodel.account.AccountInfoViewModel;

import timber.log.Timber;

public class AboutUsActivity extends BaseActivity {

    /**
     * Extra key shared by launch and onCreate; the two must use the same key or onCreate reads
     * null.
     */
    private static final String ABOUT_US_DATA_HOME_COM_INFO = "bundle.bean_data.aboutus.data.home.com.info";
    private HomeComInfo homeComInfo = null;
    private AccountInfoViewModel accountInfoViewModel;
    private TextView tvThreads;
    private View viewThreads;

    /**
     * The HomeComInfo is stored as a Parcelable extra, which is how onCreate reads it back with
     * getParcelableExtra.
     */
    public static void launch(Activity currentActivity, HomeComInfo homeComInfo) {
        currentActivity.startActivity(new Intent(currentActivity, AboutUsActivity.class)
                .putExtra(ABOUT_US_DATA_HOME_COM_INFO, homeComInfo));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about_us);

        setToolbar();

        homeComInfo = getIntent().getParcelableExtra(ABOUT_US_DATA_HOME_COM_INFO);

        tvThreads = findViewById(R.id.tv_threads);
        viewThreads = findViewById(R.id.view_threads);

        setViewListener();
        // Both Threads views are hidden first, so they stay hidden when setShowThreads returns
        // early for missing info or branch info.
        tvThreads.setVisibility(View.GONE);
        viewThreads.setVisibility(View.GONE);
        setShowThreads(homeComInfo);

        // The view model is created after the listeners are set, which works because the Sogo Plus
        // listener reads accountInfoViewModel only when tapped.
        accountInfoViewModel = new ViewModelProvider(this).get(AccountInfoViewModel.class);
        accountInfoViewModel.getErrorResponse().observe(this, this::onErrorResponseReceived);
        accountInfoViewModel.getTrustLoginUri().observe(this, this::onTrustLoginUri);
    }

    private void setViewListener() {
        final HomeBranchInfo homeBranchInfo = homeComInfo.getBranchInfo();
        // Without branch info, no row gets a listener, so taps on them do nothing.
        if (homeBranchInfo == null) {
            return;
        }
        findViewById(R.id.tv_about).setOnClickListener(v -> openBrowser(homeBranchInfo.getAboutURL()));
        findViewById(R.id.tv_esg).setOnClickListener(v -> openBrowser(homeBranchInfo.getEsgURL()));
        // Unlike the other rows, this one does not open its URL itself: it asks the view model for
        // a trust login, and the resulting Uri arrives in onTrustLoginUri.
        findViewById(R.id.tv_sogo_plus).setOnClickListener(v -> accountInfoViewModel.trustLogin(homeBranchInfo.getSogoPlusURL()));
        findViewById(R.id.tv_link).setOnClickListener(v -> openBrowser(homeBranchInfo.getRelatedURL()));
        findViewById(R.id.tv_suggestion).setOnClickListener(v -> openBrowser(homeBranchInfo.getContackUsUrl()));
        findViewById(R.id.tv_fb).setOnClickListener(v -> openBrowser(homeBranchInfo.getFacebookURL()));
        findViewById(R.id.tv_instagram).setOnClickListener(v -> openBrowser(homeBranchInfo.getInstagramURL()));
        findViewById(R.id.tv_line).setOnClickListener(v -> openBrowser(homeBranchInfo.getLineURL()));
        findViewById(R.id.tv_youtube).setOnClickListener(v -> openBrowser(homeBranchInfo.getYoutubeChannelUrl()));
    }

    /**
     * Adds nothing beyond the superclass call.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setShowThreads(HomeComInfo homeComInfo) {
        if (homeComInfo == null) {
            return;
        }
        HomeBranchInfo homeBranchInfo = homeComInfo.getBranchInfo();
        if (homeBranchInfo == null) {
            return;
        }

        //拿URL是否有值來判斷顯示Threads的按鈕
        final boolean hasThreadsURL = StringUtils.isNotBlank(homeBranchInfo.getThreadsURL());


        // The row and its companion view always share one visibility, so the divider never shows
        // without the row.
        tvThreads.setVisibility(hasThreadsURL ? View.VISIBLE : View.GONE);
        viewThreads.setVisibility(hasThreadsURL ? View.VISIBLE : View.GONE);

        //如果有串網址
        if (hasThreadsURL) {
            // The URL is read again at tap time from the same branch info object.
            tvThreads.setOnClickListener(v -> openBrowser(homeBranchInfo.getThreadsURL()));
        }
    }

    /**
     * A null URL is only logged; any other string, blank included, is handed to ACTION_VIEW. A URL
     * that no installed app opens is only logged too.
     */
    private void openBrowser(String url) {
        if (url == null) {
            Timber.w("url is null!");
            return;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Timber.w(e, "no app opens %s", url);
        }
    }

    /**
     * Null emissions are ignored. Otherwise the loading indicator started elsewhere is cleared
     * before the Uri is opened.
     */
    private void onTrustLoginUri(Uri uri) {
        if (uri == null) {
            return;
        }

        Timber.i("onOnlineEcUrl: %s", uri);

        hideLoading(true);

        openBrowser(uri.toString());
    }
}
