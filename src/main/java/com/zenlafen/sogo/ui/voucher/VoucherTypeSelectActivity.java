/*
 * Lets the user pick which voucher balance, non-invoiced or invoiced, to use for a consume or
 * transfer flow, then hands off to the next screen. Callers start it through the launch helpers,
 * which put the transaction type and amount info into the Intent. onCreate reads both back, fills
 * the two cards and marks a default selection. Tapping a card moves the selection, and the next
 * button routes to the handler for the selected card. Those handlers then branch on the
 * transaction type.
 */
package com.zenlafen.sogo.ui.voucher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.constant.VoucherTransactionType;
import com.zenlafen.sogo.constant.VoucherType;
import com.zenlafen.sogo.model.VoucherAmountInfo;
import com.zenlafen.sogo.ui.base.BaseActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

public class VoucherTypeSelectActivity extends BaseActivity {

    /**
     * The transaction type travels as the enum constant's name string, and onCreate turns it back
     * into the constant with valueOf, so the two ends must use the same enum.
     */
    private static final String EXTRA_TRANSACTION_TYPE = "extra.transaction_type";
    private static final String EXTRA_VOUCHER_AMOUNT_INFO = "extra.voucher_amount_info";

    public static void launchForConsume(Activity activity, VoucherAmountInfo voucherAmountInfo) {
        launch(activity, VoucherTransactionType.CONSUME, voucherAmountInfo);
    }

    public static void launchForTransfer(Activity activity, VoucherAmountInfo voucherAmountInfo) {
        launch(activity, VoucherTransactionType.TRANSFER, voucherAmountInfo);
    }

    private static void launch(Activity activity, VoucherTransactionType transactionType, VoucherAmountInfo voucherAmountInfo) {
        activity.startActivity(new Intent(activity, VoucherTypeSelectActivity.class)
                .putExtra(EXTRA_TRANSACTION_TYPE, transactionType.name())
                .putExtra(EXTRA_VOUCHER_AMOUNT_INFO, voucherAmountInfo));
    }

    /**
     * Both are set once in onCreate and then read by the click handlers and onResume.
     */
    private VoucherAmountInfo voucherAmountInfo;
    private VoucherTransactionType type;

    /**
     * 0 means the non-invoiced card is selected and 1 the invoiced card; -1 means neither balance
     * is positive, so nothing can be selected.
     */
    private int selectedIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_type_select);
        setToolbar();

        // launch always stores transactionType.name(), so valueOf gives back the same constant the
        // caller chose.
        type = VoucherTransactionType.valueOf(getIntent().getStringExtra(EXTRA_TRANSACTION_TYPE));
        voucherAmountInfo = getIntent().getParcelableExtra(EXTRA_VOUCHER_AMOUNT_INFO);
        // Every later step reads the amounts, so the screen refuses to open without them rather
        // than failing later in a click handler.
        if (voucherAmountInfo == null) {
            throw new RuntimeException("Parameter voucherAmountInfo undefined!");
        }

        // A card is enabled only when its amount is above zero; a zero balance shows "0" on a
        // disabled card.
        setCardInfo(R.id.btn_select_non_invoiced_voucher,
                R.string.label_non_invoiced_voucher_amount_hint,
                String.valueOf(voucherAmountInfo.getNonInvoicedVoucherAmount()),
                voucherAmountInfo.getNonInvoicedVoucherAmount() > 0);
        setCardInfo(R.id.btn_select_invoiced_voucher,
                R.string.label_invoiced_voucher_amount_hint,
                String.valueOf(voucherAmountInfo.getInvoicedVoucherAmount()),
                voucherAmountInfo.getInvoicedVoucherAmount() > 0);

        initCardSelector();
    }

    /**
     * Picks the default selection and wires the taps. Example: non-invoiced 0 and invoiced 150
     * give selectedIndex 1, so the invoiced card starts selected and the disabled non-invoiced
     * card stays unselected.
     */
    private void initCardSelector() {
        // Default focus on non-invoiced tab.
        if (voucherAmountInfo.getNonInvoicedVoucherAmount() > 0) {
            selectedIndex = 0;
        } else if (voucherAmountInfo.getInvoicedVoucherAmount() > 0) {
            selectedIndex = 1;
        }

        switch (selectedIndex) {
            case 0: {
                setCardSelector(R.id.btn_select_non_invoiced_voucher, true);
                break;
            }
            case 1: {
                setCardSelector(R.id.btn_select_invoiced_voucher, true);
                break;
            }
            // Both balances are zero, so both cards are shown unselected.
            default: {
                setCardSelector(R.id.btn_select_non_invoiced_voucher, false);
                setCardSelector(R.id.btn_select_invoiced_voucher, false);
                break;
            }
        }

        // Listeners are attached only when some balance is positive, so with both balances at zero
        // the cards and the next button get no handlers here. A disabled card's listener is
        // attached too, but Android does not run click listeners on taps to a disabled view.
        if (selectedIndex != -1) {
            // Add card item tap listener.
            findViewById(R.id.btn_select_non_invoiced_voucher)
                    .setOnClickListener(v -> {
                        setCardSelector(R.id.btn_select_non_invoiced_voucher, true);
                        setCardSelector(R.id.btn_select_invoiced_voucher, false);
                        selectedIndex = 0;
                    });

            findViewById(R.id.btn_select_invoiced_voucher)
                    .setOnClickListener(v -> {
                        setCardSelector(R.id.btn_select_non_invoiced_voucher, false);
                        setCardSelector(R.id.btn_select_invoiced_voucher, true);
                        selectedIndex = 1;
                    });

            // Proceed with the selected card.
            findViewById(R.id.btn_next).setOnClickListener(view -> {
                // The index is read at tap time, so the latest card tap decides the target.
                if (selectedIndex == 0) {
                    selectNonInvoicedVoucher(view);
                } else if (selectedIndex == 1) {
                    selectInvoicedVoucher(view);
                }
            });
        }
    }

    /**
     * Fills one card layout, which must contain tv_title and tv_amount views, and sets whether it
     * accepts taps.
     */
    private void setCardInfo(int cardId, int titleRes, String amountText, boolean active) {
        View cardView = findViewById(cardId);
        cardView.setEnabled(active);

        ((TextView) cardView.findViewById(R.id.tv_title)).setText(titleRes);
        ((TextView) cardView.findViewById(R.id.tv_amount)).setText(amountText);
    }

    /**
     * Only the view's selected state changes here; the card's look for that state comes from its
     * layout resources.
     */
    private void setCardSelector(int cardId, boolean selected) {
        View cardView = findViewById(cardId);
        cardView.setSelected(selected);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A screen view is logged only for the consume flow, and again on every resume, not just
        // on first display.
        if (type == VoucherTransactionType.CONSUME) {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "e_coupon");
            FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
        }
    }

    public void selectNonInvoicedVoucher(View view) {
        // Each branch finishes this screen after launching, so going back from the next screen
        // skips the voucher choice.
        switch (type) {
            case CONSUME:
                VoucherTransactionAmountDecideActivity.launchForConsume(this,
                        VoucherType.NON_INVOICED, voucherAmountInfo);
                finish();
                break;
            case TRANSFER:
                VoucherTransferMethodSelectActivity.launch(this,
                        VoucherType.NON_INVOICED, voucherAmountInfo);
                finish();
                break;
        }
    }

    /**
     * Same routing as selectNonInvoicedVoucher, but with VoucherType.INVOICED.
     */
    public void selectInvoicedVoucher(View view) {
        switch (type) {
            case CONSUME:
                VoucherTransactionAmountDecideActivity.launchForConsume(this,
                        VoucherType.INVOICED, voucherAmountInfo);
                finish();
                break;
            case TRANSFER:
                VoucherTransferMethodSelectActivity.launch(this,
                        VoucherType.INVOICED, voucherAmountInfo);
                finish();
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.close_only, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The close item goes through the back-press dispatcher, so any registered back callbacks
        // run just as they would for a hardware back press.
        if (item.getItemId() == R.id.action_close) {
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
