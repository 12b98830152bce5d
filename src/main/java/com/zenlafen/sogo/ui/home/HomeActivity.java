/*
 * Hosts the home screen: a toolbar that can swap in a search bar, a left navigation drawer with a
 * two-level menu, and a bottom tab bar that switches five HomeBaseFragment tabs inside one
 * container. onCreate binds the views and then subscribes to three view models. Their LiveData
 * drive the notification bell, the HPG pay binding flag, the cached branch info and branch link
 * events, and onResume triggers the loads that feed them. Every tab switch goes through
 * showTabFragment, which hides the other tab fragments instead of removing them and records
 * currentFragment for back handling. Several drawer items post an event type to BranchViewModel,
 * and the HomeComInfoEvent observer here opens the matching branch URL.
 */
package com.zenlafen.sogo.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.transition.ChangeBounds;
import android.transition.Fade;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.constant.home.HomeComInfoEventType;
import com.zenlafen.sogo.model.AccountInfo;
import com.zenlafen.sogo.model.HomeBranchInfo;
import com.zenlafen.sogo.model.HomeComInfo;
import com.zenlafen.sogo.model.HomeComInfoEvent;
import com.zenlafen.sogo.model.NotificationUnreadInfo;
import com.zenlafen.sogo.repository.AccountManager;
import com.zenlafen.sogo.ui.account.ShowBarcodeActivity;
import com.zenlafen.sogo.ui.base.BaseActivity;
import com.zenlafen.sogo.ui.branch.StoreSearchActivity;
import com.zenlafen.sogo.ui.common.SOGODialog;
import com.zenlafen.sogo.ui.common.WebViewActivity;
import com.zenlafen.sogo.ui.happygo.HPGPayActivity;
import com.zenlafen.sogo.ui.misc.AboutUsActivity;
import com.zenlafen.sogo.ui.misc.VersionInfoActivity;
import com.zenlafen.sogo.ui.notification.MessageInboxActivity;
import com.zenlafen.sogo.utility.Converter;
import com.zenlafen.sogo.utility.StringUtils;
import com.zenlafen.sogo.utility.WindowUtils;
import com.zenlafen.sogo.viewmodel.account.AccountInfoViewModel;
import com.zenlafen.sogo.viewmodel.account.NotificationViewModel;
import com.zenlafen.sogo.viewmodel.home.BranchViewModel;

import java.util.List;

import java.util.Objects;

import timber.log.Timber;

public class HomeActivity extends BaseActivity {
    /**
     * Intent extra key under which launch(Activity, String) stores the redirect URL.
     */
    public final static String EXTRA_REDIRECT_URL = "extra_redirect_url";

    private DrawerLayout drawer;
    /**
     * navContainer is the root that toggleSecondMenu animates, and the drawer close listener reads
     * llMallMenu's visibility to decide whether to collapse the second menu level.
     */
    private LinearLayout navContainer, llTopMenu, llMallMenu;
    private ImageButton btnCleanStoreSearch;
    private ImageView toolbarTitleIcon, btnNotify,
            imBack;
    private TextView toolbarTitle, tvSearch,
            tvUserCenter,
            tvMallFirst,
            tvMallSecond,
            tvPrize, tvService, tvAbout,
            tvVersion,
            tvBusinessInfo, tvGuide, tvCatalogue, tvFood,
            tvParking; // 車輛/停車
    private EditText inputStoreSearch;

    private AccountInfoViewModel accountInfoViewModel;
    private BranchViewModel branchViewModel;
    private NotificationViewModel notificationViewModel;

    private FragmentManager fragmentManager;
    /**
     * Tab fragment last shown by showTabFragment. It is null until the first call in onCreate, and
     * handleBackPressed dereferences it without a check.
     */
    private HomeBaseFragment currentFragment;
    /**
     * Reset on every account info emission. gotoHPG reads it to choose between launching
     * HPGPayActivity and showing the pay tab, and it stays false until account info with a
     * non-blank card number arrives.
     */
    private boolean isHPGPayBinding = false;
    /**
     * Latest branch info from BranchViewModel, handed to AboutUsActivity. It is still null if the
     * about item is tapped before the first emission.
     */
    private HomeComInfo homeComInfo = null;

    /**
     * Starts the home screen as the root of a new task and clears every activity below it. When
     * isLoggedIn and isTmpLogin both hold, the temporary session is logged out first, while a
     * regular login is kept.
     */
    public static void launch(Activity activity) {
        if (AccountManager.getInstance().isLoggedIn() && AccountManager.getInstance().isTmpLogin()) {
            AccountManager.getInstance().setLoggedOut();
        }

        activity.startActivity(new Intent(activity, HomeActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    /**
     * Does the same temporary-login reset and task-clearing start as launch(Activity), and also
     * puts redirectUrl into the intent under EXTRA_REDIRECT_URL.
     */
    public static void launch(Activity activity, String redirectUrl) {
        if (AccountManager.getInstance().isLoggedIn() && AccountManager.getInstance().isTmpLogin()) {
            AccountManager.getInstance().setLoggedOut();
        }

        activity.startActivity(new Intent(activity, HomeActivity.class)
                .putExtra(EXTRA_REDIRECT_URL, redirectUrl)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    /**
     * Order matters here. The setup methods fill the view fields that the observers and
     * showTabFragment use, and fragmentManager must be assigned before the first showTabFragment
     * call because tabs are looked up in it by tag.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        setToolbar();
        setDrawerLayout();
        setNavigationView();
        setBottomTabs();

        // Starts with the drawer shut and skips the closing animation.
        drawer.closeDrawer(GravityCompat.START, false);

        // All three view models report to the same error handler. Each is scoped to this activity
        // through ViewModelProvider, so it survives configuration changes.
        accountInfoViewModel = new ViewModelProvider(this).get(AccountInfoViewModel.class);
        accountInfoViewModel.getErrorResponse().observe(this, this::onErrorResponseReceived);
        accountInfoViewModel.getTrustLoginUri().observe(this, this::onTrustLoginUri);
        accountInfoViewModel.getAccountInfo().observe(this, this::onAccountInfoChanged);

        branchViewModel = new ViewModelProvider(this).get(BranchViewModel.class);
        branchViewModel.getErrorResponse().observe(this, this::onErrorResponseReceived);
        branchViewModel.getIaServiceURL().observe(this, this::onIaServiceURLRetrieved);
        branchViewModel.getHomeComInfoEvent().observe(this, this::onHomeComInfoEventReceived);
        branchViewModel.getHomeComInfo().observe(this, this::onHomeComInfoReceived);

        notificationViewModel = new ViewModelProvider(this).get(NotificationViewModel.class);
        notificationViewModel.getErrorResponse().observe(this, this::onErrorResponseReceived);
        notificationViewModel.getUnreadInfo().observe(this, this::onUnreadInfoReceived);
        notificationViewModel.getRefreshUnread().observe(this, this::onRefreshUnread);

        fragmentManager = getSupportFragmentManager();

        // The index tab is shown first. On a recreated activity the fragment manager may already
        // hold tagged tab fragments, and findTabFragment reuses them.
        showTabFragment(BottomTab.TAB_INDEX);
    }



    /**
     * Keeps the bottom tab bar clear of the navigation bar and display cutout by adding the bottom
     * inset to the padding the view had at inflation. That padding is read once, outside the
     * listener, so repeated passes don't stack: 8px layout padding plus a 48px inset gives 56px on
     * every pass, not 104px on the second. Returning the insets unconsumed lets other views
     * receive them too.
     */
    private void setBottomTabs() {
        View tabs = findViewById(R.id.home_bottom_tabs);
        int initialPaddingBottom = tabs.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(tabs, (v, windowInsets) -> {
            Insets safeInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), initialPaddingBottom + safeInsets.bottom);
            return windowInsets;
        });
    }

    private void onHomeComInfoReceived(HomeComInfo homeComInfo) {
        this.homeComInfo = homeComInfo;
    }
    /**
     * Null and false are ignored. Only true reloads the unread count, whose result comes back
     * through onUnreadInfoReceived.
     */
    private void onRefreshUnread(Boolean refresh) {
        if (refresh != null && refresh) {
            notificationViewModel.loadUnreadInfo();
        }
    }

    private void onAccountInfoChanged(AccountInfo accountInfo) {
        // The flag is cleared before the null check, so a null account emission leaves HPG binding
        // off.
        isHPGPayBinding = false;
        if (accountInfo == null) {
            return;
        }

        // 須綁定HappyGo Pay才能使用
        isHPGPayBinding = StringUtils.isNotBlank(accountInfo.getHappyGoCardNo());
    }

    /**
     * Sends a branch link request either to an external app or to the in-app WebViewActivity,
     * chosen by event type, and then acknowledges the event. A null event or type returns before
     * that acknowledgement. For a typed event, the event's home info and branch info are used
     * without null checks. SOGO_PLUS goes through trustLogin instead, and onTrustLoginUri opens
     * the URI that comes back from it.
     */
    private void onHomeComInfoEventReceived(HomeComInfoEvent event) {
        if (event == null || event.getType() == null) {
            return;
        }

        HomeBranchInfo branchInfo = event.getHomeComInfo().getBranchInfo();

        switch (event.getType()) {
            case RELATED:
                openBrowser(branchInfo.getRelatedURL());
                break;
            case STORE_INFO:
                WebViewActivity.launchLeftBack(this, branchInfo.getStoreInfoURL(), getString(R.string.btn_nav_item_store_info));
                break;
            case FLOOR:
                WebViewActivity.launch(this, branchInfo.getFloorDataURL());
                break;
            case SOGO_PLUS:
                accountInfoViewModel.trustLogin(branchInfo.getSogoPlusURL()); //直接是網址
                break;
            case CONTACK_US:
                openBrowser(branchInfo.getContackUsUrl());
                break;
            case ESG:
                openBrowser(branchInfo.getEsgURL());
                break;
            case ABOUT:
                openBrowser(branchInfo.getAboutURL());
                break;
            case DM:
                WebViewActivity.launch(this, branchInfo.getDmURL());
                break;
            case RESTAURANT:
                WebViewActivity.launch(this, branchInfo.getRestaurantURL());
                break;
            case YOUTUBE:
                openBrowser(branchInfo.getYoutubeChannelUrl());
                break;
            case FB:
                openBrowser(branchInfo.getFacebookURL());
                break;
            case INSTAGRAM:
                openBrowser(branchInfo.getInstagramURL());
                break;
            case LINE:
                openBrowser(branchInfo.getLineURL());
                break;
            case Thread:
                openBrowser(branchInfo.getThreadsURL());
                break;
            default:
                break;
        }

        // Marks the event handled in the view model. LiveData replays its last value to a new
        // observer, for example after rotation, so an event that was never acknowledged could
        // reopen the same link.
        branchViewModel.onHomeComInfoDone();
    }

    /**
     * Hides the loading indicator and opens the trust-login URL with an ACTION_VIEW intent. A null
     * value, such as an unset or cleared LiveData state, is ignored.
     */
    private void onTrustLoginUri(String onlineEcUrl) {
        if (onlineEcUrl == null) {
            return;
        }

        Timber.i("onOnlineEcUrl: %s", onlineEcUrl);
        hideLoading(true);

        Intent navigate = new Intent(Intent.ACTION_VIEW, Uri.parse(onlineEcUrl));
        startActivity(navigate);
    }

    /**
     * Handles a value that is already a Uri the same way as the String overload.
     */
    private void onTrustLoginUri(Uri uri) {
        if (uri == null) {
            return;
        }

        Timber.i("onOnlineEcUrl: %s", uri);
        hideLoading(true);

        Intent navigate = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(navigate);
    }

    /**
     * Refreshes state every time the screen returns to the foreground. A logged-in user gets a
     * loading indicator plus unread-count and account info loads. A logged-out user gets the read
     * bell right away, because null is passed to onUnreadInfoReceived. The selected branch is
     * reloaded in both cases.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if(AccountManager.getInstance().isLoggedIn()){
            showLoading();
            notificationViewModel.loadUnreadInfo();
            accountInfoViewModel.loadAccountInfo();
        } else {
            onUnreadInfoReceived(null);
        }
        branchViewModel.loadSelectBranch();


    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Returns the fragment already registered under the tab's tag (the decimal form of its view
     * id), or a new, unattached instance. New instances are not kept, so two calls for a tab that
     * was never added return different objects.
     */
    private HomeBaseFragment findTabFragment(HomeActivity.BottomTab bottomTab) {
        if (fragmentManager.findFragmentByTag(String.valueOf(bottomTab.id)) != null) {
            return (HomeBaseFragment) Objects.requireNonNull(fragmentManager.findFragmentByTag(String.valueOf(bottomTab.id)));
        } else {
            switch (bottomTab) {
                case TAB_INDEX:
                    return IndexFragment.newInstance();
                case TAB_USER_CENTER:
                    return UserCenterFragment.newInstance();
                case TAB_EXCHANGE:
                    return ExchangeFragment.newInstance();
                case TAB_PARKING:
                    return ParkingFragment.newInstance();
                case TAB_PAY:
                    return PayFragment.newInstance();
                default:
                    // Unreachable while every BottomTab constant has a case above. A new constant
                    // needs its own case here.
                    throw new RuntimeException("Unknown Bottom Tab!");
            }
        }
    }

    /**
     * Switches the container to the given tab and updates the toolbar and bottom bar to match. It
     * returns early when the resolved fragment equals currentFragment, so tapping the active tab
     * again does nothing. Other HomeBaseFragment instances are hidden rather than removed, which
     * keeps their state, and non-tab fragments are left alone.
     */
    protected void showTabFragment(HomeActivity.BottomTab bottomTab) {
        HomeBaseFragment fragment = findTabFragment(bottomTab);

        if (this.currentFragment != null && this.currentFragment.equals(fragment)) {
            return;
        }

        // The hides and the show or add go into one transaction, so the swap commits as a single
        // fade.
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment existFragment : fragments) {
            if (existFragment instanceof HomeBaseFragment && !existFragment.equals(fragment)) {
                fragmentTransaction.hide(existFragment);
            }
        }
        // A reused fragment is only shown. A new one is added under its tab tag so later
        // findTabFragment calls return it.
        if (fragment.isAdded()) {
            fragmentTransaction.show(fragment).commit();
        } else {
            fragmentTransaction.add(R.id.fragment_container, fragment, String.valueOf(bottomTab.id)).commit();
        }
        this.currentFragment = fragment;

        toggleBottomTabs(bottomTab);

        // The index tab shows the title icon and the bell. Every other tab shows a text title and
        // the barcode button instead.
        toolbarTitle.setVisibility(bottomTab == BottomTab.TAB_INDEX ? View.GONE : View.VISIBLE);
        toolbarTitleIcon.setVisibility(bottomTab == BottomTab.TAB_INDEX ? View.VISIBLE : View.GONE);
        switch (bottomTab) {
            case TAB_INDEX:
                break;
            case TAB_USER_CENTER:
                toolbarTitle.setText(R.string.label_home_user_center_title);
                break;
            case TAB_EXCHANGE:
                toolbarTitle.setText(R.string.label_home_exchange_title);
                break;
            case TAB_PARKING:
                toolbarTitle.setText(R.string.label_home_parking_title);
                break;
            case TAB_PAY:
                toolbarTitle.setText(R.string.label_home_pay_title);
                break;
            default:
                break;
        }

        findViewById(R.id.btn_nav_show_user_barcode).setVisibility(bottomTab == BottomTab.TAB_INDEX ? View.GONE : View.VISIBLE);
        btnNotify.setVisibility(bottomTab == BottomTab.TAB_INDEX ? View.VISIBLE : View.GONE);
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }

    /**
     * Disables the selected tab's button and its direct children and enables all the others, so
     * the active tab can't be tapped again and can draw its disabled look. Tabs are matched by
     * view id, and only one level of children is updated, not deeper descendants.
     */
    private void toggleBottomTabs(HomeActivity.BottomTab bottomTab) {
        for (HomeActivity.BottomTab tab : HomeActivity.BottomTab.values()) {
            boolean enabled = (tab.id != bottomTab.id);

            View btnTab = findViewById(tab.id);
            btnTab.setEnabled(enabled);

            if (btnTab instanceof ViewGroup) {
                ViewGroup btnTabViewGroup = (ViewGroup) btnTab;
                for (int i = 0; i < btnTabViewGroup.getChildCount(); i++) {
                    View btnTabChild = btnTabViewGroup.getChildAt(i);
                    btnTabChild.setEnabled(enabled);
                }
            }
        }
    }

    /**
     * 主頁面功能
     */


    @Override
    public void setToolbar() {
        // Adds the status bar and cutout insets to the toolbar's top padding, measured from its
        // layout padding. It then wires the search field: the clear button follows the text, and
        // Enter or Search starts a store search.
        ViewGroup toolbar =  findViewById(R.id.toolbar);
        int initialPaddingTop = toolbar.getPaddingTop();
        ViewCompat.setOnApplyWindowInsetsListener(toolbar, (v, windowInsets) -> {
            Insets safeInsets = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars() | WindowInsetsCompat.Type.displayCutout());
            v.setPadding(v.getPaddingLeft(), initialPaddingTop + safeInsets.top, v.getPaddingRight(), v.getPaddingBottom());
            return windowInsets;
        });

        // Asks for an inset dispatch so the listener just installed runs and applies the top
        // padding.
        ViewCompat.requestApplyInsets(toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitleIcon = toolbar.findViewById(R.id.toolbar_title_icon);
        btnNotify = toolbar.findViewById(R.id.btn_notify);
        btnCleanStoreSearch = toolbar.findViewById(R.id.btn_clean_store_search);
        btnCleanStoreSearch.setOnClickListener(this::cleanStoreSearch);

        inputStoreSearch = toolbar.findViewById(R.id.input_store_search);
        inputStoreSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shown for any text and hidden when the field is empty. This includes the empty
                // text set by cleanStoreSearch.
                if (TextUtils.isEmpty(editable)) {
                    btnCleanStoreSearch.setVisibility(View.GONE);
                } else {
                    btnCleanStoreSearch.setVisibility(View.VISIBLE);
                }
            }
        });
        inputStoreSearch.setOnKeyListener((v, keyCode, event) -> {
            // Acts only on key release, so one press fires once. Enter and Search are consumed
            // even when the query is too short, so they never reach the field.
            if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH)) {
                // Requires at least two characters: "a" does nothing, while "ab" launches
                // StoreSearchActivity and then closes and clears the bar.
                if (inputStoreSearch.length() > 1) {
                    StoreSearchActivity.launch(this, inputStoreSearch.getText().toString());
                    // 關閉
                    hideSearchBar(v);
                }
                return true;
            }
            return false;
        });
    }

    /**
     * 顯示Toolbar: Search Bar
     */
    public void showSearchBar(View view) {
        findViewById(R.id.toolbar_main).setVisibility(View.GONE);
        findViewById(R.id.toolbar_search).setVisibility(View.VISIBLE);
        // Focus comes before the soft input request so the keyboard attaches to the search field.
        inputStoreSearch.requestFocus();
        WindowUtils.showSoftInput(this.inputStoreSearch);
    }

    /**
     * 隱藏Toolbar: Search Bar
     */
    public void hideSearchBar(View view) {
        // Brings back the main toolbar, hides the keyboard and empties the field. Emptying the
        // field hides the clear button through the text watcher.
        findViewById(R.id.toolbar_main).setVisibility(View.VISIBLE);
        findViewById(R.id.toolbar_search).setVisibility(View.GONE);
        WindowUtils.hideSoftInput(this.inputStoreSearch);
        cleanStoreSearch(view);
    }

    /**
     * 清除Toolbar: Search Bar
     */
    public void cleanStoreSearch(View view) {
        this.inputStoreSearch.setText("");
    }

    /**
     * NavigationView
     */

    public void toggleNavigationView(View view){
        if(drawer.isDrawerOpen(GravityCompat.START)){
            drawer.closeDrawer(GravityCompat.START);
        } else {
            drawer.openDrawer(GravityCompat.START);
        }
    }

    /**
     * Shows loading and asks the branch view model for the service URL. onIaServiceURLRetrieved
     * opens that URL when it arrives.
     */
    public void showIaService(View view) {
        showLoading();
        branchViewModel.retrieveIaServiceURL();
    }

    private void onIaServiceURLRetrieved(String url) {
        Timber.d("IaService URL : %s", url);
        // A null value, such as one not yet loaded, opens nothing.
        if (url == null) {
            return;
        }

        openBrowser(url);
    }
    /**
     * Passes the URL to whichever app handles ACTION_VIEW for it.
     */
    private void openBrowser(String url){
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(i);
    }


    private void onUnreadInfoReceived(@Nullable NotificationUnreadInfo unreadInfo) {
        Timber.d("UnreadInfo Received: %s", Converter.objectToJson(unreadInfo));

        // A null info object or a null total counts as zero. A count of 3 shows the unread bell,
        // while 0, null or a negative value shows the read bell.
        int unreadAmount = unreadInfo != null && unreadInfo.getTotalCount() != null ? unreadInfo.getTotalCount() : 0;
        if (unreadAmount > 0) {
            btnNotify.setImageResource(R.drawable.ic_bell_unread_white);
            return;
        }

        btnNotify.setImageResource(R.drawable.ic_bell_read_white);
    }


    public void gotoIndex(View view) {
        showTabFragment(BottomTab.TAB_INDEX);
    }

    /**
     * Tabs that need a login show the require-login dialog and leave the current tab unchanged.
     */
    public void gotoUserCenter(View view) {
        if (!AccountManager.getInstance().isLoggedIn()) {
            SOGODialog.requireLoginDialog(this).show();
            return;
        }

        showTabFragment(BottomTab.TAB_USER_CENTER);
    }

    public void gotoExchange(View view) {
        if (!AccountManager.getInstance().isLoggedIn()) {
            SOGODialog.requireLoginDialog(this).show();
            return;
        }

        showTabFragment(BottomTab.TAB_EXCHANGE);
    }

    /**
     * The parking tab needs no login.
     */
    public void gotoParking(View view) {
        showTabFragment(BottomTab.TAB_PARKING);
    }

    /**
     * A logged-in user with a bound card goes to HPGPayActivity, and anyone else gets the pay tab.
     * The flag comes from the latest account info, so until that info loads the account counts as
     * unbound.
     */
    public void gotoHPG(View view) {
        if (!AccountManager.getInstance().isLoggedIn()) {
            SOGODialog.requireLoginDialog(this).show();
            return;
        }

        if (isHPGPayBinding) {
            HPGPayActivity.launch(this);
        } else {
            showTabFragment(BottomTab.TAB_PAY);
        }
    }

    public void openMessageInbox(View view) {
        if (!AccountManager.getInstance().isLoggedIn()) {
            SOGODialog.requireLoginDialog(this).show();
            return;
        }

        MessageInboxActivity.launch(this);
    }
    /**
     * Shows a single-button dialog with the given message. The button callback is empty.
     */
    private void onTrustLoginErrorMsg(String message) {
        SOGODialog.singleBtnDialog(this, "異常", message, (dialogInterface, i) -> {

        }).show();
    }

    /**
     * Returns false because insets are handled per view here, by the toolbar, bottom tab and
     * drawer menu listeners.
     */
    @Override
    protected boolean shouldApplyWindowInsets() {
        return false;
    }

    /**
     * Maps each tab to its bottom bar button id. That id is also the fragment tag, through
     * String.valueOf, and the key that toggleBottomTabs compares.
     */
    protected enum BottomTab {
        TAB_INDEX(R.id.btn_tab_index),
        TAB_USER_CENTER(R.id.btn_tab_user_center),
        TAB_EXCHANGE(R.id.btn_tab_exchange),
        TAB_PARKING(R.id.btn_tab_parking),
        TAB_PAY(R.id.btn_tab_hpg);

        private final int id;

        BottomTab(int id) {
            this.id = id;
        }
    }


    /**
     * Back first closes the drawer, then lets the current tab consume the press, then returns to
     * the index tab from any other tab. Only on the index tab does it fall through to the base
     * handling. The index check compares with findTabFragment, which returns the tagged index
     * fragment added in onCreate.
     */
    @Override
    protected void handleBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            return;
        }

        if (currentFragment.onBackPressedIntercepted()) {
            return;
        }
        if (!this.currentFragment.equals(findTabFragment(BottomTab.TAB_INDEX))) {
            showTabFragment(BottomTab.TAB_INDEX);
            return;
        }
        super.handleBackPressed();
    }

    /**
     * The toggle gets a null toolbar, so here it only tracks drawer state. The extra listener
     * collapses the mall menu when the drawer closes, so the drawer reopens at the top level.
     */
    private void setDrawerLayout() {
        drawer = findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, null, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                super.onDrawerClosed(drawerView);
                if (llMallMenu.getVisibility() == View.VISIBLE) {
                    toggleSecondMenu(false); // 關閉第二層選單
                }
            }
        });
        toggle.syncState();
    }

    /**
     * Adds system bar and cutout insets to both ends of a drawer menu's padding. The layout
     * padding is read once so repeated passes don't stack.
     */
    private void applyMenuInsets(View menu) {
        int initialPaddingTop = menu.getPaddingTop();
        int initialPaddingBottom = menu.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(menu, (v, windowInsets) -> {
            Insets safeInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
            v.setPadding(v.getPaddingLeft(), initialPaddingTop + safeInsets.top, v.getPaddingRight(), initialPaddingBottom + safeInsets.bottom);
            return windowInsets;
        });
    }

    /**
     * Binds the drawer menu views and their click handlers. Items that stay on this screen act
     * first and then close the drawer with animation. Items that leave the screen or start a
     * request close it instantly first. Branch content items post an event type to BranchViewModel
     * instead of opening anything directly.
     */
    private void setNavigationView() {
        imBack = findViewById(R.id.im_back);
        tvSearch = findViewById(R.id.tv_search);
        tvUserCenter = findViewById(R.id.tv_member_center);
        tvMallFirst = findViewById(R.id.tv_mall_first);
        tvMallSecond = findViewById(R.id.tv_mall_second);
        tvPrize = findViewById(R.id.tv_prize);
        tvService = findViewById(R.id.tv_service);
        tvAbout = findViewById(R.id.tv_about);
        tvVersion = findViewById(R.id.tv_version);
        tvBusinessInfo = findViewById(R.id.tv_business_info);
        tvGuide = findViewById(R.id.tv_guide);
        tvCatalogue = findViewById(R.id.tv_catalogue);
        tvFood = findViewById(R.id.tv_food);
        tvParking = findViewById(R.id.tv_parking);
        navContainer = findViewById(R.id.nav_view_container);
        llTopMenu = findViewById(R.id.ll_top_menu);
        llMallMenu = findViewById(R.id.ll_mall_menu);

        applyMenuInsets(llTopMenu);
        applyMenuInsets(llMallMenu);

        //region 左上箭頭
        imBack.setOnClickListener(v -> {
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            }
        });
        //endregion
        //region 廣三SOGO
        tvMallFirst.setOnClickListener(v -> toggleSecondMenu(true));
        //endregion
        //region 回廣三SOGO
        tvMallSecond.setOnClickListener(v -> toggleSecondMenu(false));
        //endregion
        //region 搜尋
        tvSearch.setOnClickListener(v -> {
            drawer.closeDrawer(GravityCompat.START, false);
            StoreSearchActivity.launch(this, "");
        });
        //endregion
        //region 會員中心
        tvUserCenter.setOnClickListener(v -> {
            if (!AccountManager.getInstance().isLoggedIn()) {
                SOGODialog.requireLoginDialog(this).show();
            } else {
                showTabFragment(HomeActivity.BottomTab.TAB_USER_CENTER);
            }
            drawer.closeDrawer(GravityCompat.START);
        });
        //endregion
        //region SOGO獎惠
        tvPrize.setOnClickListener(v -> {
            if (!AccountManager.getInstance().isLoggedIn()) {
                SOGODialog.requireLoginDialog(this).show();
            } else {
                showTabFragment(HomeActivity.BottomTab.TAB_EXCHANGE);
            }
            drawer.closeDrawer(GravityCompat.START);
        });
        //endregion
        //region 服務專線
        tvService.setOnClickListener(v -> {
            drawer.closeDrawer(GravityCompat.START, false);
            showIaService(v);
        });
        //endregion
        //region 關於SOGO
        tvAbout.setOnClickListener(v -> {
            drawer.closeDrawer(GravityCompat.START, false);
            // Passes the cached branch info, which is null if none has arrived yet.
            AboutUsActivity.launch(this, homeComInfo);
        });
        //endregion
        //region 版本資訊
        tvVersion.setOnClickListener(v -> {
            drawer.closeDrawer(GravityCompat.START, false);
            VersionInfoActivity.launch(this);
        });
        //endregion
        //region 業者登錄
        tvBusinessInfo.setOnClickListener(v -> {
            drawer.closeDrawer(GravityCompat.START, false);
            // The STORE_INFO event comes back through onHomeComInfoEventReceived, which opens the
            // store info page in WebViewActivity.
            branchViewModel.setHomeComInfoReceived(HomeComInfoEventType.STORE_INFO);
        });
        //endregion
        //region 賣場導覽
        tvGuide.setOnClickListener(v -> {
            drawer.closeDrawer(GravityCompat.START, false);
            branchViewModel.setHomeComInfoReceived(HomeComInfoEventType.FLOOR);
        });
        //endregion
        //region DM型錄
        tvCatalogue.setOnClickListener(v -> {
            drawer.closeDrawer(GravityCompat.START, false);
            branchViewModel.setHomeComInfoReceived(HomeComInfoEventType.DM);
        });
        //endregion
        //region 餐飲優惠
        tvFood.setOnClickListener(v -> {
            drawer.closeDrawer(GravityCompat.START, false);
            // The drawer is already closed before the login check, so a logged-out user sees the
            // dialog over the plain screen.
            if (!AccountManager.getInstance().isLoggedIn()) {
                SOGODialog.requireLoginDialog(this).show();
                return;
            }
            branchViewModel.setHomeComInfoReceived(HomeComInfoEventType.RESTAURANT);
        });
        //endregion
        //region 車輛/停車
        tvParking.setOnClickListener(v -> {
            showTabFragment(HomeActivity.BottomTab.TAB_PARKING);
            drawer.closeDrawer(GravityCompat.START);
        });
        //endregion
    }

    /**
     * Swaps between the top-level and mall drawer menus with a 300 ms bounds change and fade that
     * run together. beginDelayedTransition must come before the visibility changes so it can
     * capture navContainer's starting layout. Opening gives the member center and prize items
     * backgrounds, and closing resets them to transparent.
     */
    private void toggleSecondMenu(boolean shouldOpen) {
        TransitionSet transition = new TransitionSet();
        transition.addTransition(new ChangeBounds());
        transition.addTransition(new Fade());
        transition.setDuration(300);
        transition.setOrdering(TransitionSet.ORDERING_TOGETHER);
        TransitionManager.beginDelayedTransition(navContainer, transition);
        if (shouldOpen) {
            llMallMenu.setVisibility(View.VISIBLE);
            tvMallFirst.setVisibility(View.GONE);
            tvMallSecond.setVisibility(View.VISIBLE);
            tvUserCenter.setBackgroundResource(R.drawable.bg_nav_member_center);
            tvPrize.setBackgroundResource(R.drawable.bg_nav_prize);
        } else {
            llMallMenu.setVisibility(View.GONE);
            tvMallFirst.setVisibility(View.VISIBLE);
            tvMallSecond.setVisibility(View.GONE);
            tvUserCenter.setBackgroundColor(Color.TRANSPARENT);
            tvPrize.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Logged-out users get the require-login dialog instead of the barcode screen.
     */
    public void showUserBarcode(View view) {
        if (!AccountManager.getInstance().isLoggedIn()) {
            SOGODialog.requireLoginDialog(this).show();
            return;
        }

        ShowBarcodeActivity.launch(this);
    }
}
