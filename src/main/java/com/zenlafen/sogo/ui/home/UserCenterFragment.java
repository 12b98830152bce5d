package com.zenlafen.sogo.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.constant.CommonConstants;
import com.zenlafen.sogo.model.AccountInfo;
import com.zenlafen.sogo.model.HomeComInfo;
import com.zenlafen.sogo.ui.account.AccountSettingActivity;
import com.zenlafen.sogo.ui.account.ChangePwdActivity;
import com.zenlafen.sogo.ui.account.EditProfileActivity;
import com.zenlafen.sogo.ui.account.SetInvoiceCarrierActivity;
import com.zenlafen.sogo.ui.common.WebViewActivity;
import com.zenlafen.sogo.ui.misc.HGPaySettingActivity;
import com.zenlafen.sogo.ui.misc.NotificationSettingActivity;
import com.zenlafen.sogo.ui.purchase.PurchaseRecordActivity;
import com.zenlafen.sogo.utility.StringUtils;
import com.zenlafen.sogo.viewmodel.account.AccountInfoViewModel;
import com.zenlafen.sogo.viewmodel.home.BranchViewModel;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Member centre tab: the member's name and phone over a list of rows, each opening one of the
 * account and setting screens. The tab is only shown to a logged-in member.
 */
public class UserCenterFragment extends HomeBaseFragment {

    private AccountInfoViewModel accountInfoViewModel;
    private TextView tvUserName, tvUserPhone;

    /**
     * Receipt page of the selected branch, handed to the purchase record screen. Null until the
     * branch info has arrived.
     */
    private String ncccReceiptUrl = null;

    static UserCenterFragment newInstance() {
        return new UserCenterFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_home_user_center, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvUserName = view.findViewById(R.id.tv_user_name);
        tvUserPhone = view.findViewById(R.id.tv_user_phone);

        view.findViewById(R.id.btn_edit_profile).setOnClickListener(v -> EditProfileActivity.launch(requireActivity()));
        view.findViewById(R.id.btn_purchase_record).setOnClickListener(v -> PurchaseRecordActivity.launch(requireActivity(), ncccReceiptUrl));
        view.findViewById(R.id.btn_invoice_carrier).setOnClickListener(v -> SetInvoiceCarrierActivity.launch(requireActivity()));
        view.findViewById(R.id.btn_notification_setting).setOnClickListener(v -> NotificationSettingActivity.launch(requireActivity()));
        view.findViewById(R.id.btn_hg_pay_setting).setOnClickListener(v -> HGPaySettingActivity.launch(requireActivity()));
        view.findViewById(R.id.btn_change_pwd).setOnClickListener(v -> ChangePwdActivity.launchNormal(requireActivity()));
        view.findViewById(R.id.btn_privacy).setOnClickListener(v -> WebViewActivity.launch(requireActivity(), CommonConstants.URL_PRIVACY));
        view.findViewById(R.id.btn_account_setting).setOnClickListener(v -> AccountSettingActivity.launch(requireActivity()));

        accountInfoViewModel = new ViewModelProvider(this).get(AccountInfoViewModel.class);
        accountInfoViewModel.getErrorResponse().observe(getViewLifecycleOwner(), this::onErrorResponseReceived);
        accountInfoViewModel.getAccountInfo().observe(getViewLifecycleOwner(), this::onAccountInfoUpdated);

        // Shared with the activity and the other tabs, so the branch already loaded is reused.
        BranchViewModel branchViewModel = new ViewModelProvider(requireActivity()).get(BranchViewModel.class);
        branchViewModel.getHomeComInfo().observe(getViewLifecycleOwner(), this::onHomeComInfoChanged);
    }

    @Override
    protected void reloadData() {
        super.reloadData();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "member_center");
        FirebaseAnalytics.getInstance(requireActivity()).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

        if (accountInfoViewModel.isLoggedIn()) {
            showLoading();
            accountInfoViewModel.loadAccountInfo();
        }
    }

    private void onAccountInfoUpdated(@Nullable AccountInfo accountInfo) {
        if (accountInfo == null) {
            return;
        }
        if (StringUtils.isNotBlank(accountInfo.getNickname())) {
            tvUserName.setText(accountInfo.getNickname());
        } else {
            tvUserName.setText(accountInfo.getShowName());
        }
        tvUserPhone.setText(accountInfo.getPhone());
    }

    private void onHomeComInfoChanged(@Nullable HomeComInfo homeComInfo) {
        if (homeComInfo == null || homeComInfo.getBranchInfo() == null) {
            return;
        }
        ncccReceiptUrl = homeComInfo.getBranchInfo().getNcccReceiptUrl();
    }
}
