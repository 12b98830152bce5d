/*
 * Builds the home screen's payment tab, which shows a member QR code, the stored-value status,
 * voucher and gift point totals, the HappyGo card number and an invoice carrier, each of which
 * taps through to its own screen. onViewCreated binds the views and subscribes to three view
 * models: account info and points are scoped to this fragment, and branch info is shared with the
 * host activity. reloadData logs a screen view and asks the view models to load, and the observers
 * fill the views when results arrive. Account info sets the stored-value flag, the card and
 * carrier rows and the barcode dialogs that later taps open. The screen brightness it raises is
 * reset on pause or hide.
 */
package com.zenlafen.sogo.ui.home;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.signature.ObjectKey;
import com.zenlafen.sogo.R;
import com.zenlafen.sogo.constant.MembershipTypeEnum;
import com.zenlafen.sogo.model.AccountInfo;
import com.zenlafen.sogo.model.ClubType;
import com.zenlafen.sogo.model.HomeComInfo;
import com.zenlafen.sogo.model.VoucherAmountInfo;
import com.zenlafen.sogo.model.api.response.PointGiftAmountResponse;
import com.zenlafen.sogo.repository.AccountManager;
import com.zenlafen.sogo.ui.account.SetInvoiceCarrierActivity;
import com.zenlafen.sogo.ui.common.SOGODialog;
import com.zenlafen.sogo.ui.common.WebViewActivity;
import com.zenlafen.sogo.ui.gift.GiftListActivity;
import com.zenlafen.sogo.ui.happygo.HPGPayActivity;
import com.zenlafen.sogo.ui.sogocash.SogoCashActivity;
import com.zenlafen.sogo.ui.voucher.VoucherInfoActivity;
import com.zenlafen.sogo.utility.BarcodeUtils;
import com.zenlafen.sogo.utility.WindowUtils;
import com.zenlafen.sogo.viewmodel.account.AccountInfoViewModel;
import com.zenlafen.sogo.viewmodel.home.BranchViewModel;
import com.zenlafen.sogo.viewmodel.home.PointViewModel;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.zxing.WriterException;

import java.util.List;

import timber.log.Timber;

/**
 * 首頁裡的 payTabFragment
 * Payment, point
 */
public class PayFragment extends HomeBaseFragment {

    /**
     * Set only by onSogoCashChanged, to the applied or not-applied label.
     */
    private TextView textSogoCashState;
    private TextView textPointVoucher;
    private TextView textPointGift;

    /**
     * Starts disabled in bindPointViews and is enabled only when account info carries a non-empty
     * HappyGo card number, so until then a tap on it does not open HPGPayActivity.
     */
    private ConstraintLayout itemFeibPay;

    /**
     * Reset to false at the start of every onSogoCashChanged; seeSogoCash reads it to choose
     * between the application web page and the stored-value screen.
     */
    private boolean isSogoCashApply = false;

    /**
     * Both view models are created in onViewCreated, and reloadData calls them, so reloadData must
     * not run before the view exists.
     */
    private PointViewModel pointViewModel;
    private AccountInfoViewModel accountInfoViewModel;

    /**
     * for setInvoiceCarrier/getInvoiceCarrier
     */
    @Nullable
    private AlertDialog showInvoiceCarrierBarcodeDialog;

    /**
     * for createHPGCard/getHappyGoCardNo
     */
    @Nullable
    private AlertDialog showHPGCardBarcodeDialog;

    /** 此界面所需要的所有分行資訊 */
    private HomeComInfo homeComInfo;

    static PayFragment newInstance() {
        return new PayFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_home_pay, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 初始化各種View
        bindPointViews(view);
        // Show QR Code.
        setAccountQrCode(view, AccountManager.getInstance().getQrCodeContent());

        // accountInfoViewModel
        accountInfoViewModel = new ViewModelProvider(this).get(AccountInfoViewModel.class);
        // Observers are tied to the view lifecycle, so they stop when the view is destroyed and
        // are added again when it is recreated; both view models send their errors to the same
        // handler.
        accountInfoViewModel.getErrorResponse().observe(getViewLifecycleOwner(), this::onErrorResponseReceived);
        accountInfoViewModel.getAccountInfo().observe(getViewLifecycleOwner(), this::onAccountInfoChanged);
        // Each URL this emits launches WebViewActivity, and a null value shows the null-response
        // message instead.
        accountInfoViewModel.getPointEdenredURL().observe(getViewLifecycleOwner(), this::onPointEdenredURLRetrieved);

        // pointViewModel
        pointViewModel = new ViewModelProvider(this).get(PointViewModel.class);
        // 取得 Point 數量
        pointViewModel.getErrorResponse().observe(getViewLifecycleOwner(), this::onErrorResponseReceived);
        // Gift and voucher totals arrive separately, and each observer caps its own text at
        // "999,999+".
        pointViewModel.getPointGiftAmount().observe(getViewLifecycleOwner(), this::onPointGiftAmountChanged);
        pointViewModel.getVoucherAmount().observe(getViewLifecycleOwner(), this::onPointVoucherAmountChanged);

        // branchViewModel, 從 Activity 取得 HomeComInfo
        final BranchViewModel branchViewModel = new ViewModelProvider(requireActivity()).get(BranchViewModel.class);
        // Scoped to requireActivity(), so this is the activity's BranchViewModel instance, the
        // same one any other fragment of that activity gets; it fills homeComInfo for seeSogoCash.
        branchViewModel.getHomeComInfo().observe(getViewLifecycleOwner(), this::onHomeComInfoReceived);
    }

    private void bindPointViews(@NonNull View rootView) {
        textSogoCashState = rootView.findViewById(R.id.text_sogo_cash_state);
        textPointVoucher = rootView.findViewById(R.id.text_point_voucher);
        textPointGift = rootView.findViewById(R.id.text_point_gift);

        itemFeibPay = rootView.findViewById(R.id.item_feib_pay);
        // Disabled until onAccountInfoChanged confirms a card number.
        itemFeibPay.setEnabled(false); // 預設 item 無效

        rootView.findViewById(R.id.item_sogo_cash).setOnClickListener(this::seeSogoCash);
        rootView.findViewById(R.id.item_point_voucher).setOnClickListener(this::seePointVoucher);
        rootView.findViewById(R.id.item_point_gift).setOnClickListener(this::seePointGift);
        // Same view as itemFeibPay, so this listener only fires while that item is enabled.
        rootView.findViewById(R.id.item_feib_pay).setOnClickListener(this::openHPGPay);
    }

    /** Show QR Code. */
    private void setAccountQrCode(@NonNull View rootView, @Nullable String qrCodeContent) {
	    // Null or empty content returns early and leaves whatever image is already shown, such as
	    // when AccountManager has no cached content yet.
	    if (TextUtils.isEmpty(qrCodeContent)) { return; }

        final ImageView imageQrCode = rootView.findViewById(R.id.image_qr_code);

        try {
            // The QR bitmap is generated at 160dp square, converted to pixels by
            // WindowUtils.dp2px, and handed to Glide for display.
            final RequestBuilder<Drawable> requestBuilder = Glide.with(PayFragment.this)
                    .load(BarcodeUtils.genQRCode(
                            qrCodeContent,
                            (int)WindowUtils.dp2px(requireContext(), 160),
                            (int)WindowUtils.dp2px(requireContext(), 160)
                    ));

            // to avoid qrcode text(value) not changed.
            requestBuilder
                    .signature(new ObjectKey("AccountQrCode" + qrCodeContent))
                    .into(imageQrCode);
        } catch (WriterException e) {
            // If encoding fails, the error is only logged and the previous image stays.
            Timber.e(e);
        }
    }

    @Override
    protected void reloadData() {
        // Each reload logs a screen view named "epay", shows loading, requests account info,
        // resets the counters to "0" and then refreshes both point totals.
        super.reloadData();

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "epay");
        FirebaseAnalytics.getInstance(requireActivity()).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

        showLoading();

        accountInfoViewModel.loadAccountInfo();
        // Clearing the counters here means stale totals from an earlier load never stay visible
        // while the new amounts are on their way.
        setDefaultViews();

        pointViewModel.refreshVoucherAmount();
        pointViewModel.refreshPointGiftAmount();
    }

    private void setDefaultViews() {
        textPointVoucher.setText("0");
        textPointGift.setText("0");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 隱藏時重置螢幕亮度
        if (hidden) {
            // Brightness is raised in onAccountInfoChanged, so it is put back when the tab is
            // hidden as well as in onPause.
            WindowUtils.resetScreenBrightness(requireActivity());
        }
    }

    private void onHomeComInfoReceived(@Nullable HomeComInfo homeComInfo) {
        Timber.d("更新 HomeComInfo");
        if (homeComInfo==null) {
            // Null emissions are ignored, so the last non-null branch info is kept.
            return;
        }

        this.homeComInfo = homeComInfo;
    }

    private void onAccountInfoChanged(@Nullable AccountInfo accountInfo) {
        // Called before the null check so the stored-value flag is cleared even when account info
        // is missing.
        onSogoCashChanged(accountInfo); // 設定 Sogo Cash

        if (accountInfo ==null) {
            Timber.e("Cannot get accountInfo!");
            showNullResponse();
            return;
        }

        // Raised to 0.75 on every account update while this tab shows codes; onPause and
        // onHiddenChanged reset it.
        WindowUtils.setScreenBrightness(requireActivity(), 0.75f);

        final View rootView = requireView();
        final TextView textHpgNo = rootView.findViewById(R.id.text_hpg_no);
        final TextView textInvoiceCarrier = rootView.findViewById(R.id.text_invoice_carrier);
        final View btnCreateHpgCard = rootView.findViewById(R.id.btn_create_hpg_card);
        final View btnSetInvoiceCarrier = rootView.findViewById(R.id.btn_set_invoice_carrier);
        final View labelShowBarcodeHpgNo = rootView.findViewById(R.id.label_show_barcode_hpg_no);
        final View labelShowInvoiceCarrier = rootView.findViewById(R.id.label_show_invoice_carrier);

        // 設定點擊
        btnCreateHpgCard.setOnClickListener(this::createHPGCard);
        // Listeners are set again on each update; each call replaces the earlier one, so repeated
        // updates do not stack handlers.
        btnSetInvoiceCarrier.setOnClickListener(this::setInvoiceCarrier);
        labelShowBarcodeHpgNo.setOnClickListener(this::showHPGCardBarcode);
        labelShowInvoiceCarrier.setOnClickListener(this::showInvoiceCarrierBarcode);

        // Show QR Code.
        setAccountQrCode(rootView, accountInfo.getQrCodeContent());

        // 區分 HGP 卡片是否已經申請
        if (accountInfo.getHappyGoCardNo()!=null && !accountInfo.getHappyGoCardNo().isEmpty()) {
            // 卡片使用
            itemFeibPay.setEnabled(true);
            // Each update replaces the stored dialog with one built for the current card number;
            // showHPGCardBarcode shows it when the label is tapped.
            showHPGCardBarcodeDialog = SOGODialog.showBarcodeDialog(requireContext(), getString(R.string.label_show_barcode_hpg_no), accountInfo.getHappyGoCardNo());

            textHpgNo.setText(accountInfo.getHappyGoCardNo());
            btnCreateHpgCard.setVisibility(View.GONE);
            labelShowBarcodeHpgNo.setVisibility(View.VISIBLE);
        } else {
            // item 無效
            itemFeibPay.setEnabled(false);
            // With no card the label is hidden and the reference cleared, so showHPGCardBarcode
            // does nothing.
            showHPGCardBarcodeDialog = null;

            // 卡片申請
            btnCreateHpgCard.setVisibility(View.VISIBLE);
            labelShowBarcodeHpgNo.setVisibility(View.GONE);
        }

        // 區分 InvoiceCarrier 是否已經申請
        if (accountInfo.getInvoiceCarrier()!=null && !accountInfo.getInvoiceCarrier().isEmpty()) {
            // 卡片使用
            textInvoiceCarrier.setText(accountInfo.getInvoiceCarrier());
            btnSetInvoiceCarrier.setVisibility(View.GONE);
            labelShowInvoiceCarrier.setVisibility(View.VISIBLE);
            // Built from the current carrier value, so a changed carrier is shown the next time
            // the label is tapped.
            showInvoiceCarrierBarcodeDialog = SOGODialog.showBarcodeDialog(requireContext(), getString(R.string.label_show_barcode_invoice_carrier_dialog_title), accountInfo.getInvoiceCarrier());
        } else {
            // 卡片申請
            showInvoiceCarrierBarcodeDialog = null;
            btnSetInvoiceCarrier.setVisibility(View.VISIBLE);
            labelShowInvoiceCarrier.setVisibility(View.GONE);
        }

    }

    private void onSogoCashChanged(@Nullable AccountInfo accountInfo) {
        // Reset first so a null account or club list leaves seeSogoCash on the application path;
        // those early returns leave the label text unchanged.
        isSogoCashApply = false;

        if (accountInfo ==null) {
            return;
        }

        final List<ClubType> clubTypes = accountInfo.getClubTypes();
        if (clubTypes ==null) {
            Timber.i("無法取得 clubTypes, accountInfo=%s", accountInfo);
            return;
        }

        // True if any club type string equals the SOGO_BANK constant's name; for club types ["X",
        // "SOGO_BANK"] the flag is true and the applied label is shown.
        isSogoCashApply = clubTypes.stream()
                .map(ClubType::getClubType)
                .anyMatch(membershipType -> membershipType.equals(MembershipTypeEnum.SOGO_BANK.name()));

        if (isSogoCashApply) {
            textSogoCashState.setText(R.string.label_sogo_cash_applied);
        } else {
            textSogoCashState.setText(R.string.label_sogo_cash_not_applied);
        }
    }

    private void onPointEdenredURLRetrieved(@Nullable String url) {
        if (url ==null) {
            Timber.e("Cannot get Edenred-URL!");
            showNullResponse();
            return;
        }

        WebViewActivity.launch(requireActivity(), url);
    }

    private void onPointVoucherAmountChanged(@Nullable VoucherAmountInfo voucherInfo) {
        if (voucherInfo ==null) {
            textPointVoucher.setText("0");
            return;
        }

        // Totals above 999999 are capped, so 1000000 shows "999,999+", while 999999 shows "999999"
        // with no grouping.
        if (voucherInfo.getTotalAmount()>999999) {
            textPointVoucher.setText("999,999+");
        } else {
            textPointVoucher.setText(String.valueOf(voucherInfo.getTotalAmount()));
        }
    }

    private void onPointGiftAmountChanged(@Nullable PointGiftAmountResponse pointGiftAmount) {
        // The total is a nullable object, so it is checked for null before it is unboxed in the
        // comparison below.
        if (pointGiftAmount ==null || pointGiftAmount.getTotalAmount()==null ) {
            textPointGift.setText("0");
            return;
        }

        if (pointGiftAmount.getTotalAmount()>999999) {
            textPointGift.setText("999,999+");
        } else {
            textPointGift.setText(String.valueOf(pointGiftAmount.getTotalAmount()));
        }
    }

    private void createHPGCard(View v) {
        SOGODialog.createHPGCardDialog(requireActivity()).show();
    }

    private void showHPGCardBarcode(View view) {
        // Shows the dialog only when one exists and is not already on screen, so repeated taps do
        // not show it again.
        if (showHPGCardBarcodeDialog!=null && !showHPGCardBarcodeDialog.isShowing()) {
            showHPGCardBarcodeDialog.show();
        }
    }

    private void showInvoiceCarrierBarcode(View view) {
        if (showInvoiceCarrierBarcodeDialog!=null && !showInvoiceCarrierBarcodeDialog.isShowing()) {
            showInvoiceCarrierBarcodeDialog.show();
        }
    }

    private void setInvoiceCarrier(View v) {
        SetInvoiceCarrierActivity.launch(requireActivity());
    }

    private void seeSogoCash(View v) {
        if (!isSogoCashApply) {
            // 尚未取得分行資訊
            if (homeComInfo==null || homeComInfo.getBranchInfo()==null) {
                Timber.w("Cannot get branch info!");
                showNullResponse();
                return;
            }

            WebViewActivity.launchRightClose(requireContext(), homeComInfo.getBranchInfo().getSogoBankURL(), getString(R.string.text_application_sogo_cash));
            return;
        }

        // Reached only when the account belongs to the SOGO_BANK club.
        SogoCashActivity.launch(requireActivity());
    }

    private void seePointVoucher(View v) {
        VoucherInfoActivity.launch(requireActivity());
    }

    private void seePointGift(View v) {
        GiftListActivity.launch(requireActivity());
    }

    private void openHPGPay(View v) {
        HPGPayActivity.launch(requireActivity());
    }

    @Override
    public void onPause() {
        // Puts back the brightness this tab raised once the fragment is no longer in the
        // foreground.
        super.onPause();
        // 此界面聯動亮度
        WindowUtils.resetScreenBrightness(requireActivity());
    }
}
