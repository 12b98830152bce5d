/*
 * Asks the signed-in user to re-enter their password and, once the server accepts it, finishes
 * with RESULT_OK. A caller starts it through one of the launch methods, which use request code
 * RequestCode.CHECK_AUTH. The caller can pass an Intent of its own, and that Intent comes back as
 * the result data. The password field enables the confirm button, the confirm button asks
 * AccountInfoViewModel to verify, and the isPwdValid value either closes the screen or marks the
 * field with an error.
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.constant.RequestCode;
import com.zenlafen.sogo.ui.base.BaseActivity;
import com.zenlafen.sogo.ui.common.edit.GeneralTextInputView;
import com.zenlafen.sogo.utility.FormatChecker;
import com.zenlafen.sogo.viewmodel.account.AccountInfoViewModel;

/**
 * Password check before a sensitive action, used by AuthCheckHelper when biometrics are not
 * available. A valid password returns RESULT_OK with the caller's bypass data, which
 * AuthCheckHelper.checkActivityResult hands back. Back or close leaves RESULT_CANCELED.
 */
public class CheckAuthActivity extends BaseActivity {
    /**
     * Key under which the caller's Intent rides inside the launching Intent until onPwdChecked
     * reads it back.
     */
    private static final String EXTRA_BYPASS_DATA = "extra.bypass_data";
    private GeneralTextInputView inputPwd;
    private Button btnDoConfirm;
    private AccountInfoViewModel viewModel;

    /**
     * Starts the screen for a result, so the result arrives in the activity's onActivityResult
     * with RequestCode.CHECK_AUTH.
     */
    public static void launch(Activity activity, @Nullable Intent bypassData) {
        activity.startActivityForResult(new Intent(activity, CheckAuthActivity.class)
                .putExtra(EXTRA_BYPASS_DATA, bypassData), RequestCode.CHECK_AUTH);
    }

    /**
     * Fragment variant, so the result is delivered to the fragment rather than to its host
     * activity.
     */
    public static void launch(Fragment fragment, @Nullable Intent bypassData) {
        fragment.startActivityForResult(new Intent(fragment.requireContext(), CheckAuthActivity.class)
                .putExtra(EXTRA_BYPASS_DATA, bypassData), RequestCode.CHECK_AUTH);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_auth);
        setToolbar();

        inputPwd = findViewById(R.id.gti_password);
        btnDoConfirm = findViewById(R.id.btn_do_confirm);
        // The button stays off until the first edit, because the watcher below only runs after the
        // text changes.
        btnDoConfirm.setEnabled(false);
        inputPwd.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so the button follows the current text; for example,
                // deleting a character can turn it back off.
                btnDoConfirm.setEnabled(FormatChecker.verifyPwd(inputPwd.getText()));
            }
        });
        // viewModel is only assigned further down, but this listener cannot fire until onCreate
        // has returned, so it is set by then.
        btnDoConfirm.setOnClickListener(v -> {
            showLoading();
            viewModel.verifyPwd(inputPwd.getText());
        });
        findViewById(R.id.btn_forget_pwd).setOnClickListener(v -> ForgetPwdActivity.launch(this, true));

        // Observing with this activity as owner delivers results only while the screen is at least
        // started, and the observers are dropped on destroy.
        viewModel = new ViewModelProvider(this).get(AccountInfoViewModel.class);
        viewModel.getErrorResponse().observe(this, this::onErrorResponseReceived);
        viewModel.getIsPwdValid().observe(this, this::onPwdChecked);
    }

    private void onPwdChecked(Boolean isValid) {
        // A null value counts as a wrong password, so the error is shown and the screen stays
        // open.
        if (Boolean.TRUE.equals(isValid)) {
            // The same extras go back, because callers read their bypass data from the result.
            Intent bypassData = getIntent().getParcelableExtra(EXTRA_BYPASS_DATA);
            // An empty Intent is used when the caller passed nothing, so the result data is never
            // null on success.
            setResult(RESULT_OK, bypassData != null ? bypassData : new Intent());
            finish();
        } else {
            inputPwd.setError(getString(R.string.label_check_auth_error_pwd));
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
            // Routes the close item through the back dispatcher, so it behaves exactly like the
            // system back button.
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
