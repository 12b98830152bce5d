/*
 * Adapts a StoreSearchResult to an ExpandableListView. Each search result entry is a group that
 * shows its branch name. Each store in that entry is a child that shows its name and floor and
 * opens its link in WebViewActivity when tapped. setResult() replaces the whole data set and
 * notifies the list; the group methods read the stored result directly, so it must be set before
 * the adapter is attached.
 */
package com.zenlafen.sogo.ui.branch;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.model.StoreSearchResult;
import com.zenlafen.sogo.ui.common.WebViewActivity;

public class StoreSearchResultListAdapter extends BaseExpandableListAdapter {

    /**
     * Used both to inflate rows and as the context for launching the web view.
     */
    private final Activity activity;

    /**
     * Null until setResult() is called; only isEmpty() checks for null.
     */
    private StoreSearchResult result;

    public StoreSearchResultListAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Reports empty for a null result, a total below 1, or a missing or empty group list, e.g. a
     * total of 3 with an empty list still counts as empty.
     */
    @Override
    public boolean isEmpty() {
        return result == null
                || result.getTotalResultNum() < 1
                || result.getSearchResults() == null
                || result.getSearchResults().isEmpty();
    }

    @Override
    public int getGroupCount() {
        // A null group list yields zero groups, but the result object itself must be non-null
        // here.
        if (result.getSearchResults() == null) {
            return 0;
        }
        return result.getSearchResults().size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        StoreSearchResult.SearchResult searchResult = getGroup(groupPosition);
        // A branch whose store list is null has no children instead of failing.
        if (searchResult.getStoreInBranchList() == null) {
            return 0;
        }
        return searchResult.getStoreInBranchList().size();
    }

    @Override
    public StoreSearchResult.SearchResult getGroup(int groupPosition) {
        return result.getSearchResults().get(groupPosition);
    }

    @Override
    public StoreSearchResult.StoreInBranch getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).getStoreInBranchList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions double as ids, so an id names a slot rather than a particular branch or store.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new group view is inflated on every call; convertView is not reused.
        convertView = LayoutInflater.from(activity)
                .inflate(R.layout.item_store_search_group, parent, false);

        StoreSearchResult.SearchResult searchResult = getGroup(groupPosition);
        ((TextView) convertView.findViewById(R.id.name)).setText(searchResult.getBranchName());

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Child rows reuse convertView, and name, floor and click listener are rebound each time,
        // so a recycled row shows and opens the current store.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity)
                    .inflate(R.layout.item_store_search_child, parent, false);
        }

        StoreSearchResult.StoreInBranch store = getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.name)).setText(store.getStoreName());
        ((TextView) convertView.findViewById(R.id.floor)).setText(store.getStoreFloor());

        // The listener captures this row's store, e.g. tapping the second child of the first group
        // opens the link of getChild(0, 1).
        convertView.setOnClickListener(v -> WebViewActivity.launch(activity, store.getLinkURL()));

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void setResult(StoreSearchResult searchResult) {
        this.result = searchResult;
        // notifyDataSetChanged() makes an attached list re-query counts and views for the new
        // result.
        notifyDataSetChanged();
    }
}
