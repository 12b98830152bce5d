/*
 * Keeps an ordered list of quick-access entries in a preferences file chosen per user. init stores
 * the application context and selects the guest file. switchUser swaps the backing file and seeds
 * a default list the first time a file has none. Reads and writes then go to whichever file was
 * selected last.
 */
package com.zenlafen.sogo.repository;

import android.content.Context;
import android.text.TextUtils;

import com.zenlafen.sogo.constant.QuickAccessEnum;
import com.zenlafen.sogo.repository.storage.SharedPreferencesModel;
import com.google.android.gms.common.util.CollectionUtils;
import com.google.common.reflect.TypeToken;

import java.util.Arrays;
import java.util.Objects;
import java.util.stream.Collectors;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class QuickAccessManager {

    private static final String SP_KEY_QUICK_ACCESS_LIST = "quick_access_list";
    private static final String GUEST_ID = "guest_mode";
    private static final String PREF_PREFIX = "prefs_qa_";

    private Context mAppContext;
    private SharedPreferencesModel quickAccessStorage;

    private QuickAccessManager() {
    }

    public static void initialize(Context context) {
        if (INSTANCE != null) {
            throw new RuntimeException("QuickAccessManager already init!");
        }
        INSTANCE = new QuickAccessManager();
        INSTANCE.init(context);
    }

    private static QuickAccessManager INSTANCE;

    public static QuickAccessManager getInstance() {
        if (INSTANCE == null) {
            throw new RuntimeException("Init first!");
        }
        return INSTANCE;
    }



    private void init(Context context) {
        mAppContext = context.getApplicationContext();

        // Depends on mAppContext being set on the line above, because switchUser builds storage
        // from it.
        switchUser(null);
    }

    public void switchUser(String userId) {
        // Example: null or "" gives "prefs_qa_guest_mode", while "u42" gives "prefs_qa_u42", so
        // each user's list lives in its own file.
        String userPrefName = PREF_PREFIX + (TextUtils.isEmpty(userId) ? GUEST_ID : userId);
        quickAccessStorage = new SharedPreferencesModel(mAppContext, userPrefName);
        initializeDefaultIfEmpty();
    }

    public void saveQuickAccessList(List<QuickAccessEnum> quickAccessList) {
        // An empty list is logged and not stored, so the previously saved list stays in place.
        if (CollectionUtils.isEmpty(quickAccessList)) {
            Timber.e("quickAccessList is empty");
            return;
        }
        quickAccessStorage.insertJsonObject(SP_KEY_QUICK_ACCESS_LIST, quickAccessList);
    }

    public List<QuickAccessEnum> getQuickAccessList(){
        List<QuickAccessEnum> quickAccessEnumList = quickAccessStorage.queryJsonObject(SP_KEY_QUICK_ACCESS_LIST, new TypeToken<List<QuickAccessEnum>>(){}.getType());
        // When storage returns null, callers get a new empty list instead.
        return Objects.requireNonNullElseGet(quickAccessEnumList, ArrayList::new);
    }

    public List<QuickAccessEnum> getEditQuickAccessList(){
        // Every enum value except the editing entry, in declaration order; this is the full set
        // offered while editing.
        return Arrays.stream(QuickAccessEnum.values()).filter(qae -> qae != QuickAccessEnum.CUSTOM_EDITING).collect(Collectors.toList());
    }


    private void initializeDefaultIfEmpty() {
        // Checks whether the key is present, not its contents, so a list the user has saved is
        // never overwritten by the defaults.
        if (!quickAccessStorage.isKeyExist(SP_KEY_QUICK_ACCESS_LIST)) {
            List<QuickAccessEnum> defaultList = new ArrayList<>();
            defaultList.add(QuickAccessEnum.MEMBER);
            defaultList.add(QuickAccessEnum.ONLINE_DM);
            defaultList.add(QuickAccessEnum.PRESENT);
            defaultList.add(QuickAccessEnum.FOOD_SERVICES);
            // The editing entry is placed last in the default list.
            defaultList.add(QuickAccessEnum.CUSTOM_EDITING);

            saveQuickAccessList(defaultList);
        }
    }
}
