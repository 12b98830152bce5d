/*
 * Keeps the editable list of home quick-access shortcuts. sourceData is the working copy: each
 * item is flagged as added, meaning it is shown on the home screen, or not added. initItemData
 * fills it from QuickAccessManager, and toggleStatusItem and updateOrder change it.
 * buildAndNotifyList turns it into the displayed list, which has two label rows. saveItems writes
 * the added items back in their current order.
 */
package com.zenlafen.sogo.viewmodel.home;

import androidx.lifecycle.MutableLiveData;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.constant.QuickAccessEnum;
import com.zenlafen.sogo.model.QuickAccessItem;
import com.zenlafen.sogo.repository.QuickAccessManager;
import com.zenlafen.sogo.viewmodel.BaseViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class QuickAccessViewModel extends BaseViewModel {
    private final MutableLiveData<List<QuickAccessEnum>> quickAccessList = new MutableLiveData<>();
    /**
     * Starts as an empty list rather than null, so updateOrder can run before initItemData.
     */
    private final MutableLiveData<List<QuickAccessItem>> quickAccessItemList = new MutableLiveData<>(new ArrayList<>());

    /**
     * Item order here is the order saved by saveItems; updateOrder rewrites it after every drag.
     */
    private final List<QuickAccessItem> sourceData = new ArrayList<>();

    /**
     * 0 means removing would leave fewer than four added items; 1 means adding would go past
     * seven.
     */
    private final MutableLiveData<Integer> errorType = new MutableLiveData<>();

    public MutableLiveData<List<QuickAccessEnum>> getQuickAccessList() {
        return quickAccessList;
    }

    public MutableLiveData<Integer> getErrorType() {
        return errorType;
    }

    public void initItemData() {
        sourceData.clear();
        // CUSTOM_EDITING is removed here and put back at the end by saveItems, so it never appears
        // as an editable item.
        List<QuickAccessEnum> firstList = QuickAccessManager.getInstance().getQuickAccessList().stream().filter(qae -> qae != QuickAccessEnum.CUSTOM_EDITING).collect(Collectors.toList());
        for (QuickAccessEnum qae : firstList) {
            sourceData.add(new QuickAccessItem(qae, true));
        }
        // Items already added are excluded, so an id appears at most once in sourceData even when
        // it is in both lists.
        List<QuickAccessEnum> secondList = QuickAccessManager.getInstance().getEditQuickAccessList().stream().filter(qae -> !firstList.contains(qae)).collect(Collectors.toList());
        for (QuickAccessEnum qae : secondList) {
            sourceData.add(new QuickAccessItem(qae, false));
        }
        buildAndNotifyList();
    }

    public MutableLiveData<List<QuickAccessItem>> getQuickAccessItemList() {
        return quickAccessItemList;
    }

    public void buildAndNotifyList() {
        List<QuickAccessItem> list = new ArrayList<>();
        list.add(new QuickAccessItem(R.string.label_quick_access));
        for (QuickAccessItem item : sourceData) {
            // Items with a null added flag fit neither section and are left out of the display
            // list.
            if (item.isAdded() != null && item.isAdded())
                list.add(item);
        }
        list.add(new QuickAccessItem(R.string.label_other_access));
        for (QuickAccessItem item : sourceData) {
            if (item.isAdded() != null && !item.isAdded())
                list.add(item);
        }
        quickAccessItemList.setValue(list);
    }

    public void loadQuickAccessList() {
        quickAccessList.setValue(QuickAccessManager.getInstance().getQuickAccessList());
    }

    public void setQuickAccessList(List<QuickAccessEnum> list) {
        quickAccessList.setValue(list);
        QuickAccessManager.getInstance().saveQuickAccessList(list);
    }

    public void toggleStatusItem(QuickAccessItem item) {
        int count = 0;
        for (QuickAccessItem sourceItem : sourceData) {
            // Counts only items that are currently added.
            if (Boolean.TRUE.equals(sourceItem.isAdded())) {
                count++;
            }
        }
        if (Boolean.TRUE.equals(item.isAdded())) {
            // Allows a removal only while more than four items are added: with 5 added one can be
            // removed, leaving 4; with 4 added errorType becomes 0 and nothing changes.
            if (count <= 4) {
                errorType.setValue(0);
                return;
            }
        } else {
            // With 7 already added, adding an eighth sets errorType to 1; at 6 the add goes ahead,
            // reaching 7.
            if (count >= 7) {
                errorType.setValue(1);
                return;
            }
        }

        for (QuickAccessItem sourceItem : sourceData) {
            // Matches by id, not by reference, and flips only the first item with that id.
            if (Objects.equals(sourceItem.getId(), item.getId())) {
                sourceItem.setAdded(!sourceItem.isAdded());
                break;
            }
        }
        buildAndNotifyList();
    }

    //順序交換
    public void updateOrder(int oldIndex, int newIndex) {
        if (quickAccessItemList.getValue() == null) {
            return;
        }
        // Indexes refer to the display list, label rows included. The move is done on a copy so
        // the current LiveData value is not changed in place.
        List<QuickAccessItem> modifyList = new ArrayList<>(quickAccessItemList.getValue());
        // Throws IndexOutOfBoundsException if either index is outside the display list. Example:
        // [label, A, B, label, C] moving 1 to 2 gives [label, B, A, label, C].
        modifyList.add(newIndex, modifyList.remove(oldIndex));

        List<QuickAccessItem> addedItems = new ArrayList<>();
        for (QuickAccessItem item : modifyList) {
            // Added items are taken in their new display order; rows with a null id are skipped. A
            // move never changes an item's added flag, so an added item dropped below the second
            // label still counts as added.
            if (item.getId() != null && Boolean.TRUE.equals(item.isAdded())) {
                addedItems.add(item);
            }
        }
        List<QuickAccessItem> notAddedItems = new ArrayList<>();
        for (QuickAccessItem item : sourceData) {
            // Items that are not added keep their previous order, because drags are not read for
            // them. In the example above sourceData becomes [B, A, C].
            if (Boolean.FALSE.equals(item.isAdded())) {
                notAddedItems.add(item);
            }
        }
        sourceData.clear();
        sourceData.addAll(addedItems);
        sourceData.addAll(notAddedItems);

        // Publishes the moved list as it stands, without a rebuild through buildAndNotifyList.
        quickAccessItemList.setValue(modifyList);
    }

    public void saveItems() {
        List<QuickAccessEnum> items = new ArrayList<>();
        for (QuickAccessItem item : sourceData) {
            if (item.isAdded() != null && item.isAdded()) {
                QuickAccessEnum qae = QuickAccessEnum.getEnum(item.getId());
                // Ids that map to no QuickAccessEnum are left out of the saved list.
                if (qae == null) {
                    continue;
                }
                items.add(qae);
            }
        }
        // Always appended last, matching initItemData, which strips it before editing.
        items.add(QuickAccessEnum.CUSTOM_EDITING);
        QuickAccessManager.getInstance().saveQuickAccessList(items);
    }
}
