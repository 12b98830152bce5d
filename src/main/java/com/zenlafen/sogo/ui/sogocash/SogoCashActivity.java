/*
 * Shows the member's point balances and wires three tappable rows: club service, point money, and
 * llSogoPlus, which is bound to the selected branch. onCreate only registers observers on five
 * view models. Every onResume shows loading and starts all five loads again, and each result
 * arrives through a LiveData callback that fills in text, toggles visibility or installs a click
 * listener. Every view model's error stream goes to the same onErrorResponseReceived handler. The
 * card number from account info is stored in a field and read when the point-money row is tapped.
 * The llSogoPlus row goes through trust login when the user is logged in.
 */
package com.zenlafen.sogo.ui.sogocash;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.constant.CommonConstants;
import com.zenlafen.sogo.constant.MembershipTypeEnum;
import com.zenlafen.sogo.model.AccountInfo;
import com.zenlafen.sogo.model.BenefitsInfo;
import com.zenlafen.sogo.model.HomeBranchInfo;
import com.zenlafen.sogo.model.HomeComInfo;
import com.zenlafen.sogo.model.InquirySogoCash;
import com.zenlafen.sogo.ui.base.BaseActivity;
import com.zenlafen.sogo.ui.common.SOGODialog;
import com.zenlafen.sogo.ui.common.WebViewActivity;
import com.zenlafen.sogo.ui.happygo.HPGHccListActivity;
import com.zenlafen.sogo.viewmodel.SogoCashViewModel;
import com.zenlafen.sogo.viewmodel.account.AccountInfoViewModel;
import com.zenlafen.sogo.viewmodel.account.ClubMembershipViewModel;
import com.zenlafen.sogo.viewmodel.happygo.HappyGoViewModel;
import com.zenlafen.sogo.viewmodel.home.BranchViewModel;

import java.util.List;
import java.util.Optional;

import timber.log.Timber;

public class SogoCashActivity extends BaseActivity {

    private TextView tvPointSogo;
    private TextView tvPointExpired30day;
    private TextView tvPointExpiredHalfYear;
    private LinearLayout llClubService;
    private LinearLayout llPointMoney;
    private View viewPointMoney;
    private LinearLayout llSogoPlus;
    private SogoCashViewModel viewModel;
    private ClubMembershipViewModel clubMembershipViewModel;
    private HappyGoViewModel happyGoViewModel;
    private BranchViewModel branchViewModel;
    private String clubPromoteUrl;
    private AccountInfoViewModel accountInfoViewModel;
    /**
     * Null until account info first loads, and left unchanged when a later load returns null. The
     * point-money row reads it at the moment it is tapped.
     */
    private String hpgCardNo;

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, SogoCashActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sogo_cash);
        setToolbar();

        tvPointSogo = findViewById(R.id.tv_sogo_point);
        tvPointExpired30day = findViewById(R.id.tv_point_expired_thirty_days);
        tvPointExpiredHalfYear = findViewById(R.id.tv_point_expired_half_year);
        llClubService = findViewById(R.id.ll_club_service);
        llPointMoney = findViewById(R.id.ll_point_money);
        viewPointMoney = findViewById(R.id.view_point_money);
        llSogoPlus = findViewById(R.id.ll_sogo_plus);

        viewModel = new ViewModelProvider(this).get(SogoCashViewModel.class);
        viewModel.getErrorResponse().observe(this, this::onErrorResponseReceived);
        viewModel.getInquirySogoCash().observe(this, this::onInquirySogoCashReceived);

        clubMembershipViewModel = new ViewModelProvider(this).get(ClubMembershipViewModel.class);
        clubMembershipViewModel.getErrorResponse().observe(this, this::onErrorResponseReceived);
        clubMembershipViewModel.getMemberBenefitsInfo().observe(this, this::onMemberBenefitsInfo);

        happyGoViewModel = new ViewModelProvider(this).get(HappyGoViewModel.class);
        happyGoViewModel.getErrorResponse().observe(this, this::onErrorResponseReceived);
        happyGoViewModel.getHasHccEvent().observe(this, this::onHasHccEventReceived);

        branchViewModel = new ViewModelProvider(this).get(BranchViewModel.class);
        branchViewModel.getErrorResponse().observe(this, this::onErrorResponseReceived);
        branchViewModel.getHomeComInfo().observe(this, this::onHomeComInfoReceived);

        accountInfoViewModel = new ViewModelProvider(this).get(AccountInfoViewModel.class);
        accountInfoViewModel.getErrorResponse().observe(this, this::onErrorResponseReceived);
        accountInfoViewModel.getTrustLoginErrorMsg().observe(this, this::onTrustLoginErrorMsg);
        accountInfoViewModel.getTrustLoginUri().observe(this, this::onTrustLoginUri);
        accountInfoViewModel.getAccountInfo().observe(this, this::onAccountInfoLoaded);
    }

    /**
     * Takes the first entry whose member type equals the SOGO_BANK code and binds that entry's
     * url1 to the club-service row. For entries typed [X, bank, bank], the second entry wins. When
     * nothing matches, or the list is null or empty, any earlier listener stays in place.
     */
    private void onMemberBenefitsInfo(List<BenefitsInfo> benefitsInfos) {
        if (benefitsInfos == null || benefitsInfos.isEmpty()) {
            return;
        }
        Optional<BenefitsInfo> benefitsInfoOptional = benefitsInfos.stream()
                .filter(e -> e.getMemberType().equals(MembershipTypeEnum.SOGO_BANK.getCode()))
                .findFirst();

        if (benefitsInfoOptional.isPresent()) {
            String url = benefitsInfoOptional.get().getUrl1();

            llClubService.setOnClickListener(view ->
                    WebViewActivity.launchRightClose(this, url, getString(R.string.item_memberbenefits_bank_title)));
        }
    }

    private void onTrustLoginErrorMsg(String errorMsg) {
        // Unlike the other callbacks, this one does not skip a null message. The dialog's button
        // handler adds no action of its own.
        SOGODialog.singleBtnDialog(this, "異常", errorMsg, (dialog, which) -> {}).show();
    }

    /**
     * Opens the URI with an ACTION_VIEW intent, so the system picks the handler. It serves both
     * trust-login results and taps on llSogoPlus while logged out.
     */
    private void onTrustLoginUri(Uri uri) {
        if (uri == null) {
            return;
        }
        startActivity(
                new Intent(Intent.ACTION_VIEW)
                        .setData(uri));
    }

    /**
     * A null result is logged and reported through showNullResponse, and the previous card number
     * is kept.
     */
    private void onAccountInfoLoaded(AccountInfo accountInfo) {
        if (accountInfo == null) {
            Timber.e("Cannot get accountInfo!");
            showNullResponse();
            return;
        }
        this.hpgCardNo = accountInfo.getHappyGoCardNo();
    }

    private void onHomeComInfoReceived(HomeComInfo homeComInfo) {
        // The listener is cleared first, so a null result leaves the row doing nothing instead of
        // keeping a listener bound to an older branch.
        llSogoPlus.setOnClickListener(null);

        if (homeComInfo == null) {
            return;
        }

        HomeBranchInfo branchInfo = homeComInfo.getBranchInfo();
        llSogoPlus.setOnClickListener(view -> {
            // A tap while logged in asks the view model for a trust login. Its outcome comes back
            // through the trust-login URI or error-message observers, not here.
            if (accountInfoViewModel.isLoggedIn()) {
                accountInfoViewModel.trustLogin(branchInfo.getSogoPlusURL());
            } else {
                onTrustLoginUri(Uri.parse(homeComInfo.getBranchInfo().getSogoPlusURL()));
            }
        });
    }

    /**
     * The row and its divider are shown or hidden together. A null value leaves both of them, and
     * the listener, as they were.
     */
    private void onHasHccEventReceived(Boolean hasEvent) {
        if (hasEvent == null) {
            return;
        }
        if (hasEvent) {
            llPointMoney.setVisibility(View.VISIBLE);
            viewPointMoney.setVisibility(View.VISIBLE);
            // The lambda reads hpgCardNo at tap time, so a card number that loads after this
            // callback is still used.
            llPointMoney.setOnClickListener(view -> HPGHccListActivity.launch(this, hpgCardNo, CommonConstants.EVENT_CLUB, CommonConstants.SOURCE_ENTRY_HOME));
        } else {
            llPointMoney.setVisibility(View.GONE);
            viewPointMoney.setVisibility(View.GONE);
            llPointMoney.setOnClickListener(null);
        }
    }

    /**
     * The three balance texts are set straight from the inquiry result. A null result keeps the
     * previous texts.
     */
    private void onInquirySogoCashReceived(InquirySogoCash inquirySogoCash) {
        if (inquirySogoCash == null) {
            return;
        }
        tvPointSogo.setText(inquirySogoCash.getTotalPoint());
        tvPointExpired30day.setText(inquirySogoCash.getExpiryThisMonthPoint());
        tvPointExpiredHalfYear.setText(inquirySogoCash.getExpirySixMonthPoints());
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including returns from the web and list screens this activity
        // opens, so the balances and rows are refreshed each time.
        showLoading();
        accountInfoViewModel.loadAccountInfo();
        viewModel.updateInquirySogoCash();
        clubMembershipViewModel.loadMemberBenefitsInfo();
        happyGoViewModel.hasHccEvent(CommonConstants.EVENT_CLUB);
        branchViewModel.loadSelectBranch();
    }
}
