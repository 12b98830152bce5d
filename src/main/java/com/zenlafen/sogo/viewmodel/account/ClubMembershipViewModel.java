/*
 * Turns account replies into LiveData for the club screens. loadFilterMemberBenefits splits the
 * club rule list into the one VIP tier the member holds and the remaining clubs, each flagged by
 * membership. The promotion list is rebuilt from three pieces of stored state whenever any of them
 * changes: the event flag, the bank flag and the last server promotions. Each reply goes to
 * errorResponse before any result is published.
 */
package com.zenlafen.sogo.viewmodel.account;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.zenlafen.sogo.constant.ClubPromoteType;
import com.zenlafen.sogo.constant.MembershipTypeEnum;
import com.zenlafen.sogo.model.AccountInfo;
import com.zenlafen.sogo.model.BenefitsInfo;
import com.zenlafen.sogo.model.BenefitsItem;
import com.zenlafen.sogo.model.ClubPromoteInfo;
import com.zenlafen.sogo.model.ClubPromoteItem;
import com.zenlafen.sogo.model.ClubType;
import com.zenlafen.sogo.model.api.ErrorResponse;
import com.zenlafen.sogo.repository.AccountManager;
import com.zenlafen.sogo.viewmodel.BaseViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Club memberships: the club rules matched against the member's clubs, and the promotions of a
 * club at a branch.
 */
public class ClubMembershipViewModel extends BaseViewModel {
    private final MutableLiveData<List<BenefitsInfo>> memberBenefitsInfo = new MutableLiveData<>();
    private final MutableLiveData<BenefitsItem> vipsBenefitsInfo = new MutableLiveData<>();
    private final MutableLiveData<List<BenefitsItem>> benefitsItems = new MutableLiveData<>();
    private final MutableLiveData<BenefitsInfo> targetBenefitsInfo = new MutableLiveData<>();
    private final MutableLiveData<List<ClubPromoteItem>> clubPromoteItems = new MutableLiveData<>();

    /**
     * These three fields are the inputs that publishClubPromoteItems combines. They keep their
     * values between calls, so each setter changes only its own part.
     */
    private boolean isSogoBank;
    private boolean clubEvent;
    /**
     * Starts empty so the fixed entries can be shown before getClubPromote returns.
     */
    private List<ClubPromoteItem> serverPromoteItems = new ArrayList<>();

    public LiveData<List<BenefitsInfo>> getMemberBenefitsInfo() {
        return memberBenefitsInfo;
    }

    /**
     * The highest VIP tier the member holds, or null when none.
     */
    public LiveData<BenefitsItem> getVipsBenefitsInfo() {
        return vipsBenefitsInfo;
    }

    /**
     * Every other club, enabled when the member belongs to it.
     */
    public LiveData<List<BenefitsItem>> getBenefitsItems() {
        return benefitsItems;
    }

    public LiveData<BenefitsInfo> getTargetBenefitsInfo() {
        return targetBenefitsInfo;
    }

    public LiveData<List<ClubPromoteItem>> getClubPromoteItems() {
        return clubPromoteItems;
    }

    public void loadMemberBenefitsInfo() {
        AccountManager.getInstance().getMemberBenefits().observeForever(response -> {
            errorResponse.setValue(response);
            // Publishes the data of any non-null reply, whatever its return code; only a null
            // reply gives null.
            memberBenefitsInfo.setValue(response == null ? null : response.getData());
        });
    }

    public void loadFilterMemberBenefits() {
        AccountManager.getInstance().getMemberBenefits().observeForever(response -> {
            errorResponse.setValue(response);
            // On failure it returns early and leaves the last published VIP and club lists
            // unchanged.
            if (response == null || response.getReturnCode() != ErrorResponse.RETURN_CODE_SUCCESS || response.getData() == null) {
                return;
            }
            List<String> userMemberTypes = new ArrayList<>();
            AccountInfo memberData = AccountManager.getInstance().getMemberData();
            // Without member data or club types the list stays empty, so no VIP tier is found and
            // every club is disabled.
            if (memberData != null && memberData.getClubTypes() != null) {
                for (ClubType clubType : memberData.getClubTypes()) {
                    userMemberTypes.add(clubType.getMemberType());
                }
            }

            BenefitsItem vipsItem = null;
            // Walks the VIP tiers in getVipsEnums order and keeps the first one the member holds.
            // For each tier, only the first rule that maps to it is checked.
            for (MembershipTypeEnum vips : MembershipTypeEnum.getVipsEnums()) {
                BenefitsInfo info = findBenefitsInfo(response.getData(), vips);
                if (info != null && containsIgnoreCase(userMemberTypes, info.getMemberType())) {
                    vipsItem = new BenefitsItem(true, info.getMemberType(), info.getUrl1(), info.getUrl2());
                    break;
                }
            }

            List<BenefitsItem> items = new ArrayList<>();
            for (BenefitsInfo info : response.getData()) {
                // Rules of a VIP tier are left out here whether the member holds them or not,
                // since they appear only through vipsItem.
                if (MembershipTypeEnum.getVipsEnums().contains(MembershipTypeEnum.fromCode(info.getMemberType()))) {
                    continue;
                }
                BenefitsItem item = new BenefitsItem(info);
                // Matching ignores case, so a club of type "abc" enables a rule of type "ABC".
                item.setEnabled(containsIgnoreCase(userMemberTypes, info.getMemberType()));
                items.add(item);
            }
            // Both values are set in the same callback, so observers never pair a VIP tier from
            // one reply with a club list from another.
            vipsBenefitsInfo.setValue(vipsItem);
            benefitsItems.setValue(items);
        });
    }

    private static BenefitsInfo findBenefitsInfo(List<BenefitsInfo> infos, MembershipTypeEnum type) {
        for (BenefitsInfo info : infos) {
            if (MembershipTypeEnum.fromCode(info.getMemberType()) == type) {
                return info;
            }
        }
        return null;
    }

    private static boolean containsIgnoreCase(List<String> list, String value) {
        for (String s : list) {
            // Null entries are skipped, and a null value never matches because
            // equalsIgnoreCase(null) is false.
            if (s != null && s.equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Loads the promotions of the club at the branch; they follow the fixed entries.
     */
    public void getClubPromote(String branchId, String memberType) {
        AccountManager.getInstance().getClubPromotes(branchId, memberType).observeForever(response -> {
            errorResponse.setValue(response);
            List<ClubPromoteItem> items = new ArrayList<>();
            if (response != null && response.getReturnCode() == ErrorResponse.RETURN_CODE_SUCCESS && response.getData() != null
                    && response.getData().getClubPromoteInfos() != null) {
                for (ClubPromoteInfo info : response.getData().getClubPromoteInfos()) {
                    items.add(new ClubPromoteItem(info, ClubPromoteType.OTHER_SERVICE));
                }
            }
            // A failed reply replaces the stored promotions with an empty list, so only the fixed
            // entries remain.
            serverPromoteItems = items;
            publishClubPromoteItems();
        });
    }

    /**
     * The bank card club also gets the SOGO cash entry.
     */
    public void setDefaultClubPromote(boolean isSogoBank) {
        this.isSogoBank = isSogoBank;
        publishClubPromoteItems();
    }

    /**
     * With a club point event running, the shopping coin entry is shown.
     */
    public void upClubEvent(boolean clubEvent) {
        this.clubEvent = clubEvent;
        publishClubPromoteItems();
    }

    private void publishClubPromoteItems() {
        List<ClubPromoteItem> items = new ArrayList<>();
        // The order is fixed: membership service, then shopping coin, then SOGO cash, then server
        // promotions. For example, clubEvent true, isSogoBank false and two server items give four
        // entries, with SHOPPING_COIN second.
        items.add(new ClubPromoteItem(ClubPromoteType.MEMBERSHIP_SERVICE));
        if (clubEvent) {
            items.add(new ClubPromoteItem(ClubPromoteType.SHOPPING_COIN));
        }
        if (isSogoBank) {
            items.add(new ClubPromoteItem(ClubPromoteType.SOGO_CASH));
        }
        items.addAll(serverPromoteItems);
        clubPromoteItems.setValue(items);
    }
}
