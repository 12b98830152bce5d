/*
 * Signs a member in with phone, ID number, password and an SMS code. One shared TextWatcher
 * re-runs verifyLoginField on every field, which keeps the login button in step with the four
 * format checks. The SMS action on the code field asks RequireOTPViewModel for a code; success
 * starts the field's own countdown. The login result from LoginViewModel either opens Home or
 * shows a return-code specific error.
 */
package com.zenlafen.sogo.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;

import androidx.lifecycle.ViewModelProvider;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.constant.CommonConstants;
import com.zenlafen.sogo.model.api.ErrorResponse;
import com.zenlafen.sogo.model.api.ResponseWrapper;
import com.zenlafen.sogo.model.api.response.MemberLoginResponse;
import com.zenlafen.sogo.repository.AccountManager;
import com.zenlafen.sogo.ui.base.BaseActivity;
import com.zenlafen.sogo.ui.common.SOGODialog;
import com.zenlafen.sogo.ui.common.edit.GeneralTextInputView;
import com.zenlafen.sogo.ui.home.HomeActivity;
import com.zenlafen.sogo.utility.FormatChecker;
import com.zenlafen.sogo.viewmodel.account.LoginViewModel;
import com.zenlafen.sogo.viewmodel.account.RequireOTPViewModel;

/**
 * Member login with ID number, password, phone and SMS code. The login button is enabled only
 * while all four pass their format checks.
 */
public class LoginActivity extends BaseActivity {
    private GeneralTextInputView inputPhone, inputMemberId, inputPwd, inputSmsOtp;
    private Button btnDoLogin;
    private LoginViewModel loginViewModel;
    private RequireOTPViewModel requireOTPViewModel;

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setToolbar();

        inputPhone = findViewById(R.id.gti_phone);
        inputMemberId = findViewById(R.id.gti_member_id);
        inputPwd = findViewById(R.id.gti_password);
        inputSmsOtp = findViewById(R.id.gti_sms_otp);
        btnDoLogin = findViewById(R.id.btn_do_login);
        // Starts disabled; the button only turns on through verifyLoginField as fields change.
        btnDoLogin.setEnabled(false);
        btnDoLogin.setOnClickListener(v -> doLogin());

        String tmpPhone = AccountManager.getInstance().getTmpPhone();
        // Pre-fills the phone number handed over by the previous screen. It is set before the
        // watchers are attached, so this does not run a validation.
        if (tmpPhone != null) inputPhone.setText(tmpPhone);

        inputPhone.getEditText().addTextChangedListener(verifyLoginFieldWatcher);
        inputMemberId.getEditText().addTextChangedListener(verifyLoginFieldWatcher);
        inputPwd.getEditText().addTextChangedListener(verifyLoginFieldWatcher);
        inputSmsOtp.getEditText().addTextChangedListener(verifyLoginFieldWatcher);
        // Requests a code for whatever phone text is present; the phone's format is not checked
        // first.
        inputSmsOtp.setOnSmsActionListener(() -> requireOTPViewModel.doRequireOTP(inputPhone.getText()));

        findViewById(R.id.btn_forget_pwd).setOnClickListener(v -> ForgetPwdActivity.launch(this, true));
        findViewById(R.id.btn_go_register).setOnClickListener(v -> RegisterActivity.launch(this));

        loginViewModel = new ViewModelProvider(this).get(LoginViewModel.class);
        loginViewModel.getLoginResponse().observe(this, this::onLoginResponse);
        requireOTPViewModel = new ViewModelProvider(this).get(RequireOTPViewModel.class);
        requireOTPViewModel.getRequireResponse().observe(this, this::onRequireOTPResponse);
    }

    private boolean verifyLoginField() {
        // The checks short-circuit, so the first bad field decides the result and the later checks
        // do not run.
        boolean isValid = FormatChecker.verifyPhone(inputPhone.getText())
                && FormatChecker.verifyIdNo(inputMemberId.getText())
                && FormatChecker.verifyPwd(inputPwd.getText())
                && FormatChecker.verifyOTP(inputSmsOtp.getText());
        btnDoLogin.setEnabled(isValid);
        return isValid;
    }

    private void doLogin() {
        // Validates again at click time, so a stale enabled state cannot send a bad request.
        if (!verifyLoginField()) return;
        showLoading();
        // Argument order is member ID, password, phone, then OTP.
        loginViewModel.doLogin(inputMemberId.getText(), inputPwd.getText(), inputPhone.getText(), inputSmsOtp.getText());
    }

    private void onRequireOTPResponse(ErrorResponse response) {
        // Only a success response starts the countdown, for CommonConstants.SMS_COUNTDOWN_SEC
        // seconds. A null or failed response goes to the shared error handling.
        if (response != null && response.getReturnCode() == ErrorResponse.RETURN_CODE_SUCCESS)
            inputSmsOtp.startSmsCountdown(CommonConstants.SMS_COUNTDOWN_SEC);
        else
            onErrorResponseReceived(response);
    }

    private void onLoginResponse(ResponseWrapper<MemberLoginResponse> response) {
        // Clears the spinner before any branch, so every outcome, including null, ends loading.
        hideLoading(false);
        if (response == null) {
            onErrorResponseReceived(null);
            return;
        }
        switch (response.getReturnCode()) {
            case ErrorResponse.RETURN_CODE_SUCCESS:
                // AccountManager has already stored the login.
                HomeActivity.launch(this);
                break;
            case ErrorResponse.RETURN_CODE_INVALID_OTP:
            case ErrorResponse.RETURN_CODE_OTP_EXPIRED:
                SOGODialog.singleBtnDialog(this, R.string.label_registration_dialog_title_verify,
                        R.string.label_registration_error_sms_opt_error,
                        R.string.btn_re_enter, (dialog, i) -> {
                        }).show();
                break;
            case ErrorResponse.RETURN_CODE_LOGIN_INFO_INCORRECT:
                // Marks the password field as well as running the shared error handling, so the
                // user sees where to correct the input.
                inputPwd.setError(getString(R.string.label_login_error_incorrect));
                onErrorResponseReceived(response);
                break;
            default:
                onErrorResponseReceived(response);
        }
    }

    /**
     * Created as a field initializer, which runs in the constructor, so the watcher already exists
     * when onCreate attaches it.
     */
    private final TextWatcher verifyLoginFieldWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Uses onTextChanged rather than afterTextChanged; both run on every edit, so the
            // button still follows each keystroke.
            verifyLoginField();
        }

        @Override
        public void afterTextChanged(Editable s) {}
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.close_only, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The close item goes through the back dispatcher, so it acts exactly like pressing back.
        if (item.getItemId() == R.id.action_close) {
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
