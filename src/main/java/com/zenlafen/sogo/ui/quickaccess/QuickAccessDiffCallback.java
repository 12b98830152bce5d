/*
 * Tells DiffUtil how quick-access rows map between two snapshots. Identity is the item id, and a
 * row is redrawn when its id, its isAdded flag, its header text resource or its string resource
 * differs.
 */
package com.zenlafen.sogo.ui.quickaccess;

import androidx.recyclerview.widget.DiffUtil;

import com.zenlafen.sogo.model.QuickAccessItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Compares two versions of the quick-access rows. Both lists are copied, because the adapter
 * replaces its rows right after the diff is computed and before it is dispatched.
 */
public class QuickAccessDiffCallback extends DiffUtil.Callback {
    private final List<QuickAccessItem> oldList;
    private final List<QuickAccessItem> newList;

    public QuickAccessDiffCallback(List<QuickAccessItem> oldList, List<QuickAccessItem> newList) {
        // Copying fixes the sizes and positions that DiffUtil reads, even if the caller changes
        // its lists later.
        this.oldList = new ArrayList<>(oldList);
        this.newList = new ArrayList<>(newList);
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Objects.equals lets rows without an id match each other, so two id-less rows count as
        // the same item.
        return Objects.equals(oldList.get(oldItemPosition).getId(), newList.get(newItemPosition).getId());
    }

    /**
     * isAdded decides the row's kind (null header, added, addable), so a change of it redraws the
     * row.
     */
    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        final QuickAccessItem oldItem = oldList.get(oldItemPosition);
        final QuickAccessItem newItem = newList.get(newItemPosition);
        // Objects.equals on isAdded treats two nulls as equal, so header rows stay unchanged
        // between snapshots.
        return Objects.equals(oldItem.getId(), newItem.getId())
                && Objects.equals(oldItem.isAdded(), newItem.isAdded())
                && oldItem.getHeaderTextResInt() == newItem.getHeaderTextResInt()
                && oldItem.getStringInt() == newItem.getStringInt();
    }
}
