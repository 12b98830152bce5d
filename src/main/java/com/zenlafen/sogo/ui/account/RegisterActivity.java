/*
 * Runs the member registration screen, which collects a phone number, member ID, SMS one-time
 * code, a password entered twice and a privacy-policy agreement. The Register button is enabled
 * only while verifyRegistrationField passes. Text watchers re-run it for the phone, ID and code
 * fields, and the checkbox re-runs it when toggled. The two password fields have no watchers, so
 * they are checked only on their keyboard actions or when the keyboard hides. A code request goes
 * through RequireOTPViewModel and starts a countdown; a register request goes through
 * RegisterViewModel and either opens the home screen or shows the server error. Scrolling the app
 * bar cross-fades a large header into a collapsed toolbar.
 */
package com.zenlafen.sogo.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.ViewModelProvider;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.constant.CommonConstants;
import com.zenlafen.sogo.model.api.ErrorResponse;
import com.zenlafen.sogo.model.api.ResponseWrapper;
import com.zenlafen.sogo.model.api.response.RegisterMemberResponse;
import com.zenlafen.sogo.repository.AccountManager;
import com.zenlafen.sogo.ui.base.BaseActivity;
import com.zenlafen.sogo.ui.common.SOGODialog;
import com.zenlafen.sogo.ui.common.WebViewActivity;
import com.zenlafen.sogo.ui.common.edit.GeneralTextInputView;
import com.zenlafen.sogo.ui.home.HomeActivity;
import com.zenlafen.sogo.utility.FormatChecker;
import com.zenlafen.sogo.utility.InputMethodUtils;
import com.zenlafen.sogo.utility.StringUtils;
import com.zenlafen.sogo.viewmodel.account.RegisterViewModel;
import com.zenlafen.sogo.viewmodel.account.RequireOTPViewModel;
import com.google.android.material.appbar.AppBarLayout;

public class RegisterActivity extends BaseActivity {
    private AppBarLayout appBarLayout;
    private View layoutExpanded;
    private Toolbar toolbarCollapsed;
    private GeneralTextInputView inputPhone,inputMemberId;
    private GeneralTextInputView inputSmsOtp;
    private GeneralTextInputView inputPwd, inputPwdConfirm;
    private Button btnDoRegister;
    private CheckBox checkAgreePrivacy;
    private TextView btnSeePrivacy;

    private RegisterViewModel registerViewModel;
    private RequireOTPViewModel requireOTPViewModel;

    /**
     * The new-task and clear-task flags together clear the current task, so this screen becomes
     * its root and Back does not return to the caller.
     */
    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, RegisterActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        appBarLayout = findViewById(R.id.appBarLayout);
        layoutExpanded = findViewById(R.id.layout_expanded);
        toolbarCollapsed = findViewById(R.id.toolbar);
        inputPhone = findViewById(R.id.gti_phone);
        inputMemberId = findViewById(R.id.gti_member_id);
        inputSmsOtp = findViewById(R.id.gti_sms_otp);
        inputPwd = findViewById(R.id.gti_password);
        inputPwdConfirm = findViewById(R.id.gti_password_confirm);
        btnDoRegister = findViewById(R.id.btn_do_register);
        btnSeePrivacy = findViewById(R.id.btn_see_privacy);
        checkAgreePrivacy = findViewById(R.id.checkbox_agree_privacy);
        // Toggling the agreement re-runs the full validation, because the button state depends on
        // the checkbox too.
        checkAgreePrivacy.setOnCheckedChangeListener((compoundButton, b) -> verifyRegistrationField());
        btnSeePrivacy.setPaintFlags(btnSeePrivacy.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);

        // Starts disabled and stays so until verifyRegistrationField passes.
        btnDoRegister.setEnabled(false);
        btnDoRegister.setOnClickListener(this::doRegister);

        // The phone is prefilled before setupInputFlow attaches the text watchers, so the prefill
        // alone does not run validation.
        inputPhone.setText(AccountManager.getInstance().getTmpPhone());

        setSmsOtpClick();

        setHeaderExpandedAndButtonListener();
        // Both observers are registered here, before any request can be sent from the button or
        // the code field.
        registerViewModel = new ViewModelProvider(this).get(RegisterViewModel.class);
        registerViewModel.getRegisterResponse().observe(this, this::onRegisterResponse);
        requireOTPViewModel = new ViewModelProvider(this).get(RequireOTPViewModel.class);
        requireOTPViewModel.getRequireResponse().observe(this, this::onRequireOTPResponse);
        setupInputFlow();
    }

    /**
     * Compares the two password texts exactly. On a match it runs the full validation, which may
     * still leave the button disabled, and clears the error. On a mismatch it shows the error and
     * disables the button. Returns whether they matched.
     */
    private boolean checkPwdConfirmView(){
        if(inputPwd.getText().equals(inputPwdConfirm.getText())){
            verifyRegistrationField();
            inputPwdConfirm.setError(null);
            return true;
        }else{
            inputPwdConfirm.setError(getString(R.string.label_registration_error_password_not_match));
            btnDoRegister.setEnabled(false);
            return false;
        }
    }
    /**
     * Chains the keyboard action from phone through ID, code and password to confirmation, which
     * ends with Done.
     */
    private void setupInputFlow() {
        inputPhone.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        inputMemberId.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        inputSmsOtp.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        inputPwd.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        inputPwdConfirm.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Returning false leaves the Next action unhandled, so focus still moves on to the next
        // field as usual.
        inputPwd.getEditText().setOnEditorActionListener((textView, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                // The match check runs only when both fields have text, so the mismatch error does
                // not appear while the confirmation is still empty.
                if (StringUtils.isNotBlank(inputPwd.getText()) && StringUtils.isNotBlank(inputPwdConfirm.getText())) {
                    if (checkPwdConfirmView()) {
                        verifyRegistrationField();
                    }
                }
            }
            return false;
        });
        // Done clears focus, hides the keyboard and validates the passwords. Returning true marks
        // the action as handled.
        inputPwdConfirm.getEditText().setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                inputPwd.clearFocus();
                InputMethodUtils.hideKeyboard(view);
                if (StringUtils.isNotBlank(inputPwd.getText()) && StringUtils.isNotBlank(inputPwdConfirm.getText())) {
                    if (checkPwdConfirmView()) {
                        verifyRegistrationField();
                    }
                }
                return true;
            }
            return false;
        });
        // Watchers go only on these three fields; the password fields rely on the keyboard actions
        // and the insets listener instead.
        inputPhone.getEditText().addTextChangedListener(verifyRegisterFieldWatcher);
        inputMemberId.getEditText().addTextChangedListener(verifyRegisterFieldWatcher);
        inputSmsOtp.getEditText().addTextChangedListener(verifyRegisterFieldWatcher);
    }

    private void setHeaderExpandedAndButtonListener() {
        View root = findViewById(R.id.root_container);
        // Pads the bottom by the larger of the keyboard and system-bar insets, so content sits
        // above whichever is taller (keyboard 800, bar 48 gives 800). When the keyboard is hidden,
        // the passwords are rechecked because that is a point where editing stopped. The insets
        // are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(root, (v, insets) -> {
            Insets systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            Insets imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime());
            int bottomPadding = Math.max(imeInsets.bottom, systemInsets.bottom);
            v.setPadding(0, 0, 0, bottomPadding);
            if(!insets.isVisible(WindowInsetsCompat.Type.ime())) {
                if (StringUtils.isNotBlank(inputPwd.getText()) && StringUtils.isNotBlank(inputPwdConfirm.getText())) {
                    if (checkPwdConfirmView()) {
                        verifyRegistrationField();
                    }
                }
            }
            return insets;
        });
        // Initial state is fully expanded: the big header shows and the collapsed toolbar is
        // hidden.
        layoutExpanded.setAlpha(1f);
        toolbarCollapsed.setAlpha(0f);
        toolbarCollapsed.setVisibility(View.INVISIBLE);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                int scrollRange = appBarLayout.getTotalScrollRange();
                // A bar that cannot scroll has no fraction to compute, so the listener returns
                // before dividing by zero.
                if (scrollRange == 0 ) return;

                // The offset runs from 0 when expanded down to minus the scroll range when
                // collapsed, so this is 0 to 1. For example, an offset of -150 on a range of 300
                // gives 0.5.
                float percentage = (float) Math.abs(verticalOffset) / scrollRange;

                handleHeaderTransition(percentage);
            }
        });
    }

    private void handleHeaderTransition(float percentage) {

        // The expanded header fades 1.5 times faster than the scroll. At 0.4 collapsed its alpha
        // is 0.4, and it reaches 0 at two-thirds; the clamp stops it going negative.
        float expandedAlpha = 1.0f - (percentage * 1.5f);

        if (expandedAlpha < 0) expandedAlpha = 0;

        layoutExpanded.setAlpha(expandedAlpha);

        float fadeThreshold = 0.8f;

        // The collapsed toolbar stays transparent until 0.8 and then ramps linearly to fully
        // opaque at 1.0; at 0.9 its alpha is 0.5.
        float collapseAlpha = 0f;
        if (percentage > fadeThreshold)
            collapseAlpha = (percentage - fadeThreshold) / 0.2f;

        toolbarCollapsed.setAlpha(collapseAlpha);


        // Visibility switches on at 0.1, well before the toolbar starts to show at 0.8, so it can
        // be visible yet still transparent.
        toolbarCollapsed.setVisibility(percentage > 0.1f ? View.VISIBLE : View.INVISIBLE);
    }


    private void setSmsOtpClick() {
        inputSmsOtp.setOnSmsActionListener(new GeneralTextInputView.OnSmsActionListener() {
            @Override
            public void onSendClick() {
                // Sends the phone text as typed; this path does not check its format.
                requireOTPViewModel.doRequireOTP(inputPhone.getText());
            }
        });
    }

    private boolean verifyRegistrationField(){
        // Every rule must hold: ID, phone and both password formats, the agreement, an exact
        // password match and the code format. The && chain stops at the first failure. The button
        // is set from the result as well as returning it.
        boolean isValid = FormatChecker.verifyIdNo(inputMemberId.getText())
                && FormatChecker.verifyPhone(inputPhone.getText())
                && checkAgreePrivacy.isChecked()
                && FormatChecker.verifyPwd(inputPwd.getText())
                && FormatChecker.verifyPwd(inputPwdConfirm.getText())
                && inputPwd.getText().equals(inputPwdConfirm.getText())
                && FormatChecker.verifyOTP(inputSmsOtp.getText());
        btnDoRegister.setEnabled(isValid);
        return isValid;
    }

    private void onRegisterResponse(ResponseWrapper<RegisterMemberResponse> resp){
        // Clears the loading state raised by doRegister before handling the result; a null wrapper
        // goes to the shared error handler.
        hideLoading(false);
        if(resp == null){
            onErrorResponseReceived(null);
            return;
        }

        if(resp.getReturnCode() == ErrorResponse.RETURN_CODE_SUCCESS){
            // Loading is shown again while the home screen is launched.
            showLoading();
            HomeActivity.launch(this);
            return;
        }

        // The dialog button only dismisses. Register stays disabled until a later edit or toggle
        // revalidates the form.
        SOGODialog.singleBtnDialog(this, resp.getErrorTitle(), resp.getErrorMessage(), getString(R.string.btn_re_enter),
                (dialog, i) -> {}).show();
        btnDoRegister.setEnabled(false);
    }

    private void onRequireOTPResponse(ErrorResponse errorResponse){
        hideLoading(false);
        // Only a non-null success code starts the resend countdown; a null response or any other
        // code goes to the shared error handler.
        if(errorResponse != null && errorResponse.getReturnCode() == ErrorResponse.RETURN_CODE_SUCCESS)
            inputSmsOtp.startSmsCountdown(CommonConstants.SMS_COUNTDOWN_SEC);
        else
            onErrorResponseReceived(errorResponse);
    }

    public void doRegister(View view){
        // Validates again at click time so a stale enabled state cannot send an invalid form. The
        // confirmation password is checked but not sent.
        if(!verifyRegistrationField())
            return;
        showLoading();
        registerViewModel.registerMember(inputMemberId.getText(), inputPhone.getText(), inputPwd.getText(), inputSmsOtp.getText());
    }

    /**
     * Revalidates on every character change in the fields it is attached to.
     */
    private final TextWatcher verifyRegisterFieldWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            verifyRegistrationField();
        }

        @Override
        public void afterTextChanged(Editable s) { }
    };
    public void seePrivacy(View view) {
        // Opens the privacy policy in WebViewActivity, titled with the privacy label.
        WebViewActivity.launchRightClose(this, "https://info.store.example/www/StoreApp/PrivacyPolicy", getString(R.string.label_privacy));
    }
}
