/*
 * Runs the password change screen: three password fields are checked as the user types, and the
 * confirm button is enabled only when all required fields pass. In NORMAL mode, confirming sends
 * the old and new passwords through ChangePwdViewModel, and its LiveData response decides what
 * happens next. Each field's error message waits 300 ms on a main-thread Handler, while the button
 * state is recomputed at once on every edit. The mode from the launch Intent sets the rules:
 * NORMAL also requires a valid old password, allows back navigation and finishes after success,
 * while the other modes go to home or login.
 */
package com.zenlafen.sogo.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.model.api.ErrorResponse;
import com.zenlafen.sogo.repository.AccountManager;
import com.zenlafen.sogo.ui.base.BaseActivity;
import com.zenlafen.sogo.ui.common.SOGODialog;
import com.zenlafen.sogo.ui.common.edit.GeneralTextInputView;
import com.zenlafen.sogo.ui.home.HomeActivity;
import com.zenlafen.sogo.utility.FormatChecker;
import com.zenlafen.sogo.utility.InputMethodUtils;
import com.zenlafen.sogo.viewmodel.account.ChangePwdViewModel;

public class ChangePwdActivity extends BaseActivity {
    /**
     * Only NORMAL has a launcher here, but the deprecated modes are still handled in validation,
     * success and back handling.
     */
    private enum ChangeMode {
        NORMAL,
        @Deprecated
        REGISTER,
        @Deprecated
        FORGOT_PWD,
        @Deprecated
        PASSWORD_CHANGE,
    }

    /**
     * Carries the mode as the enum name string, which onCreate turns back into a value with
     * ChangeMode.valueOf.
     */
    private static final String EXTRA_CHANGE_MODE = "extra.change_mode";
    private static final String EXTRA_PHONE = "extra.phone";

    private ChangeMode changeMode;
    private String phone;
    private GeneralTextInputView inputOldPwd, inputNewPwd, inputNewPwdAgain;
    private Button btnDoConfirm;
    private ChangePwdViewModel viewModel;

    /**
     * Bound to the main looper so the delayed validations run on the UI thread, where the views
     * can be touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each field holds the pending validation for one input, so the next edit or onDestroy can
     * cancel it.
     */
    private Runnable validationOldPwdRunnable, validationNewPwdRunnable, validationNewPwdAgainRunnable;

    public static void launchNormal(Activity activity) {
        activity.startActivity(new Intent(activity, ChangePwdActivity.class)
                .putExtra(EXTRA_CHANGE_MODE, ChangeMode.NORMAL.name())
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        // The extra is required: a missing extra or an unknown name makes valueOf throw.
        changeMode = ChangeMode.valueOf(getIntent().getStringExtra(EXTRA_CHANGE_MODE));

        phone = getIntent().getStringExtra(EXTRA_PHONE);

        // Modes other than NORMAL need a non-empty phone number, while NORMAL ignores it.
        if (changeMode != ChangeMode.NORMAL &&
                (phone == null || phone.isEmpty())) {
            throw new RuntimeException("Parameter phone undefined!");
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        // Only NORMAL gets a back arrow, which matches handleBackPressed ignoring back in the
        // other modes.
        if (changeMode == ChangeMode.NORMAL)
            toolbar.setNavigationIcon(R.drawable.btn_nav_back);

        setToolbar();

        inputOldPwd = findViewById(R.id.input_old_pwd);
        inputNewPwd = findViewById(R.id.input_new_pwd);
        inputNewPwdAgain = findViewById(R.id.input_new_pwd_again);
        btnDoConfirm = findViewById(R.id.btn_do_confirm);
        // Starts disabled because all fields are empty, and verifyChangePwdField enables it later.
        btnDoConfirm.setEnabled(false);

        findViewById(R.id.btn_forget_pwd).setOnClickListener(this::doForgetPwd);

        setEditViewBindEvent();

        viewModel = new ViewModelProvider(this).get(ChangePwdViewModel.class);
        viewModel.getChangePwdResponse().observe(this, this::onChangePwdResponse);
    }

    @Override
    protected void onDestroy() {
        // Pending validations are cancelled so none of them fires after the screen is gone.
        if (validationOldPwdRunnable != null)
            handler.removeCallbacks(validationOldPwdRunnable);

        if (validationNewPwdRunnable != null)
            handler.removeCallbacks(validationNewPwdRunnable);

        if (validationNewPwdAgainRunnable != null)
            handler.removeCallbacks(validationNewPwdAgainRunnable);

        super.onDestroy();
    }

    private void setEditViewBindEvent() {
        inputOldPwd.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        //設定獲得此EditText的焦點後，所能做出的變更。
        inputNewPwd.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // The last field uses DONE, which the editor action listener below handles.
        inputNewPwdAgain.setImeOptions(EditorInfo.IME_ACTION_DONE);

        inputOldPwd.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit cancels the pending check and schedules a new one 300 ms later. Typing
                // a, b and c quickly therefore runs the check once, on the text abc.
                if (validationOldPwdRunnable != null) {
                    handler.removeCallbacks(validationOldPwdRunnable);
                }
                validationOldPwdRunnable = () -> {
                    if (FormatChecker.verifyPwd(inputOldPwd.getText())) {
                        inputOldPwd.setError(null);
                    } else {
                        inputOldPwd.setError(getString(R.string.label_change_pwd_error_new_pwd));
                    }
                };
                handler.postDelayed(validationOldPwdRunnable, 300L);

                // Unlike the error message, the button state is updated at once on every edit.
                verifyChangePwdField();
            }
        });

        // Leaving the field validates it immediately, without waiting for the delay.
        inputOldPwd.getEditText().setOnFocusChangeListener((v, hasFocus) -> {
            if(!hasFocus) {
                if (FormatChecker.verifyPwd(inputOldPwd.getText())) {
                    inputOldPwd.setError(null);
                } else {
                    inputOldPwd.setError(getString(R.string.label_change_pwd_error_new_pwd));
                }
            }
        });

        inputNewPwd.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same delayed check as the old password field, applied to the new password's
                // format.
                if (validationNewPwdRunnable != null) {
                    handler.removeCallbacks(validationNewPwdRunnable);
                }
                validationNewPwdRunnable = () -> {
                    if (FormatChecker.verifyPwd(inputNewPwd.getText())) {
                        inputNewPwd.setError(null);
                    } else {
                        inputNewPwd.setError(getString(R.string.label_change_pwd_error_new_pwd));
                    }
                };
                handler.postDelayed(validationNewPwdRunnable, 300L);

                // Editing the new password can break or restore its match with the repeated field,
                // so the button state is recomputed here too.
                verifyChangePwdField();
            }
        });

        inputNewPwd.getEditText().setOnFocusChangeListener((v, hasFocus) -> {
            if(!hasFocus) {
                if (FormatChecker.verifyPwd(inputNewPwd.getText())) {
                    inputNewPwd.setError(null);
                } else {
                    inputNewPwd.setError(getString(R.string.label_change_pwd_error_new_pwd));
                }
            }
        });

        inputNewPwdAgain.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This field gets a delayed match check instead of a format check, because it must
                // equal the new password.
                if (validationNewPwdAgainRunnable != null)
                    handler.removeCallbacks(validationNewPwdAgainRunnable);

                validationNewPwdAgainRunnable = () -> checkPwdAgain();
                handler.postDelayed(validationNewPwdAgainRunnable, 300L);

                verifyChangePwdField();
            }
        });

        // Pressing DONE drops focus, hides the keyboard and checks the match at once. Returning
        // true marks the action as handled.
        inputNewPwdAgain.getEditText().setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                inputNewPwdAgain.clearFocus();
                InputMethodUtils.hideKeyboard(v);
                checkPwdAgain();
                return true;
            }
            return false;
        });
    }

    // check is same
    private void checkPwdAgain() {
        // Uses plain string equality, which is case-sensitive, so abc and ABC count as different.
        if (inputNewPwd.getText().equals(inputNewPwdAgain.getText()))
            inputNewPwdAgain.setError(null);
        else
            inputNewPwdAgain.setError(getString(R.string.label_change_pwd_error_new_pwd_again));
    }

    /**
     * Example in NORMAL: if both new passwords are valid and equal but the old one fails
     * verifyPwd, the result is false and the button is disabled. In other modes the old field is
     * not consulted.
     */
    public boolean verifyChangePwdField() {
        boolean isNewPwdPairValid = FormatChecker.verifyPwd(inputNewPwd.getText()) &&
                inputNewPwd.getText().equals(inputNewPwdAgain.getText());
        boolean valid;

        switch (changeMode) {
            case NORMAL:
                valid = isNewPwdPairValid && FormatChecker.verifyPwd(inputOldPwd.getText());
                break;
            default:
                valid = isNewPwdPairValid;
        }

        btnDoConfirm.setEnabled(valid);
        return valid;
    }

    /**
     * The branch follows the launch mode. In NORMAL, the screen finishes when the dialog button is
     * pressed.
     */
    private void afterPwdChanged() {
        switch (changeMode) {
            case NORMAL: {
                SOGODialog.singleBtnDialog(
                        this,
                        R.string.dialog_change_pwd_normal_pwd_success_title,
                        R.string.dialog_change_pwd_normal_pwd_success_content,
                        (dialog, which) -> finish()
                ).show();
                break;
            }
            case REGISTER:
                // Clears the temporary login state before home is opened.
                AccountManager.getInstance().unsetTmpLogin();

                HomeActivity.launch(this);
                break;
            case FORGOT_PWD:
            case PASSWORD_CHANGE: {
                SOGODialog.singleBtnDialog(
                        this,
                        R.string.dialog_change_pwd_forgot_pwd_success_title,
                        R.string.dialog_change_pwd_forgot_pwd_success_content,
                        R.string.btn_go_login,
                        (dialog, which) -> LoginActivity.launch(this)
                ).show();
                break;
            }
        }
    }

    /**
     * A null response and any non-success code both go to onErrorResponseReceived. Only a success
     * code reaches afterPwdChanged.
     */
    private void onChangePwdResponse(ErrorResponse response) {
        hideLoading(false);
        if (response == null)
            onErrorResponseReceived(null);
        else if (response.getReturnCode() != ErrorResponse.RETURN_CODE_SUCCESS) {
            // An invalid password disables confirm until the next edit runs verifyChangePwdField
            // again.
            if (response.getReturnCode() == ErrorResponse.RETURN_CODE_INVALID_PWD)
                btnDoConfirm.setEnabled(false);

            onErrorResponseReceived(response);
        } else
            afterPwdChanged();
    }

    public void doConfirm(View v) {

        // Validates again before sending, so a button left enabled cannot submit fields that no
        // longer pass. The loading indicator shown here is hidden in onChangePwdResponse, and the
        // switch issues a request only for NORMAL.
        if (verifyChangePwdField()) {
            showLoading();
            switch (changeMode) {
                case NORMAL -> viewModel.changePwdWithOldPwd(inputOldPwd.getText(), inputNewPwd.getText());
            }
        }
    }

    /**
     * Passes false to ForgetPwdActivity.launch, and this screen is not finished, so it stays
     * behind the new one.
     */
    public void doForgetPwd(View v) {
        ForgetPwdActivity.launch(this, false);
    }

    @Override
    protected void handleBackPressed() {
        // Outside NORMAL, back presses are ignored, so the screen cannot be left this way.
        if (changeMode != ChangeMode.NORMAL)
            return;

        super.handleBackPressed();
    }
}
