/*
 * Checks the SMS code for the phone number that was passed in, and closes itself when the server
 * accepts the code. Two view models work together here. RequireOTPViewModel sends the code again
 * and drives a countdown that decides when the resend button is allowed. CheckOTPViewModel submits
 * the typed code and publishes a LoginResponse wrapper, whose return code picks whether the screen
 * closes, a re-enter dialog appears, or the general error handling runs. The countdown is stopped
 * in onDestroy.
 */
package com.zenlafen.sogo.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.model.api.ErrorResponse;
import com.zenlafen.sogo.model.api.ResponseWrapper;
import com.zenlafen.sogo.model.api.response.LoginResponse;
import com.zenlafen.sogo.ui.base.BaseActivity;
import com.zenlafen.sogo.ui.common.SOGODialog;
import com.zenlafen.sogo.ui.common.edit.GeneralTextInputView;
import com.zenlafen.sogo.utility.FormatChecker;
import com.zenlafen.sogo.viewmodel.account.CheckOTPViewModel;
import com.zenlafen.sogo.viewmodel.account.RequireOTPViewModel;

/**
 * Second step of the old forgot-password flow (after ForgotPwdActivity): checks the SMS code sent
 * to the phone. The code can be sent again once the three-minute countdown ends. A correct code
 * stores a temporary login and closes this screen.
 */
public class CheckOTPActivity extends BaseActivity {
    /**
     * Holds the phone number that both the resend request and the check request use.
     */
    private static final String EXTRA_PHONE = "extra.phone";
    private String phone;
    private GeneralTextInputView inputOtp;
    private TextView textCountdown, btnResend;
    private Button btnDoConfirm;
    private RequireOTPViewModel requireOTPViewModel;
    private CheckOTPViewModel checkOTPViewModel;

    /**
     * Starts the screen as a plain activity; it returns no result, because the caller reads the
     * outcome from AccountManager.
     */
    public static void launch4ForgetPwd(Activity activity, String phone) {
        activity.startActivity(new Intent(activity, CheckOTPActivity.class).putExtra(EXTRA_PHONE, phone));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_otp);
        setToolbar();

        // The phone comes only from the intent and is never typed on this screen, so every request
        // goes to the number that received the first code.
        phone = getIntent().getStringExtra(EXTRA_PHONE);
        ((TextView) findViewById(R.id.text_phone)).setText(getString(R.string.label_check_otp_sent_to, phone));
        inputOtp = findViewById(R.id.input_otp);
        textCountdown = findViewById(R.id.text_countdown);
        btnResend = findViewById(R.id.btn_resend);
        btnDoConfirm = findViewById(R.id.btn_do_confirm);
        btnDoConfirm.setEnabled(false);
        inputOtp.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // The confirm button follows the format check, so only a code of the expected
                // shape can be submitted.
                btnDoConfirm.setEnabled(FormatChecker.verifyOTP(inputOtp.getText()));
            }
        });
        btnDoConfirm.setOnClickListener(v -> {
            showLoading();
            // The first argument is passed as null in this flow; only the typed code and the
            // stored phone vary.
            checkOTPViewModel.checkOTP(null, inputOtp.getText(), phone);
        });
        btnResend.setOnClickListener(v -> {
            // Disables resend at once, so a second tap cannot send another code before the
            // restarted countdown publishes its first value.
            btnResend.setEnabled(false);
            requireOTPViewModel.doRequireOTP(phone);
            requireOTPViewModel.startCountdown();
        });

        requireOTPViewModel = new ViewModelProvider(this).get(RequireOTPViewModel.class);
        requireOTPViewModel.getRequireCountdown().observe(this, this::onCountdown);
        requireOTPViewModel.getRequireResponse().observe(this, response -> {
            // A successful resend needs no handling here, because the countdown was already
            // restarted by the click.
            if (response == null || response.getReturnCode() != ErrorResponse.RETURN_CODE_SUCCESS) onErrorResponseReceived(response);
        });
        // The code was sent by ForgotPwdActivity just before this screen opened.
        requireOTPViewModel.startCountdown();
        checkOTPViewModel = new ViewModelProvider(this).get(CheckOTPViewModel.class);
        checkOTPViewModel.getCheckOTPResponse().observe(this, this::onCheckOTPResponse);
    }

    @Override
    protected void onDestroy() {
        // Stops the timer before the activity goes, so it stops publishing values.
        requireOTPViewModel.stopCountdown();
        super.onDestroy();
    }

    private void onCountdown(Integer seconds) {
        // Skips null values, which would otherwise fail when unboxed in the comparison below.
        if (seconds == null) return;
        textCountdown.setText(getString(R.string.text_check_otp_resend_countdown, seconds));
        // Resend stays disabled while seconds are above zero; for example, 12 keeps it off and 0
        // turns it on.
        btnResend.setEnabled(seconds <= 0);
    }

    private void onCheckOTPResponse(ResponseWrapper<LoginResponse> response) {
        // Loading is ended before branching, so every outcome, including null, clears the spinner.
        hideLoading(false);
        if (response == null) {
            onErrorResponseReceived(null);
            return;
        }
        switch (response.getReturnCode()) {
            case ErrorResponse.RETURN_CODE_SUCCESS:
                // AccountManager has stored the temporary login.
                finish();
                break;
            case ErrorResponse.RETURN_CODE_INVALID_OTP:
            case ErrorResponse.RETURN_CODE_OTP_EXPIRED:
                // The dialog's button does nothing beyond closing it, leaving the typed code in
                // place for the user to correct.
                SOGODialog.singleBtnDialog(this, R.string.label_registration_dialog_title_verify,
                        R.string.label_registration_error_sms_opt_error,
                        R.string.btn_re_enter, (dialog, i) -> {
                        }).show();
                break;
            // Any other return code goes to the shared error handling, together with the response
            // that carries it.
            default:
                onErrorResponseReceived(response);
        }
    }
}
