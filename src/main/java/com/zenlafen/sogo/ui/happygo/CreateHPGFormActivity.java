/*
 * Collects and checks the profile fields needed before an HPG card is created, then saves the
 * profile and asks for the card. On create it requests the county list and the account info
 * through AccountInfoViewModel. Both result callbacks rebuild the county and township selectors
 * and rerun validation. Edits from the text fields, date picker and selectors are written straight
 * into the shared accountInfo object, and verifyFormField enables the agree button only when that
 * object is complete and consistent. Agreeing saves the account first. Only a successful save
 * calls HappyGoViewModel.createHPGCard, and a successful creation shows a dialog that closes the
 * activity.
 */
package com.zenlafen.sogo.ui.happygo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.model.AccountInfo;
import com.zenlafen.sogo.model.CountyInfo;
import com.zenlafen.sogo.ui.base.BaseActivity;
import com.zenlafen.sogo.ui.common.GenericTextWatcher;
import com.zenlafen.sogo.ui.common.SOGODialog;
import com.zenlafen.sogo.ui.common.SingleSelectionView;
import com.zenlafen.sogo.ui.common.date.DateSelectInputView;
import com.zenlafen.sogo.ui.common.edit.GeneralTextInputView;
import com.zenlafen.sogo.utility.Converter;
import com.zenlafen.sogo.utility.FormatChecker;
import com.zenlafen.sogo.viewmodel.account.AccountInfoViewModel;
import com.zenlafen.sogo.viewmodel.happygo.HappyGoViewModel;
import com.google.gson.reflect.TypeToken;

import java.time.format.DateTimeFormatter;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class CreateHPGFormActivity extends BaseActivity {
    /**
     * Position meaning nothing is selected; any index greater than it is a real list position.
     */
    private static final int DEFAULT_INDEX = -1;

    /**
     * Bundle keys under which the county list and the edited account are kept as JSON across
     * instance-state save and restore.
     */
    private static final String SAVED_COUNTY_LIST = "saved.county_list";
    private static final String SAVED_HPG_FORM = "saved.hpg_form";

    private GeneralTextInputView inputName;
    private DateSelectInputView inputBirthday;
    private GeneralTextInputView inputEmail;
    private GeneralTextInputView inputAddress;
    private SingleSelectionView selectCounty;
    private SingleSelectionView selectTownship;
    /**
     * Account being edited, and the object later sent to editAccountInfo; null until loaded, so
     * every field listener skips its work while it is null.
     */
    private AccountInfo accountInfo;
    /**
     * Final list that is cleared and refilled in place, so lambdas that use it see later loads; an
     * empty list is treated as not loaded yet.
     */
    private final ArrayList<CountyInfo> countyInfos = new ArrayList<>();

    private AccountInfoViewModel accountInfoViewModel;
    private HappyGoViewModel happyGoViewModel;
    private Button btnAgree;

    /**
     * Starts the form with no extras; all of its data is fetched after start.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, CreateHPGFormActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_hpg_form);
        setToolbar();
        setEditView();

        accountInfoViewModel = new ViewModelProvider(this).get(AccountInfoViewModel.class);
        accountInfoViewModel.getErrorResponse().observe(this, this::onErrorResponseReceived);
        // The county list and the account can arrive in either order; rebuilding both selectors
        // here and in onAccountInfoLoaded lets the later one preselect the saved county and
        // township.
        accountInfoViewModel.getCountyList().observe(this, countyList -> {
            onCountyListLoaded(countyList);
            setSelectCountySpinners();
            setSelectTownshipSpinner();
        });
        accountInfoViewModel.getAccountInfo().observe(this, this::onAccountInfoLoaded);
        accountInfoViewModel.getIsAccountModifySaved().observe(this, this::onModifyAccountResultReceived);

        happyGoViewModel = new ViewModelProvider(this).get(HappyGoViewModel.class);
        happyGoViewModel.getErrorResponse().observe(this, this::onErrorResponseReceived);
        happyGoViewModel.getIsHPGCardCreated().observe(this, this::onCreateHPGResultReceived);

        showLoading();
        accountInfoViewModel.loadCountyList();
        accountInfoViewModel.loadAccountInfo();
    }

    private void setEditView() {
        inputName = findViewById(R.id.input_name);
        inputBirthday = findViewById(R.id.date_picker_actions);
        inputEmail = findViewById(R.id.input_email);
        inputAddress = findViewById(R.id.input_address);
        selectCounty = findViewById(R.id.select_county);
        selectTownship = findViewById(R.id.select_township);
        btnAgree = findViewById(R.id.btn_agree);
        // Stays disabled until verifyFormField finds a complete form.
        btnAgree.setEnabled(false);
        btnAgree.setOnClickListener(this::doAgree);

        inputName.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        inputEmail.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        inputAddress.setImeOptions(EditorInfo.IME_ACTION_DONE);

        inputEmail.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        inputBirthday.setFragmentManager(getSupportFragmentManager());
        inputBirthday.setRequired(true);

        // Each watcher copies the field's current text into accountInfo and revalidates, so once
        // loaded accountInfo follows the inputs; typing before the load changes only the view.
        inputName.getEditText().addTextChangedListener(new GenericTextWatcher(string -> {
            if (accountInfo != null) {
                accountInfo.setName(inputName.getText());
                verifyFormField();
            }
        }));
        inputBirthday.setDateSelectedListener(localDate -> {
            // Stored as yyyy/MM/dd, e.g. 5 March 1990 becomes 1990/03/05, which is the string
            // FormatChecker.verifyBirthdayString later checks.
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy/MM/dd");
            String birthday = localDate.format(formatter);
            Timber.v("Birthday selected: %s", birthday);
            if (accountInfo != null) {
                accountInfo.setBirthday(birthday);
                verifyFormField();
            }
        });
        inputEmail.getEditText().addTextChangedListener(new GenericTextWatcher(string -> {
            if (accountInfo != null) {
                accountInfo.setEmail(inputEmail.getText());
                verifyFormField();
            }
        }));
        inputAddress.getEditText().addTextChangedListener(new GenericTextWatcher(string -> {
            if (accountInfo != null) {
                accountInfo.setAddress(inputAddress.getText());
                verifyFormField();
            }
        }));
    }

    /**
     * Returns whether the form can be submitted and sets the agree button to match. The name needs
     * at least two characters, the birthday must pass FormatChecker, and county, township and
     * address must be non-empty. The township must also belong to the chosen county in
     * countyInfos, so with an empty countyInfos nothing matches and the result is false.
     */
    private boolean verifyFormField() {
        if (accountInfo == null ||
                accountInfo.getName() == null || accountInfo.getName().length() <= 1 ||
                !FormatChecker.verifyBirthdayString(accountInfo.getBirthday()) ||
                accountInfo.getCountyId() == null || accountInfo.getCountyId().isEmpty() ||
                accountInfo.getTownshipId() == null || accountInfo.getTownshipId().isEmpty() ||
                accountInfo.getAddress() == null || accountInfo.getAddress().isEmpty()) {
            btnAgree.setEnabled(false);
            return false;
        }

        // Skips to the chosen county; if none matches, the loop ends and the form is invalid.
        for (CountyInfo countyInfo : countyInfos) {
            if (!countyInfo.getId().equals(accountInfo.getCountyId())) {
                continue;
            }
            List<CountyInfo.TownshipInfo> townshipInfoList = countyInfo.getTownshipList();
            for (CountyInfo.TownshipInfo townshipInfo : townshipInfoList) {
                if (townshipInfo.getId().equals(accountInfo.getTownshipId())) {
                    btnAgree.setEnabled(true);
                    return true;
                }
            }
            // Only one county can match, so a matching county without the chosen township ends the
            // search as invalid.
            break;
        }
        btnAgree.setEnabled(false);
        return false;
    }

    private void onCountyListLoaded(List<CountyInfo> countyList) {
        // A null list leaves countyInfos empty, which the selector setup treats as not loaded.
        countyInfos.clear();
        if (countyList != null) {
            countyInfos.addAll(countyList);
        }
    }

    /**
     * Null info shows the null-response state and leaves any earlier accountInfo in place.
     */
    private void onAccountInfoLoaded(AccountInfo info) {
        if (info == null) {
            Timber.e("Cannot get accountInfo!");
            showNullResponse();
            return;
        }
        accountInfo = info;

        // Set up masked fields
        TextView textIdNo = findViewById(R.id.text_id_no);
        TextView textPhone = findViewById(R.id.text_phone);
        textIdNo.setText(maskSensitive(info.getIdNo()));
        textPhone.setText(maskSensitive(info.getPhone()));

        // Set up editable fields
        inputName.setText(info.getName());
        inputBirthday.setText(info.getBirthday());
        inputEmail.setText(info.getEmail());
        inputAddress.setText(info.getAddress());
        // Rebuilt here because the county list may have arrived before the account, when no saved
        // choice could be preselected.
        setSelectCountySpinners();
        setSelectTownshipSpinner();
        verifyFormField();
    }

    /**
     * Card creation starts only after the account save succeeds; a false result does nothing here.
     */
    private void onModifyAccountResultReceived(boolean isAccountModifySaved) {
        if (isAccountModifySaved) {
            showLoading();
            happyGoViewModel.createHPGCard();
        }
    }

    /**
     * Only success is handled, and the dialog's button closes the form.
     */
    private void onCreateHPGResultReceived(boolean isCreated) {
        if (isCreated) {
            SOGODialog.singleBtnDialog(
                    this,
                    R.string.dialog_create_hpg_card_success_title,
                    R.string.dialog_create_hpg_card_success_content,
                    (dialogInterface, i) -> finish()
            ).show();
        }
    }

    /**
     * Lists county names in countyInfos order so a selector index maps straight to countyInfos,
     * and preselects the account's county. With counties A, B, C and account county B, index 1 is
     * preselected. With an unknown ID and a loaded list, the ID is cleared and the placeholder is
     * shown.
     */
    private void setSelectCountySpinners() {
        ArrayList<String> countyNameList = new ArrayList<>(countyInfos == null ? 0 : countyInfos.size());
        int defaultCountyIndex = DEFAULT_INDEX;

        if (countyInfos != null) {
            for (int i = 0; i < countyInfos.size(); i++) {
                CountyInfo county = countyInfos.get(i);
                countyNameList.add(i, county.getName());
                if (accountInfo != null && accountInfo.getCountyId() != null && county.getId().equals(accountInfo.getCountyId())) {
                    defaultCountyIndex = i;
                }
            }
        }
        // A county ID not found in countyInfos is cleared to "", which validation treats as
        // unselected. Only a loaded list can tell that the ID is unknown.
        if (accountInfo != null && defaultCountyIndex == DEFAULT_INDEX && !countyInfos.isEmpty()) {
            accountInfo.setCountyId("");
        }

        selectCounty.setOptionsData(countyNameList);
        selectCounty.setCurrentSelectedPosition(
                defaultCountyIndex,
                defaultCountyIndex > DEFAULT_INDEX ? countyInfos.get(defaultCountyIndex).getName() : getString(R.string.option_edit_profile_township_unselected)
        );
        // A new county clears the township, because township IDs belong to one county, then
        // rebuilds the township options for it.
        selectCounty.setOnSelectionChangedListener((index, newContent) -> {
            // Before the account has loaded there is nothing to keep the choice in.
            if (accountInfo == null) {
                return;
            }
            if (countyInfos != null) {
                Timber.v("County selected: %d-%s", index, index > DEFAULT_INDEX ? countyInfos.get(index).getId() : "none");
                accountInfo.setCountyId(countyInfos.get(index).getId());
            } else {
                Timber.w("countyInfos is null");
                accountInfo.setCountyId("");
            }
            accountInfo.setTownshipId("");
            setSelectTownshipSpinner();
            verifyFormField();
        });

        Timber.v("County pre-select: %d-%s", defaultCountyIndex, defaultCountyIndex > DEFAULT_INDEX ? countyInfos.get(defaultCountyIndex).getId() : "none");
    }

    /**
     * Builds township options from the account's chosen county only. With no county chosen, the
     * list is empty and the placeholder is shown.
     */
    private void setSelectTownshipSpinner() {
        List<CountyInfo.TownshipInfo> townshipList = new ArrayList<>();
        int defaultTownshipIndex = DEFAULT_INDEX;

        if (countyInfos != null && accountInfo != null) {
            for (int i = 0; i < countyInfos.size(); i++) {
                CountyInfo county = countyInfos.get(i);
                if (county.getId().equals(accountInfo.getCountyId()) && county.getTownshipList() != null) {
                    townshipList.addAll(county.getTownshipList());
                }
            }
        }

        List<String> townshipNameList = new ArrayList<>(townshipList.size());
        for (int i = 0; i < townshipList.size(); i++) {
            CountyInfo.TownshipInfo township = townshipList.get(i);
            townshipNameList.add(i, township.getName());
            if (accountInfo != null && township.getId().equals(accountInfo.getTownshipId())) {
                defaultTownshipIndex = i;
            }
        }
        // A township ID not found under the selected county is cleared to "", which validation
        // treats as unselected, once the county list has loaded.
        if (defaultTownshipIndex == DEFAULT_INDEX && accountInfo != null && !countyInfos.isEmpty()) {
            accountInfo.setTownshipId("");
        }

        selectTownship.setOptionsData(townshipNameList);
        selectTownship.setCurrentSelectedPosition(
                defaultTownshipIndex,
                defaultTownshipIndex > DEFAULT_INDEX ? townshipList.get(defaultTownshipIndex).getName() : getString(R.string.option_edit_profile_township_unselected)
        );
        // Each rebuild installs a new listener bound to this call's townshipList, so the index
        // refers to the options currently shown.
        selectTownship.setOnSelectionChangedListener((index, newContent) -> {
            Timber.v("Township selected: %d-%s", index, index > DEFAULT_INDEX ? townshipList.get(index).getId() : "none");
            accountInfo.setTownshipId(townshipList.get(index).getId());
            verifyFormField();
        });

        Timber.v("Township pre-select: %d-%s", defaultTownshipIndex, defaultTownshipIndex > DEFAULT_INDEX ? townshipList.get(defaultTownshipIndex).getId() : "none");
    }

    /**
     * Revalidates before saving, so a button left enabled can't submit an incomplete form; the
     * save result continues in onModifyAccountResultReceived.
     */
    public void doAgree(View view) {
        if (!verifyFormField()) {
            return;
        }

        showLoading();
        accountInfoViewModel.editAccountInfo(accountInfo);
    }

    /**
     * Keeps the last four characters and replaces each earlier one with a bullet, e.g. A123456789
     * becomes six bullets followed by 6789. Null and strings shorter than five characters are
     * returned unmasked.
     */
    private String maskSensitive(String fullString) {
        if (fullString == null) {
            return fullString;
        }

        if (fullString.length() < 5) {
            return fullString;
        }

        int lastSplitIndex = fullString.length() - 4;
        StringBuilder stringBuilder = new StringBuilder(fullString.length());
        for (int i = 0; i < lastSplitIndex; i++) {
            stringBuilder.append('•');
        }
        stringBuilder.append(fullString.substring(lastSplitIndex));
        return stringBuilder.toString();
    }

    /**
     * Keeps the county list and the edited account, unsaved edits included, as JSON so a recreated
     * activity can show them again.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(SAVED_COUNTY_LIST, Converter.objectToJson(countyInfos));
        outState.putString(SAVED_HPG_FORM, Converter.objectToJson(accountInfo));
    }

    /**
     * Passes restored data through the same load callbacks, so the selectors and validation are
     * rebuilt as after a network load. The county list goes first so onAccountInfoLoaded can
     * preselect county and township. The requests made in onCreate run those callbacks again when
     * their results arrive.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        List<CountyInfo> countyInfoList = Converter.jsonToObject(savedInstanceState.getString(SAVED_COUNTY_LIST), new TypeToken<List<CountyInfo>>() { }.getType());
        if (countyInfoList != null) {
            onCountyListLoaded(countyInfoList);
        }

        AccountInfo savedAccountInfo = Converter.jsonToObject(savedInstanceState.getString(SAVED_HPG_FORM), AccountInfo.class);
        if (savedAccountInfo != null) {
            onAccountInfoLoaded(savedAccountInfo);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu holds only the close action handled below.
        getMenuInflater().inflate(R.menu.close_only, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_close) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
