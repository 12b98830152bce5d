/*
 * Shows one purchase record on a detail screen. onCreate reads a JSON string from the launching
 * Intent's "data" extra and parses it with Gson into a PurchaseInfo. It then looks up the views
 * and copies each field that is present into its TextView, formatting money as "NT$" + value +
 * "元". Fields that are null, empty or not positive leave the layout's own text. If the record's
 * detail carries a QR code string, setAccountQrCode renders it with BarcodeUtils and loads the
 * bitmap into an ImageView through Glide.
 */
package com.zenlafen.sogo.ui.purchase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.zenlafen.sogo.R;
import com.zenlafen.sogo.model.PurchaseInfo;
import com.zenlafen.sogo.model.PurchaseInfoDataDetail;
import com.zenlafen.sogo.ui.base.BaseActivity;
import com.zenlafen.sogo.utility.BarcodeUtils;
import com.zenlafen.sogo.utility.WindowUtils;
import com.google.gson.Gson;
import com.google.zxing.WriterException;

import timber.log.Timber;

public class PurchaseRecordDetailActivity extends BaseActivity {
    /**
     * Parsed record; it stays null when the Intent has no "data" extra, and then onCreate fills no
     * fields.
     */
    public PurchaseInfo purchaseInfo;
    private TextView textHpgNoTitle, textTaxableAmtTitle, textBuyerIdnoTitle, textSalTimeTitle, textPosNoTitle;
    private TextView textDutyFreeAmtTitle, textInvAmtTitle, textCreditCardNoTitle, textNumberOfStagesTitle;
    private TextView textCounterName, textTaxableAmt, textDutyFreeAmt, textInvAmt, textBuyerIdno, textSalTime, textPosNo;
    /**
     * Four payment slots, filled by the position of each entry in the detail's payment list.
     */
    private TextView textPayKindDesc1, textPayKindDesc2, textPayKindDesc3, textPayKindDesc4;
    private TextView textPayAmount1, textPayAmount2, textPayAmount3, textPayAmount4;
    /**
     * Four name/amount pairs that match the detail's burui1..burui4 getters.
     */
    private TextView textBurui1, textBurui2, textBurui3, textBurui4;
    private TextView textBurui1Amt, textBurui2Amt, textBurui3Amt, textBurui4Amt;
    private TextView textCreditCardNo, textNumberOfStages, textHpgNo;
    private ImageView imgQrCode;
    /**
     * Starts the screen without a "data" extra, so a screen opened this way shows only the layout
     * defaults.
     */
    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, PurchaseRecordDetailActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those lookups return null.
        setContentView(R.layout.activity_purchase_record_detail_old);
        // Gson throws JsonSyntaxException on malformed JSON, which is not caught here.
        if (null != getIntent().getStringExtra("data")) {
            purchaseInfo = new Gson().fromJson(getIntent().getStringExtra("data"), PurchaseInfo.class);
        }
        setToolbar();
        textCounterName = findViewById(R.id.textCounterName);
        textTaxableAmt = findViewById(R.id.textTaxableAmt);
        textDutyFreeAmt = findViewById(R.id.textDutyFreeAmt);
        textInvAmt = findViewById(R.id.textInvAmt);
        textBuyerIdno = findViewById(R.id.textBuyerIdno);
        textSalTime = findViewById(R.id.textSalTime);
        textPosNo = findViewById(R.id.textPosNo);
        textBurui1 = findViewById(R.id.textBurui1);
        textBurui1Amt = findViewById(R.id.textBurui1Amt);
        textBurui2 = findViewById(R.id.textBurui2);
        textBurui2Amt = findViewById(R.id.textBurui2Amt);
        textBurui3 = findViewById(R.id.textBurui3);
        textBurui3Amt = findViewById(R.id.textBurui3Amt);
        textBurui4 = findViewById(R.id.textBurui4);
        textBurui4Amt = findViewById(R.id.textBurui4Amt);
        textPayAmount1 = findViewById(R.id.textPayAmount1);
        textPayAmount2 = findViewById(R.id.textPayAmount2);
        textPayAmount3 = findViewById(R.id.textPayAmount3);
        textPayAmount4 = findViewById(R.id.textPayAmount4);
        textPayKindDesc1 = findViewById(R.id.textPayKindDesc1);
        textPayKindDesc2 = findViewById(R.id.textPayKindDesc2);
        textPayKindDesc3 = findViewById(R.id.textPayKindDesc3);
        textPayKindDesc4 = findViewById(R.id.textPayKindDesc4);
        textCreditCardNoTitle = findViewById(R.id.textCreditCardNoTitle);
        textNumberOfStagesTitle = findViewById(R.id.textNumberOfStagesTitle);
        textHpgNoTitle = findViewById(R.id.textHpgNoTitle);
        textCreditCardNo = findViewById(R.id.textCreditCardNo);
        textNumberOfStages = findViewById(R.id.textNumberOfStages);
        textHpgNo = findViewById(R.id.textHpgNo);
        // Every binding below depends on the record; with no record, the views keep their layout
        // text.
        if(purchaseInfo != null){
            // A missing counter name is shown as "-", unlike the other fields, which are left
            // untouched.
            if(purchaseInfo.getCounterName() != null)
                textCounterName.setText(purchaseInfo.getCounterName());
            else
                textCounterName.setText("-");
            // Amounts are shown only when greater than zero; for example, a taxable amount of 1500
            // becomes "NT$1500元", while 0 leaves the layout text.
            if(purchaseInfo.getTaxableAmt() > 0)
                textTaxableAmt.setText("NT$" + purchaseInfo.getTaxableAmt() + "元");
            if(purchaseInfo.getDutyFreeAmt() > 0)
                textDutyFreeAmt.setText("NT$" + purchaseInfo.getDutyFreeAmt() + "元");
            if(purchaseInfo.getInvAmt() > 0)
                textInvAmt.setText("NT$" + purchaseInfo.getInvAmt() + "元");
            if(purchaseInfo.getDetail() != null){
                PurchaseInfoDataDetail detail = purchaseInfo.getDetail();
                if(detail.getBuyerIdno() != null)
                    textBuyerIdno.setText(detail.getBuyerIdno());
                if(detail.getSalTime() != null)
                    textSalTime.setText(detail.getSalTime());
                if(detail.getPosNo() != null)
                    textPosNo.setText(detail.getPosNo());
                // A burui amount is written only when its name is also present; an amount without
                // a name is not shown.
                if(detail.getBurui1() != null) {
                    textBurui1.setText(detail.getBurui1());
                    if(detail.getBurui1Amt() != null)
                        textBurui1Amt.setText("NT$" + detail.getBurui1Amt() + "元");
                }
                if(detail.getBurui2() != null) {
                    textBurui2.setText(detail.getBurui2());
                    if(detail.getBurui2Amt() != null)
                        textBurui2Amt.setText("NT$" + detail.getBurui2Amt() + "元");
                }
                if(detail.getBurui3() != null) {
                    textBurui3.setText(detail.getBurui3());
                    if(detail.getBurui3Amt() != null)
                        textBurui3Amt.setText("NT$" + detail.getBurui3Amt() + "元");
                }
                if(detail.getBurui4() != null) {
                    textBurui4.setText(detail.getBurui4());
                    if(detail.getBurui4Amt() != null)
                        textBurui4Amt.setText("NT$" + detail.getBurui4Amt() + "元");
                }
                if(detail.getPaymentInfo() != null){
                    // The list index chooses the slot, so only indices 0 to 3 are shown, and later
                    // entries match no case. An entry missing its kind or its amount leaves its
                    // slot empty without shifting the rest. For example, if entry 1 lacks an
                    // amount, slot 2 stays blank and entry 2 still goes to slot 3.
                    for (int i=0 ; detail.getPaymentInfo().size() > i ; i++){
                        if(detail.getPaymentInfo().get(i).getPayKindDesc() != null && detail.getPaymentInfo().get(i).getPayAmount() != null) {
                            switch (i) {
                                case 0:
                                    textPayKindDesc1.setText(detail.getPaymentInfo().get(i).getPayKindDesc());
                                    textPayAmount1.setText("NT$" + detail.getPaymentInfo().get(i).getPayAmount() + "元");
                                    break;
                                case 1:
                                    textPayKindDesc2.setText(detail.getPaymentInfo().get(i).getPayKindDesc());
                                    textPayAmount2.setText("NT$" + detail.getPaymentInfo().get(i).getPayAmount() + "元");
                                    break;
                                case 2:
                                    textPayKindDesc3.setText(detail.getPaymentInfo().get(i).getPayKindDesc());
                                    textPayAmount3.setText("NT$" + detail.getPaymentInfo().get(i).getPayAmount() + "元");
                                    break;
                                case 3:
                                    textPayKindDesc4.setText(detail.getPaymentInfo().get(i).getPayKindDesc());
                                    textPayAmount4.setText("NT$" + detail.getPaymentInfo().get(i).getPayAmount() + "元");
                                    break;
                            }
                        }
                    }
                }
                // An empty string is treated like null here, so the layout's placeholder stays.
                if(detail.getCreditCardNo() != null && detail.getCreditCardNo().length() > 0)
                    textCreditCardNo.setText(detail.getCreditCardNo());
                if(detail.getNumberOfStages() != null && detail.getNumberOfStages().length() > 0)
                    textNumberOfStages.setText(detail.getNumberOfStages());
                if(detail.getHpgNo() != null && detail.getHpgNo().length() > 0){
                    textHpgNo.setText(detail.getHpgNo());
                }
                // Only null is checked here; setAccountQrCode handles the empty string itself.
                if(detail.getQrCode() != null) {
                    setAccountQrCode(detail.getQrCode());
                }
            }
        }
    }

    /**
     * Adds nothing beyond the base class behaviour.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setAccountQrCode(String qrCodeString) {
        // An empty code returns early, so no image is generated and the ImageView keeps its layout
        // content.
        if (TextUtils.isEmpty(qrCodeString)) return;
        // The QR ImageView is looked up only here, so imgQrCode stays null when no code is shown.
        imgQrCode = findViewById(R.id.image_detail_qrcode);
        try {
            // The bitmap is requested square, 160dp on each side converted to pixels, and is
            // generated right away before Glide loads it. The signature key includes the code
            // string, so Glide caches images for different codes separately and reuses the cached
            // image for the same code.
            Glide.with(this)
                    .load(BarcodeUtils.genQRCode(qrCodeString, (int) WindowUtils.dp2px(this, 160f), (int) WindowUtils.dp2px(this, 160f)))
                    .signature(new ObjectKey("AccountQrCode" + qrCodeString))
                    .into(imgQrCode);
        } catch (WriterException e) {
            // A ZXing encoding failure is only logged; the screen stays open without a QR image.
            Timber.e(e);
        }
    }
}
