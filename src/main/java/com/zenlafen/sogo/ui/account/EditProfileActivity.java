/*
 * Lets the user edit their profile, loaded through AccountInfoViewModel. The county list and the
 * account are requested in onCreate, and each result, whichever arrives first, refills the inputs
 * and rebuilds both pickers. Every text watcher, the birthday listener and both picker listeners
 * write straight into the shared accountInfo object, so saveChanges only has to send that object.
 * The save result comes back through an observer, and a success dialog closes the screen. Across
 * recreation, both the county list and the edited account are kept as JSON in the saved state.
 */
package com.zenlafen.sogo.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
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
import com.zenlafen.sogo.viewmodel.account.AccountInfoViewModel;
import com.google.gson.reflect.TypeToken;

import java.time.format.DateTimeFormatter;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class EditProfileActivity extends BaseActivity {

    private static final String SAVED_COUNTY_LIST = "saved.county_list";
    private static final String SAVED_ACCOUNT_INFO = "saved.account_info";

    /**
     * Marks "nothing selected" for both pickers; any index above it points into the picker's
     * current option list.
     */
    private static final int DEFAULT_INDEX = -1;

    private AccountInfoViewModel accountInfoViewModel;

    /**
     * The working copy that edits go into and that saveChanges sends. It is null until the account
     * arrives from the view model or the saved state, and the field listeners skip their write
     * while it is null.
     */
    private AccountInfo accountInfo;

    // The full list of all counties.
    @NonNull
    private ArrayList<CountyInfo> countyInfos = new ArrayList<>();

    private SingleSelectionView selectCounty, selectTownship;

    private GeneralTextInputView inputName, inputNickname, inputEmail, inputAddress;

    private DateSelectInputView inputBirthday;

    private AlertDialog exitConfirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        setToolbar();
        setEditView();

        countyInfos = new ArrayList<>();
        accountInfoViewModel = new ViewModelProvider(this).get(AccountInfoViewModel.class);
        accountInfoViewModel.getErrorResponse().observe(this, this::onErrorResponseReceived);
        // Both pickers are rebuilt here as well as in onAccountInfoLoaded because the two loads
        // finish independently. The matching county and township can only be found once both the
        // list and the account are present, so the later of the two results fixes the selection.
        accountInfoViewModel.getCountyList().observe(this, countyList -> {
            onCountyListLoaded(countyList);
            setSelectCountySpinners();
            setSelectTownshipSpinner();
        });
        accountInfoViewModel.getAccountInfo().observe(this, this::onAccountInfoLoaded);
        accountInfoViewModel.getIsAccountModifySaved().observe(this, this::onModifyResultReceived);

        showLoading();
        accountInfoViewModel.loadCountyList();
        // An account kept in the saved state comes back, edits included, in onRestoreInstanceState;
        // loading it again would replace those edits with the server's copy.
        if (savedInstanceState == null || Converter.jsonToObject(savedInstanceState.getString(SAVED_ACCOUNT_INFO), AccountInfo.class) == null)
            accountInfoViewModel.loadAccountInfo();
    }

    private void setEditView() {
        inputName = findViewById(R.id.input_name);
        inputNickname = findViewById(R.id.input_nick_name);
        inputBirthday = findViewById(R.id.date_picker_actions);
        inputEmail = findViewById(R.id.input_email);
        inputAddress = findViewById(R.id.input_address);

        selectCounty = findViewById(R.id.select_county);
        selectTownship = findViewById(R.id.select_township);

        Button saveChangesBtn = findViewById(R.id.btn_save);
        saveChangesBtn.setOnClickListener(this::saveChanges);

        inputName.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        inputNickname.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        inputEmail.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        inputAddress.setImeOptions(EditorInfo.IME_ACTION_DONE);

        inputEmail.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        inputBirthday.setFragmentManager(getSupportFragmentManager());
        inputBirthday.setRequired(true);

        inputName.getEditText().addTextChangedListener(new GenericTextWatcher(s -> {
            if (accountInfo != null) {
                accountInfo.setName(inputName.getText());
            }
        }));
        inputNickname.getEditText().addTextChangedListener(new GenericTextWatcher(s -> {
            if (accountInfo != null) {
                accountInfo.setNickname(inputNickname.getText());
            }
        }));
        inputBirthday.setDateSelectedListener(date -> {
            // The birthday is stored as text in year/month/day form, so 5 March 1990 becomes
            // "1990/03/05".
            String birthdayYyyyMmDd = date.format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));
            Timber.v("Birthday selected: %s", birthdayYyyyMmDd);
            if (accountInfo != null) {
                accountInfo.setBirthday(birthdayYyyyMmDd);
            }
        });
        inputEmail.getEditText().addTextChangedListener(new GenericTextWatcher(s -> {
            if (accountInfo != null) {
                accountInfo.setEmail(inputEmail.getText());
            }
        }));
        inputAddress.getEditText().addTextChangedListener(new GenericTextWatcher(s -> {
            if (accountInfo != null) {
                accountInfo.setAddress(inputAddress.getText());
            }
        }));
    }

    /**
     * Clears and refills the same list object rather than replacing it, so the county picker
     * listener, which reads countyInfos at pick time, sees the new contents. A null list leaves it
     * empty.
     */
    private void onCountyListLoaded(@Nullable List<CountyInfo> countyList) {
        countyInfos.clear();
        if (countyList != null) {
            countyInfos.addAll(countyList);
        }
    }

    /**
     * A null account shows the null-response state and leaves any earlier accountInfo in place.
     * Otherwise the id number and phone are shown masked, the inputs are filled, and both pickers
     * are rebuilt to select the account's county and township.
     */
    private void onAccountInfoLoaded(@Nullable AccountInfo accountInfo) {
        if (accountInfo == null) {
            Timber.e("Cannot get accountInfo!");
            showNullResponse();
            return;
        }
        this.accountInfo = accountInfo;
        ((TextView) findViewById(R.id.text_id_no)).setText(maskSensitive(accountInfo.getIdNo()));
        ((TextView) findViewById(R.id.text_phone)).setText(maskSensitive(accountInfo.getPhone()));

        inputName.setText(accountInfo.getName());
        inputNickname.setText(accountInfo.getNickname());
        inputBirthday.setText(accountInfo.getBirthday());
        inputEmail.setText(accountInfo.getEmail());
        inputAddress.setText(accountInfo.getAddress());

        setSelectCountySpinners();
        setSelectTownshipSpinner();
    }

    /**
     * A false result is ignored here; only a saved change shows the success dialog, whose button
     * closes the screen.
     */
    private void onModifyResultReceived(final boolean isSaved) {
        if (!isSaved)
            return;

        SOGODialog.singleBtnDialog(this, R.string.dialog_save_success_title,
                        R.string.dialog_edit_profile_changed_profile,
                        (dialog, which) -> finish())
                .show();
    }

    /**
     * Lists every county name in list order and picks the index whose id equals the account's
     * county id; with duplicate ids the last match wins. With no match, or no account yet, the
     * index stays at DEFAULT_INDEX and the picker shows the unselected label.
     */
    private void setSelectCountySpinners() {
        ArrayList<String> countyNames = new ArrayList<>(countyInfos == null ? 0 : countyInfos.size());
        int countyIndex = DEFAULT_INDEX;
        if (countyInfos != null) {
            for (int index = 0; index < countyInfos.size(); index++) {
                CountyInfo county = countyInfos.get(index);
                countyNames.add(index, county.getName());
                if (accountInfo != null && accountInfo.getCountyId() != null && county.getId().equals(accountInfo.getCountyId())) {
                    countyIndex = index;
                }
            }
        }
        // Only a loaded list can tell that the county id is unknown.
        if (accountInfo != null && countyIndex == DEFAULT_INDEX && !countyInfos.isEmpty())
            accountInfo.setCountyId("");

        selectCounty.setOptionsData(countyNames);
        selectCounty.setCurrentSelectedPosition(
                countyIndex,
                (countyIndex > DEFAULT_INDEX ? countyInfos.get(countyIndex).getName() : getString(R.string.option_edit_profile_township_unselected))
        );
        // Choosing a county blanks the township, because a township id only means something under
        // its own county. The township picker is then rebuilt for the new county. Like typing, a
        // pick before the account loads is not recorded.
        selectCounty.setOnSelectionChangedListener((position, name) ->  {
            Timber.v("County selected: %d-%s", position, (position > DEFAULT_INDEX ? countyInfos.get(position).getId() : "none"));
            if (accountInfo == null)
                return;
            accountInfo.setCountyId(countyInfos.get(position).getId());
            accountInfo.setTownshipId("");
            setSelectTownshipSpinner();
        });

        Timber.v("County pre-select: %d-%s", countyIndex, countyIndex > DEFAULT_INDEX ? countyInfos.get(countyIndex).getId() : "none");
    }

    /**
     * Gathers the townships of each county whose id equals the account's current county id, so a
     * null county id or a missing account gives an empty list. The township index is then found
     * the same way the county index is.
     */
    private void setSelectTownshipSpinner() {
        List<CountyInfo.TownshipInfo> townshipList = new ArrayList<>();
        if (countyInfos != null && accountInfo != null) {
            for (int index = 0; index < countyInfos.size(); index++) {
                final CountyInfo county = countyInfos.get(index);
                if (county.getId().equals(accountInfo.getCountyId()) && county.getTownshipList() != null) {
                    townshipList.addAll(county.getTownshipList());
                }
            }
        }
        List<String> townshipNames = new ArrayList<>(townshipList.size());

        int townshipIndex = DEFAULT_INDEX;
        for (int index = 0; index < townshipList.size(); index++) {
            CountyInfo.TownshipInfo township = townshipList.get(index);
            townshipNames.add(index, township.getName());
            if (accountInfo != null && township.getId().equals(accountInfo.getTownshipId())) {
                townshipIndex = index;
            }
        }

        // As with the county, a township id is blanked only once the county list is loaded. For
        // example, an account whose township is not in its county's list ends with an empty
        // township id and the unselected label.
        if (townshipIndex == DEFAULT_INDEX && accountInfo != null && !countyInfos.isEmpty())
            accountInfo.setTownshipId("");

        selectTownship.setOptionsData(townshipNames);
        selectTownship.setCurrentSelectedPosition(
                townshipIndex,
                (townshipIndex > DEFAULT_INDEX ? townshipList.get(townshipIndex).getName() : getString(R.string.option_edit_profile_township_unselected))
        );
        // Each rebuild installs a new listener bound to this call's townshipList, so a picked
        // position indexes the list shown at that time.
        selectTownship.setOnSelectionChangedListener((position, name) ->  {
            Timber.v("Township selected: %d-%s", position, (position > DEFAULT_INDEX ? townshipList.get(position).getId() : "none"));
            accountInfo.setTownshipId(townshipList.get(position).getId());
        });

        Timber.v("Township pre-select: %d-%s", townshipIndex, townshipIndex > DEFAULT_INDEX ? townshipList.get(townshipIndex).getId() : "none");
    }

    /**
     * Sends the accountInfo built up by the listeners; the saved flag comes back through
     * onModifyResultReceived.
     */
    private void saveChanges(View view) {
        showLoading();
        accountInfoViewModel.editAccountInfo(accountInfo);
    }

    /**
     * Replaces every character but the last four with a bullet and keeps the length. For example,
     * an 8-character "ABCDEFGH" gives visibleFrom 4 and returns four bullets followed by "EFGH".
     * Null is returned as null.
     */
    @Nullable
    private String maskSensitive(@Nullable String number) {
        // Values shorter than 5 characters are returned unmasked
        if (number == null || number.length() < 5)
            return number;

        int showLength = 4;
        int visibleFrom = number.length() - showLength;

        StringBuilder builder = new StringBuilder(number.length());
        for (int digit = 0; digit < visibleFrom; digit++) {
            builder.append('\u2022');
        }
        builder.append(number.substring(visibleFrom));
        return builder.toString();
    }

    // Show the leaving confirmation dialog before going back
    @Override
    protected void handleBackPressed() {
        // A back press while the dialog is already up does nothing, so dialogs do not stack. Only
        // the exit button goes on to the base back handling.
        if (exitConfirmDialog != null && exitConfirmDialog.isShowing()) {
            return;
        }
        exitConfirmDialog = SOGODialog.doubleBtnDialog(this, getText(R.string.dialog_confirm_exit_title), null,
                getText(R.string.btn_exit), (dialog, which) -> {
                    super.handleBackPressed();
                }, null);
        exitConfirmDialog.show();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keep the loaded data when the activity is recreated.
        outState.putString(SAVED_COUNTY_LIST, Converter.objectToJson(countyInfos));
        // Writes accountInfo including unsaved edits; onCreate checks this entry to skip reloading
        // the account.
        outState.putString(SAVED_ACCOUNT_INFO, Converter.objectToJson(accountInfo));
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restore the data kept in onSaveInstanceState.
        List<CountyInfo> savedCountyInfoList = Converter.jsonToObject(savedInstanceState.getString(SAVED_COUNTY_LIST), new TypeToken<List<CountyInfo>>(){}.getType());
        if (savedCountyInfoList != null) {
            onCountyListLoaded(savedCountyInfoList);
        }
        AccountInfo savedAccountInfo = Converter.jsonToObject(savedInstanceState.getString(SAVED_ACCOUNT_INFO), AccountInfo.class);
        if (savedAccountInfo != null) {
            onAccountInfoLoaded(savedAccountInfo);
        }
    }


    /**
     * Needs no extras, because everything shown is fetched by the view model.
     */
    public static void launch(@NonNull Activity activity) {
        activity.startActivity(new Intent(activity, EditProfileActivity.class));
    }
}
