/*
 * Shows one purchase record in detail. A PurchaseInfo arrives as Gson JSON in the launching Intent
 * and is parsed in onCreate. setPurchaseInfoIntoView then fills a receipt summary, a collapsible
 * sales block, a payment list, a receipt-detail list built from the receipts info, an item list
 * and an optional QR code image. onCreate runs initView before setExpandButtonAnimation and
 * setPurchaseInfoIntoView, because both use the views and adapters it binds; ncccReceiptUrl is
 * read before initView because the receipt adapter is built with it. purchaseInfoShowView fixes
 * visibility before any text is written and sets the isPaymentCredit flag that the payment
 * header's click handler consults later.
 */
package com.zenlafen.sogo.ui.purchase.purchaseRecordDetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.zenlafen.sogo.R;
import com.zenlafen.sogo.model.purchase.PurchaseInfo;
import com.zenlafen.sogo.model.purchase.PurchaseInfoDataDetail;
import com.zenlafen.sogo.model.purchase.PurchaseInfoDataDetailReceipts;
import com.zenlafen.sogo.model.purchase.PurchaseInfoDataDetailTransactionsInfo;
import com.zenlafen.sogo.ui.base.BaseActivity;
import com.zenlafen.sogo.ui.common.itemdecoration.SpacingItemDecoration;
import com.zenlafen.sogo.ui.purchase.PurchaseRecordActivity;
import com.zenlafen.sogo.utility.BarcodeUtils;
import com.zenlafen.sogo.utility.StringUtils;
import com.zenlafen.sogo.utility.WindowUtils;
import com.google.gson.Gson;
import com.google.zxing.WriterException;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import timber.log.Timber;

/**
 * Holds the parsed record, the receipt URL passed to ReceiptAdapter and references to every view
 * the screen updates; all of these are filled once during onCreate.
 */
public class PurchaseRecordDetailActivity extends BaseActivity {

    /**
     * Intent extra key for the receipt URL; launch writes it and onCreate reads it back, so both
     * sides must use this constant, while the record itself travels under the literal key "data".
     */
    private static final String EXTRA_NCCC_RECEIPT_URL = "extra.nccc_receipt_url";
    /**
     * Parsed from the Intent's "data" JSON in onCreate; it stays null when that extra is absent.
     */
    private PurchaseInfo purchaseInfo;
    /**
     * Read in onCreate before initView, which hands it to the ReceiptAdapter constructor.
     */
    private String ncccReceiptUrl;

    //region << views>>
    // Receipt
    private TextView textCounterName;
    private TextView textInvNo;
    private TextView textSalDateTime;
    private TextView textTaxableAmt;
    private TextView textDutyFreeAmt;
    private TextView textInvAmt;

    // Sales
    private LinearLayout linearLayoutSales;
    private ImageView imgSales;
    private LinearLayout linearLayoutSalesList;
    private TextView textPosNo;
    private TextView textTrnNo;
    private TextView textSalesAmount;

    private TextView textSalesDetailsInvAmt;
    private TextView textSalesDetailsDutyFreeAmt;

    private TextView textSalesDetailsBuyerIdno;
    private LinearLayout linearLayoutSalesDetailsBuyerIdno;
    private TextView textSalesDetailsInvRandomNo;
    private LinearLayout linearLayoutSalesDetailsInvRandomNo;

    private TextView textSalesDetailsVehicleType;
    private LinearLayout linearLayoutSalesDetailsVehicleType;

    private TextView textSalesDetailsVehicleNo;
    private LinearLayout linearLayoutSalesDetailsVehicleNo;
    private TextView textSalesDetailsLovePoint;
    private LinearLayout linearLayoutSalesDetailsLovePoint;
    private TextView textSalesDetailsFriendlyPoint;
    private LinearLayout linearLayoutSalesDetailsFriendlyPoint;
    private TextView textSalesDetailsAppId;
    private LinearLayout linearLayoutSalesDetailsAppId;
    private TextView textHpgNo;

    // Payment
    private LinearLayout linearlayoutPayment;
    private ImageView imgPayment;
    private RecyclerView recyclerViewPayment;
    // 隱藏卡別
    private TextView textPaymentCardType;
    private LinearLayout linearLayoutPaymentCardType;
    private TextView textPaymentCreditCardNo;
    private LinearLayout linearLayoutPaymentCreditCardNo;
    private TextView textPaymentNumberOfStages;
    private LinearLayout linearLayoutPaymentNumberOfStages;
    /**
     * This divider and the credit-card block below are always shown or hidden together, by
     * switchPaymentCredit and by purchaseInfoShowView.
     */
    private View viewPaymentCreditCard;
    private LinearLayout linearLayoutPaymentCreditCard;

    private ReceiptAdapter receiptAdapter;

    // Consumption
    private LinearLayout linearlayoutConsumption;
    private ImageView imgConsumption;
    private RecyclerView recyclerViewConsumption;
    private TextView textConsumptionTotalTitle;
    private TextView textConsumptionTotalAmount;

    private ImageView imgQrCode;
    //endregion

    //region << adapters >>
    private ConsumptionAdapter consumptionAdapter;
    private PaymentAdapter paymentAdapter;
    /**
     * Divider between the sales-record and sales-summary rows; purchaseInfoShowView shows it only
     * when at least one of six optional sales fields is non-blank.
     */
    private View texSalesDetailsDivider1;

    //endregion

    private boolean isPaymentCredit = false;

    /**
     * Opens the purchase record list screen: it starts PurchaseRecordActivity, not this class, and
     * passes no extras.
     */
    public static void launchPurchaseRecord(Activity activity) {
        Intent intent = new Intent(activity, PurchaseRecordActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Serializes the record with Gson under the "data" key and adds the receipt URL before
     * starting this activity; onCreate reverses both steps with the same keys.
     */
    public static void launch(Context ctx, String ncccReceiptUrl, PurchaseInfo purchaseInfo) {
        Intent intent = new Intent(ctx, PurchaseRecordDetailActivity.class);
        intent.putExtra("data", new Gson().toJson(purchaseInfo));
        intent.putExtra(EXTRA_NCCC_RECEIPT_URL, ncccReceiptUrl);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_record_detail);

        // 取得資料
        if (getIntent().getStringExtra("data") != null) {
            String json = getIntent().getStringExtra("data");
            // Gson builds a new PurchaseInfo from the JSON string, so this screen works on its own
            // object, not the caller's.
            purchaseInfo = new Gson().fromJson(json, PurchaseInfo.class);
        }
        Timber.d("開啟銷貨明細,invNo=%s", purchaseInfo.getInvNo());
        // Must be read before initView so that the ReceiptAdapter is constructed with this URL.
        ncccReceiptUrl = getIntent().getStringExtra(EXTRA_NCCC_RECEIPT_URL);

        setToolbar();

        // 綁定View
        initView();

        // Listeners only toggle visibility, so attaching them before the data is bound is enough;
        // they depend only on initView having run.
        setExpandButtonAnimation();
        // Passes the field, so a null record or a null detail makes the method return early and
        // the layout keeps its default text.
        setPurchaseInfoIntoView(purchaseInfo);
    }


    /**
     * Looks up every view by id and sets up three lists. The payment and item lists use plain
     * vertical LinearLayoutManagers, the payment list also gets a grey divider drawable, and the
     * receipt-detail list gets a 16dp spacing decoration.
     */
    private void initView() {
        // Receipt
        textCounterName = findViewById(R.id.textCounterName);
        textInvNo = findViewById(R.id.textInvNo);
        textSalDateTime = findViewById(R.id.textSalDateTime);
        textTaxableAmt = findViewById(R.id.textTaxableAmt);
        textDutyFreeAmt = findViewById(R.id.textDutyFreeAmt);
        textInvAmt = findViewById(R.id.textInvAmt);

        // Sales
        texSalesDetailsDivider1 = findViewById(R.id.texSalesDetailsDivider1);
        linearLayoutSales = findViewById(R.id.linearLayoutSales);
        imgSales = findViewById(R.id.imgSales);
        linearLayoutSalesList = findViewById(R.id.linearLayoutSalesList);
        textPosNo = findViewById(R.id.textPosNo);
        textTrnNo = findViewById(R.id.textTrnNo);
        textSalesAmount = findViewById(R.id.textSalesAmount);

        textSalesDetailsInvAmt = findViewById(R.id.textSalesDetailsInvAmt);
        textSalesDetailsDutyFreeAmt = findViewById(R.id.textSalesDetailsDutyFreeAmt);
        textSalesDetailsBuyerIdno = findViewById(R.id.textSalesDetailsBuyerIdno);
        linearLayoutSalesDetailsBuyerIdno = findViewById(R.id.linearLayoutSalesDetailsBuyerIdno);
        textSalesDetailsInvRandomNo = findViewById(R.id.textSalesDetailsInvRandomNo);
        linearLayoutSalesDetailsInvRandomNo = findViewById(R.id.linearLayoutSalesDetailsInvRandomNo);
        textSalesDetailsVehicleType = findViewById(R.id.textSalesDetailsVehicleType);
        linearLayoutSalesDetailsVehicleType = findViewById(R.id.linearLayoutSalesDetailsVehicleType);
        textSalesDetailsVehicleNo = findViewById(R.id.textSalesDetailsVehicleNo);
        linearLayoutSalesDetailsVehicleNo = findViewById(R.id.linearLayoutSalesDetailsVehicleNo);
        textSalesDetailsLovePoint = findViewById(R.id.textSalesDetailsLovePoint);
        linearLayoutSalesDetailsLovePoint = findViewById(R.id.linearLayoutSalesDetailsLovePoint);
        textSalesDetailsFriendlyPoint = findViewById(R.id.textSalesDetailsFriendlyPoint);
        linearLayoutSalesDetailsFriendlyPoint = findViewById(R.id.linearLayoutSalesDetailsFriendlyPoint);
        textSalesDetailsAppId = findViewById(R.id.textSalesDetailsAppId);
        linearLayoutSalesDetailsAppId = findViewById(R.id.linearLayoutSalesDetailsAppId);
        textHpgNo = findViewById(R.id.textHpgNo);

        // Payment
        linearlayoutPayment = findViewById(R.id.linearlayoutPayment);
        imgPayment = findViewById(R.id.imgPayment);

        recyclerViewPayment = findViewById(R.id.recyclerViewPayment);
        recyclerViewPayment.setLayoutManager(new LinearLayoutManager(this));
        paymentAdapter = new PaymentAdapter();
        recyclerViewPayment.setAdapter(paymentAdapter);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, RecyclerView.VERTICAL);
        // requireNonNull makes a missing divider drawable fail right here with a
        // NullPointerException instead of passing null on to the decoration.
        itemDecoration.setDrawable(Objects.requireNonNull(ContextCompat.getDrawable(this, R.drawable.divider_grayish)));
        recyclerViewPayment.addItemDecoration(itemDecoration);

        viewPaymentCreditCard = findViewById(R.id.viewPaymentCreditCard);
        linearLayoutPaymentCreditCard = findViewById(R.id.linearLayoutPaymentCreditCard);
        linearLayoutPaymentCreditCardNo = findViewById(R.id.linearLayoutPaymentCreditCardNo);
        textPaymentCreditCardNo = findViewById(R.id.textPaymentCreditCardNo);
        linearLayoutPaymentNumberOfStages = findViewById(R.id.linearLayoutPaymentNumberOfStages);
        textPaymentNumberOfStages = findViewById(R.id.textPaymentNumberOfStages);
        linearLayoutPaymentCardType = findViewById(R.id.linearLayoutPaymentCardType);
        textPaymentCardType = findViewById(R.id.textPaymentCardType);

        // Consumption
        linearlayoutConsumption = findViewById(R.id.linearlayoutConsumption);
        imgConsumption = findViewById(R.id.imgConsumption);
        recyclerViewConsumption = findViewById(R.id.recyclerViewConsumption);
        recyclerViewConsumption.setLayoutManager(new LinearLayoutManager(this));
        consumptionAdapter = new ConsumptionAdapter();
        recyclerViewConsumption.setAdapter(consumptionAdapter);
        textConsumptionTotalTitle = findViewById(R.id.textConsumptionTotalTitle);
        textConsumptionTotalAmount = findViewById(R.id.textConsumptionTotalAmount);

        // 收據詳情
        // 设置 RecyclerView
        linearlayoutReceiptDetail = findViewById(R.id.linearlayoutReceiptDetail);
        imgReceiptDetail = findViewById(R.id.imgReceiptDetail);
        rVReceiptDetail = findViewById(R.id.rVReceiptDetail);
        rVReceiptDetail.setLayoutManager(new LinearLayoutManager(this));
        // The decoration takes pixels, so 16dp is converted first; for example, 16dp is 42 px at
        // density 2.625.
        rVReceiptDetail.addItemDecoration(new SpacingItemDecoration(dpToPx(16), 0, 0));
        // Built with ncccReceiptUrl, which onCreate sets before calling initView.
        receiptAdapter = new ReceiptAdapter(ncccReceiptUrl);
        rVReceiptDetail.setAdapter(receiptAdapter);
        
        // QR Code
        imgQrCode = findViewById(R.id.image_detail_qrcode);
    }

    private LinearLayout linearlayoutReceiptDetail;
    private ImageView imgReceiptDetail;
    private RecyclerView rVReceiptDetail;


    /**
     * Scales by display density and rounds to the nearest pixel: 16dp gives 42 at density 2.625
     * and 24 at density 1.5.
     */
    private int dpToPx(int dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return Math.round(dp * scale);
    }

    /**
     * Wires three headers as expand/collapse toggles. Each handler reads the current visibility of
     * its body to choose a direction, so no separate expanded flag is kept, and the header icon is
     * swapped to match.
     */
    private void setExpandButtonAnimation() {

        // 點擊銷售彙總旁，展開/縮起紅色按鈕，變成黑色底色的內容
        linearLayoutSales.setOnClickListener(view -> {
            // GONE and INVISIBLE both count as collapsed, so the first tap on a body that is not
            // VISIBLE expands it.
            if (linearLayoutSalesList.getVisibility() == View.VISIBLE) {
                // 已展開而縮起
                linearLayoutSalesList.setVisibility(View.GONE);
                imgSales.setImageResource(R.drawable.downcircle_red);
            } else {
                // 展開
                linearLayoutSalesList.setVisibility(View.VISIBLE);
                imgSales.setImageResource(R.drawable.fold_black);
            }
        });

        // 交易明細 -> 付款方式
        linearlayoutPayment.setOnClickListener(view -> {
            if (recyclerViewPayment.getVisibility() == View.VISIBLE) {
                recyclerViewPayment.setVisibility(View.GONE);
                imgPayment.setImageResource(R.drawable.downcircle_red);

                // The credit-card block follows the payment list's state, but switchPaymentCredit
                // does nothing unless purchaseInfoShowView found card data.
                switchPaymentCredit(false);
            } else {
                recyclerViewPayment.setVisibility(View.VISIBLE);
                imgPayment.setImageResource(R.drawable.fold_black);

                switchPaymentCredit(true);
            }
        });

        // 收據詳情
        linearlayoutReceiptDetail.setOnClickListener(view -> {
            if (rVReceiptDetail.getVisibility() == View.VISIBLE) {
                rVReceiptDetail.setVisibility(View.GONE);
                imgReceiptDetail.setImageResource(R.drawable.downcircle_red);
            } else {
                rVReceiptDetail.setVisibility(View.VISIBLE);
                imgReceiptDetail.setImageResource(R.drawable.fold_black);
            }
        });
    }

    /**
     * Shows or hides the credit-card divider and block as a pair. isPaymentCredit is set only in
     * purchaseInfoShowView, so when a record has no card data the block stays hidden no matter how
     * often the header is tapped.
     */
    private void switchPaymentCredit(boolean isExpand) {

        if (!isPaymentCredit) return;

        if (isExpand) {
            viewPaymentCreditCard.setVisibility(View.VISIBLE);
            linearLayoutPaymentCreditCard.setVisibility(View.VISIBLE);
        } else {
            viewPaymentCreditCard.setVisibility(View.GONE);
            linearLayoutPaymentCreditCard.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the whole screen from one record in a fixed order: visibility rules first, then the
     * receipt summary, sales, payment, the receipt-detail list, items, totals and the QR code. It
     * returns before touching any view when the record or its detail is null.
     */
    private void setPurchaseInfoIntoView(PurchaseInfo purchaseInfo) {
        if (purchaseInfo == null || purchaseInfo.getDetail() == null) return;

        PurchaseInfoDataDetail detail = purchaseInfo.getDetail();
        // 因應調整哪些欄位要顯示
        purchaseInfoShowView(purchaseInfo);

        // Receipt
        textCounterName.setText(StringUtils.isBlank(purchaseInfo.getCounterName()) ? "-" : purchaseInfo.getCounterName());
        // Masking depends on both amounts. For example, invNo "AB12345678" with taxable 0 and
        // duty-free 0 becomes "AB12345***", and a non-zero sum shows the number in full.
        textInvNo.setText(maskLastThree(purchaseInfo.getInvNo(), purchaseInfo.getTaxableAmt(), purchaseInfo.getDutyFreeAmt()));
        // Yields "date HH:mm", or "-" when either part is blank or the time is not exactly four
        // digits.
        textSalDateTime.setText(combinationSalDateTime(purchaseInfo.getInvDate(), purchaseInfo.getSalTime()));

        // An amount of zero or less leaves the TextView with its layout text instead of formatting
        // a zero.
        if (purchaseInfo.getTaxableAmt() > 0) {
            textTaxableAmt.setText(String.format(Locale.TAIWAN, getString(R.string.test_purchase_record_preset_ntd_amount_format), purchaseInfo.getTaxableAmt()));
        }
        if (purchaseInfo.getDutyFreeAmt() > 0) {
            textDutyFreeAmt.setText(String.format(Locale.TAIWAN, getString(R.string.test_purchase_record_preset_ntd_amount_format), purchaseInfo.getDutyFreeAmt()));
        }
        if (purchaseInfo.getInvAmt() > 0) {
            textInvAmt.setText(String.format(Locale.TAIWAN, getString(R.string.test_purchase_record_preset_ntd_amount_format), purchaseInfo.getInvAmt()));
        }
        // Sales
        textPosNo.setText(detail.getSalesInfo().getPosNo());
        textTrnNo.setText(detail.getSalesInfo().getTrnNo());
        // The sales total is the sum of all payment amounts, not invAmt; for example, payments
        // "300" and "200" show 500, and a zero sum shows the preset string.
        textSalesAmount.setText(twDollarString(getTotalSalesAmount(detail)));
        textSalesDetailsInvAmt.setText(twDollarString(purchaseInfo.getInvAmt()));
        textSalesDetailsDutyFreeAmt.setText(twDollarString(purchaseInfo.getDutyFreeAmt()));
        textSalesDetailsBuyerIdno.setText(detail.getSalesInfo().getBuyerIdno());
        textSalesDetailsInvRandomNo.setText(detail.getSalesInfo().getInvRandomNo());
        // Unknown or null carrier codes become an empty string; purchaseInfoShowView hides the row
        // when the code is blank.
        textSalesDetailsVehicleType.setText(mappingVehicleType(detail.getSalesInfo().getVehicleType()));
        textSalesDetailsVehicleNo.setText(detail.getSalesInfo().getVehicleNo());
        textSalesDetailsLovePoint.setText(detail.getSalesInfo().getLovePoint());
        // Appends the 點 unit to the raw value; the row is hidden when the value is blank.
        textSalesDetailsFriendlyPoint.setText(String.format(Locale.TAIWAN, "%s點", detail.getSalesInfo().getFriendlyPoint()));
        textSalesDetailsAppId.setText(detail.getSalesInfo().getAppId());
        textHpgNo.setText(detail.getSalesInfo().getHpgNo());

        // Payment
        textPaymentCardType.setVisibility(View.GONE);
        // Falls back to "-" so the card-number text is never blank, though purchaseInfoShowView
        // may still hide its row.
        String creditCardNo = "-";
        if (StringUtils.isNotBlank(detail.getSalesInfo().getCreditCardNo())) {
            creditCardNo = detail.getSalesInfo().getCreditCardNo();
        }
        textPaymentCreditCardNo.setText(creditCardNo);
        String numberOfStagesStr = detail.getReceiptsInfo().getNumberOfStages();
        // A blank instalment count reads as 0, so the text becomes "0期"; a non-numeric value makes
        // Integer.parseInt throw NumberFormatException.
        Integer numberOfStages = StringUtils.isBlank(numberOfStagesStr) ? 0 : Integer.parseInt(numberOfStagesStr);
        textPaymentNumberOfStages.setText(String.format(Locale.TAIWAN, "%d期", numberOfStages));

        // payment
        List<PurchaseInfoDataDetail.PaymentInfo> paymentInfoList = Objects.requireNonNullElse(detail.getPaymentInfo(), new ArrayList<>());
        // A null payment list was replaced by an empty one above. Each payment becomes a
        // description/amount row with a "$" prefix, so amount "300" gives "$300", and a null
        // description or amount throws NullPointerException from requireNonNull.
        List<PurchaseRecordItem> paymentItem = paymentInfoList.stream()
                .map(e -> new PurchaseRecordItem(Objects.requireNonNull(e.getPayKindDesc()), "$" + Objects.requireNonNull(e.getPayAmount()))).collect(Collectors.toList());

        // add data to adapter
        paymentAdapter.setItemList(paymentItem);

        // set dataSet
        PurchaseInfoDataDetailReceipts receiptsInfo = detail.getReceiptsInfo() ;
        // serverId selects the host label, the header title and which receipt rows appear. Blank
        // or unlisted ids hide the whole receipt-detail section, yet the list below is still built
        // and submitted.
        String serverId = receiptsInfo.getServerId();
        if(!isExistServerId(serverId)){
            linearlayoutReceiptDetail.setVisibility(View.GONE);
            // viewReceiptDetail is looked up on the spot instead of kept as a field, since this is
            // the only place it is touched.
            findViewById(R.id.viewReceiptDetail).setVisibility(View.GONE);
        }

        String transType = receiptsInfo.getTransType();
        List<ReceiptItem> items = new ArrayList<>();
        // The header title gives priority to the card code: waveCard "05" overrides serverId.
        // Every row has a string key such as "h1", and this header is the only row created with
        // the last argument true.
        items.add(new ReceiptItem("h1", ReceiptType.HEADER, convertServerIdToTitle(receiptsInfo.getWaveCard(),serverId),null, true));

        items.add(new ReceiptItem("store", ReceiptType.CONTENT, getString(R.string.text_purchase_record_item_store), purchaseInfo.getBranchName(), false));
        items.add(new ReceiptItem("merchant_id", ReceiptType.CONTENT, getString(R.string.text_purchase_record_item_merchant_id), receiptsInfo.getMerchantId(), false));
        items.add(new ReceiptItem("terminal_id", ReceiptType.CONTENT, getString(R.string.text_purchase_record_item_terminal_id), receiptsInfo.getTerminalId(), false));
        items.add(new ReceiptItem("host", ReceiptType.CONTENT, getString(R.string.text_purchase_record_item_host), convertServerIdTHost(serverId), false));
        items.add(new ReceiptItem("wave_card", ReceiptType.CONTENT, getString(R.string.text_purchase_record_item_wave_card), convertWaveCard(receiptsInfo.getWaveCard()), false));
        items.add(new ReceiptItem("trans_type", ReceiptType.CONTENT, getString(R.string.text_purchase_record_item_trans_type), convertTransType(transType), false));
        
        // 格式化時間 HHmm -> HH:mm
        String formattedTransTime = "";
        if (purchaseInfo.getSalTime() != null) {
            String time = purchaseInfo.getSalTime();
            // Puts a colon after each pair of two-digit groups, so "1430" becomes "14:30". Unlike
            // combinationSalDateTime, it checks no length, so other strings keep their shape
            // except for the groups that match.
            formattedTransTime = time.replaceAll("(\\d{2})(\\d{2})", "$1:$2");
        }
        // Date and time are joined with one space; when salTime is null the value ends in a
        // trailing space.
        items.add(new ReceiptItem("trans_date", ReceiptType.CONTENT, getString(R.string.text_purchase_record_item_trans_date), purchaseInfo.getInvDate() + " " + formattedTransTime, false));
        // For host "06", the card-number, approval-number and reference-number rows below are left
        // out.
        boolean isEcTicketHost = Objects.equals("06", serverId);
        
        
        if (!isEcTicketHost){
            items.add(new ReceiptItem("credit_card_bank", ReceiptType.CONTENT, getString(R.string.text_purchase_record_item_credit_card_bank_no), detail.getSalesInfo().getCreditCardNo(), false));
        }
        items.add(new ReceiptItem("receipt_no", ReceiptType.CONTENT, getString(R.string.text_purchase_record_item_receipt_no), receiptsInfo.getReceiptNo(), false));
        if (!isEcTicketHost){
            items.add(new ReceiptItem("approval_no", ReceiptType.CONTENT, getString(R.string.text_purchase_record_item_approval_no), receiptsInfo.getApprovalNo(), false));
        }
        items.add(new ReceiptItem("batch_no", ReceiptType.CONTENT, getString(R.string.text_purchase_record_item_batch_no), receiptsInfo.getBatchNo(), false));
        if (!isEcTicketHost){
            items.add(new ReceiptItem("reference_no", ReceiptType.CONTENT, getString(R.string.text_purchase_record_item_reference_no), receiptsInfo.getReferenceNo(), false));
        }
        // --------------- 分割線 ---------------
        items.add(new ReceiptItem("d1", ReceiptType.DIVIDER));

        // 根據不同類型顯示不同欄位
        // Dcc(04)
        if ("04".equals(serverId)) {
            // Branch order matters: serverId "04" wins even when waveCard is "11", so such a
            // receipt shows only the foreign-currency amount and no balance rows.
            items.add(new ReceiptItem("foreign_currency_amount", ReceiptType.CONTENT, getString(R.string.text_purchase_record_item_foreign_currency_amount), processForeignCurrency(receiptsInfo.getForeignCurrencyAmount()), false));
        }
        // ctbc(11) 悠遊卡
        else if ("11".equals(receiptsInfo.getWaveCard())) {
            // Card code "11" shows the bank card number, the transaction number, the balances
            // before and after, and the top-up, each amount through formatAmount with NT$ and 元.
            items.add(new ReceiptItem("credit_card_no_bank", ReceiptType.CONTENT, getString(R.string.text_purchase_record_item_credit_card_no_bank), receiptsInfo.getCreditCardNoBank(), false));
            items.add(new ReceiptItem("easy_card_trans_no", ReceiptType.CONTENT, getString(R.string.text_purchase_record_item_easy_card_trans_no), receiptsInfo.getEasyCardTransNo(), false));
            items.add(new ReceiptItem("balance_before_amount", ReceiptType.CONTENT, getString(R.string.text_purchase_record_item_balance_before_amount), formatAmount(receiptsInfo.getBalanceBeforeAmount(),"NT$","元"), false));
            items.add(new ReceiptItem("balance_after_amount", ReceiptType.CONTENT, getString(R.string.text_purchase_record_item_balance_after_amount), formatAmount(receiptsInfo.getBalanceAfterAmount(),"NT$","元"), false));
            items.add(new ReceiptItem("easy_card_topup", ReceiptType.CONTENT, getString(R.string.text_purchase_record_item_easy_card_topup), formatAmount(receiptsInfo.getEasyCardTopup(),"NT$","元"), false));
        }
        // ctbc(12) 麗寶卡 ecc(06) 電子票證主機 nccc(03) 財團法人聯合信用卡處理中心
        else {
            // Every other case gets a total row, and then transType picks extra rows. "04" adds
            // instalment rows and a warning block, "05" adds redemption rows whose labels depend
            // on the co-branded flag, and any other type adds nothing more.
            items.add(new ReceiptItem("total", ReceiptType.CONTENT, getString(R.string.text_purchase_record_item_total), formatAmount(receiptsInfo.getRdmTotalAmount(),"NT$","元"), false));
            // 如果清單中有key為trans_type的，且value為"04"的
            if ("04".equals(transType)) {
                // Uses the raw instalment string with 期 appended, unlike the payment section,
                // which parses it to an int.
                items.add(new ReceiptItem("number_of_stages", ReceiptType.CONTENT, getString(R.string.text_purchase_record_item_number_of_stages), receiptsInfo.getNumberOfStages() + "期", false));
                items.add(new ReceiptItem("first_payment_amount", ReceiptType.CONTENT, getString(R.string.text_purchase_record_item_first_payment_amount), formatAmount(receiptsInfo.getFirstPaymentAmount(),"NT$","元"), false));
                items.add(new ReceiptItem("installment_payment_amount", ReceiptType.CONTENT, getString(R.string.text_purchase_record_item_installment_payment_amount), formatAmount(receiptsInfo.getInstallmentPaymentAmount(),"NT$","元"), false));
                // --------------- 分割線 ---------------
                items.add(new ReceiptItem("d1-警告標語", ReceiptType.DIVIDER));
                items.add(new ReceiptItem("warning_signs", ReceiptType.WARNING_SIGNS, getString(R.string.text_purchase_record_item_warning_signs), "", false));
            } else if ("05".equals(transType) && "y".equalsIgnoreCase(purchaseInfo.getCtbcCoBrandedCard())) {
                // The co-branded check ignores case, so "Y" and "y" both match; amounts use NT$
                // and 元, while points get no prefix and the 點 suffix.
                items.add(new ReceiptItem("rdm_paid_amt", ReceiptType.CONTENT, getString(R.string.text_purchase_record_item_rdm_paid_amt), formatAmount(receiptsInfo.getRdmPaidAmt(),"NT$","元"), false));
                items.add(new ReceiptItem("redeem_amt", ReceiptType.CONTENT, getString(R.string.text_purchase_record_item_redeem_and_ctbc_redeem_amt), formatAmount(receiptsInfo.getRedeemAmt(),"NT$","元"), false));
                items.add(new ReceiptItem("rdm_point", ReceiptType.CONTENT, getString(R.string.text_purchase_record_item_redeem_and_ctbc_rdm_point), formatAmount(receiptsInfo.getRdmPoint(),"","點"), false));
                items.add(new ReceiptItem("points_of_balance", ReceiptType.CONTENT, getString(R.string.text_purchase_record_item_redeem_and_ctbc_points_of_balance), formatAmount(receiptsInfo.getPointsOfBalance(),"","點"), false));
                
            } else if ("05".equals(transType)) {
                // The same four rows as the co-branded branch, differing only in their label
                // strings.
                items.add(new ReceiptItem("rdm_paid_amt", ReceiptType.CONTENT, getString(R.string.text_purchase_record_item_rdm_paid_amt), formatAmount(receiptsInfo.getRdmPaidAmt(),"NT$","元"), false));
                items.add(new ReceiptItem("redeem_amt", ReceiptType.CONTENT, getString(R.string.text_purchase_record_item_redeem_redeem_amt), formatAmount(receiptsInfo.getRedeemAmt(),"NT$","元"), false));
                items.add(new ReceiptItem("rdm_point", ReceiptType.CONTENT, getString(R.string.text_purchase_record_item_redeem_rdm_point), formatAmount(receiptsInfo.getRdmPoint(),"","點"), false));
                items.add(new ReceiptItem("points_of_balance", ReceiptType.CONTENT, getString(R.string.text_purchase_record_item_redeem_points_of_balance), formatAmount(receiptsInfo.getPointsOfBalance(),"","點"), false));
            }
            
        }
        
        
        // GUID
        Set<String> ctbcServerId = Set.of("01", "11", "12", "13");
        // Signature rows are added only for ids outside 01, 11, 12 and 13, the group
        // convertServerIdTHost labels alike, and only when a GUID is present; a null serverId
        // counts as outside.
        if (serverId == null || !ctbcServerId.contains(serverId)){
                if (StringUtils.isNotBlank(receiptsInfo.getGuid())) {
                    items.add(new ReceiptItem("d2", ReceiptType.DIVIDER));
                    items.add(new ReceiptItem("digital_signature", ReceiptType.DIGITAL_SIGNATURE, "", receiptsInfo.getGuid(), false));
            }
        }

        // The list is rebuilt from scratch on each call and handed to the adapter whole.
        receiptAdapter.submitList(items);

        // Consumption
        List<PurchaseRecordConsumptionItem> consumptionPurchaseRecordItems = getConsumptionPurchaseRecordItems(detail.getTransactionsInfo());
        // The item list starts with a header row, so it has one more entry than the item rows it
        // shows.
        consumptionAdapter.setItemList(consumptionPurchaseRecordItems);
        // Counts only non-blank burui1 to burui4 names; rows shown through the product-name
        // fallback are not counted here.
        Integer totalItem = getConsumptionTotal(detail.getTransactionsInfo());
        textConsumptionTotalTitle.setText(String.format(Locale.TAIWAN, "合計%d項", totalItem));
        // The footer total is dutyFreeAmt plus taxableAmt, separate from the sales total computed
        // from payments.
        textConsumptionTotalAmount.setText(twDollarString(totalAmount(purchaseInfo)));

        // QR Code
        // 設定二維條碼
        if (detail.getQrCode() != null) {
            // A null QR string skips the image, and setAccountQrCode also returns early on an
            // empty one.
            setAccountQrCode(detail.getQrCode());
        }
    }

    /**
     * Replaces every "NTD" with "NT$" and appends 元, so "NTD1,200" becomes "NT$1,200元"; blank
     * input yields "NT$0元".
     */
    private String processTaiwanCurrency(String input) {
        if (StringUtils.isBlank(input)) {
            return "NT$0元";
        }
        return input.replace("NTD", "NT$") + "元";
    }

    /**
     * Inserts a space between the leading non-digit currency text and the first digit or minus
     * sign, so "USD12.50" becomes "USD 12.50". Input that starts with a digit or has no digit is
     * returned unchanged, and blank input gives an empty string.
     */
    private String processForeignCurrency(String input) {
        if (StringUtils.isBlank(input)) {
            return "";
        }
        return input.replaceFirst("^([^0-9\\-]+)([0-9\\-].*)$", "$1 $2");
    }

    /**
     * @param code Wave Card 代碼 02:VISA,03:Master Card,04:JCB,05:AE,06:UN,07:DC,11:ECC
     * @return 對應的卡別
     */
    private String convertWaveCard(String code) {
        // Null and unlisted codes both map to the same unknown-card label.
        if (code == null) return "未知卡別";
        return switch (code) {
            case "02" -> "VISA";
            case "03" -> "MASTERCARD";
            case "04" -> "JCB";
            case "05" -> "AMEX";
            case "06" -> "CUP";
            case "07" -> "DISCOVER";
            case "11" -> "ECC(悠遊卡)";
            default -> "未知卡別";
        };
    }

    // ttranstype 代碼： 01：一般交易;02：一般退貨; 03：交易補登; 04：分期付款;05：紅利折抵;06：分期退貨;07:紅利折抵退貨;30：取消交易
    /**
     * @param code ttranstype 代碼
     * @return 對應的交易類型
     */
    private String convertTransType(String code) {
        // Null and unlisted codes both fall back to 未知類型.
        if (code == null) return "未知類型";
        return switch (code) {
            case "01" -> "一般交易";
            case "02" -> "一般退貨";
            case "03" -> "交易補登";
            case "04" -> "分期付款";
            case "05" -> "紅利折抵";
            case "06" -> "分期退貨";
            case "07" -> "紅利折抵退貨";
            case "30" -> "取消交易";
            default -> "未知類型";
        };
    }

    /**
     * 優先判斷 waveCard 是否為 '05'（美國運通），若是則回傳「台灣美國運通國際(股)公司」
     * 其他情況回傳原邏輯對應名稱
     *
     * @param waveCard Wave Card 代碼
     * @param serverId 主機代號
     * @return 對應的名稱
     */
    private String convertServerIdToTitle(String waveCard, String serverId) {
        if ("05".equals(waveCard)) {
            return "台灣美國運通國際(股)公司";
        }
        // Otherwise the serverId group decides the title; null and unlisted ids give 未知名稱, as with
        // serverId "05" and waveCard "02".
        if (serverId == null) return "未知名稱";
        return switch (serverId) {
            case "01", "11", "12", "13" -> "中國信託商業銀行";
            case "03", "04", "06" -> "財團法人聯合信用卡處理中心";
            default -> "未知名稱";
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates a menu that holds only a close action, which onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.close_only, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Close goes through the back-pressed dispatcher, so any registered back callbacks run
        // just as they would for a system back.
        if (item.getItemId() == R.id.action_close) {
            // 返回前一頁
            getOnBackPressedDispatcher().onBackPressed();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Blank or unlisted ids return false; the set matches the ids that convertServerIdTHost names.
     */
    private boolean isExistServerId(String serverId) {
        if (StringUtils.isBlank(serverId)) {
            return false;
        }
        Set<String> validIds = Set.of("01", "11", "12", "13", "03", "04", "06");
        return validIds.contains(serverId);
    }

    /**
     * 根據 serverId 返回 tHost 值
     *
     * @param serverId 主機代號
     * @return tHost 對應的值
     */
    private String convertServerIdTHost(String serverId) {
        // Host label for the receipt-detail list; null and unlisted ids give 未知名稱.
        if (serverId == null) return "未知名稱";
        return switch (serverId) {
            case "01", "11", "12", "13" -> "CTBC";
            case "03" -> "NCCC";
            case "04" -> "DCC";
            case "06" -> "電子票證主機";
            default -> "未知名稱";
        };
    }

    // 當發票號碼的「稅後金額」和「免稅金額」皆為0時，發票號碼最末端三位數字顯示為星號（ * ）。=> 檢查稅後金額和免稅金額是否為 0
    //若為 0，隱藏發票號碼的最後三位數（替換為***）即可（不需要計算乘以 *)
    private String maskLastThree(String invNo, Integer taxableAmt, Integer dutyFreeAmt) {
        // Returns invNo unchanged when it is null, when the amounts sum to non-zero, or when it
        // has three characters or fewer. The sum unboxes both Integers, so a null amount throws
        // NullPointerException.
        if (invNo == null || (taxableAmt + dutyFreeAmt) != 0 || invNo.length() <= 3) {
            return invNo;
        }
        // 隱藏最後三位數
        String visiblePart = invNo.substring(0, invNo.length() - 3);
        // Keeps the length: a ten-character number stays ten characters, with its last three
        // replaced by asterisks.
        return visiblePart + "***";
    }

    /**
     * Joins invDate and salTime as the date, a space and HH:mm, so salTime "0930" ends in "
     * 09:30". It logs an error and returns "-" when either part is blank or the time is not
     * exactly four digits.
     */
    private String combinationSalDateTime(String invDate, String salTime) {
        if (StringUtils.isBlank(invDate) || StringUtils.isBlank(salTime)) {
            Timber.e("invDate 或 salTime 為空");
            return "-";
        }

        // 驗證 salTime 格式 (HHmm)
        if (salTime.length() != 4 || !salTime.matches("\\d{4}")) {
            Timber.e("salTime 格式錯誤: %s", salTime);
            return "-";
        }

        // 轉換 salTime 從 HHmm 到 HH:mm
        String formattedTime = salTime.substring(0, 2) + ":" + salTime.substring(2, 4);
        return invDate + " " + formattedTime;
    }

    /* 這些條件顯示於購貨明細的欄位
    1. 發票號碼： 發票號碼不為空白或null的時候，顯示此欄位。
    2. 發票開立時間：當發票開立時間/銷售時間兩個欄位皆不為空白或null的時候，才顯示此欄位。
    3. 購買人統編：購買人統編不為空白或null的時候，才顯示此欄位。
    4. 隨機碼：隨機碼不為空白或null的時候，才顯示此欄位。
    5. 載具類型：載具類型不為空白或null的時候，才顯示此欄位。
    6. 載具號碼：載具號碼不為空白或null的時候，才顯示此欄位。
    7. 愛心碼：愛心碼不為空白或null的時候，才顯示此欄位。
    8. 電信點：電信點不為空白或null的時候，才顯示此欄位。
    9. AppI D：AppID不為空白或null的時候，才顯示此欄位。
    * */
    private void purchaseInfoShowView(PurchaseInfo purchaseInfo) {
        // Sets visibility only; setPurchaseInfoIntoView writes the text afterwards. getSalesInfo
        // and getReceiptsInfo are dereferenced without null checks, so both must be present.
        PurchaseInfoDataDetail detail = purchaseInfo.getDetail();
        if (detail == null) return;

        // The invoice number and date hide the TextView itself, while the rows below hide their
        // enclosing LinearLayout so that the label goes too.
        textInvNo.setVisibility((StringUtils.isBlank(purchaseInfo.getInvNo())) ? View.GONE : View.VISIBLE);
        textSalDateTime.setVisibility((StringUtils.isBlank(purchaseInfo.getInvDate()) || StringUtils.isBlank(purchaseInfo.getSalTime())) ? View.GONE : View.VISIBLE);
        linearLayoutSalesDetailsAppId.setVisibility((StringUtils.isBlank(detail.getSalesInfo().getAppId())) ? View.GONE : View.VISIBLE);
        linearLayoutSalesDetailsBuyerIdno.setVisibility((StringUtils.isBlank(detail.getSalesInfo().getBuyerIdno())) ? View.GONE : View.VISIBLE);
        linearLayoutSalesDetailsInvRandomNo.setVisibility((StringUtils.isBlank(detail.getSalesInfo().getInvRandomNo())) ? View.GONE : View.VISIBLE);
        linearLayoutSalesDetailsVehicleType.setVisibility((StringUtils.isBlank(detail.getSalesInfo().getVehicleType())) ? View.GONE : View.VISIBLE);
        linearLayoutSalesDetailsVehicleNo.setVisibility((StringUtils.isBlank(detail.getSalesInfo().getVehicleNo())) ? View.GONE : View.VISIBLE);
        linearLayoutSalesDetailsLovePoint.setVisibility((StringUtils.isBlank(detail.getSalesInfo().getLovePoint())) ? View.GONE : View.VISIBLE);
        linearLayoutSalesDetailsFriendlyPoint.setVisibility((StringUtils.isBlank(detail.getSalesInfo().getFriendlyPoint())) ? View.GONE : View.VISIBLE);

        // 當這些欄位裡有一個欄位存在內容，就顯示「銷售紀錄」和「銷售彙總」兩個欄位之間的分隔線; 如果都沒資料的話，分隔線不顯示
        if (StringUtils.isBlank(detail.getSalesInfo().getBuyerIdno())
                && StringUtils.isBlank(detail.getSalesInfo().getInvRandomNo())
                && StringUtils.isBlank(detail.getSalesInfo().getVehicleType())
                && StringUtils.isBlank(detail.getSalesInfo().getVehicleNo())
                && StringUtils.isBlank(detail.getSalesInfo().getLovePoint())
                && StringUtils.isBlank(detail.getSalesInfo().getFriendlyPoint()))
        {
            // 如果都沒資料的話，分割線不顯示
            texSalesDetailsDivider1.setVisibility(View.GONE);
        } else {
            texSalesDetailsDivider1.setVisibility(View.VISIBLE);
        }

        // 信用卡相關欄位處理
        boolean hasCreditCardInfo = StringUtils.isNotBlank(detail.getSalesInfo().getCreditCardNo())
                || StringUtils.isNotBlank(detail.getReceiptsInfo().getNumberOfStages());

        // Card info counts as present when either the card number or the instalment count is
        // non-blank. Only then is isPaymentCredit set, which lets the payment header toggle the
        // card block.
        if (!hasCreditCardInfo) {
            // 沒有信用卡相關資訊時隱藏所有相關元件
            viewPaymentCreditCard.setVisibility(View.GONE);
            // Hides the whole block as well as its rows, and since isPaymentCredit stays false,
            // the header toggle never reveals it.
            linearLayoutPaymentCreditCard.setVisibility(View.GONE);
            linearLayoutPaymentCreditCardNo.setVisibility(View.GONE);
            linearLayoutPaymentNumberOfStages.setVisibility(View.GONE);
        } else {
            // 有信用卡相關資訊時顯示相關元件
            isPaymentCredit = true;
            // The block's own visibility is left to the payment header toggle; here only the two
            // inner rows are set, each by its own field.
            linearLayoutPaymentCreditCardNo.setVisibility(
                    StringUtils.isNotBlank(detail.getSalesInfo().getCreditCardNo())
                            ? View.VISIBLE : View.GONE
            );
            linearLayoutPaymentNumberOfStages.setVisibility(
                    StringUtils.isNotBlank(detail.getReceiptsInfo().getNumberOfStages())
                            ? View.VISIBLE : View.GONE
            );
        }

        // 卡別資訊永遠隱藏
        linearLayoutPaymentCardType.setVisibility(View.GONE);
    }

    /**
     * Sum of the duty-free and taxable amounts; both are unboxed, so neither may be null.
     */
    private Integer totalAmount(PurchaseInfo purchaseInfo) {
        return purchaseInfo.getDutyFreeAmt() + purchaseInfo.getTaxableAmt();
    }

    /**
     * Counts how many of the four burui name fields are non-blank, giving 0 to 4; a null
     * transactionsInfo throws NullPointerException.
     */
    private Integer getConsumptionTotal(PurchaseInfoDataDetailTransactionsInfo transactionsInfo) {
        int counter = 0;
        if (transactionsInfo.getBurui1() != null && !transactionsInfo.getBurui1().isBlank()) {
            counter++;
        }
        if (transactionsInfo.getBurui2() != null && !transactionsInfo.getBurui2().isBlank()) {
            counter++;
        }
        if (transactionsInfo.getBurui3() != null && !transactionsInfo.getBurui3().isBlank()) {
            counter++;
        }
        if (transactionsInfo.getBurui4() != null && !transactionsInfo.getBurui4().isBlank()) {
            counter++;
        }
        return counter;
    }

    /**
     * Builds the item list: a header row with column titles and type 0, then up to four rows of
     * type 1. Each slot appears when its burui name or product name is non-blank, the label
     * prefers burui, and the quantity is always "1".
     */
    private List<PurchaseRecordConsumptionItem> getConsumptionPurchaseRecordItems(PurchaseInfoDataDetailTransactionsInfo transactionsInfo) {
        List<PurchaseRecordConsumptionItem> result = new ArrayList<>();

        // add title
        PurchaseRecordConsumptionItem title = new PurchaseRecordConsumptionItem("品名", "金額", "數量", 0);
        result.add(title);

        // add data 1
        if (StringUtils.isNotBlank(transactionsInfo.getBurui1()) || StringUtils.isNotBlank(transactionsInfo.getProductName1())) {
            String productName = "";
            if (StringUtils.isNotBlank(transactionsInfo.getBurui1())) {
                productName = transactionsInfo.getBurui1();
            } else if (StringUtils.isNotBlank(transactionsInfo.getProductName1())) {
                productName = transactionsInfo.getProductName1();
            }

            // The amount always comes from the burui amount field, even when the label came from
            // the product-name fallback; a null amount throws NullPointerException.
            PurchaseRecordConsumptionItem data1 = new PurchaseRecordConsumptionItem(productName, Objects.requireNonNull(transactionsInfo.getBurui1Amt()), "1", 1);
            result.add(data1);
        }

        // add data 2
        if (StringUtils.isNotBlank(transactionsInfo.getBurui2()) || StringUtils.isNotBlank(transactionsInfo.getProductName2())) {
            String productName = "";
            if (StringUtils.isNotBlank(transactionsInfo.getBurui2())) {
                productName = transactionsInfo.getBurui2();
            } else if (StringUtils.isNotBlank(transactionsInfo.getProductName2())) {
                productName = transactionsInfo.getProductName2();
            }

            PurchaseRecordConsumptionItem data2 = new PurchaseRecordConsumptionItem(productName, Objects.requireNonNull(transactionsInfo.getBurui2Amt()), "1", 1);
            result.add(data2);
        }

        // add data 3
        if (StringUtils.isNotBlank(transactionsInfo.getBurui3()) || StringUtils.isNotBlank(transactionsInfo.getProductName3())) {
            String productName = "";
            if (StringUtils.isNotBlank(transactionsInfo.getBurui3())) {
                productName = transactionsInfo.getBurui3();
            } else if (StringUtils.isNotBlank(transactionsInfo.getProductName3())) {
                productName = transactionsInfo.getProductName3();
            }

            PurchaseRecordConsumptionItem data3 = new PurchaseRecordConsumptionItem(productName, Objects.requireNonNull(transactionsInfo.getBurui3Amt()), "1", 1);
            result.add(data3);
        }

        // add data 4
        if (StringUtils.isNotBlank(transactionsInfo.getBurui4()) || StringUtils.isNotBlank(transactionsInfo.getProductName4())) {
            String productName = "";
            if (StringUtils.isNotBlank(transactionsInfo.getBurui4())) {
                productName = transactionsInfo.getBurui4();
            } else if (StringUtils.isNotBlank(transactionsInfo.getProductName4())) {
                productName = transactionsInfo.getProductName4();
            }
            
            PurchaseRecordConsumptionItem data4 = new PurchaseRecordConsumptionItem(productName, Objects.requireNonNull(transactionsInfo.getBurui4Amt()), "1", 1);
            result.add(data4);
        }

        return result;
    }

    // 載具類型代碼轉名稱
    private String mappingVehicleType(String vehicleType) {

        // Null and unlisted carrier codes map to an empty string, so the row never shows a raw
        // code.
        if (vehicleType == null) return "";

        return switch (vehicleType) {
            case "3J0002" -> "手機條碼";
            case "1K0001" -> "悠遊卡";
            case "2G0001" -> "icash";
            case "EK0002" -> "信用卡";
            case "1H0001" -> "一卡通";
            case "CQ0001" -> "自然人憑證條碼";
            case "CJ0001" -> "HappyGo";
            default -> "";
        };
    }

    /**
     * Formats only positive amounts; null, zero and negative amounts all show the preset string
     * resource instead.
     */
    private String twDollarString(Integer amount) {
        if (amount != null && amount > 0) {
            return String.format(Locale.TAIWAN, getString(R.string.test_purchase_record_preset_ntd_amount_format), amount);
        }
        return getString(R.string.test_purchase_record_preset_ntd_amount);
    }

    /**
     * Sums payment amounts parsed as ints. A null list gives 0, a null amount throws
     * NullPointerException, and a value such as "12.5" throws NumberFormatException.
     */
    private Integer getTotalSalesAmount(PurchaseInfoDataDetail detail) {
        if (detail.getPaymentInfo() == null) return 0;

        return detail.getPaymentInfo().stream()
                .mapToInt(data -> Integer.parseInt(Objects.requireNonNull(data.getPayAmount())))
                .sum();
    }


    @Override
    protected void onResume() {
        // Only defers to the superclass; data is bound once in onCreate and is not refreshed on
        // resume.
        super.onResume();
    }

    /**
     * Encodes the string as a 160dp square QR bitmap and has Glide load it into imgQrCode.
     * genQRCode runs on every call before load, and the signature joins a fixed prefix with the
     * content, so Glide's cache entry is keyed by that content.
     */
    private void setAccountQrCode(String code) {
        // 內容為空就不顯示
        if (TextUtils.isEmpty(code)) {
            return;
        }

        // 1. 改用 Glide 載入,有快取
        // 2. 用內容當快取 Key,同一組內容就不會重新編碼了
        try {
            Glide.with(this).
                    load(BarcodeUtils.genQRCode(code, (int) WindowUtils.dp2px(this, 160), (int) WindowUtils.dp2px(this, 160)))
                    .signature(new ObjectKey("AccountQrCode" + code))
                    .into(imgQrCode);
        } catch (WriterException e) {
            // An encoding failure is only logged, and the image view keeps whatever it showed
            // before.
            Timber.e(e);
        }
    }


/**
 * Delegates with a null fallback, so blank input gives "" and unparseable input is returned as it
 * was given.
 */
public String formatAmount(String amountText, String prefix, String suffix) {
        return formatAmount(amountText, prefix, suffix, null);
}

/**
 * 金額格式化
 *
 * @param amountText           原始金額字串（可能為 null, 空字串或格式錯誤）
 * @param prefix               前綴（如 NT$），可為 null
 * @param suffix               後綴（如 元），可為 null
 * @param fallbackForInvalid   當金額為空或無効時的回退值；若為 null, 則回傳空字串
 * @return 格式化後的金額或 fallback / 空字串
 */
public String formatAmount(String amountText, String prefix, String suffix, String fallbackForInvalid) {
    if (amountText == null || amountText.isBlank()) {
        return fallbackForInvalid != null ? fallbackForInvalid : "";
    }
    String p = prefix == null ? "" : prefix;
    String s = suffix == null ? "" : suffix;
    try {
        // The pattern groups thousands and keeps up to two decimals, dropping trailing zeros:
        // "1234.50" gives "1,234.5", "1000" gives "1,000", and "3.456" rounds to "3.46" under
        // DecimalFormat's default HALF_EVEN mode.
        DecimalFormat formatter = new DecimalFormat("#,##0.##");
        // trim allows surrounding spaces, but BigDecimal rejects grouping commas, so "1,200" lands
        // in the catch and comes back unchanged when no fallback is given.
        BigDecimal amount = new BigDecimal(amountText.trim());
        return p + formatter.format(amount) + s;
    } catch (NumberFormatException e) {
        return fallbackForInvalid != null ? fallbackForInvalid : amountText; // 保底顯示原字串
    }
}
}
