/*
 * Shows the account settings screen with two actions, deleting the account and logging out. Each
 * action first asks for confirmation in a two-button dialog. The red positive button either opens
 * DeleteAccountActivity or calls the inherited logout(), and the cancel button is given no
 * listener.
 */
package com.zenlafen.sogo.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.ui.base.BaseActivity;
import com.zenlafen.sogo.ui.common.SOGODialog;

public class AccountSettingActivity extends BaseActivity {

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, AccountSettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_setting);
        setToolbar();

        // Neither click acts directly; each one only opens its confirmation dialog.
        findViewById(R.id.ll_delete_account).setOnClickListener(v -> openDeleteAccount());
        findViewById(R.id.btn_do_logout).setOnClickListener(v -> logoutDialog());
    }

    private void openDeleteAccount() {
        // Confirming only launches DeleteAccountActivity, and this screen is not finished, so it
        // stays behind the new one.
        SOGODialog.doubleBtnDialog(
                AccountSettingActivity.this,
                getText(R.string.text_account_setting_dialog_go_delete_title),
                getText(R.string.text_account_setting_dialog_go_delete_content),
                getText(R.string.btn_delete),
                getText(R.string.btn_cancel),
                ContextCompat.getColor(this, R.color.dialogBtnRed),
                ContextCompat.getColor(this, R.color.dialogBtnDefault),
                (dialog, which) -> DeleteAccountActivity.launch(AccountSettingActivity.this),
                null
        ).show();
    }

    private void logoutDialog(){
        // Confirming runs logout() from BaseActivity, and cancelling passes a null listener.
        SOGODialog.doubleBtnDialog(
                AccountSettingActivity.this,
                getText(R.string.text_account_setting_dialog_logout_title),
                getText(R.string.text_account_setting_dialog_logout_content),
                getText(R.string.btn_logout),
                getText(R.string.btn_cancel),
                ContextCompat.getColor(this, R.color.dialogBtnRed),
                ContextCompat.getColor(this, R.color.dialogBtnDefault),
                (dialog, which) -> logout(),
                null
        ).show();
    }
}
