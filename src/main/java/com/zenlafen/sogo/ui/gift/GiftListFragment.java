/*
 * Marked deprecated; shows gifts for one coupon type given to newInstance, taking its title from
 * the label_gift_list_top_tabs_title array. Received pages are appended to mGiftList and the whole
 * list goes to GiftListAdapter each time, with page numbers and stop flags held in two five-slot
 * lists that onResume resets. Consume taps log the same event as GiftListActivity and authenticate
 * with that activity as the callback, so the host must be a GiftListActivity.
 */
package com.zenlafen.sogo.ui.gift;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.model.GiftInfo;
import com.zenlafen.sogo.ui.base.BaseFragment;
import com.zenlafen.sogo.utility.AuthCheckHelper;
import com.zenlafen.sogo.viewmodel.point.GiftViewModel;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class GiftListFragment extends BaseFragment {

    /**
     * Must equal GiftListActivity's key, since that activity reads the gift back on success.
     */
    private static final String BUNDLE_BYPASS_DATA_GIFT = "bundle.bypass_data.gift";
    private static final String COUPON_TYPE = "bundle.coupon_type.gift";
    private List<GiftInfo> mGiftList;
    private int couponType;
    private Group groupNoData;
    private String couponTypeName = "";
    private GiftListAdapter adapter;
    private GiftViewModel viewModel;
    private AuthCheckHelper authChecker;
    /**
     * Indexed by coupon type, slots 0 to 4, each starting at page 1.
     */
    private ArrayList<Integer> pagingArr; // 紀錄現在頁碼
    private ArrayList<Boolean> waterfallStop; // 紀錄停止瀑布流


    static GiftListFragment newInstance(int couponType) {
        Bundle args = new Bundle();
        args.putInt(COUPON_TYPE, couponType);
        GiftListFragment fragment = new GiftListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            // Defaults to 1; the title index is couponType - 1, so couponType must be at least 1
            // and no larger than the array length.
            couponType = getArguments().getInt(COUPON_TYPE, 1);
            couponTypeName = context.getResources().getStringArray(R.array.label_gift_list_top_tabs_title)[couponType - 1];
            resetPaging();
            mGiftList = new ArrayList<>();
        }
    }

    /**
     * Five slots each, so only coupon types 0 to 4 have an entry.
     */
    private void resetPaging() {
        pagingArr = new ArrayList<>();
        pagingArr.add(0, 1);
        pagingArr.add(1, 1);
        pagingArr.add(2, 1);
        pagingArr.add(3, 1);
        pagingArr.add(4, 1);

        waterfallStop = new ArrayList<>();
        waterfallStop.add(0, false);
        waterfallStop.add(1, false);
        waterfallStop.add(2, false);
        waterfallStop.add(3, false);
        waterfallStop.add(4, false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_gift_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Each resume shows loading and starts again from page 1 with an empty list.
     */
    @Override
    public void onResume() {
        super.onResume();
        showLoading();
        resetPaging();
        mGiftList.clear();
    }

    /**
     * A null or empty page sets a stop flag for this type; a non-empty page is appended. The
     * adapter gets the whole gathered list, and the no-data group shows only when nothing has been
     * gathered.
     */
    private void onGiftListReceived(List<GiftInfo> giftInfoList) {
        if (giftInfoList == null || giftInfoList.size() == 0) {
            waterfallStop.add(couponType, true);
        } else {
            mGiftList.addAll(giftInfoList);
        }

        adapter.setGiftList(mGiftList);
        groupNoData.setVisibility(mGiftList != null && !mGiftList.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * The cast throws unless the host activity is a GiftListActivity, which receives the auth
     * callback.
     */
    private void onBtnConsumeClick(View view, GiftInfo giftInfo, int adapterPosition) {
        if (authChecker == null) {
            authChecker = new AuthCheckHelper(requireActivity());
        }
        Bundle bundleParams = new Bundle();
        bundleParams.putString("goal_type", "e_gift");
        bundleParams.putString("function_content", giftInfo.getName());
        FirebaseAnalytics.getInstance(requireContext()).logEvent("function_goal", bundleParams);
        authChecker.authenticate(
                new Intent().putExtra(BUNDLE_BYPASS_DATA_GIFT, giftInfo),
                (GiftListActivity) requireActivity()
        );
    }

}
