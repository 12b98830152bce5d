/*
 * Lets the user view and change the account's invoice carrier. On create it shows loading and asks
 * AccountInfoViewModel for the account info, then fills the field when the info arrives. The
 * field's text watcher drives the Save button's enabled state, while verifyInvoiceCarrier also
 * shows or hides the toolbar save item. An empty field counts as valid. Saving sends the text
 * through the view model, and a true result shows a success dialog that closes the screen. Errors
 * from the view model go to the base error handler.
 */
package com.zenlafen.sogo.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;

import androidx.lifecycle.ViewModelProvider;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.constant.CommonConstants;
import com.zenlafen.sogo.model.AccountInfo;
import com.zenlafen.sogo.ui.base.BaseActivity;
import com.zenlafen.sogo.ui.common.SOGODialog;
import com.zenlafen.sogo.ui.common.edit.GeneralTextInputView;
import com.zenlafen.sogo.utility.FormatChecker;
import com.zenlafen.sogo.viewmodel.account.AccountInfoViewModel;

import timber.log.Timber;

public class SetInvoiceCarrierActivity extends BaseActivity {
    private GeneralTextInputView inputInvoiceCarrier;
    private Button btnInvoiceCarrier;
    private AccountInfoViewModel accountInfoViewModel;

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, SetInvoiceCarrierActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_invoice_carrier);
        // The toolbar must be set up before verifyInvoiceCarrier looks up its save item.
        setToolbar();

        btnInvoiceCarrier = findViewById(R.id.btn_save);
        btnInvoiceCarrier.setOnClickListener((v)-> saveChanges());

        inputInvoiceCarrier = findViewById(R.id.input_invoice_carrier);
        inputInvoiceCarrier.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // After each edit the button is enabled from the same rule that verifyInvoiceCarrier
        // applies.
        inputInvoiceCarrier.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                btnInvoiceCarrier.setEnabled(verifyInvoiceCarrier());
            }});

        // The error, account-info and save-result observers are registered before the load starts.
        accountInfoViewModel = new ViewModelProvider(this).get(AccountInfoViewModel.class);
        accountInfoViewModel.getErrorResponse().observe(this,this::onErrorResponseReceived);
        accountInfoViewModel.getAccountInfo().observe(this,this::onAccountInfoLoaded);
        accountInfoViewModel.getIsInvoiceCarrierModifySaved().observe(this,this::onModifyResultReceived);

        showLoading();
        accountInfoViewModel.loadAccountInfo();
    }

    private void onAccountInfoLoaded(AccountInfo accountInfo){
        // A null account info is logged and reported through showNullResponse, and the field is
        // left untouched.
        if(accountInfo == null){
            Timber.e("Cannot get accountInfo!");
            showNullResponse();
            return;
        }
        inputInvoiceCarrier.setText(accountInfo.getInvoiceCarrier());
        // The return value is ignored here; the call only updates the toolbar save item for the
        // loaded value.
        verifyInvoiceCarrier();
    }

    private boolean verifyInvoiceCarrier() {
        boolean isValid = FormatChecker.verifyInvoiceCarrier(inputInvoiceCarrier.getText());
        // An empty field passes even if the format check fails, so an empty carrier can be saved.
        if (inputInvoiceCarrier.getText().isEmpty()) {
            isValid = true;
        }
        // The menu may not contain the save item, so it is updated only when found.
        MenuItem doneItem = getToolbar().getMenu().findItem(R.id.action_save);
        if(doneItem != null)
            doneItem.setVisible(isValid);
        return isValid;
    }

    private void onModifyResultReceived(boolean saveResult){
        // A false result shows nothing here; the dialog's button closes the screen.
        if(saveResult)
            SOGODialog.singleBtnDialog(this,
                            getString(R.string.dialog_save_success_title),
                            getString(R.string.dialog_save_success_invoice_carrier),
                            (dialog, which) -> finish())
                    .show();
    }

    private void saveChanges(){
        // Checks again before showing loading and sending, so invalid text is never submitted.
        if(verifyInvoiceCarrier()){
            showLoading();
            accountInfoViewModel.setInvoiceCarrier(inputInvoiceCarrier.getText());
        }
    }

    public void openApplicationPage(View view){
        // Hands the application page address to whatever app handles view intents.
        startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(CommonConstants.URL_INVOICE_CARRIER_APPLICATION_PAGE)));
    }

}
