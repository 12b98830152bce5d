/*
 * Lets a member choose why they are leaving, confirm in a dialog, and delete the account. The
 * reasons come from a string array and are shown as radio buttons in array order, so a radio's
 * child index equals its index in the reasons array. Every change to the radio choice, the
 * checkbox or the "other" text runs verifyDeleteField, which turns the delete button on or off.
 * After the server confirms, a success dialog leads to localLogout.
 */
package com.zenlafen.sogo.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.model.api.ErrorResponse;
import com.zenlafen.sogo.ui.base.BaseActivity;
import com.zenlafen.sogo.ui.common.SOGODialog;
import com.zenlafen.sogo.ui.common.edit.GeneralTextInputView;
import com.zenlafen.sogo.utility.StringUtils;
import com.zenlafen.sogo.viewmodel.account.DeleteAccountViewModel;

/**
 * Deletes the member account with a reason, then logs out locally. The last reason is "other",
 * which needs its own text. The button is enabled only with a reason and the confirm box ticked.
 */
public class DeleteAccountActivity extends BaseActivity {
    /**
     * Filled in onCreate; its order must match the order of the radio children, because an index
     * is used to look up both.
     */
    private String[] reasons;
    private RadioGroup radioGroupReason;
    private GeneralTextInputView inputOtherReason;
    private CheckBox checkConfirmDelete;
    private Button btnDoDelete;
    private DeleteAccountViewModel viewModel;

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, DeleteAccountActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_account);
        setToolbar();

        radioGroupReason = findViewById(R.id.radio_group_reason);
        inputOtherReason = findViewById(R.id.input_other_reason);
        checkConfirmDelete = findViewById(R.id.checkbox_confirm_delete);
        btnDoDelete = findViewById(R.id.btn_do_delete);

        reasons = getResources().getStringArray(R.array.delete_account_reasons);
        // Adds the buttons in array order, so child 0 is reasons[0], and so on.
        for (String reason : reasons) {
            RadioButton radioButton = new RadioButton(this);
            // Gives each button its own id, so the group's checked id maps back to exactly one
            // child.
            radioButton.setId(View.generateViewId());
            radioButton.setText(reason);
            radioGroupReason.addView(radioButton);
        }
        radioGroupReason.setOnCheckedChangeListener((group, checkedId) -> {
            // The "other" text box is shown only while the last reason is checked; otherwise it is
            // hidden and not counted.
            inputOtherReason.setVisibility(isOtherChecked() ? View.VISIBLE : View.GONE);
            verifyDeleteField();
        });
        checkConfirmDelete.setOnCheckedChangeListener((button, checked) -> verifyDeleteField());
        inputOtherReason.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-checks on each keystroke, so typing the first non-blank character into
                // "other" can enable deletion.
                verifyDeleteField();
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        btnDoDelete.setEnabled(false);
        btnDoDelete.setOnClickListener(v -> confirmDelete());

        viewModel = new ViewModelProvider(this).get(DeleteAccountViewModel.class);
        viewModel.getDeleteAccount().observe(this, this::onDeleteAccountResponse);
    }

    /**
     * Index of the checked reason, or -1 when none is checked.
     */
    private int checkedIndex() {
        // With nothing checked, the checked id is -1, findViewById finds no view and indexOfChild
        // returns -1.
        return radioGroupReason.indexOfChild(radioGroupReason.findViewById(radioGroupReason.getCheckedRadioButtonId()));
    }

    private boolean isOtherChecked() {
        // With five reasons, only index 4 counts as "other".
        return checkedIndex() == reasons.length - 1;
    }

    private boolean verifyDeleteField() {
        // Example with five reasons and the box ticked: index 2 is valid whatever the text says,
        // while index 4 with blank text is not.
        boolean isValid = checkedIndex() >= 0 && checkConfirmDelete.isChecked()
                && (!isOtherChecked() || StringUtils.isNotBlank(inputOtherReason.getText()));
        btnDoDelete.setEnabled(isValid);
        return isValid;
    }

    private void confirmDelete() {
        // Checks again at click time, so the request is never sent with an incomplete form.
        if (!verifyDeleteField()) return;
        // The index and the text are captured before the dialog opens, so the request sends what
        // was chosen at that moment.
        int index = checkedIndex();
        String reasonText = isOtherChecked() ? inputOtherReason.getText() : reasons[index];
        SOGODialog.doubleBtnDialog(
                this,
                getText(R.string.dialog_delete_account_confirm_title),
                getText(R.string.dialog_delete_account_confirm_content),
                getText(R.string.btn_delete),
                getText(R.string.btn_cancel),
                ContextCompat.getColor(this, R.color.dialogBtnRed),
                ContextCompat.getColor(this, R.color.dialogBtnDefault),
                (dialog, which) -> {
                    // The spinner is ended in onDeleteAccountResponse, which handles success,
                    // failure and a null response.
                    showLoading();
                    // Reason types are numbered from 1 in the order of the list.
                    viewModel.setDeleteAccount(String.valueOf(index + 1), reasonText);
                },
                null
        ).show();
    }

    private void onDeleteAccountResponse(ErrorResponse response) {
        hideLoading(false);
        // A null response goes to the shared error handling with no code.
        if (response == null) {
            onErrorResponseReceived(null);
        } else if (response.getReturnCode() == ErrorResponse.RETURN_CODE_SUCCESS) {
            // The account is gone, so only the local state is cleared; no logout is reported.
            SOGODialog.singleBtnDialog(this, R.string.dialog_delete_account_success_title,
                    R.string.dialog_delete_account_success_content, (dialog, which) -> localLogout()).show();
        } else {
            onErrorResponseReceived(response);
        }
    }
}
