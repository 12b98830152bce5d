/*
 * Lets the user choose a voucher amount and, depending on the extras, either consume it or
 * transfer it to another member. onCreate reads the transaction type, voucher type, transfer
 * method and balance info from the intent, then sets labels, input limits and which fields are
 * shown. Text watchers keep transactionAmount current and call verifyFields, which enables the
 * action button. doTransaction runs an AuthCheckHelper check. On success, onCheckAuthSucceeded
 * either opens the consume screen or gets a recipient ID, by view-model query or barcode scan, and
 * passes it to onRecipientAppIdRetrieved. That method starts the transfer, whose result comes back
 * through the recipient-phone observer.
 */
package com.zenlafen.sogo.ui.voucher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.constant.PointTransferMethod;
import com.zenlafen.sogo.constant.RequestCode;
import com.zenlafen.sogo.constant.VoucherTransactionType;
import com.zenlafen.sogo.constant.VoucherType;
import com.zenlafen.sogo.model.VoucherAmountInfo;
import com.zenlafen.sogo.ui.base.BaseActivity;
import com.zenlafen.sogo.ui.common.SOGODialog;
import com.zenlafen.sogo.ui.common.ScanBarcodeActivity;
import com.zenlafen.sogo.ui.common.edit.GeneralTextInputView;
import com.zenlafen.sogo.utility.AuthCheckHelper;
import com.zenlafen.sogo.utility.FormatChecker;
import com.zenlafen.sogo.viewmodel.point.VoucherViewModel;
import com.google.firebase.analytics.FirebaseAnalytics;

import timber.log.Timber;

public class VoucherTransactionAmountDecideActivity extends BaseActivity implements AuthCheckHelper.Callback {

    /**
     * Intent extra keys; the three enums travel as name() strings and are restored with valueOf in
     * onCreate.
     */
    private static final String EXTRA_TRANSACTION_TYPE = "extra.transaction_type";
    private static final String EXTRA_VOUCHER_TYPE = "extra.voucher_type";
    private static final String EXTRA_VOUCHER_AMOUNT_INFO = "extra.voucher_amount_info";
    private static final String EXTRA_TRANSFER_METHOD = "extra.transfer_method";

    /**
     * Consume always passes SCAN_QR_CODE as the method, so the recipient fields, which need
     * TRANSFER plus ENTER_INFO, stay hidden.
     */
    public static void launchForConsume(Activity activity, VoucherType voucherType, VoucherAmountInfo voucherAmountInfo) {
        launch(activity, VoucherTransactionType.CONSUME, voucherType, PointTransferMethod.SCAN_QR_CODE, voucherAmountInfo);
    }

    public static void launchForTransfer(Activity activity, VoucherType voucherType, PointTransferMethod pointTransferMethod, VoucherAmountInfo voucherAmountInfo) {
        launch(activity, VoucherTransactionType.TRANSFER, voucherType, pointTransferMethod, voucherAmountInfo);
    }

    private static void launch(Activity activity, VoucherTransactionType voucherTransactionType, VoucherType voucherType, PointTransferMethod pointTransferMethod, VoucherAmountInfo voucherAmountInfo) {
        Intent intent = new Intent(activity, VoucherTransactionAmountDecideActivity.class);
        intent.putExtra( EXTRA_TRANSACTION_TYPE, voucherTransactionType.name() );
        intent.putExtra( EXTRA_VOUCHER_TYPE, voucherType.name() );
        intent.putExtra( EXTRA_TRANSFER_METHOD, pointTransferMethod.name() );
        intent.putExtra( EXTRA_VOUCHER_AMOUNT_INFO, voucherAmountInfo );
        activity.startActivity(intent);
    }

    /**
     * Zero means there is no usable amount; the amount watcher keeps this in step with the input
     * field, and the other methods read it instead of parsing the text again.
     */
    private int transactionAmount = 0;

    private VoucherTransactionType transactionType;
    private VoucherType voucherType;
    private VoucherAmountInfo voucherAmountInfo;
    private PointTransferMethod transferMethod;

    private TextView totalAmountTitle;
    private GeneralTextInputView inputAmount;
    private GeneralTextInputView inputPhone;
    private GeneralTextInputView inputIdNoLastDigits;
    private Button btnDoTransaction;

    private AuthCheckHelper authChecker;
    private VoucherViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_transaction_amount_decide);
        setToolbar();

        // Enum.valueOf throws if an extra is missing (null) or holds an unknown name, so this
        // screen must be opened through launchForConsume or launchForTransfer.
        transactionType = VoucherTransactionType.valueOf( getIntent().getStringExtra(EXTRA_TRANSACTION_TYPE) );
        voucherType = VoucherType.valueOf( getIntent().getStringExtra(EXTRA_VOUCHER_TYPE) );
        transferMethod = PointTransferMethod.valueOf( getIntent().getStringExtra(EXTRA_TRANSFER_METHOD) );
        voucherAmountInfo = getIntent().getParcelableExtra(EXTRA_VOUCHER_AMOUNT_INFO);

        // The balance info is required for the totals, the length filter and verifyFields, so the
        // screen fails fast without it.
        if (voucherAmountInfo == null) {
            throw new RuntimeException("Parameter voucherAmountInfo undefined!");
        }

        totalAmountTitle = findViewById(R.id.total_amount_title);
        inputAmount = findViewById(R.id.input_amount);
        inputPhone = findViewById(R.id.input_phone);
        inputIdNoLastDigits = findViewById(R.id.input_id_no_last_digits);
        btnDoTransaction = findViewById(R.id.btn_do_transaction);

        // Only the title, subtitle and hint change with the transaction type; the validation and
        // action paths branch again later.
        switch (transactionType) {
            case CONSUME:
                ((TextView)findViewById(R.id.toolbar_title)).setText(R.string.label_point_voucher);
                ((TextView)findViewById(R.id.label_subtitle)).setText(R.string.label_voucher_transaction_amount_decide_subtitle_consume);
                inputAmount.getEditText().setHint(R.string.label_voucher_transaction_amount_decide_subtitle_consume);
                break;
            case TRANSFER:
                ((TextView)findViewById(R.id.toolbar_title)).setText(R.string.label_voucher_transaction_toolbar_title_transfer);
                ((TextView)findViewById(R.id.label_subtitle)).setText(R.string.label_voucher_transaction_amount_decide_subtitle_transfer);
                inputAmount.setTitleText(R.string.label_voucher_transaction_amount_decide_input_transfer_title);
                inputAmount.getEditText().setHint(R.string.label_voucher_transaction_amount_decide_subtitle_transfer);
                break;
        }

        switch (voucherType) {
            case NON_INVOICED:
                totalAmountTitle.setText(R.string.label_voucher_transaction_amount_decide_total_non_invoiced_amount);
                ((TextView)findViewById(R.id.text_total_amount)).setText( String.valueOf(voucherAmountInfo.getNonInvoicedVoucherAmount()) );
                // The input may be no longer than the balance has digits: a balance of 500 allows
                // 3 characters. 999 still fits, so verifyFields enforces the real upper bound.
                inputAmount.getEditText().setFilters(new InputFilter[]{ new InputFilter.LengthFilter(String.valueOf(voucherAmountInfo.getNonInvoicedVoucherAmount()).length()) });
                inputAmount.setImeOptions(EditorInfo.IME_ACTION_DONE);
                break;
            case INVOICED:
                totalAmountTitle.setText(R.string.label_voucher_transaction_amount_decide_total_invoiced_amount);
                ((TextView)findViewById(R.id.text_total_amount)).setText( String.valueOf(voucherAmountInfo.getInvoicedVoucherAmount()) );
                inputAmount.getEditText().setFilters(new InputFilter[]{ new InputFilter.LengthFilter(String.valueOf(voucherAmountInfo.getInvoicedVoucherAmount()).length()) });
                // With ENTER_INFO the keyboard action moves on to the phone field instead of
                // closing the keyboard.
                inputAmount.setImeOptions(transferMethod == PointTransferMethod.ENTER_INFO ? EditorInfo.IME_ACTION_NEXT : EditorInfo.IME_ACTION_DONE);
                break;
        }

        inputAmount.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field counts as amount 0, which keeps the button disabled rather than
                // raising a parse error.
                if (s.length() == 0) {
                    transactionAmount = 0;
                } else {
                    try {
                        // Any parse failure also falls back to 0, so a bad value can only disable
                        // the button and never reaches a transaction.
                        transactionAmount = Integer.parseInt(inputAmount.getText());
                    } catch (Exception ex) {
                        Timber.e(ex, "Cannot parse value from inputAmount!");
                        transactionAmount = 0;
                    }
                }

                verifyFields();
            }
        });

        // Recipient phone and ID fields, and their watchers, exist only for a transfer where the
        // user types the recipient's details.
        setPresentFieldsVisible(transactionType == VoucherTransactionType.TRANSFER && transferMethod == PointTransferMethod.ENTER_INFO);

        viewModel = new ViewModelProvider(this).get(VoucherViewModel.class);
        viewModel.getErrorResponse().observe(this, this::onErrorResponseReceived);

        // Observers are registered only for transfers. The app-ID observer is needed only for
        // ENTER_INFO, because the scan path delivers the ID through onActivityResult.
        if (transactionType == VoucherTransactionType.TRANSFER) {
            if (transferMethod == PointTransferMethod.ENTER_INFO) {
                viewModel.getRecipientAppId().observe(this, this::onRecipientAppIdRetrieved);
            }
            viewModel.getRecipientPhoneNo().observe(this, this::onTransferResultReceived);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (transactionType == VoucherTransactionType.CONSUME) { //發送畫面瀏覽事件到 Firebase
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "e_coupon");
            FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
        }
    }

    /**
     * When hidden, no watchers are attached, and verifyFields also skips these fields in the same
     * case.
     */
    private void setPresentFieldsVisible(boolean visible) {
        findViewById(R.id.label_present_info).setVisibility(visible ? View.VISIBLE : View.GONE);
        inputPhone.setVisibility(visible ? View.VISIBLE : View.GONE);
        inputIdNoLastDigits.setVisibility(visible ? View.VISIBLE : View.GONE);

        if (visible) {
            inputPhone.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            inputIdNoLastDigits.setImeOptions(EditorInfo.IME_ACTION_DONE);

            inputPhone.getEditText().addTextChangedListener(new TextWatcher() {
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
            });

            inputIdNoLastDigits.getEditText().addTextChangedListener(new TextWatcher() {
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
            });
        }
    }

    /**
     * Returns true only when the amount is positive and within the balance for the chosen voucher
     * type, and, for typed-in transfers, phone and ID digits pass FormatChecker. With a balance of
     * 300, an input of 350 fails. The result also enables or disables the button.
     */
    private boolean verifyFields() {
        boolean valid = transactionAmount > 0;

        switch (voucherType) {
            case NON_INVOICED:
                valid = valid && transactionAmount <= voucherAmountInfo.getNonInvoicedVoucherAmount();
                break;
            case INVOICED:
                valid = valid && transactionAmount <= voucherAmountInfo.getInvoicedVoucherAmount();
                break;
        }

        if (transactionType == VoucherTransactionType.TRANSFER && transferMethod == PointTransferMethod.ENTER_INFO) {
            valid = valid
                    && FormatChecker.verifyPhone(inputPhone.getText())
                    && FormatChecker.verifyIdNoLast5Digits(inputIdNoLastDigits.getText());
        }

        btnDoTransaction.setEnabled(valid);

        return valid;
    }

    @Override
    public void onCheckAuthSucceeded(boolean isBiometric, @Nullable Intent data) {
        // Runs only after authentication passes, so every transaction path below is behind the
        // auth check.
        switch (transactionType) {
            case CONSUME:
                // Consumption is handed off whole, passing the amount validated earlier.
                VoucherConsumeActivity.launch(this, voucherType, voucherAmountInfo, transactionAmount);
                break;
            case TRANSFER:
                if (transferMethod == PointTransferMethod.ENTER_INFO) {
                    showLoading();
                    // The app ID for this phone and ID pair arrives later through the
                    // getRecipientAppId observer.
                    viewModel.queryRecipientAppId(inputPhone.getText(), inputIdNoLastDigits.getText());
                } else {
                    // Scanned content returning under RequestCode.SCAN_BARCODE is handled in
                    // onActivityResult.
                    ScanBarcodeActivity.launchForTransferGift(this);
                }
                break;
        }
    }

    private void onRecipientAppIdRetrieved(String recipientAppId) {
        Timber.d("onRecipientAppIdRetrieved\nrecipientAppId: %s", recipientAppId);
        // A null ID is ignored, so no transfer is sent without a recipient.
        if (recipientAppId == null) {
            return;
        }
        showLoading();
        // The result of the transfer arrives through the getRecipientPhoneNo observer.
        viewModel.transfer(voucherType, transactionAmount, recipientAppId);
    }

    private void onTransferResultReceived(String recipientPhoneNo) {
        // Only a non-empty phone number counts as success. For example, amount 100 and a phone
        // number fill the two placeholders of the success message.
        if (recipientPhoneNo == null || recipientPhoneNo.isEmpty()) {
            return;
        }
        SOGODialog.singleBtnDialog(
                this,
                getString(R.string.dialog_point_transfer_success_title),
                getString(R.string.dialog_point_transfer_success_content_voucher, transactionAmount, recipientPhoneNo),
                (dialog, which) -> {
                    // The screen closes with RESULT_OK only after the user dismisses the success
                    // dialog.
                    setResult(RESULT_OK);
                    finish();
                }
        ).show();
    }

    /**
     * Validates again before authenticating, so a stale button state cannot start a transaction.
     */
    public void doTransaction(View v) {
        if (!verifyFields()) {
            return;
        }

        // The helper is created lazily once and reused for later attempts.
        if (authChecker == null) {
            authChecker = new AuthCheckHelper(this);
        }

        authChecker.authenticate(null, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Authentication results are handled first; if the helper takes the result, nothing else
        // runs.
        if (AuthCheckHelper.checkActivityResult(requestCode, resultCode, data, this)) {
            return;
        }

        switch (requestCode) {
            // 掃描受贈方條碼的結果
            case RequestCode.SCAN_BARCODE:
                // A cancelled scan or missing data leaves the screen as it is.
                if (resultCode != Activity.RESULT_OK || data == null) {
                    return;
                }
                onRecipientAppIdRetrieved(data.getStringExtra(ScanBarcodeActivity.RESULT_BARCODE_CONTENT));
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.close_only, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_close) {
            // Close goes through the back dispatcher so it behaves the same as the back button.
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
