/*
 * First screen of sign-in: takes a phone number, asks the server whether it belongs to a member,
 * and routes to login or registration. The Next button follows the phone format check.
 * PhoneVerificationViewModel publishes an error response and a CheckPhone value; the error
 * observer manages loading and failures, and the data observer does the routing. A skip button
 * opens Home without signing in.
 */
package com.zenlafen.sogo.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import androidx.lifecycle.ViewModelProvider;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.model.api.ErrorResponse;
import com.zenlafen.sogo.model.api.response.CheckPhone;
import com.zenlafen.sogo.repository.AccountManager;
import com.zenlafen.sogo.ui.base.BaseActivity;
import com.zenlafen.sogo.ui.common.edit.GeneralTextInputView;
import com.zenlafen.sogo.ui.home.HomeActivity;
import com.zenlafen.sogo.utility.FormatChecker;
import com.zenlafen.sogo.viewmodel.account.PhoneVerificationViewModel;

/**
 * Entry to log in or sign up. The typed phone is checked with the server: a member goes on to
 * LoginActivity, anyone else to RegisterActivity. The phone is handed on as the tmp phone.
 */
public class PhoneVerificationActivity extends BaseActivity {
    private GeneralTextInputView inputPhone;
    private Button btnNext;
    private PhoneVerificationViewModel viewModel;
    /**
     * Remembers the number that was actually sent, so routing stores that number even if the field
     * is edited while the request runs.
     */
    private String phone;

    /**
     * Clears the task, because localLogout finishes only the current activity.
     */
    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, PhoneVerificationActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_verification);
        setToolbar();

        inputPhone = findViewById(R.id.gti_phone);
        btnNext = findViewById(R.id.btn_next);
        // Attached before the pre-fill below, so setting a stored phone runs the check and can
        // enable Next right away.
        inputPhone.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                btnNext.setEnabled(FormatChecker.verifyPhone(inputPhone.getText()));
            }
        });
        String tmpPhone = AccountManager.getInstance().getTmpPhone();
        // Restores the number from an earlier visit, for example after coming back from the login
        // or register screen.
        if (tmpPhone != null) inputPhone.setText(tmpPhone);

        btnNext.setOnClickListener(v -> doCheckPhone());
        // Guests may browse Home; it asks for a login per feature.
        findViewById(R.id.btn_skip).setOnClickListener(v -> HomeActivity.launch(this));

        viewModel = new ViewModelProvider(this).get(PhoneVerificationViewModel.class);
        viewModel.getErrorResponse().observe(this, this::onCheckPhoneError);
        viewModel.getCheckPhone().observe(this, this::onCheckPhone);
    }

    private void doCheckPhone() {
        // Guards the click, so only a well-formed phone reaches the server.
        if (!FormatChecker.verifyPhone(inputPhone.getText())) return;
        phone = inputPhone.getText();
        showLoading();
        viewModel.setCheckPhone(phone);
    }

    /**
     * Arrives before the data value, so loading is ended here.
     */
    private void onCheckPhoneError(ErrorResponse response) {
        if (response == null || response.getReturnCode() != ErrorResponse.RETURN_CODE_SUCCESS)
            onErrorResponseReceived(response);
        else
            hideLoading(false);
    }

    private void onCheckPhone(CheckPhone checkPhone) {
        // A failed call publishes null data; its error is already shown.
        if (checkPhone == null) return;
        // Stored before launching, so LoginActivity or RegisterActivity can read it back as the
        // tmp phone and pre-fill it.
        AccountManager.getInstance().setTmpPhone(phone);
        if (Boolean.TRUE.equals(checkPhone.getMember()))
            LoginActivity.launch(this);
        else
            RegisterActivity.launch(this);
    }
}
