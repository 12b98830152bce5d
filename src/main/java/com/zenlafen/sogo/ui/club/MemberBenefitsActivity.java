/*
 * Shows the benefits list for one club membership type, which launch passes in through the Intent,
 * and lets the user switch branch. onCreate reads the extras, fills the header and the VIP
 * validity row from them, then observes four ViewModels. ClubMembershipViewModel feeds promote
 * items into MemberBenefitsAdapter, BranchViewModel feeds the branch label and sogoPlusUrl,
 * HappyGoViewModel's club event flag goes back into ClubMembershipViewModel, and
 * AccountInfoViewModel turns sogoPlusUrl into a login Uri. Row taps go to onBenefitClick, which
 * opens a page or another screen by item type.
 */
package com.zenlafen.sogo.ui.club;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.constant.CommonConstants;
import com.zenlafen.sogo.constant.BranchEnum;
import com.zenlafen.sogo.constant.MembershipTypeEnum;
import com.zenlafen.sogo.model.ClubPromoteItem;
import com.zenlafen.sogo.model.HomeBranchInfo;
import com.zenlafen.sogo.model.HomeComInfo;
import com.zenlafen.sogo.repository.BranchManager;
import com.zenlafen.sogo.repository.storage.SharedPreferencesModel;
import com.zenlafen.sogo.ui.base.BaseActivity;
import com.zenlafen.sogo.ui.common.WebViewActivity;
import com.zenlafen.sogo.ui.common.branch.BranchListPicker;
import com.zenlafen.sogo.ui.happygo.HPGHccListActivity;
import com.zenlafen.sogo.ui.home.HomeActivity;
import com.zenlafen.sogo.ui.sogocash.SogoCashActivity;
import com.zenlafen.sogo.utility.DateUtils;
import com.zenlafen.sogo.viewmodel.account.AccountInfoViewModel;
import com.zenlafen.sogo.viewmodel.account.ClubMembershipViewModel;
import com.zenlafen.sogo.viewmodel.happygo.HappyGoViewModel;
import com.zenlafen.sogo.viewmodel.home.BranchViewModel;

import java.util.List;

import timber.log.Timber;

public class MemberBenefitsActivity extends BaseActivity {

    /**
     * Extra keys written by launch and read back in onCreate; if a key differs between the two,
     * getStringExtra returns null for it.
     */
    private final static String MEMBER_BENEFITS_DATA_BENEFITS = "bundle.bean_data.benefits";

    private final static String MEMBER_BENEFITS_DATA_END_DATE = "bundle.bean_data.enddate";

    private final static String MEMBER_BENEFITS_DATA_HPG_CARD_NO = "bundle.bean_data.hpgcardno";

    private final static String MEMBER_BENEFITS_DATA_CLUB_RULE_URL_ONE = "bundle.bean_data.clubruleurlone";

    /**
     * Values read once from the Intent in onCreate; userMemberType is compared with
     * MembershipTypeEnum names and passed with each getClubPromote request.
     */
    private String userMemberType, hpgCardNo, endDate, clubRuleUrlOne;

    private ClubMembershipViewModel clubMembershipViewModel;

    private MemberBenefitsAdapter adapter;

    private TextView toolbarTitle;

    private ImageView imClub;

    private RecyclerView rcClubMemberBenefitsList;

    private HappyGoViewModel happyGoViewModel;

    private ConstraintLayout clVipTimeInfo, clSelectBranch;

    private TextView tvVipTitle, tvVipEffectTime, tvSelectBranch;

    private BranchViewModel branchViewModel;

    private AccountInfoViewModel accountInfoViewModel;

    /**
     * Set only by onHomeComInfoChanged; while it is still null, sogoPlus shows the null-response
     * state instead of opening a page.
     */
    private String sogoPlusUrl = null;

    /**
     * benefits comes back as userMemberType, so it should be a MembershipTypeEnum name such as
     * SOGO_VIP for the VIP row and bank check to match.
     */
    public static void launch(Activity activity, String benefits, String hpgCardNo, String endDate,String clubRuleUrlOne) {
        activity.startActivity(new Intent(activity, MemberBenefitsActivity.class)
                .putExtra(MEMBER_BENEFITS_DATA_BENEFITS, benefits)
                .putExtra(MEMBER_BENEFITS_DATA_HPG_CARD_NO, hpgCardNo)
                .putExtra(MEMBER_BENEFITS_DATA_END_DATE, endDate)
                .putExtra(MEMBER_BENEFITS_DATA_CLUB_RULE_URL_ONE, clubRuleUrlOne));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_member_benefits);
        setToolbar();

        hpgCardNo = getIntent().getStringExtra(MEMBER_BENEFITS_DATA_HPG_CARD_NO);
        endDate = getIntent().getStringExtra(MEMBER_BENEFITS_DATA_END_DATE);
        clubRuleUrlOne = getIntent().getStringExtra(MEMBER_BENEFITS_DATA_CLUB_RULE_URL_ONE);
        userMemberType = getIntent().getStringExtra(MEMBER_BENEFITS_DATA_BENEFITS);
        Timber.d("userMemberType: %s", userMemberType);

        toolbarTitle = findViewById(R.id.toolbar_title);
        imClub = findViewById(R.id.im_club);
        rcClubMemberBenefitsList = findViewById(R.id.rc_club_member_benefits_list);
        clVipTimeInfo = findViewById(R.id.cl_vip_time_info);
        tvVipTitle = findViewById(R.id.tv_vip_title);
        tvVipEffectTime = findViewById(R.id.tv_vip_effect_time);

        // The views must be bound before setBenefitsHeader and setVipTimeInfo, since both write to
        // toolbarTitle, imClub and the VIP time views.
        adapter = new MemberBenefitsAdapter();
        rcClubMemberBenefitsList.setLayoutManager(new LinearLayoutManager(this));
        rcClubMemberBenefitsList.setAdapter(adapter);
        adapter.setListener(this::onBenefitClick);
        setBenefitsHeader();
        setVipTimeInfo();
        // All four error streams go to the same onErrorResponseReceived handler.
        accountInfoViewModel = new ViewModelProvider(this).get(AccountInfoViewModel.class);
        accountInfoViewModel.getErrorResponse().observe(this, this::onErrorResponseReceived);
        // A Uri produced by trustLogin in sogoPlus arrives here and is opened as a view intent.
        accountInfoViewModel.getTrustLoginUri().observe(this, this::onOnlineShopWebView);

        branchViewModel = new ViewModelProvider(this).get(BranchViewModel.class);
        branchViewModel.getErrorResponse().observe(this, this::onErrorResponseReceived);
        branchViewModel.getBranchInfo().observe(this, this::onBranchInfoChanged);
        branchViewModel.getHomeComInfo().observe(this, this::onHomeComInfoChanged);  // keep the home com info to get sogoPlusUrl


        clubMembershipViewModel = new ViewModelProvider(this).get(ClubMembershipViewModel.class);
        clubMembershipViewModel.getErrorResponse().observe(this, this::onErrorResponseReceived);
        clubMembershipViewModel.getClubPromoteItems().observe(this, this::onClubPromoteItems);
        happyGoViewModel = new ViewModelProvider(this).get(HappyGoViewModel.class);
        happyGoViewModel.getErrorResponse().observe(this, this::onErrorResponseReceived);
        happyGoViewModel.getHasClubEvent().observe(this, this::onClubEvent);
        clSelectBranch = findViewById(R.id.cl_select_branch);
        tvSelectBranch = findViewById(R.id.tv_select_branch);
        clSelectBranch.setOnClickListener(this::selectBranch);
        // With a branch already selected, its name fills the label, is stored under key Branch in
        // the AccuHit preferences, and promote items for that branch and member type are
        // requested; setDefaultClubPromote is still called after this request.
        if (BranchManager.getInstance().getSelectedBranch() != null) {
            tvSelectBranch.setText(BranchManager.getInstance().getSelectedBranch().getName());

            SharedPreferencesModel sharedPreferencesModel = new SharedPreferencesModel(this, "AccuHit");
            sharedPreferencesModel.insertString("Branch", BranchManager.getInstance().getSelectedBranch().getName());
            clubMembershipViewModel.getClubPromote(BranchManager.getInstance().getSelectedBranch().getId(), userMemberType);
        }

        // True only when userMemberType equals the SOGO_BANK constant's name exactly; a VIP type
        // or any other string gives false.
        boolean isSogoBank = userMemberType.equals(MembershipTypeEnum.SOGO_BANK.name());
        clubMembershipViewModel.setDefaultClubPromote(isSogoBank);
        // The loaded branch arrives through onBranchInfoChanged and onHomeComInfoChanged, which
        // update the label and sogoPlusUrl.
        branchViewModel.loadSelectBranch();
    } // end of onCreate

    /**
     * Keeps only the sogoPlus URL from the home com info; a null payload leaves any earlier URL in
     * place.
     */
    private void onHomeComInfoChanged(HomeComInfo data) {
        if(data == null) {
            return;
        }
        this.sogoPlusUrl = data.getBranchInfo().getSogoPlusURL();
    }

    /**
     * The club event is checked again on every resume, so it is refreshed after returning from
     * another screen; the answer reaches onClubEvent.
     */
    protected void onResume() {
        super.onResume();
        happyGoViewModel.hasClubEvent(CommonConstants.EVENT_CLUB);
    }

    /**
     * Shows the VIP row only when userMemberType equals SOGO_VIP or SOGO_VVIP by name; any other
     * type leaves the row as the layout sets it. The title embeds the type's own string, and the
     * end date text is set only when DateUtils.convertDateFormat returns non-null.
     */
    private void setVipTimeInfo() {
        List.of(MembershipTypeEnum.SOGO_VIP,MembershipTypeEnum.SOGO_VVIP).stream()
                .filter(it -> it.name().equals(userMemberType))
                .findFirst()
                .ifPresent(membershipTypeEnum -> {
                    clVipTimeInfo.setVisibility(View.VISIBLE);
                    tvVipTitle.setText(getString(R.string.text_club_members_benefits_vip_title, getString(membershipTypeEnum.getStringInt())));
                    String convertedDate = DateUtils.convertDateFormat(endDate);
                    if (convertedDate != null){
                        tvVipEffectTime.setText(convertedDate);
                    }
                });
    }
    /**
     * Passes the HappyGo club event flag, from the check in onResume, into the club membership
     * model.
     */
    private void onClubEvent(boolean clubEvent) {
        clubMembershipViewModel.upClubEvent(clubEvent);
    }

    /**
     * The rule URL and HPG card number come from the launch extras, OTHER_SERVICE uses the item's
     * own URL, and any other type does nothing.
     */
    private void onBenefitClick(ClubPromoteItem item) {
        switch (item.getType()) {
            case MEMBERSHIP_SERVICE:  //會籍服務
                WebViewActivity.launch(this, clubRuleUrlOne);
                break;
            case SHOPPING_COIN:  //搭乘點
                // EVENT_CLUB is the same event code that onResume checks.
                HPGHccListActivity.launch(this, hpgCardNo, CommonConstants.EVENT_CLUB, CommonConstants.SOURCE_ENTRY_MEMBER);
                break;
            case OTHER_SERVICE:  //其他服務
                WebViewActivity.launch(this, item.getUrl());
                break;
            case SOGO_CASH:  //Sogo Cash
                SogoCashActivity.launch(this);
                break;
            default:
                break;
        }
    }

    /**
     * Each list that the club membership model posts, default or branch-specific, replaces all of
     * the adapter's rows.
     */
    private void onClubPromoteItems(List<ClubPromoteItem> clubPromoteItems) {
        adapter.setData(clubPromoteItems);
    }

    /**
     * If fromCode finds no type, the toolbar and image keep their layout defaults. Otherwise the
     * title is the type's string followed by the benefits label, so type string X and label Y give
     * XY; SOGO_BANK instead uses the bank title string alone.
     */
    private void setBenefitsHeader() {
        MembershipTypeEnum benefits = MembershipTypeEnum.fromCode(userMemberType);
        if(benefits == null) {
            return;
        }
        String labelClubMembersBenefits = getString(R.string.label_club_members_benefits);
        String vipToolbarTitleStr = getString(benefits.getStringInt());
        if(benefits == MembershipTypeEnum.SOGO_BANK) {
            vipToolbarTitleStr =  getString(R.string.membership_item_bank_title);
        } else {
            vipToolbarTitleStr += labelClubMembersBenefits;
        }
        toolbarTitle.setText(vipToolbarTitleStr);
        imClub.setImageResource(benefits.getDrawableInt());
    }

    /**
     * Opens the branch picker at the tapped row with the current branch preselected. Choosing the
     * BRANCH_EC id goes to sogoPlus and leaves the selected branch unchanged; any other id shows
     * loading, saves the choice through BranchViewModel and requests that branch's promote items.
     */
    private void selectBranch(View view) {
        String selectedBranchId = BranchManager.getInstance().getSelectedBranchId();
        BranchListPicker picker = new BranchListPicker(this, selectedBranchId, true, true);
        picker.setOnLocationSelectedListener(selectedBranch -> {
            Timber.d("Selected branch id: %s", selectedBranch);
            if(BranchEnum.BRANCH_EC.getInfo().getId().equals(selectedBranch)) {
                sogoPlus();
            } else {
                showLoading();
                branchViewModel.setSelectedBranch(selectedBranch);
                clubMembershipViewModel.getClubPromote(selectedBranch, userMemberType);
            }
        });
        picker.showShiftLeft(view);
    }

    /**
     * Logged-in users reach the URL through trustLogin, whose Uri comes back through
     * getTrustLoginUri into onOnlineShopWebView; everyone else opens the plain URL directly.
     */
    private void sogoPlus() {
        if(sogoPlusUrl == null) {
            Timber.e("sogoPlusUrl is null!");
            showNullResponse();
            return;
        }
        if(accountInfoViewModel.isLoggedIn()) {
            accountInfoViewModel.trustLogin(sogoPlusUrl);
        } else {
            onOnlineShopWebView(Uri.parse(sogoPlusUrl));
        }
    }

    /**
     * Hands the Uri to whichever app handles ACTION_VIEW, so the page opens outside this screen.
     */
    private void onOnlineShopWebView(Uri uri) {
        Timber.v("onStartActivityUri: %s", uri);
        startActivity(new Intent(Intent.ACTION_VIEW).setData(uri));
    }

    /**
     * Replaces the branch name that onCreate set whenever BranchViewModel posts branch info.
     */
    private void onBranchInfoChanged(HomeBranchInfo branch) {
        tvSelectBranch.setText(branch.getAppShowName());
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Reuses the web_view menu so this screen gets its go-home action.
        getMenuInflater().inflate(R.menu.web_view, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // the web_view menu has action_goto_home, use this GoHome logic.
        if (item.getItemId() == R.id.action_goto_home) {
            HomeActivity.launch(this);
            // Finishing here keeps Back from returning to this screen after going home.
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

}
