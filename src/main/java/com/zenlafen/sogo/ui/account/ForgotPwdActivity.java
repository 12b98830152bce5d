/*
 * Lets a user enter a phone number to request a one-time password for password recovery. A text
 * watcher keeps the clear button, the error label and the request button in step with
 * FormatChecker.verifyPhone. requireOTP sends the number through RequireOTPViewModel, and the
 * observed response either opens CheckOTPActivity with that number or shows an error. The number
 * is shown through a masking transformation until the show-phone checkbox is checked.
 */
package com.zenlafen.sogo.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.model.api.ErrorResponse;
import com.zenlafen.sogo.ui.base.BaseActivity;
import com.zenlafen.sogo.ui.common.SOGODialog;
import com.zenlafen.sogo.utility.FormatChecker;
import com.zenlafen.sogo.viewmodel.account.RequireOTPViewModel;

public class ForgotPwdActivity extends BaseActivity {
    private static final String EXTRA_SHOW_NOTICE = "extra.show_notice";
    private EditText inputPhone;
    private ImageButton btnCleanPhone;
    private TextView errorInputPhone;
    private Button btnRequireOTP;
    private CheckBox btnShowPhone;
    private RequireOTPViewModel viewModel;

    /**
     * The showNotice flag travels as an Intent extra, and when it is true, onCreate opens the
     * forgot-password notice dialog.
     */
    public static void launch(Activity activity, boolean showNotice) {
        activity.startActivity(new Intent(activity, ForgotPwdActivity.class).putExtra(EXTRA_SHOW_NOTICE, showNotice));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pwd_phone);
        setToolbar();

        inputPhone = findViewById(R.id.input_phone);
        btnCleanPhone = findViewById(R.id.btn_clean_phone);
        errorInputPhone = findViewById(R.id.label_error_phone);
        btnRequireOTP = findViewById(R.id.btn_require_otp);
        // Starts disabled, and only afterTextChanged enables it, once the text passes verifyPhone.
        btnRequireOTP.setEnabled(false);
        btnShowPhone = findViewById(R.id.btn_show_phone);
        inputPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
        inputPhone.setTransformationMethod(new ShowFirst4MaskOthersTransformation());
        inputPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the clearing done by cleanPhone, so the clear
                // button shows only while there is text. The request button and error label always
                // follow the latest validity check.
                boolean show = s.length() != 0;
                if (show) {
                    btnCleanPhone.setVisibility(View.VISIBLE);
                } else {
                    btnCleanPhone.setVisibility(View.GONE);
                }
                boolean enable = FormatChecker.verifyPhone(inputPhone.getText().toString());
                btnRequireOTP.setEnabled(enable);
                if (enable) {
                    errorInputPhone.setVisibility(View.GONE);
                } else {
                    errorInputPhone.setVisibility(View.VISIBLE);
                }
            }
        });
        viewModel = ViewModelProviders.of(this).get(RequireOTPViewModel.class);

        // With this activity as lifecycle owner, responses are delivered only while it is started,
        // and the observer is dropped when it is destroyed.
        viewModel.getRequireResponse().observe(this, this::onRequireResponse);

        if (getIntent().getBooleanExtra(EXTRA_SHOW_NOTICE, false)) {
            SOGODialog.forgotPwdNotice(this).show();
        }
    }

    /**
     * Loading is hidden first so that every outcome leaves the screen usable, including a null
     * response, which is passed on as a generic error.
     */
    private void onRequireResponse(ErrorResponse response) {
        hideLoading(false);
        if (null == response) {
            onErrorResponseReceived(null);
            return;
        }

        switch (response.getReturnCode()) {
            case ErrorResponse.RETURN_CODE_SUCCESS:
                CheckOTPActivity.launch4ForgetPwd(this, inputPhone.getText().toString());
                break;
            case ErrorResponse.RETURN_CODE_PHONE_NOT_FOUND:
            case ErrorResponse.RETURN_CODE_INVALID_PHONE:
                // For an unknown or invalid number, the button stays disabled until an edit makes
                // the watcher re-run verifyPhone.
                btnRequireOTP.setEnabled(false);
                // falls through to show the error
            default:
                onErrorResponseReceived(response);
        }
    }


    public void requireOTP(View view) {
        // Checks the number again before calling the view model, so a call with invalid text shows
        // no loading and sends nothing.
        if (!FormatChecker.verifyPhone(inputPhone.getText().toString())) {
            return;
        }
        showLoading();
        viewModel.doRequireOTP(inputPhone.getText().toString());
    }

    public void cleanPhone(View view) {
        inputPhone.setText("");
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.close_only, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_close) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showPhone(View view) {
        if (btnShowPhone.isChecked()) {
            inputPhone.setTransformationMethod(null);
        } else {
            inputPhone.setTransformationMethod(new ShowFirst4MaskOthersTransformation());
        }
        // Puts the cursor back at the end of the text after the display switch, so typing
        // continues after the last digit.
        if (inputPhone.getText() != null) {
            inputPhone.setSelection(inputPhone.getText().length());
        }
    }
}
