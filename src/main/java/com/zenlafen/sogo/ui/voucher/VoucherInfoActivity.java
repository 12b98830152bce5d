/*
 * Voucher home screen. It shows the two voucher balances and leads to consume, transfer and the
 * two record screens. On each resume it logs a screen view, refreshes the balance and asks the
 * view model to claim any unreceived vouchers. The balance observer keeps the latest info, colours
 * the figures and enables the consume and transfer buttons. A successful claim shows a dialog, and
 * its button refreshes the balance again. Consume and transfer both depend on the stored balance
 * info.
 */
package com.zenlafen.sogo.ui.voucher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.model.VoucherAmountInfo;
import com.zenlafen.sogo.ui.base.BaseActivity;
import com.zenlafen.sogo.ui.common.CommonRightArrowButton;
import com.zenlafen.sogo.ui.common.SOGODialog;
import com.zenlafen.sogo.viewmodel.point.VoucherViewModel;
import com.google.firebase.analytics.FirebaseAnalytics;

import timber.log.Timber;

public class VoucherInfoActivity extends BaseActivity {

    private TextView textPointNonInvoicedVoucher;
    private TextView textPointInvoicedVoucher;
    private Button btnConsume;
    private Button btnTransfer;
    private CommonRightArrowButton btnTransactionRecord;
    private CommonRightArrowButton btnDepositRecord;
    /**
     * Latest balance received from the view model; it stays null until the first response arrives,
     * and the click handlers check for that.
     */
    private VoucherAmountInfo voucherAmountInfo;

    private VoucherViewModel viewModel;

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, VoucherInfoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_info);
        setToolbar();
        textPointNonInvoicedVoucher = findViewById(R.id.text_point_non_invoiced_voucher);
        textPointInvoicedVoucher = findViewById(R.id.text_point_invoiced_voucher);
        btnTransactionRecord = findViewById(R.id.btn_transaction_record);
        btnDepositRecord = findViewById(R.id.btn_deposit_record);
        btnConsume = findViewById(R.id.btn_consume);
        btnTransfer = findViewById(R.id.btn_transfer);

        // Listeners can be attached before any data arrives because each action guards against
        // missing balance info.
        setBtnView();

        viewModel = new ViewModelProvider(this).get(VoucherViewModel.class);
        viewModel.getErrorResponse().observe(this, this::onErrorResponseReceived);
        viewModel.getVoucherAmount().observe(this, this::onVoucherAmountChanged);
        viewModel.getIsNewVoucherGained().observe(this, this::onCheckAndGainUnreceivedPointVoucherResponded);
    }

    private void setBtnView() {
        btnTransactionRecord.setOnClickListener(this::checkTransactionRecord);
        btnDepositRecord.setOnClickListener(this::checkDepositRecord);
        btnTransfer.setOnClickListener(this::transferVoucher);
        btnConsume.setOnClickListener(this::consumeVoucher);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "e_coupon");
        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

        // Two requests start together, each with its own loading call.
        showLoading();
        viewModel.refreshVoucherAmount();
        showLoading();
        viewModel.checkAndGainUnreceivedVoucher();
    }

    private void onVoucherAmountChanged(VoucherAmountInfo voucherAmountInfo) {
        // A null response disables only the consume button; the transfer button keeps its previous
        // state.
        if (voucherAmountInfo == null) {
            Timber.e("Cannot get accountInfo!");
            showNullResponse();
            btnConsume.setEnabled(false);
            return;
        }

        this.voucherAmountInfo = voucherAmountInfo;
        textPointNonInvoicedVoucher.setText(String.valueOf(voucherAmountInfo.getNonInvoicedVoucherAmount()));
        // A positive balance is shown in vermilion; zero or below is grey. A balance of 0 shows
        // "0" in grey.
        textPointNonInvoicedVoucher.setTextColor(voucherAmountInfo.getNonInvoicedVoucherAmount() > 0 ? ContextCompat.getColor(this, R.color.vermilion) : ContextCompat.getColor(this, R.color.grayish));
        textPointInvoicedVoucher.setText(String.valueOf(voucherAmountInfo.getInvoicedVoucherAmount()));
        textPointInvoicedVoucher.setTextColor(voucherAmountInfo.getInvoicedVoucherAmount() > 0 ? ContextCompat.getColor(this, R.color.vermilion) : ContextCompat.getColor(this, R.color.grayish));
        // Both actions need a total above zero: a total of 0 disables both buttons, and a total of
        // 5 enables both.
        btnConsume.setEnabled(voucherAmountInfo.getTotalAmount() > 0);
        btnTransfer.setEnabled(voucherAmountInfo.getTotalAmount() > 0);
    }

    private void onCheckAndGainUnreceivedPointVoucherResponded(Boolean isGained) {
        // Boolean.TRUE.equals treats null the same as false, so no dialog is shown.
        if (Boolean.TRUE.equals(isGained)) {
            SOGODialog.singleBtnDialog(this, R.string.dialog_voucher_gained_title, R.string.dialog_voucher_gained_content,
                    R.string.dialog_voucher_gained_btn_positive, (dialog, which) -> {
                        Bundle bundle = new Bundle();
                        bundle.putString("goal_type", "e_coupon");
                        bundle.putString("function_name", "領取");
                        FirebaseAnalytics.getInstance(this).logEvent("function_goal", bundle);

                        showLoading();
                        viewModel.refreshVoucherAmount();
                    }).show();
        }
    }

    public void consumeVoucher(View view) {
        // This repeats the button's enabled rule: a total below 1, or no info yet, ignores the
        // click.
        if (voucherAmountInfo == null || voucherAmountInfo.getTotalAmount() < 1) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("goal_type", "e_coupon");
        bundle.putString("function_name", "立即交易");
        FirebaseAnalytics.getInstance(this).logEvent("function_goal", bundle);

        // The stored balance is passed on so the type selection screen can work with the current
        // amounts.
        VoucherTypeSelectActivity.launchForConsume(this, voucherAmountInfo);
    }

    public void transferVoucher(View view) {
        if (voucherAmountInfo == null || voucherAmountInfo.getTotalAmount() < 1) {
            return;
        }
        // Transfer goes through the same type selection screen, in its transfer mode.
        VoucherTypeSelectActivity.launchForTransfer(this, voucherAmountInfo);
    }

    public void checkTransactionRecord(View view) {
        // The record screens load their own data and need nothing from this screen.
        VoucherTransactionRecordActivity.launch(this);
    }

    public void checkDepositRecord(View view) {
        VoucherDepositRecordActivity.launch(this);
    }
}
