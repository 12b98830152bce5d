/*
 * Drives the home screen. It binds the layout's point tiles, member card, banner pager, grid
 * images, quick-access row and news list, then fills them from LiveData published by four view
 * models. reloadData starts loading account data, member balances, quick-access items and the
 * greeting timer, and each observer redraws its own part when a result arrives. Branch content is
 * shared with the host activity and supplies the swipe and grid banners, the announcement and the
 * quick-access URLs through homeComInfo, which click handlers read later. Membership fields
 * captured from account info are reused when opening club and benefits screens, and a Handler
 * advances the banner pager on a timer.
 */
package com.zenlafen.sogo.ui.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.zenlafen.sogo.R;
import com.zenlafen.sogo.constant.BranchEnum;
import com.zenlafen.sogo.constant.MembershipTypeEnum;
import com.zenlafen.sogo.constant.QuickAccessEnum;
import com.zenlafen.sogo.constant.WebViewOpenType;
import com.zenlafen.sogo.model.AccountInfo;
import com.zenlafen.sogo.model.AnnouncementInfo;
import com.zenlafen.sogo.model.BannerWebViewInfo;
import com.zenlafen.sogo.model.BenefitsInfo;
import com.zenlafen.sogo.model.ClubType;
import com.zenlafen.sogo.model.GridBannerInfo;
import com.zenlafen.sogo.model.HomeBranchInfo;
import com.zenlafen.sogo.model.HomeComInfo;
import com.zenlafen.sogo.model.HomeMemberInfo;
import com.zenlafen.sogo.model.SwipeBannerInfo;
import com.zenlafen.sogo.model.TopNewsInfo;
import com.zenlafen.sogo.model.TrustLoginInfo;
import com.zenlafen.sogo.repository.AccountManager;
import com.zenlafen.sogo.repository.BranchManager;
import com.zenlafen.sogo.repository.storage.SharedPreferencesModel;
import com.zenlafen.sogo.ui.account.ShowBarcodeActivity;
import com.zenlafen.sogo.ui.club.ClubMembershipActivity;
import com.zenlafen.sogo.ui.club.MemberBenefitsActivity;
import com.zenlafen.sogo.ui.common.SOGODialog;
import com.zenlafen.sogo.ui.common.WebViewActivity;
import com.zenlafen.sogo.ui.common.branch.BranchListPicker;
import com.zenlafen.sogo.ui.event.EventActivity;
import com.zenlafen.sogo.ui.gift.GiftListActivity;
import com.zenlafen.sogo.ui.happygo.HPGDetailActivity;
import com.zenlafen.sogo.ui.purchase.PurchaseGiftEventActivity;
import com.zenlafen.sogo.ui.quickaccess.QuickAccessActivity;
import com.zenlafen.sogo.ui.sogocash.SogoCashActivity;
import com.zenlafen.sogo.ui.voucher.VoucherInfoActivity;
import com.zenlafen.sogo.ui.widget.BannerAdapter;
import com.zenlafen.sogo.utility.Converter;
import com.zenlafen.sogo.utility.StringUtils;
import com.zenlafen.sogo.viewmodel.account.AccountInfoViewModel;
import com.zenlafen.sogo.viewmodel.account.ClubMembershipViewModel;
import com.zenlafen.sogo.viewmodel.home.BranchViewModel;
import com.zenlafen.sogo.viewmodel.home.QuickAccessViewModel;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.NumberFormat;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import timber.log.Timber;

import static java.util.Map.entry;

/**
 * Home tab fragment on top of HomeBaseFragment, from which it inherits reloadData along with the
 * showLoading, hideLoading, showNullResponse and onErrorResponseReceived calls used throughout.
 */
public class IndexFragment extends HomeBaseFragment {

    /**
     * Converts autoSlideInterval, which is kept in seconds, into the milliseconds that
     * Handler.postDelayed expects.
     */
    private static final long MILLIS_PER_SECOND = 1000L;
    /**
     * Set once the announcement dialog has been shown, so a later homeComInfo update in the same
     * fragment instance does not open it again.
     */
    private boolean isShowAnnouncementDialog = false;
    /**
     * Code of the member type chosen in onAccountInfoUpdated (VVIP, VIP or PREMIUM), or null when
     * none matches; it is passed to the benefits screen.
     */
    private String vipsMemberType = null;
    private AccountInfoViewModel accountInfoViewModel;
    private ClubMembershipViewModel clubMembershipViewModel;
    private TextView tvHpgPoint, tvVoucherPoint, tvGiftPoint, tvSelectBranch, tvHpgNotPoint, tvVoucherNotPoint, tvGiftNotPoint, textMemberLevelName, textMemberLevelDescribe, tvApplyNowAndEnjoyDiscounts, tvGreeting, tvName;
    private ViewPager bannerSlider;
    private BranchViewModel branchViewModel;
    /**
     * Latest non-null branch home content. Quick access, grid banner clicks, the co-branded card
     * and the online shop all read it, and while it is still null they either do nothing or report
     * a null response.
     */
    private HomeComInfo homeComInfo = null;
    private BannerAdapter bannerAdapter;
    private ActionAdapter actionAdapter;
    private IndexQuickAccessAdapter quickAccessAdapter;
    private ConstraintLayout clSelectBranch, clMemberLevel, clCoBrandedCard;
    private LinearLayout llUserBarcode, llGoSogo;
    private QuickAccessViewModel quickAccessViewModel;

    /**
     * Banner auto-slide delay in seconds. It is 6 until homeComInfo supplies a parseable value,
     * and it keeps its previous value when parsing fails.
     */
    private int autoSlideInterval = 6;
    /**
     * Created lazily by setBannerAutoSlideInterval on the thread that first calls it, which is the
     * main thread here. It holds at most one pending slide, because every scheduling clears it
     * first.
     */
    private Handler bannerAutoSlideIntervalHandler;
    private MaterialCardView mvDynamicWide, mvDynamicSide1, mvDynamicSide2;
    private ImageView imDynamicWide, imDynamicSide1, imDynamicSide2;

    /**
     * Happy Go card number and VIP/VVIP end date, both taken from account info; they are forwarded
     * when launching the club membership and benefits screens.
     */
    private String hpgCardNo = null;
    private String endDate = null;

    /**
     * Package-private factory; the fragment takes no arguments.
     */
    static IndexFragment newInstance() {
        return new IndexFragment();
    }

    /**
     * The adapters are created here, not in onViewCreated, so they belong to the fragment instance
     * and keep their data when only the view is recreated; onViewCreated reattaches them.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bannerAdapter = new BannerAdapter();
        actionAdapter = new ActionAdapter(requireActivity());
        quickAccessAdapter = new IndexQuickAccessAdapter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home_index, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read before any view setup; the extra is consumed at the end of this method once the
        // login state allows it.
        String redirectUrl = requireActivity().getIntent().getStringExtra(HomeActivity.EXTRA_REDIRECT_URL);

        bannerSlider = view.findViewById(R.id.pager_banner_slider);
        bannerSlider.setAdapter(bannerAdapter);
        // Every page change, manual or automatic, restarts the countdown, so the pager always
        // waits a full interval after the last change before moving on.
        bannerSlider.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                setBannerAutoSlideInterval();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        TabLayout tabDots = view.findViewById(R.id.indicator_banner_slider);

        // autoRefresh set to true rebuilds the dots whenever the banner adapter's data changes.
        tabDots.setupWithViewPager(bannerSlider, true);

        tvSelectBranch = view.findViewById(R.id.tv_select_branch);
        clSelectBranch = view.findViewById(R.id.cl_select_branch);
        clSelectBranch.setOnClickListener(this::selectBranch);

        // Shows the stored branch name at once, before the branch view model reports, and copies
        // it into the "AccuHit" preferences under the key "Branch".
        if(BranchManager.getInstance().getSelectedBranch() != null){
            tvSelectBranch.setText(BranchManager.getInstance().getSelectedBranch().getName());
            new SharedPreferencesModel(requireContext(), "AccuHit").insertString("Branch",BranchManager.getInstance().getSelectedBranch().getName());
        }

        //HPG點數
        view.findViewById(R.id.cl_point_hpg).setOnClickListener(this::seePointHPG);
        //優惠卷查詢
        view.findViewById(R.id.cl_point_voucher).setOnClickListener(this::seePointVoucher);
        //禮品型錄
        view.findViewById(R.id.cl_point_gift).setOnClickListener(this::seePointGift);

        tvName = view.findViewById(R.id.tv_name);
        tvGreeting = view.findViewById(R.id.tv_greeting);
        textMemberLevelName = view.findViewById(R.id.text_member_level_name);
        textMemberLevelDescribe = view.findViewById(R.id.text_member_level_describe);

        tvApplyNowAndEnjoyDiscounts = view.findViewById(R.id.tv_apply_now_and_enjoy_discounts);
        tvVoucherNotPoint= view.findViewById(R.id.tv_voucher_not_point);
        tvVoucherPoint= view.findViewById(R.id.tv_voucher_point);
        tvHpgNotPoint= view.findViewById(R.id.tv_hpg_not_point);
        tvHpgPoint= view.findViewById(R.id.tv_hpg_point);
        tvGiftNotPoint= view.findViewById(R.id.tv_gift_not_point);
        tvGiftPoint= view.findViewById(R.id.tv_gift_point);

        clMemberLevel = view.findViewById(R.id.cl_member_level);
        clMemberLevel.setOnClickListener(this::goToClubMembership);
        clCoBrandedCard = view.findViewById(R.id.cl_co_branded_card);
        clCoBrandedCard.setOnClickListener(this::brandedCard);
        llUserBarcode = view.findViewById(R.id.ll_user_barcode);
        llUserBarcode.setOnClickListener(this::userBarcode);
        llGoSogo = view.findViewById(R.id.ll_go_sogo);

        mvDynamicWide = view.findViewById(R.id.mv_dynamic_wide);
        mvDynamicSide1 = view.findViewById(R.id.mv_dynamic_side_1);
        mvDynamicSide2 = view.findViewById(R.id.mv_dynamic_side_2);
        imDynamicWide = view.findViewById(R.id.im_dynamic_wide);
        imDynamicWide.setOnClickListener(this::openDynamicWide);
        imDynamicSide1 = view.findViewById(R.id.im_dynamic_side_1);
        imDynamicSide1.setOnClickListener(this::openDynamicSide1);
        imDynamicSide2 = view.findViewById(R.id.im_dynamic_side_2);
        imDynamicSide2.setOnClickListener(this::openDynamicSide2);

        View fabService = view.findViewById(R.id.fab_customer_service);
        fabService.setOnClickListener(this::showIaService);

        // The quick-access row scrolls horizontally, while the news/action list below it scrolls
        // vertically.
        RecyclerView quickAccess = view.findViewById(R.id.rv_quick_access);
        quickAccess.setLayoutManager(new LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false));
        quickAccess.setAdapter(quickAccessAdapter);
        RecyclerView list = view.findViewById(R.id.list_action);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setAdapter(actionAdapter);

        // The account, quick-access and club view models are scoped to this fragment.
        // BranchViewModel is scoped to the activity, so branch selection and branch content are
        // shared with the activity's other screens. All observers use the view lifecycle, so they
        // detach when the view is destroyed and are added again when it is recreated.
        accountInfoViewModel = new ViewModelProvider(this).get(AccountInfoViewModel.class);
        accountInfoViewModel.getErrorResponse().observe(getViewLifecycleOwner(), this::onErrorResponseReceived);
        accountInfoViewModel.getGreeting().observe(getViewLifecycleOwner(), this::onGreetingChanged);
        accountInfoViewModel.getPointEdenredURL().observe(getViewLifecycleOwner(), this::onPointEdenredURLRetrieved);
        // getTrustLoginInfo and getTrustLoginUri both carry results of login calls made from this
        // fragment. The first opens in-app or externally depending on its flag; the second always
        // opens externally.
        accountInfoViewModel.getTrustLoginInfo().observe(getViewLifecycleOwner(), this::onStartActivityUri);
        accountInfoViewModel.getTrustLoginErrorMsg().observe(getViewLifecycleOwner(), this::onTrustLoginErrorMsg);
        accountInfoViewModel.getBannerWebViewInfo().observe(getViewLifecycleOwner(), this::onOpenWebView);
        accountInfoViewModel.getTrustLoginUri().observe(getViewLifecycleOwner(), this::onOnlineShopWebView);
        accountInfoViewModel.getAccountInfo().observe(getViewLifecycleOwner(), this::onAccountInfoUpdated);
        accountInfoViewModel.getHomeMemberInfo().observe(getViewLifecycleOwner(), this::onHomeMemberInfoChanged);

        branchViewModel = new ViewModelProvider(requireActivity()).get(BranchViewModel.class);
        branchViewModel.getBranchInfo().observe(getViewLifecycleOwner(), this::onBranchInfoChanged);
        branchViewModel.getHomeComInfo().observe(getViewLifecycleOwner(), this::onHomeComInfoChanged);

        quickAccessViewModel = new ViewModelProvider(this).get(QuickAccessViewModel.class);
        quickAccessViewModel.getQuickAccessList().observe(getViewLifecycleOwner(), this::onQuickAccessListChanged);

        clubMembershipViewModel = new ViewModelProvider(this).get(ClubMembershipViewModel.class);
        // Both view models route their errors into the same inherited handler.
        clubMembershipViewModel.getErrorResponse().observe(getViewLifecycleOwner(), this::onErrorResponseReceived);
        clubMembershipViewModel.getTargetBenefitsInfo().observe(getViewLifecycleOwner(),this::onTargetBenefitsInfoRetrieved);

        // Set after the view models exist, because the click handlers call into them.
        quickAccessAdapter.setOnClickListener(this::openQuickAccess);
        bannerAdapter.setListener(this::onBannerOpenWebView);

        // The redirect runs only for a logged-in user, and the extra is removed right afterwards,
        // so it fires once. When the user is logged out the extra stays on the intent and can run
        // on a later view creation after login.
        if (redirectUrl != null && AccountManager.getInstance().isLoggedIn()) {
            accountInfoViewModel.commodityTrustLogin(redirectUrl);
            requireActivity().getIntent().removeExtra(HomeActivity.EXTRA_REDIRECT_URL);
        }
    }

    /**
     * Relies on onAccountInfoUpdated having filled vipsMemberType, hpgCardNo and endDate first; if
     * it has not, the benefits screen gets nulls for them. A null result is ignored.
     */
    private void onTargetBenefitsInfoRetrieved(BenefitsInfo benefitsInfo) {
        if (benefitsInfo == null) {
            return;
        }
        MemberBenefitsActivity.launch(requireActivity(), this.vipsMemberType, this.hpgCardNo, this.endDate, benefitsInfo.getUrl1());
    }

    private void onHomeMemberInfoChanged(HomeMemberInfo homeMemberInfo) {
        // All three tiles are reset to unavailable and zero first, so a balance missing from the
        // new response, or a null response, does not leave an old value on screen.
        onPointVoucherAmountChanged(false, 0);
        onPointHPGDetailChanged(false, 0);
        onPointGiftAmountChanged(false, 0);
        if (homeMemberInfo == null) {
            return;
        }
        // A balance counts as available only when its status is exactly "AVAILABLE", and a null
        // total becomes 0. For example, status "AVAILABLE" with total 1500 shows 1,500 in an
        // English locale, while any other status shows 0.
        if(homeMemberInfo.getVoucherBalance() != null){
            final String voucherBalanceStatus = homeMemberInfo.getVoucherBalance().getStatus();
            final Integer voucherBalanceTotalAmount = homeMemberInfo.getVoucherBalance().getTotalAmount();
            final boolean isAvailable = StringUtils.isNotBlank(voucherBalanceStatus) && voucherBalanceStatus.equals("AVAILABLE");
            final int amount = voucherBalanceTotalAmount != null ? voucherBalanceTotalAmount : 0;
            this.onPointVoucherAmountChanged(isAvailable, amount);
        }
        if(homeMemberInfo.getHappyGOPointBalance() != null){
            final String hpgPointBalanceStatus = homeMemberInfo.getHappyGOPointBalance().getStatus();
            final Integer hpgPointBalanceTotalPoints = homeMemberInfo.getHappyGOPointBalance().getTotalPoints();
            final boolean isAvailable = StringUtils.isNotBlank(hpgPointBalanceStatus) && hpgPointBalanceStatus.equals("AVAILABLE");
            final int amount = hpgPointBalanceTotalPoints != null ? hpgPointBalanceTotalPoints : 0;
            this.onPointHPGDetailChanged(isAvailable, amount);
        }
        // The coupon balance feeds the gift tile, not the voucher tile.
        if(homeMemberInfo.getCouponBalance() != null){
            final String couponBalanceStatus = homeMemberInfo.getCouponBalance().getStatus();
            final Integer couponBalanceTotalAmount = homeMemberInfo.getCouponBalance().getTotalAmount();
            final boolean isAvailable = StringUtils.isNotBlank(couponBalanceStatus) && couponBalanceStatus.equals("AVAILABLE");
            final int amount = couponBalanceTotalAmount != null ? couponBalanceTotalAmount : 0;
            this.onPointGiftAmountChanged(isAvailable, amount);
        }
    }

    /**
     * Null updates are ignored, so the previous content and homeComInfo stay in place.
     */
    private void onHomeComInfoChanged(@Nullable HomeComInfo homeComInfo) {
        if (homeComInfo == null) {
            return;
        }
        this.homeComInfo = homeComInfo;
        this.onAnnouncementInfo(homeComInfo.getAnnouncementInfo());
        // Any failure, such as missing branch info or a non-numeric value, is logged and leaves
        // autoSlideInterval unchanged. For example, "8" gives an 8-second delay.
        try {
            this.autoSlideInterval = Integer.parseInt(homeComInfo.getBranchInfo().getBannerAutoSlideInterval());
        } catch (Exception e) {
            Timber.e(e);
        }
        // An empty banner list reports a null response but does not stop the grid images and news
        // below from updating.
        this.onSwipeBannerInfos(homeComInfo.getSwipeBannerInfos());

        // 更新 mappedInfos
        final Map<String, String> mappedInfos = Stream.ofNullable(homeComInfo.getGridBannerInfos())
                .flatMap(Collection::stream)
                .filter(info -> info.getImageUrl() != null)
                .collect(Collectors.toMap(GridBannerInfo::getPosition, GridBannerInfo::getImageUrl, (first, second) -> first));
        // <position, ImageView>
        final Map<String, ImageView> positionMappedImageViews = Map.ofEntries(entry("1", imDynamicWide), entry("2", imDynamicSide1), entry("3", imDynamicSide2));
        // 設定圖片，若無 ImageUrl 則設定 null
        for (String position : positionMappedImageViews.keySet()) {
            // mappedInfos maps each grid position to its image URL, skipping entries without a URL
            // and keeping the first entry when a position repeats. Positions "1", "2" and "3" feed
            // the wide image and the two side images. A position with no usable URL has its image
            // cleared, so a banner dropped from the response disappears instead of keeping the old
            // picture.
            final String imageUrl = mappedInfos.getOrDefault(position, null);
            final ImageView target = positionMappedImageViews.get(position);
            if (target == null) {
                continue;
            }
            if (StringUtils.isBlank(imageUrl)) {
                target.setImageDrawable(null);
            } else {
                Glide.with(this).load(imageUrl).into(target);
            }
        }

        // Handled last, so an empty news list only logs and reports after the banners and grid
        // images have been applied.
        this.onTopNewsInfos(homeComInfo.getTopNewsInfos());
    }

    /**
     * The editing, membership and purchase-rewards entries work without branch data. Every other
     * entry needs homeComInfo's branch info and reports a null response without it.
     */
    private void openQuickAccess(QuickAccessEnum quickAccessEnum) {
        if (quickAccessEnum == QuickAccessEnum.CUSTOM_EDITING) {
            QuickAccessActivity.launch(requireActivity());
            return;
        }

        if (quickAccessEnum == QuickAccessEnum.MEMBER) {
            goToClubMembership(null);
            return;
        }

        // Purchase rewards need login. A logged-in tap switches the bottom tab only when the host
        // is HomeActivity and does nothing otherwise.
        if (quickAccessEnum == QuickAccessEnum.PURCHASE_REWARDS) {
            if (!accountInfoViewModel.isLoggedIn()) {
                SOGODialog.requireLoginDialog(requireActivity()).show();
            } else if (requireActivity() instanceof HomeActivity) {
                ((HomeActivity) requireActivity()).showTabFragment(HomeActivity.BottomTab.TAB_EXCHANGE);
            }
            return;
        }

        // 統一取得 branchInfo
        final @Nullable HomeBranchInfo branchInfo = this.homeComInfo != null ? this.homeComInfo.getBranchInfo() : null;
        // All branch-dependent entries below read their URLs from this one object.
        if (branchInfo == null) {
            Timber.e("openQuickAccess: homeComInfo/branchInfo is null, enum=%s", quickAccessEnum);
            showNullResponse();
            return;
        }
        // Enum values without a case do nothing. ONLINE_DM and FOOD_SERVICES open a plain web
        // view, while PRESENT and FLOOR_GUIDE open one with a back button and a title. GAME opens
        // only when its URL is not blank and reports nothing otherwise.
        switch (quickAccessEnum) {
            case ONLINE_DM:
                this.openIfNotBlank(branchInfo.getDmURL(), false, null);
                return;
            case FOOD_SERVICES:
                this.openIfNotBlank(branchInfo.getRestaurantURL(), false, null);
                return;
            case PRESENT:
                this.openIfNotBlank(branchInfo.getPresentURL(), true, getString(R.string.text_quick_access_present));
                return;
            case FLOOR_GUIDE:
                this.openIfNotBlank(branchInfo.getFloorDataURL(), true, getString(R.string.btn_nav_item_guide));
                return;
            case EVENT:
                EventActivity.launch(requireActivity(), branchInfo);
                return;
            case GAME:
                if (StringUtils.isNotBlank(branchInfo.getGameURL())) {
                    WebViewActivity.launch(requireActivity(), branchInfo.getGameURL(), true);
                }
        }
    }

    /**
     * Shared guard for URL entries: a blank URL logs and shows the null response instead of
     * opening an empty page.
     */
    private void openIfNotBlank(@Nullable String url, boolean goBack, @Nullable String title) {
        if (StringUtils.isBlank(url)) {
            Timber.e("URL is blank");
            showNullResponse();
            return;
        }
        if (goBack) {
            WebViewActivity.launchLeftBack(requireActivity(), url, title);
        } else {
            WebViewActivity.launch(requireActivity(), url);
        }
    }

    private void onQuickAccessListChanged(List<QuickAccessEnum> quickAccessEnums) {
        // The arrival of the quick-access list is what clears the loading indicator started in
        // reloadData.
        this.hideLoading(false);
        quickAccessAdapter.setList(quickAccessEnums);
    }

    /**
     * vipsMemberType is cleared on every update so a membership the user no longer has does not
     * carry over; it is set again only when a matching club type is found.
     */
    private void onAccountInfoUpdated(@Nullable AccountInfo accountInfo) {

        this.vipsMemberType = null;

        if (accountInfoViewModel.isLoggedIn() && accountInfo != null) {
            this.hpgCardNo = accountInfo.getHappyGoCardNo();

            // The nickname takes priority over the display name when it is not blank.
            if (StringUtils.isNotBlank(accountInfo.getNickname())) {
                tvName.setText(accountInfo.getNickname());
            } else {
                tvName.setText(accountInfo.getShowName());
            }

            //是否有HPG卡號
            if(StringUtils.isBlank(accountInfo.getHappyGoCardNo())){
                // The visibility of these two labels also serves as state: seePointHPG reads
                // tvHpgNotPoint to choose between the create-card dialog and the points screen.
                tvHpgNotPoint.setVisibility(View.VISIBLE);
                tvHpgPoint.setVisibility(View.GONE);
            }else{
                tvHpgNotPoint.setVisibility(View.GONE);
                tvHpgPoint.setVisibility(View.VISIBLE);
            }

            // The level texts start at the visitor defaults and are overwritten only when a
            // membership below matches.
            List<ClubType> clubTypes = accountInfo.getClubTypes();
            textMemberLevelName.setText(R.string.visitant);
            textMemberLevelDescribe.setText(R.string.view_benefits);
            textMemberLevelDescribe.setTextColor(ContextCompat.getColor(requireActivity(), R.color.iconHint));
            if (clubTypes != null) {

                // 取第一筆 VIP/VVIP 會籍的到期日
                Set<MembershipTypeEnum> findSet = Set.of(MembershipTypeEnum.SOGO_VIP, MembershipTypeEnum.SOGO_VVIP);
                // endDate takes the first club entry, in list order, whose type is VIP or VVIP. If
                // none matches, endDate is left unchanged here.
                for(ClubType clubType : clubTypes){
                    if(findSet.contains(MembershipTypeEnum.fromCode(clubType.getMemberType()))){
                        this.endDate = clubType.getEndDate();
                        break;
                    }
                }

                List<String> memberTypes = clubTypes.stream()
                        .map(ClubType::getMemberType)
                        .collect(Collectors.toList());
                MembershipTypeEnum membershipType = null;
                // The first entry matching any of VVIP, VIP or PREMIUM wins, by list order rather
                // than by rank. For types [PREMIUM, VVIP] the result is PREMIUM.
                for (String memberType : memberTypes) {
                    if (MembershipTypeEnum.SOGO_VVIP.getCode().equals(memberType)) {
                        membershipType = MembershipTypeEnum.SOGO_VVIP;
                        break;
                    }
                    if (MembershipTypeEnum.SOGO_VIP.getCode().equals(memberType)) {
                        membershipType = MembershipTypeEnum.SOGO_VIP;
                        break;
                    }
                    if (MembershipTypeEnum.SOGO_PREMIUM.getCode().equals(memberType)) {
                        membershipType = MembershipTypeEnum.SOGO_PREMIUM;
                        break;
                    }
                }
                if (membershipType != null) {
                    this.vipsMemberType = membershipType.getCode();
                    textMemberLevelName.setText(membershipType.getStringInt());
                }
                // A SOGO_BANK membership swaps the apply prompt for the llGoSogo row. brandedCard
                // then reads the prompt's visibility to open the cash screen instead of the
                // application page.
                if (memberTypes.contains(MembershipTypeEnum.SOGO_BANK.getCode())) {
                    tvApplyNowAndEnjoyDiscounts.setVisibility(View.GONE);
                    llGoSogo.setVisibility(View.VISIBLE);
                }

            }
        } else {
            // Logged-out state: visitor texts are shown, the apply prompt is visible, and the HPG
            // tile always appears in its no-card form.
            tvName.setText(R.string.visitant);
            textMemberLevelName.setText(R.string.visitors);
            textMemberLevelDescribe.setText(R.string.log_in_now);
            textMemberLevelDescribe.setTextColor(ContextCompat.getColor(requireActivity(), R.color.darkVermilion2));
            tvApplyNowAndEnjoyDiscounts.setVisibility(View.VISIBLE);
            llGoSogo.setVisibility(View.GONE);

            //是否有HPG卡號
            tvHpgNotPoint.setVisibility(View.VISIBLE);
            tvHpgPoint.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        // Pairs with startTimerGreeting in reloadData, so the greeting timer only runs while the
        // fragment is active.
        super.onPause();
        //清主頁Greeting計時器
        accountInfoViewModel.stopTimerGreeting();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any pending auto-slide so it cannot run against the destroyed pager. The handler
        // itself is kept and reused when a new view schedules again.
        if (bannerAutoSlideIntervalHandler != null) {
            bannerAutoSlideIntervalHandler.removeCallbacksAndMessages(null);
        }
    }

    //自動登入API
    private void onOnlineShopWebView(Uri uri) {
        // Always hands the URI to an external app via ACTION_VIEW. It receives the trust-login
        // result and the logged-out online-shop URL.
        Timber.v("onStartActivityUri: %s", uri);
        startActivity(new Intent(Intent.ACTION_VIEW).setData(uri));
    }

    private void onOpenWebView(BannerWebViewInfo bannerWebViewInfo) {
        // Result of bannerSSOLogin. isWebView chooses between the in-app web view, which also
        // receives the action, and an external app.
        Timber.v("SSO url: %s", bannerWebViewInfo.getUri().toString());
        if (bannerWebViewInfo.isWebView()) {
            WebViewActivity.launch(requireActivity(), bannerWebViewInfo.getUri().toString(), bannerWebViewInfo.getAction());
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW).setData(bannerWebViewInfo.getUri()));
        }
    }

    private void onBannerOpenWebView(SwipeBannerInfo item, Boolean toWebView) {
        Timber.v("原始url: %s", item.getViewUrl());
        String url = item.getViewUrl();

        // 是否在webview開啟
        boolean isWebView;
        // A missing or "0" openKind means the in-app web view; any other value opens the URL
        // externally.
        if (item.getOpenKind() == null || item.getOpenKind().equals("0")) {
            isWebView = true;
        } else {
            isWebView = false;
        }
        // SSO單點登入
        if (!accountInfoViewModel.isLoggedIn() || TextUtils.isEmpty(item.getIsSSO()) || !item.getIsSSO().equals("1")) {
            Timber.v("不是SSO url: %s", url);
            if (isWebView) {
                WebViewActivity.launch(requireActivity(), url, toWebView);
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));
            }
        } else {
            // SSO applies only to a logged-in user and a banner whose isSSO is exactly "1";
            // otherwise the raw URL is opened directly above. In this path the view model logs in
            // first and publishes the final URI, which onOpenWebView then opens.
            this.showLoading();
            accountInfoViewModel.bannerSSOLogin(url, toWebView, isWebView);
        }
    }

    /**
     * Shows the trust-login error in a one-button dialog under a fixed title; the button callback
     * does nothing extra.
     */
    private void onTrustLoginErrorMsg(String msg) {
        SOGODialog.singleBtnDialog(
                requireActivity(),
                "異常",
                msg,
                (dialog, which) -> {
                }
        ).show();
    }

    /**
     * Logs a home screen_view on every reload. When logged in, account and balance data load
     * asynchronously and arrive through the observers. When logged out, the account card and all
     * three tiles are reset immediately. The loading indicator shown here is cleared when the
     * quick-access list arrives.
     */
    @Override
    protected void reloadData() {
        super.reloadData();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME,"home");
        FirebaseAnalytics.getInstance(requireActivity()).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

        if (accountInfoViewModel.isLoggedIn()) {
            setDefaultViews();
            accountInfoViewModel.loadAccountInfo();
            accountInfoViewModel.loadHomeMemberInfo();
        } else {
            onPointHPGDetailChanged(false, 0);
            this.onAccountInfoUpdated(null);
            this.onPointVoucherAmountChanged(false, 0);
            this.onPointGiftAmountChanged(false, 0);
        }
        showLoading();
        accountInfoViewModel.startTimerGreeting();
        quickAccessViewModel.loadQuickAccessList();
    }

    /**
     * A null URL reports a null response; otherwise the voucher web view opens with the URL.
     */
    private void onPointEdenredURLRetrieved(String url) {
        if (url == null) {
            Timber.e("Cannot get Edenred-URL!");
            showNullResponse();
            return;
        }
        WebViewActivity.launch(requireActivity(), url, WebViewOpenType.VOUCHER);
    }

    /**
     * When logged out, the tile always shows the not-point label. When logged in, it shows the
     * amount, or 0 when the balance is not available. Amounts above 999999 show a too-large text
     * in the hint colour; smaller ones use default-locale grouping, so 999999 shows as 999,999 in
     * an English locale.
     */
    private void onPointVoucherAmountChanged(boolean isAvailable, int amount) {
        if (!accountInfoViewModel.isLoggedIn()) {
            tvVoucherNotPoint.setVisibility(View.VISIBLE);
            tvVoucherPoint.setVisibility(View.GONE);
            return;
        }
        tvVoucherNotPoint.setVisibility(View.GONE);
        tvVoucherPoint.setVisibility(View.VISIBLE);
        if (!isAvailable) {
            tvVoucherPoint.setText("0");
            return;
        }
        if (amount > 999999) {
            tvVoucherPoint.setText(R.string.text_point_too_large);
            tvVoucherPoint.setTextColor(ContextCompat.getColor(requireActivity(), R.color.textHint));
        } else {
            String amountString = NumberFormat.getNumberInstance().format(amount);
            tvVoucherPoint.setText(amountString);
            tvVoucherPoint.setTextColor(ContextCompat.getColor(requireActivity(), R.color.textTitle));
        }
    }

    /**
     * Unlike the voucher and gift tiles, this neither checks login nor sets visibility;
     * onAccountInfoUpdated decides which HPG label shows, based on the card number. Only the text
     * and colour change here, with the same 999999 cap.
     */
    private void onPointHPGDetailChanged(boolean isAvailable, int points) {
        if (!isAvailable) {
            tvHpgPoint.setText("0");
            tvHpgPoint.setTextColor(ContextCompat.getColor(requireActivity(), R.color.textTitle));
            return;
        }
        if (points > 999999) {
            tvHpgPoint.setText(R.string.text_point_too_large);
            tvHpgPoint.setTextColor(ContextCompat.getColor(requireActivity(), R.color.textHint));
        } else {
            String amountString = NumberFormat.getNumberInstance().format(points);
            tvHpgPoint.setText(amountString);
            tvHpgPoint.setTextColor(ContextCompat.getColor(requireActivity(), R.color.textTitle));
        }
    }

    /**
     * Same rules as the voucher tile, applied to the gift tile.
     */
    private void onPointGiftAmountChanged(boolean isAvailable, int amount) {
        if (!accountInfoViewModel.isLoggedIn()) {
            //未登入
            tvGiftNotPoint.setVisibility(View.VISIBLE);
            tvGiftPoint.setVisibility(View.GONE);
            return;
        }
        tvGiftNotPoint.setVisibility(View.GONE);
        tvGiftPoint.setVisibility(View.VISIBLE);
        if (!isAvailable) {
            tvGiftPoint.setText("0");
            return;
        }
        if (amount > 999999){
            tvGiftPoint.setText(R.string.text_point_too_large);
            tvGiftPoint.setTextColor(ContextCompat.getColor(requireActivity(), R.color.textHint));
        } else {
            String amountString = NumberFormat.getNumberInstance().format(amount);
            tvGiftPoint.setText(amountString);
            tvGiftPoint.setTextColor(ContextCompat.getColor(requireActivity(), R.color.textTitle));
        }
    }

    /**
     * A null branch reports a null response. Otherwise the branch's display name replaces the one
     * shown from BranchManager in onViewCreated.
     */
    private void onBranchInfoChanged(@Nullable HomeBranchInfo branchInfo) {
        Timber.d("IndexFragment#onBranchInfoChanged: %s", Converter.objectToJson(branchInfo));
        if (branchInfo == null) {
            Timber.e("Cannot get branch info!");
            showNullResponse();
            return;
        }

        tvSelectBranch.setText(branchInfo.getAppShowName());

        if (BranchManager.getInstance().isPromoteShownToday(branchInfo.getBranchId())) {
            Timber.v("Promote is already shown today!");
        }
    }

    /**
     * Requires login, then passes the card number and the VIP/VVIP end date captured from account
     * info.
     */
    private void goToClubMembership(View view) {
        if (!accountInfoViewModel.isLoggedIn()) {
            SOGODialog.requireLoginDialog(requireActivity()).show();

        } else {
            ClubMembershipActivity.launch(requireActivity(), this.hpgCardNo, this.endDate);
        }
    }

    /**
     * Three cases. A logged-out user gets the login dialog. With the apply prompt visible (no
     * SOGO_BANK membership), it opens the bank application URL, returning silently if any link in
     * homeComInfo is missing. Otherwise it opens the cash screen.
     */
    private void brandedCard(View view) {
        if (!accountInfoViewModel.isLoggedIn()) {
            SOGODialog.requireLoginDialog(requireActivity()).show();

        } else if (tvApplyNowAndEnjoyDiscounts.getVisibility() == View.VISIBLE) {
            if (homeComInfo == null) {
                Timber.e("Cannot get homeCome info!");
                return;
            }

            if (homeComInfo.getBranchInfo() == null) {
                Timber.e("Cannot get branch info!");
                return;
            }

            if (homeComInfo.getBranchInfo().getSogoBankURL() == null) {
                Timber.e("Cannot get sogo bank URL!");
                return;
            }

            WebViewActivity.launchRightClose(requireActivity(), homeComInfo.getBranchInfo().getSogoBankURL(), getString(R.string.text_application_sogo_cash));
        } else {
            SogoCashActivity.launch(requireActivity());
        }
    }

    /**
     * A null greeting reports a null response; otherwise a fixed welcome suffix is appended.
     */
    private void onGreetingChanged(String greeting) {
        if (greeting == null) {
            Timber.e("Cannot get greeting string!");
            showNullResponse();
            return;
        }
        tvGreeting.setText(greeting + " 歡迎您");
    }

    /**
     * Announcements that arrive while the fragment is not resumed are dropped rather than
     * deferred; the next homeComInfo update can show them.
     */
    private void onAnnouncementInfo(@Nullable AnnouncementInfo info) {
        Timber.d("PromoteInfo: %s", Converter.objectToJson(info));
        if (info == null) {
            return;
        }
        if (!isResumed()) {
            Timber.w("Fragment is not resumed!");
            return;
        }
        showAnnouncementDialog(info);
    }

    /**
     * A null or empty banner list leaves the adapter unchanged. A non-empty list restarts the
     * auto-slide timer with the current interval.
     */
    private void onSwipeBannerInfos(@Nullable List<SwipeBannerInfo> bannerList) {
        if (bannerList == null || bannerList.isEmpty()) {
            Timber.e("Cannot get banner list!");
            showNullResponse();
            return;
        }
        bannerAdapter.setBannerList(bannerList);
        setBannerAutoSlideInterval();
    }

    /**
     * A null or empty news list leaves the previous list in the adapter.
     */
    private void onTopNewsInfos(@Nullable List<TopNewsInfo> actionList) {
        if (actionList == null || actionList.isEmpty()) {
            Timber.e("Cannot get action list!");
            showNullResponse();
            return;
        }

        actionAdapter.setActionList(actionList);
    }

    /**
     * Clears the loading indicator, then, depending on the embed flag, opens the URI either in the
     * in-app web view (passing the action flag) or in an external app.
     */
    private void onStartActivityUri(TrustLoginInfo trustLoginInfo) {
        this.hideLoading(false);
        Timber.v("TrustLoginInfo.uri: %s", trustLoginInfo.getUri());
        Timber.v("TrustLoginInfo.isUseEmbedWebView: %s", trustLoginInfo.isUseEmbedWebView());
        if (trustLoginInfo.isUseEmbedWebView()) {
            WebViewActivity.launch(requireActivity(), trustLoginInfo.getUri().toString(), trustLoginInfo.isAction());
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW).setData(trustLoginInfo.getUri()));
        }
    }

    /**
     * Clears any pending slide before posting a new one, so at most one is queued. The posted task
     * moves to the next page and wraps around: with 3 banners on page 2, (2 + 1) % 3 = 0.
     * setCurrentItem fires onPageSelected, which calls this method again and keeps the cycle
     * going. With no banners nothing is posted and the cycle stops.
     */
    private void setBannerAutoSlideInterval() {
        if (bannerAutoSlideIntervalHandler == null) {
            bannerAutoSlideIntervalHandler = new Handler();
        } else {
            bannerAutoSlideIntervalHandler.removeCallbacksAndMessages(null);
        }
        if (bannerAdapter.getCount() == 0) {
            return;
        }
        bannerAutoSlideIntervalHandler.postDelayed(() -> {
            // Checked again when the task runs because the banner list may have changed during the
            // delay; the check also avoids a modulo by zero.
            if (bannerAdapter.getCount() < 1) {
                return;
            }
            int currentPosition = bannerSlider.getCurrentItem();
            int newPosition = (currentPosition + 1) % bannerAdapter.getCount();
            bannerSlider.setCurrentItem(newPosition, true);
        }, autoSlideInterval * MILLIS_PER_SECOND);//最後是毫秒，所以要*1000
    }

    /**
     * Needs a non-empty subject, even though the dialog shows the notes. It returns true for any
     * displayable announcement, including one skipped because a dialog was already shown. The flag
     * is set both immediately and in the dismiss callback.
     */
    private boolean showAnnouncementDialog(AnnouncementInfo info) {
        if (info != null && info.getSubject() != null && !info.getSubject().isEmpty()) {
            if (!isShowAnnouncementDialog) {
                Timber.d("PromoteInfo.subject: %s", info.getSubject());
                Timber.d("PromoteInfo.nots: %s", info.getNotes());
                SOGODialog.webViewDialog(requireContext(), info.getNotes(), dialog -> isShowAnnouncementDialog = true).show();
                isShowAnnouncementDialog = true;
            }
            return true;
        }
        return false;
    }

    /**
     * Opens the branch picker at the current branch. Picking the online branch (BRANCH_EC) leaves
     * the selected branch unchanged and goes to the online shop. Any other choice goes to the
     * shared branch view model, whose updates reach onBranchInfoChanged and onHomeComInfoChanged.
     */
    private void selectBranch(View view) {
        String selectedBranchId = BranchManager.getInstance().getSelectedBranchId();
        BranchListPicker branchListPicker = new BranchListPicker(requireActivity(), selectedBranchId, false, true);
        branchListPicker.setOnLocationSelectedListener(selectedBranch -> {
            Timber.d("Selected branch id: %s", selectedBranch);
            if (BranchEnum.BRANCH_EC.getInfo().getId().equals(selectedBranch)) {
                this.sogoPlus(view);
            } else {
                branchViewModel.setSelectedBranch(selectedBranch);
            }
        });
        branchListPicker.show(view);
    }

    /**
     * Needs homeComInfo for the online shop URL. When logged in, the URL goes through trustLogin
     * and comes back via getTrustLoginUri to onOnlineShopWebView.
     */
    private void sogoPlus(View view) {
        if (homeComInfo == null) {
            Timber.e("Cannot get homeCom info!");
            showNullResponse();
            return;
        }
        //區分登入/未登入
        if (accountInfoViewModel.isLoggedIn()) {
            //登入，自動登入API
            accountInfoViewModel.trustLogin(homeComInfo.getBranchInfo().getSogoPlusURL());
        } else {
            // When logged out, the URL is opened externally as it is, without login.
            this.onOnlineShopWebView(Uri.parse(homeComInfo.getBranchInfo().getSogoPlusURL()));
        }
    }

    /**
     * Requires login. The no-card label's visibility, set by onAccountInfoUpdated, decides whether
     * to offer card creation or to log a select_function analytics event and open the points
     * detail.
     */
    private void seePointHPG(View view) {
        if (!accountInfoViewModel.isLoggedIn()) {
            SOGODialog.requireLoginDialog(requireActivity()).show();
            return;
        }
        boolean noHpg = tvHpgNotPoint.getVisibility() == View.VISIBLE;
        if (noHpg) {
            SOGODialog.createHPGCardDialog(requireActivity()).show();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("function_type", "hg_point");
            bundle.putString("function_name", "HG 點數");
            FirebaseAnalytics.getInstance(requireActivity()).logEvent("select_function", bundle);

            HPGDetailActivity.launch(requireActivity());
        }
    }

    private void seeSogoCash(View view) {
        if (!accountInfoViewModel.isLoggedIn()) {
            SOGODialog.requireLoginDialog(requireActivity()).show();
        }
    }

    /**
     * The voucher and gift tiles only require login before opening their screens.
     */
    private void seePointVoucher(View view) {
        if (!accountInfoViewModel.isLoggedIn()) {
            SOGODialog.requireLoginDialog(requireActivity()).show();
        } else {
            VoucherInfoActivity.launch(requireActivity());
        }
    }

    private void seePointGift(View view) {
        if (!accountInfoViewModel.isLoggedIn()) {
            SOGODialog.requireLoginDialog(requireActivity()).show();
        } else {
            GiftListActivity.launch(requireActivity());
        }
    }

    private void openPurchaseGift(View view) {
        PurchaseGiftEventActivity.launch(requireActivity());
    }

    /**
     * Public click handler for the service button: it shows loading and asks the shared branch
     * view model for the service URL.
     */
    public void showIaService(View view) {
        showLoading();
        branchViewModel.retrieveIaServiceURL();
    }

    /**
     * GridBannerInfo 相關的點擊行為 (dynamicViewOpenUrl, openDynamicWide, openDynamicSide1, openDynamicSide2)
     * **/

    private void dynamicViewOpenUrl(GridBannerInfo gridBannerInfo) {
        // The URL, openKind and action must all be non-blank, or the click is ignored. Logged-in
        // SSO banners go through commodityTrustLogin with the openKind "0" and action "1" flags.
        // Otherwise openKind "0" opens the in-app web view and any other value opens an external
        // app.
        final String viewUrl = gridBannerInfo.getViewUrl();
        final String openKind = gridBannerInfo.getOpenKind();
        final String actionString = gridBannerInfo.getAction();
        if (StringUtils.isBlank(viewUrl) || StringUtils.isBlank(openKind) || StringUtils.isBlank(actionString)) {
            Timber.d("GridBannerInfo is invalid, url=%s, openKind=%s, action=%s", viewUrl, openKind, actionString);
            return;
        }
        final boolean isSSO = StringUtils.isNotBlank(gridBannerInfo.getIsSSO()) && gridBannerInfo.getIsSSO().equals("1");
        final boolean isOpenKindZero = openKind.equals("0");
        final boolean isAction1 = actionString.equals("1");
        if (accountInfoViewModel.isLoggedIn() && isSSO) {
            accountInfoViewModel.commodityTrustLogin(viewUrl, isOpenKindZero, isAction1);
        } else if (isOpenKindZero) {
            WebViewActivity.launch(requireActivity(), viewUrl, isAction1);
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(viewUrl)));
        }
    }

    /**
     * Opens the first grid entry at position "1". The position strings here must match the keys
     * used for the images in onHomeComInfoChanged.
     */
    private void openDynamicWide(View view) {
        if (this.homeComInfo == null) {
            return;
        }
        Stream.ofNullable(this.homeComInfo.getGridBannerInfos())
                .flatMap(Collection::stream)
                .filter(IndexFragment::isDynamicWidePosition)
                .findFirst()
                .ifPresent(this::dynamicViewOpenUrl);
    }

    /**
     * Null-safe position test for the wide image.
     */
    private static boolean isDynamicWidePosition(GridBannerInfo info) {
        return info.getPosition() != null && info.getPosition().equals("1");
    }

    /**
     * Same lookup as for the wide image, for position "2".
     */
    private void openDynamicSide1(View view) {
        if (this.homeComInfo == null) {
            return;
        }
        Stream.ofNullable(this.homeComInfo.getGridBannerInfos())
                .flatMap(Collection::stream)
                .filter(IndexFragment::isDynamicSide1Position)
                .findFirst()
                .ifPresent(this::dynamicViewOpenUrl);
    }

    private static boolean isDynamicSide1Position(GridBannerInfo info) {
        return info.getPosition() != null && info.getPosition().equals("2");
    }

    /**
     * Same lookup as for the wide image, for position "3".
     */
    private void openDynamicSide2(View view) {
        if (this.homeComInfo == null) {
            return;
        }
        Stream.ofNullable(this.homeComInfo.getGridBannerInfos())
                .flatMap(Collection::stream)
                .filter(IndexFragment::isDynamicSide2Position)
                .findFirst()
                .ifPresent(this::dynamicViewOpenUrl);
    }

    private static boolean isDynamicSide2Position(GridBannerInfo info) {
        return info.getPosition() != null && info.getPosition().equals("3");
    }

    /**
     * Checks login through AccountManager directly rather than the view model, then opens the
     * barcode screen.
     */
    private void userBarcode(View view) {
        if(!AccountManager.getInstance().isLoggedIn()){
            SOGODialog.requireLoginDialog(requireActivity()).show();
        }else {
            ShowBarcodeActivity.launch(requireActivity());
        }
    }

    //以瀏覽器開啟網址
    private void openBrowser(String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    private void setDefaultViews() {
    }
}
