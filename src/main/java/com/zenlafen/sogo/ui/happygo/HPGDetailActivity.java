/*
 * Shows the member's HPG card number and point balances, and enables entry rows for point
 * exchange, donation and club offers only when the view model reports that each event is
 * available. The card number is read from AccountManager in onCreate. Each onResume refreshes the
 * point details and the three event flags, logs a screen view to Firebase Analytics, and checks a
 * stored flag that reopens the donation list. Each event observer sets or clears its row's click
 * listener together with its enabled state, so a row without an event does nothing.
 */
package com.zenlafen.sogo.ui.happygo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.constant.CommonConstants;
import com.zenlafen.sogo.model.AccountInfo;
import com.zenlafen.sogo.model.PointHPGDetail;
import com.zenlafen.sogo.repository.AccountManager;
import com.zenlafen.sogo.repository.storage.SharedPreferencesModel;
import com.zenlafen.sogo.ui.base.BaseActivity;
import com.zenlafen.sogo.ui.common.WebViewActivity;
import com.zenlafen.sogo.utility.StringUtils;
import com.zenlafen.sogo.viewmodel.happygo.HappyGoViewModel;
import com.google.firebase.analytics.FirebaseAnalytics;

import timber.log.Timber;

public class HPGDetailActivity extends BaseActivity {
    private HappyGoViewModel happyGoViewModel;

    /**
     * Card number taken from the member data; null or blank when the member has none, and passed
     * as it is to HPGHccListActivity.
     */
    private String hpgCardNo;

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, HPGDetailActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hpg_detail);
        setToolbar();
        // 隱藏禮券的部分
        findViewById(R.id.ll_point_gift).setVisibility(View.GONE);
        findViewById(R.id.view_point_gift_divider).setVisibility(View.GONE);
        setAccountInfo();

        happyGoViewModel = new ViewModelProvider(this).get(HappyGoViewModel.class);
        happyGoViewModel.getErrorResponse().observe(this, this::onErrorResponseReceived);
        happyGoViewModel.getPointHPGDetail().observe(this, this::onPointHPGDetailChanged);
        happyGoViewModel.getHasHccEvent().observe(this, this::onHasHccEvent);
        happyGoViewModel.getHasLoveDonateEvent().observe(this, this::onHasLoveDonateEvent);
        happyGoViewModel.getHasClubEvent().observe(this, this::onHasClubEvent);
    }

    /**
     * Because it refreshes here, points and events update when the user returns from a launched
     * screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showLoading();
        happyGoViewModel.refreshPointHPGDetail();
        happyGoViewModel.hasHccEvent(CommonConstants.EVENT_NORMAL);
        happyGoViewModel.hasLoveDonateEvent(CommonConstants.EVENT_LOVE_DONATE);
        happyGoViewModel.hasClubEvent(CommonConstants.EVENT_CLUB);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "hg_point");
        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

        // The loveDonateAgree flag is cleared before the donation list is launched, so each
        // setting of the flag leads to one launch.
        SharedPreferencesModel spm = new SharedPreferencesModel(getApplicationContext(), "AccuHit");
        if (spm.queryBoolean("loveDonateAgree",false)) {
            spm.insertBoolean("loveDonateAgree",false);
            HPGHccListActivity.launch(this, hpgCardNo, CommonConstants.EVENT_LOVE_DONATE, CommonConstants.SOURCE_ENTRY_HOME);
        }
    }

    /**
     * A dash placeholder is set first so the label is filled even without a card; with a blank
     * number the null-response state is shown and the dash stays.
     */
    private void setAccountInfo() {
        AccountInfo memberData = AccountManager.getInstance().getMemberData();
        hpgCardNo = memberData == null ? null : memberData.getHappyGoCardNo();
        ((TextView)findViewById(R.id.tv_hpg_no)).setText(getString(R.string.text_hpg_detail_card_no,"-"));
        if (StringUtils.isBlank(hpgCardNo)) {
            // No HPG card, return to UI
            Timber.e("Cannot get accountInfo!");
            showNullResponse();
            return;
        }
        ((TextView)findViewById(R.id.tv_hpg_no)).setText(getString(R.string.text_hpg_detail_card_no, hpgCardNo));
    }

    /**
     * Null details are ignored, which leaves the previous figures on screen.
     */
    private void onPointHPGDetailChanged(PointHPGDetail pointHPGDetail) {
        if (pointHPGDetail == null) {
            return;
        }

        ((TextView)findViewById(R.id.tv_hpg_point)).setText(String.valueOf(pointHPGDetail.getTotalPoints()));
        ((TextView)findViewById(R.id.tv_point_expired_thirty_days)).setText(String.valueOf(pointHPGDetail.getExpiryPointsIn30Day()));
        ((TextView)findViewById(R.id.tv_point_expired_half_year)).setText(String.valueOf(pointHPGDetail.getExpiryPoints()));
    }

    /**
     * The click logs a select_function event with the function's name and step 1, then opens the
     * exchange list for the normal event.
     */
    private void onHasHccEvent(boolean hasEvent) {
        if (hasEvent) {
            findViewById(R.id.ll_point_money).setOnClickListener(v -> {
                //堆疊API log
                Bundle bundle = new Bundle();
                bundle.putString("function_type", "hg_point");
                bundle.putString("function_name", "點點換購物金");
                bundle.putString("step", "1");
                FirebaseAnalytics.getInstance(this).logEvent("select_function", bundle);

                HPGHccListActivity.launch(this, hpgCardNo, CommonConstants.EVENT_NORMAL, CommonConstants.SOURCE_ENTRY_HOME);
            });
            findViewById(R.id.ll_point_money).setEnabled(true);
        } else {
            findViewById(R.id.ll_point_money).setOnClickListener(null);
            findViewById(R.id.ll_point_money).setEnabled(false);
        }
    }

    private void onHasLoveDonateEvent(boolean hasEvent) {
        if (hasEvent) {
            // Opens a web page, while the stored flag in onResume opens the list activity for the
            // same donation event.
            findViewById(R.id.ll_love_donate).setOnClickListener(v -> {
              Bundle bundle = new Bundle();
              bundle.putString("function_type", "hg_point");
              bundle.putString("function_name", "愛心捐點");
              bundle.putString("step", "1");
              FirebaseAnalytics.getInstance(this).logEvent("select_function", bundle);

              WebViewActivity.launch(this, CommonConstants.URL_LOVE_DONATE);

            });
            findViewById(R.id.ll_love_donate).setEnabled(true);
        } else {
            findViewById(R.id.ll_love_donate).setEnabled(false);
            findViewById(R.id.ll_love_donate).setOnClickListener(null);
        }
    }

    /**
     * Club rows open the same list activity as point exchange, told apart by the EVENT_CLUB code.
     */
    private void onHasClubEvent(boolean hasEvent) {
        if (hasEvent) {
            findViewById(R.id.ll_club_exclusive_offers).setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                bundle.putString("function_type", "hg_point");
                bundle.putString("function_name", "club專屬");
                bundle.putString("step", "1");
                FirebaseAnalytics.getInstance(this).logEvent("select_function", bundle);

                HPGHccListActivity.launch(this, hpgCardNo, CommonConstants.EVENT_CLUB, CommonConstants.SOURCE_ENTRY_HOME);
            });
            findViewById(R.id.ll_club_exclusive_offers).setEnabled(true);
        } else {
            findViewById(R.id.ll_club_exclusive_offers).setEnabled(false);
            findViewById(R.id.ll_club_exclusive_offers).setOnClickListener(null);
        }

    }
}
