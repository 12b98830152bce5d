/*
 * Resets a forgotten password from a phone number, a member id, an SMS code requested from the
 * code field, and the new password typed twice. verifyForgetField gates the confirm button and
 * reruns on each text change of the phone, member id and code fields. The two password fields are
 * compared on the keyboard's next and done actions and whenever the keyboard is hidden. The
 * request goes through ForgetPwdViewModel, and its result is routed by return code. The launch
 * type decides whether success opens HomeActivity or asks the user to log in again.
 */
package com.zenlafen.sogo.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.ViewModelProvider;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.constant.CommonConstants;
import com.zenlafen.sogo.constant.ForgetPwdType;
import com.zenlafen.sogo.model.api.ErrorResponse;
import com.zenlafen.sogo.model.api.ResponseWrapper;
import com.zenlafen.sogo.model.api.response.MemberLoginResponse;
import com.zenlafen.sogo.ui.base.BaseActivity;
import com.zenlafen.sogo.ui.common.SOGODialog;
import com.zenlafen.sogo.ui.common.edit.GeneralTextInputView;
import com.zenlafen.sogo.ui.home.HomeActivity;
import com.zenlafen.sogo.utility.FormatChecker;
import com.zenlafen.sogo.utility.InputMethodUtils;
import com.zenlafen.sogo.utility.StringUtils;
import com.zenlafen.sogo.viewmodel.account.ForgetPwdViewModel;
import com.zenlafen.sogo.viewmodel.account.RequireOTPViewModel;

public class ForgetPwdActivity extends BaseActivity {

    private static final String EXTRA_SHOW_NOTICE = "extra.show_notice";
    private static final String EXTRA_TYPE = "extra.type";
    private GeneralTextInputView inputPhone;
    private GeneralTextInputView inputPwd;
    private GeneralTextInputView inputPwdConfirm;
    private GeneralTextInputView inputSmsOtp;
    private GeneralTextInputView inputMemberId;
    private Button btnDoConfirm;
    private ForgetPwdViewModel forgetPwdViewModel;
    private RequireOTPViewModel requireOTPViewModel;
    private ForgetPwdType forgetPwdType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pwd);
        setToolbar();

        // Requires EXTRA_TYPE to hold a ForgetPwdType name, which both launch methods set;
        // Enum.valueOf throws when it is missing or unknown.
        forgetPwdType = ForgetPwdType.valueOf(getIntent().getStringExtra(EXTRA_TYPE));

        inputPhone = findViewById(R.id.gti_phone);
        inputMemberId = findViewById(R.id.gti_member_id);
        inputSmsOtp = findViewById(R.id.gti_sms_otp);
        inputPwd = findViewById(R.id.gti_password);
        inputPwdConfirm = findViewById(R.id.gti_password_confirm);
        btnDoConfirm = findViewById(R.id.btn_do_confirm);
        btnDoConfirm.setOnClickListener(this::onDoConfirm);
        setSmsOtpClick();
        setKeyboardInsetsListener();
        setupInputFlow();

        requireOTPViewModel = new ViewModelProvider(this).get(RequireOTPViewModel.class);
        requireOTPViewModel.getRequireResponse().observe(this, this::onRequireOTPResponse);
        forgetPwdViewModel = new ViewModelProvider(this).get(ForgetPwdViewModel.class);
        forgetPwdViewModel.getForgetPwd().observe(this, this::onForgetPWResponse);

        // The extra stays on the intent, so the notice is shown again whenever the activity is
        // recreated.
        if (getIntent().getBooleanExtra(EXTRA_SHOW_NOTICE, false)) {
            SOGODialog.forgotPwdNotice(this).show();
        }
    }

    /**
     * A sent code (return code 0) starts a 180-second (three-minute) resend countdown on the code
     * field. Null or any other code goes to the error handler.
     */
    private void onRequireOTPResponse(ErrorResponse response) {
        if (response != null && response.getReturnCode() == ErrorResponse.RETURN_CODE_SUCCESS) {
            inputSmsOtp.startSmsCountdown(CommonConstants.SMS_COUNTDOWN_SEC);
        } else {
            onErrorResponseReceived(response);
        }
    }

    /**
     * Rechecks every field before sending, since the button's enabled state can lag behind the
     * password fields, which have no text watcher. The loading state is cleared in
     * onForgetPWResponse.
     */
    private void onDoConfirm(View view) {
        if (!verifyForgetField()) return;

        forgetPwdViewModel.setForgetPwd(forgetPwdType, inputPhone.getText(), inputPwd.getText(), inputMemberId.getText(), inputSmsOtp.getText());
        showLoading();
    }

    private void setupInputFlow() {
        inputPhone.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        inputMemberId.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        inputSmsOtp.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        inputPwd.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        inputPwdConfirm.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // Returns false so the default next action still moves focus on; the check runs only when
        // both password fields hold text.
        inputPwd.getEditText().setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT && StringUtils.isNotBlank(inputPwd.getText()) && StringUtils.isNotBlank(inputPwdConfirm.getText())) {
                if (checkPwdConfirmView()) verifyForgetField();
            }
            return false;
        });

        inputPwdConfirm.getEditText().setOnEditorActionListener((v, actionId, event) -> {
            // Trigger the check on the final input
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                inputPwd.clearFocus();
                InputMethodUtils.hideKeyboard(v);

                if (StringUtils.isNotBlank(inputPwd.getText()) && StringUtils.isNotBlank(inputPwdConfirm.getText())) {
                    if (checkPwdConfirmView()) verifyForgetField();
                }
                return true; // Consume the action so focus is not transferred further
            }
            return false;
        });

        // The password fields get no watcher here; they are checked through the editor actions
        // above and the insets listener.
        inputPhone.getEditText().addTextChangedListener(verifyForgetFieldWatcher);
        inputMemberId.getEditText().addTextChangedListener(verifyForgetFieldWatcher);
        inputSmsOtp.getEditText().addTextChangedListener(verifyForgetFieldWatcher);
    }

    private final TextWatcher verifyForgetFieldWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // NO-OP
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            verifyForgetField();
        }

        @Override
        public void afterTextChanged(Editable s) {
            // NO-OP
        }
    };

    /**
     * True only when the member id, phone, both passwords and the code each pass their format
     * check and the two passwords are equal. For example, matching valid passwords with a code
     * that fails verifyOTP still leave the button disabled. The same flag sets the button and is
     * returned.
     */
    private boolean verifyForgetField() {
        boolean isReady = FormatChecker.verifyIdNoLast4Digits(inputMemberId.getText()) && FormatChecker.verifyPhone(inputPhone.getText())
                && FormatChecker.verifyPwd(inputPwd.getText()) && FormatChecker.verifyPwd(inputPwdConfirm.getText())
                && (inputPwd.getText().equals(inputPwdConfirm.getText()))
                && FormatChecker.verifyOTP(inputSmsOtp.getText());

        btnDoConfirm.setEnabled(isReady);
        return isReady;
    }

    /**
     * On a mismatch, the error shows under the confirm field and the button is forced off
     * regardless of the other fields; a match clears that error.
     */
    private boolean checkPwdConfirmView() {
        boolean isMatched = inputPwd.getText().equals(inputPwdConfirm.getText());
        if (isMatched) {
            verifyForgetField();
            inputPwdConfirm.setError(null);
            return true;
        } else {
            inputPwdConfirm.setError(getString(R.string.label_registration_error_password_not_match));
            btnDoConfirm.setEnabled(false);
            return false;
        }
    }

    private void setSmsOtpClick() {
        inputSmsOtp.setOnSmsActionListener(new GeneralTextInputView.OnSmsActionListener() {
            @Override
            public void onSendClick() {
                // Sends whatever is in the phone field, with no format check here; the answer
                // arrives in onRequireOTPResponse.
                requireOTPViewModel.doRequireOTP(inputPhone.getText());
            }
        });
    }

    private void setKeyboardInsetsListener() {
        View rootContainer = findViewById(R.id.root_container);
        ViewCompat.setOnApplyWindowInsetsListener(rootContainer, (v, windowInsets) -> {
            Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            Insets ime = windowInsets.getInsets(WindowInsetsCompat.Type.ime());
            // The bottom padding is the larger of the keyboard and system bar insets. For example,
            // an 800 px keyboard over a 48 px bar gives 800, and 48 once the keyboard closes.
            rootContainer.setPadding(0, 0, 0, Math.max(ime.bottom, systemBars.bottom));

            // Check the passwords once the keyboard is hidden
            if (!windowInsets.isVisible(WindowInsetsCompat.Type.ime()) && StringUtils.isNotBlank(inputPwd.getText()) && StringUtils.isNotBlank(inputPwdConfirm.getText())) {
                if (checkPwdConfirmView()) verifyForgetField();
            }
            // Returned unconsumed so child views still receive the insets.
            return windowInsets;
        });
    }

    private void onForgetPWResponse(ResponseWrapper<MemberLoginResponse> forgetPwdResponse) {
        hideLoading(false);
        if (forgetPwdResponse == null) {
            onErrorResponseReceived(null);
            return;
        }

        switch (forgetPwdResponse.getReturnCode()) {
            case ErrorResponse.RETURN_CODE_SUCCESS:
                // A SOGO_BANK reset goes straight to HomeActivity with no dialog; the normal flow
                // asks the user to log in again and closes on the dialog button.
                if (forgetPwdType.equals(ForgetPwdType.SOGO_BANK)) {
                    HomeActivity.launch(this);
                    finish();
                    break;
                }
                SOGODialog.singleBtnDialog(this, R.string.label_forgot_pwd_dialog_title_change_pw_success,
                                R.string.label_forgot_pwd_dialog_body_please_log_in_again,
                                R.string.btn_go_login, (dialogInterface, i) -> {
                                    finish();
                                }).show();
                break;

            // SMS OTP errors
            case ErrorResponse.RETURN_CODE_INVALID_OTP:
            case ErrorResponse.RETURN_CODE_OTP_EXPIRED:
                SOGODialog.singleBtnDialog(this, R.string.label_registration_dialog_title_verify,
                                R.string.label_registration_error_sms_opt_error,
                                R.string.btn_re_enter, (dialogInterface, i) -> {
                                }).show();
                // Stays disabled until a watched field changes and verifyForgetField runs again,
                // so the request cannot be resent unchanged.
                btnDoConfirm.setEnabled(false);
                break;

            // ID number / member errors
            case ErrorResponse.RETURN_CODE_PHONE_NOT_FOUND:
            case ErrorResponse.RETURN_CODE_INVALID_PHONE:
                SOGODialog.singleBtnDialog(this, R.string.label_forgot_pwd_dialog_title_verify,
                                R.string.label_forgot_pwd_dialog_body_id_no_error,
                                R.string.btn_re_enter, (dialogInterface, i) -> {
                                }).show();
                btnDoConfirm.setEnabled(false);
                // Besides its own dialog, this case also passes the response to the shared error
                // handler.
                onErrorResponseReceived(forgetPwdResponse);
                break;

            default:
                onErrorResponseReceived(forgetPwdResponse);
                break;
        }
    }

    /**
     * Always shows the notice and uses the SOGO_BANK type, which on success opens HomeActivity.
     */
    public static void launchSogoBank(Activity activity) {
        activity.startActivity(new Intent(activity, ForgetPwdActivity.class)
                .putExtra(EXTRA_SHOW_NOTICE, true)
                .putExtra(EXTRA_TYPE, ForgetPwdType.SOGO_BANK.name())
        );
    }

    /**
     * Uses the NORMAL type; showNotice decides whether the notice dialog opens.
     */
    public static void launch(Activity activity, boolean showNotice) {
        activity.startActivity(new Intent(activity, ForgetPwdActivity.class)
                .putExtra(EXTRA_SHOW_NOTICE, showNotice)
                .putExtra(EXTRA_TYPE, ForgetPwdType.NORMAL.name())
        );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.close_only, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_close) {
            // Goes through the dispatcher so the close item follows the same path as the system
            // back.
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
