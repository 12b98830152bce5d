package com.zenlafen.sogo.ui.gift;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.constant.PointTransferMethod;
import com.zenlafen.sogo.constant.RequestCode;
import com.zenlafen.sogo.model.GiftInfo;
import com.zenlafen.sogo.ui.base.BaseActivity;
import com.zenlafen.sogo.ui.common.SOGODialog;
import com.zenlafen.sogo.ui.common.ScanBarcodeActivity;
import com.zenlafen.sogo.ui.common.edit.GeneralTextInputView;
import com.zenlafen.sogo.utility.AuthCheckHelper;
import com.zenlafen.sogo.utility.FormatChecker;
import com.zenlafen.sogo.viewmodel.point.GiftViewModel;

import timber.log.Timber;

/**
 * Transfers some of one gift to another member. The count must be 1 to the gift's count. The
 * recipient is found either by scanning their member code or by phone number plus the last 5 ID
 * digits; both ways authenticate first.
 */
public class GiftTransferMethodSelectActivity extends BaseActivity implements AuthCheckHelper.Callback {
    private static final String EXTRA_GIFT_INFO = "extra.gift_info";

    private GiftInfo giftInfo;
    private PointTransferMethod transferMethod;
    // The count taken when the user chose how to transfer; the transfer sends this one.
    private int transferCount;

    private GeneralTextInputView inputCount;
    private GeneralTextInputView inputPhone;
    private GeneralTextInputView inputIdNoLastDigits;
    private Button btnDoTransfer;

    private AuthCheckHelper authChecker;
    private GiftViewModel viewModel;

    /**
     * giftInfo is required; onCreate throws without it.
     */
    public static void launch(Activity activity, GiftInfo giftInfo) {
        activity.startActivity(new Intent(activity, GiftTransferMethodSelectActivity.class)
                .putExtra(EXTRA_GIFT_INFO, giftInfo));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_transfer_method_select);
        setToolbar();

        giftInfo = getIntent().getParcelableExtra(EXTRA_GIFT_INFO);
        if (giftInfo == null) {
            throw new RuntimeException("Parameter giftInfo undefined!");
        }

        ((TextView) findViewById(R.id.tv_name)).setText(giftInfo.getName());
        ((TextView) findViewById(R.id.text_type)).setText(giftInfo.getType());
        ((TextView) findViewById(R.id.text_count)).setText(getString(R.string.text_gift_transfer_available, giftInfo.getCount()));

        inputCount = findViewById(R.id.input_count);
        inputPhone = findViewById(R.id.input_phone);
        inputIdNoLastDigits = findViewById(R.id.input_id_no_last_digits);
        btnDoTransfer = findViewById(R.id.btn_do_transfer);

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                verifyFields();
            }
        };
        inputCount.getEditText().addTextChangedListener(watcher);
        inputPhone.getEditText().addTextChangedListener(watcher);
        inputIdNoLastDigits.getEditText().addTextChangedListener(watcher);

        findViewById(R.id.btn_scan_qr_code).setOnClickListener(view -> {
            if (!verifyCount()) {
                return;
            }
            transferMethod = PointTransferMethod.SCAN_QR_CODE;
            authenticate();
        });
        findViewById(R.id.btn_enter_info).setOnClickListener(view -> {
            transferMethod = PointTransferMethod.ENTER_INFO;
            findViewById(R.id.label_present_info).setVisibility(View.VISIBLE);
            inputPhone.setVisibility(View.VISIBLE);
            inputIdNoLastDigits.setVisibility(View.VISIBLE);
            btnDoTransfer.setVisibility(View.VISIBLE);
        });
        btnDoTransfer.setOnClickListener(view -> {
            if (!verifyFields()) {
                return;
            }
            transferMethod = PointTransferMethod.ENTER_INFO;
            authenticate();
        });

        viewModel = ViewModelProviders.of(this).get(GiftViewModel.class);
        viewModel.getErrorResponse().observe(this, this::onErrorResponseReceived);
        viewModel.getRecipientAppId().observe(this, this::onRecipientAppIdRetrieved);
        viewModel.getTransferredPhoneNo().observe(this, this::onTransferResultReceived);
    }

    /**
     * Reads the count field; an empty or unparsable field counts as 0.
     */
    private int parseCount() {
        try {
            return Integer.parseInt(inputCount.getText().trim());
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    private boolean verifyCount() {
        int count = parseCount();
        boolean valid = count >= 1 && count <= giftInfo.getCount();
        if (valid) {
            inputCount.clearError();
        } else {
            inputCount.setError(getString(R.string.text_gift_transfer_available, giftInfo.getCount()));
        }
        return valid;
    }

    /**
     * Checks the count and the recipient fields, and enables the transfer button to match.
     */
    private boolean verifyFields() {
        boolean valid = verifyCount()
                && FormatChecker.verifyPhone(inputPhone.getText())
                && FormatChecker.verifyIdNoLast5Digits(inputIdNoLastDigits.getText());
        btnDoTransfer.setEnabled(valid);
        return valid;
    }

    private void authenticate() {
        transferCount = parseCount();
        if (authChecker == null) {
            authChecker = new AuthCheckHelper(this);
        }
        authChecker.authenticate(null, this);
    }

    @Override
    public void onCheckAuthSucceeded(boolean isBiometric, @Nullable Intent data) {
        if (transferMethod == PointTransferMethod.ENTER_INFO) {
            showLoading();
            viewModel.queryRecipientAppId(inputPhone.getText(), inputIdNoLastDigits.getText());
        } else {
            ScanBarcodeActivity.launchForTransferGift(this);
        }
    }

    /**
     * Receives both the looked-up app id and the scanned one. A null id starts no transfer.
     */
    private void onRecipientAppIdRetrieved(String recipientAppId) {
        Timber.d("onRecipientAppIdRetrieved\nrecipientAppId: %s", recipientAppId);
        if (recipientAppId == null) {
            return;
        }
        showLoading();
        viewModel.transferGift(giftInfo.getKey(), recipientAppId, transferCount);
    }

    private void onTransferResultReceived(String recipientPhoneNo) {
        if (recipientPhoneNo == null || recipientPhoneNo.isEmpty()) {
            return;
        }
        SOGODialog.singleBtnDialog(
                this,
                getString(R.string.dialog_point_transfer_success_title),
                getString(R.string.dialog_point_transfer_success_content_gift, transferCount, recipientPhoneNo),
                (dialog, which) -> {
                    setResult(RESULT_OK);
                    finish();
                }
        ).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (AuthCheckHelper.checkActivityResult(requestCode, resultCode, data, this)) {
            return;
        }
        // 掃描受贈方條碼的結果; a cancelled scan starts no transfer.
        if (requestCode == RequestCode.SCAN_BARCODE && resultCode == Activity.RESULT_OK && data != null) {
            onRecipientAppIdRetrieved(data.getStringExtra(ScanBarcodeActivity.RESULT_BARCODE_CONTENT));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.close_only, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_close) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
