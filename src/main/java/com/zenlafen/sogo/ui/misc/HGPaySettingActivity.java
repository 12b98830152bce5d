/*
 * Manages one switch for biometric identification in the payment feature. On every resume it shows
 * loading and asks HappyGoViewModel for the current state, which queryBiometricSwitch applies.
 * Turning the switch on opens HPGPayActivity and changes nothing here. Turning it off asks the
 * view model to clear the setting, and closeBiometricSwitch applies the result.
 */
package com.zenlafen.sogo.ui.misc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.biometric.BiometricManager;
import androidx.lifecycle.ViewModelProvider;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.ui.base.BaseActivity;
import com.zenlafen.sogo.ui.common.CustomThemeSwitch;
import com.zenlafen.sogo.ui.common.SOGODialog;
import com.zenlafen.sogo.ui.happygo.HPGPayActivity;
import com.zenlafen.sogo.viewmodel.happygo.HappyGoViewModel;

public class HGPaySettingActivity extends BaseActivity {

    private HappyGoViewModel viewModel;
    private CustomThemeSwitch switchIdentify;

    public static void launch(Activity currentActivity) {
        currentActivity.startActivity(new Intent(currentActivity, HGPaySettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hg_pay_setting);

        setToolbar();

        switchIdentify = findViewById(R.id.switch_identify);
        BiometricManager biometricManager = BiometricManager.from(this);
        switchIdentify.setOnClickListener(v -> {
            // Availability is read on each click, so a sensor enrolled after the screen opened
            // counts.
            int biometricState = biometricManager.canAuthenticate(
                    BiometricManager.Authenticators.BIOMETRIC_STRONG | BiometricManager.Authenticators.DEVICE_CREDENTIAL);
            // With neither strong biometrics nor a device credential available, nothing is sent
            // and the switch goes back to where it was.
            if (biometricState == BiometricManager.BIOMETRIC_SUCCESS) {
                // Checked after the tap means the user turned it on. The setup happens in
                // HPGPayActivity, and the re-query in onResume sets the switch to the real state
                // on return.
                if (switchIdentify.isChecked()) {
                    HPGPayActivity.launch(this, 0);
                } else {
                    // Reverts the switch to on while the request runs, so it only shows off once
                    // closeBiometricSwitch gets the result.
                    switchIdentify.setChecked(!switchIdentify.isChecked());
                    showLoading();
                    viewModel.setBiometric(false);
                }
            } else {
                switchIdentify.setChecked(!switchIdentify.isChecked());
            }
        });

        // Assigned after the click listener is set, which works because the listener reads
        // viewModel only on a tap.
        viewModel = new ViewModelProvider(this).get(HappyGoViewModel.class);
        viewModel.getErrorResponse().observe(this, this::onErrorResponseReceived);
        viewModel.getIsBiometric().observe(this, this::closeBiometricSwitch);
        viewModel.getQueryBiometric().observe(this, this::queryBiometricSwitch);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-queried on every resume, so changes made in HPGPayActivity appear when the user comes
        // back.
        showLoading();
        viewModel.queryBiometric();
    }

    /**
     * A false result shows a one-button dialog about the feature being closed. In either case the
     * switch is set to the reported state.
     */
    private void closeBiometricSwitch(Boolean isBiometricBound) {
        if (!isBiometricBound) {
            final AlertDialog dialog = SOGODialog.singleBtnDialog(
                    this,
                    R.string.dialog_hgpay_setting_close_title,
                    R.string.dialog_hgpay_setting_close_content,
                    null);
            dialog.show();
        }
        switchIdentify.setChecked(isBiometricBound);
    }

    private void queryBiometricSwitch(Boolean isBiometricBound) {
        switchIdentify.setChecked(isBiometricBound);
    }
}
