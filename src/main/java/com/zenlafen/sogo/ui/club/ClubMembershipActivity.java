/*
 * Shows the user's membership clubs: a header for the member's own tier and a RecyclerView of
 * benefit items, both fed by ClubMembershipViewModel LiveData. The card number and end date arrive
 * as intent extras and are only passed on to MemberBenefitsActivity. Data is requested in
 * onResume, so the header and list refresh each time the screen comes back to the foreground.
 * Tapping an enabled item or the header opens the benefits page; a disabled item opens a
 * recruitment web page instead.
 */
package com.zenlafen.sogo.ui.club;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.constant.MembershipTypeEnum;
import com.zenlafen.sogo.model.BenefitsItem;
import com.zenlafen.sogo.ui.base.BaseActivity;
import com.zenlafen.sogo.ui.common.WebViewActivity;
import com.zenlafen.sogo.ui.home.HomeActivity;
import com.zenlafen.sogo.viewmodel.account.ClubMembershipViewModel;

import java.util.Objects;

import java.util.List;

public class ClubMembershipActivity extends BaseActivity {
    private TextView tvVipTitle;
    private ImageView imVip;

    private ClubMembershipAdapter adapter;
    private ClubMembershipViewModel clubMembershipViewModel;
    private View headerVipInfo;

    /**
     * Extra keys shared by launch() and onCreate(); the values are not checked here and may be
     * null.
     */
    private static final String CLUB_MEMBERSHIP_DATA_HPG_CARD_NO = "bundle.bean_data.hpgcardno";
    private static final String CLUB_MEMBERSHIP_DATA_END_DATE   = "bundle.bean_data.enddate";

    /**
     * Kept only to forward to MemberBenefitsActivity when an item or the header is clicked.
     */
    private String hpgCardNo;
    private String endDate;

    public static void launch(Activity activity, String hpgCardNo, String endDate) {
        Intent launchIntent = new Intent(activity, ClubMembershipActivity.class);
        launchIntent.putExtra(ClubMembershipActivity.CLUB_MEMBERSHIP_DATA_HPG_CARD_NO, hpgCardNo);
        launchIntent.putExtra(ClubMembershipActivity.CLUB_MEMBERSHIP_DATA_END_DATE, endDate);
        activity.startActivity(launchIntent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_membership_list);
        setToolbar();

        hpgCardNo = getIntent().getStringExtra(ClubMembershipActivity.CLUB_MEMBERSHIP_DATA_HPG_CARD_NO);
        endDate = getIntent().getStringExtra(ClubMembershipActivity.CLUB_MEMBERSHIP_DATA_END_DATE);

        // Runs before the observers are registered, so the header views exist when the first tier
        // info arrives.
        setHeaderVipView();

        adapter = new ClubMembershipAdapter();
        RecyclerView recyclerView = findViewById(R.id.rc_club_membership_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        // requireNonNull makes a missing divider drawable fail right here with
        // NullPointerException rather than later inside the decoration.
        itemDecoration.setDrawable(Objects.requireNonNull(ContextCompat.getDrawable(this, R.drawable.divider)));
        recyclerView.addItemDecoration(itemDecoration);

        // Set before any data arrives, because the adapter calls the listener without a null
        // check.
        adapter.setListener(this::onItemClick);

        clubMembershipViewModel = new ViewModelProvider(this).get(ClubMembershipViewModel.class);
        // Errors go to the shared base handler, tier info drives the header, and the benefit list
        // drives the adapter.
        clubMembershipViewModel.getErrorResponse().observe(this, this::onErrorResponseReceived);
        clubMembershipViewModel.getVipsBenefitsInfo().observe(this, this::onVipsBenefitsInfo);
        clubMembershipViewModel.getBenefitsItems().observe(this, this::onBenefitsItems);
    }

    private void setHeaderVipView() {
        headerVipInfo = findViewById(R.id.header_vip_info);
        // The header starts hidden and appears only once onVipsBenefitsInfo receives a known
        // member type.
        headerVipInfo.setVisibility(View.GONE);
        tvVipTitle = headerVipInfo.findViewById(R.id.tv_title);
        tvVipTitle.setTextColor(ContextCompat.getColor(this, R.color.textTitle));
        imVip = headerVipInfo.findViewById(R.id.im_logo);
        headerVipInfo.findViewById(R.id.im_icon)
                .setVisibility(View.VISIBLE);
    }

    private void onVipsBenefitsInfo(BenefitsItem benefitsItem) {
        // Hiding first means a null item or an unknown member type code leaves the header hidden
        // instead of showing an earlier tier.
        headerVipInfo.setVisibility(View.GONE);
        if (benefitsItem == null) {
            return;
        }

        MembershipTypeEnum memberType = MembershipTypeEnum.fromCode(benefitsItem.getMemberType());
        if (memberType == null) {
            return;
        }

        headerVipInfo.setVisibility(View.VISIBLE);
        // Title and logo both come from the enum resolved from the item's member type code.
        tvVipTitle.setText(memberType.getStringInt());
        imVip.setImageResource(memberType.getDrawableInt());

        // The lambda captures this benefitsItem; each later update installs a new listener with
        // the newer item.
        headerVipInfo.setOnClickListener(v -> {
            MemberBenefitsActivity.launch(ClubMembershipActivity.this, benefitsItem.getMemberType(), hpgCardNo, endDate, benefitsItem.getUrl1());
        });
    }

    private void onBenefitsItems(List<BenefitsItem> benefitsItems) {
        // A null list is turned into an empty one inside the adapter.
        adapter.setClubMemberships(benefitsItems);
    }

    private void onItemClick(BenefitsItem benefitsItem) {
        // getEnabled() is unboxed here, so a clicked item needs a non-null enabled flag.
        if (benefitsItem.getEnabled()) {
            MemberBenefitsActivity.launch(this, benefitsItem.getMemberType(), hpgCardNo, endDate, benefitsItem.getUrl1());
        } else {
            // Disabled items open the item's second URL with a fixed recruitment-info title
            // instead of the benefits screen.
            WebViewActivity.launchRightClose(this, benefitsItem.getUrl2(), getString(R.string.label_member_recruitment_info));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume refreshes the header and list after returning from the benefits
        // or web pages.
        clubMembershipViewModel.loadFilterMemberBenefits();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the web view menu; its home item is handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.web_view, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_goto_home) {
            // 會員專區也要回首頁
            HomeActivity.launch(this);
            // This screen is closed after home is launched, and returning true marks the item as
            // handled.
            finish();
            return true;
        }

        // Any other item, such as the toolbar's up action, falls through to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
