/*
 * Shows the items of one HccEvent for a chosen branch, lets the user set how many of each to
 * redeem with their points, and submits the choice. launch packs the points, card number, branch
 * name, the Parcelable event, event name and source into extras, and onCreate reads them back.
 * onCreate then fills the header, builds an HPGExchangeAdapter over the event's detail list and
 * wires the confirm button to a confirmation dialog. Confirming calls doExchangePoint on
 * HappyGoViewModel with the adapter's edited list. The view model's exchange-response LiveData
 * drives onSuccessExchange, which shows a success or failure dialog that ends the screen. The
 * love-donate event name swaps titles and dialog texts throughout.
 */
package com.zenlafen.sogo.ui.happygo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.constant.CommonConstants;
import com.zenlafen.sogo.model.api.ErrorResponse;
import com.zenlafen.sogo.model.api.response.HccEvent;
import com.zenlafen.sogo.model.api.response.HccEventDetail;
import com.zenlafen.sogo.ui.base.BaseActivity;
import com.zenlafen.sogo.ui.common.SOGODialog;
import com.zenlafen.sogo.ui.common.itemdecoration.SpacingItemDecoration;
import com.zenlafen.sogo.ui.gift.GiftListActivity;
import com.zenlafen.sogo.viewmodel.happygo.HappyGoViewModel;

import java.util.List;

public class HPGExchangeActivity extends BaseActivity {
    /**
     * launch writes these extra keys and onCreate reads them back, so each pair must use the same
     * constant for a value to arrive.
     */
    private static final String INTENT_HPG_POINT = "HPG_POINT";
    private static final String INTENT_HPG_CARD_NO = "HPG_CARD_NO";
    private static final String INTENT_BRANCH_NAME = "BRANCH_NAME";
    private static final String INTENT_HCC_EVENT = "HCC_EVENT";
    private static final String INTENT_EVENT_NAME = "EVENT_NAME";
    private static final String INTENT_SOURCE_ENTRY = "INTENT_SOURCE_ENTRY";

    private HappyGoViewModel happyGoViewModel;
    private RecyclerView recyclerView;
    private HccEvent hccEvent;
    private int hpgPoint;
    private String hpgCardNo;
    private String branchName;
    private String eveName;
    private String source;
    private TextView tvExchangeNum;

    /**
     * onCreate calls methods on hccEvent and eveName directly, so a caller must pass both as
     * non-null.
     */
    public static void launch(
            Activity activity,
            int hpgPoint,
            String hpgCardNo,
            String branchName,
            HccEvent hccEvent,
            String eveName,
            String source) {
        Intent intent = new Intent(activity, HPGExchangeActivity.class);

        Bundle bundle = new Bundle();
        bundle.putInt(INTENT_HPG_POINT, hpgPoint);
        bundle.putString(INTENT_HPG_CARD_NO, hpgCardNo);
        bundle.putString(INTENT_BRANCH_NAME, branchName);
        // The event travels as a Parcelable, so its detail list arrives with it and becomes the
        // adapter's data.
        bundle.putParcelable(INTENT_HCC_EVENT, hccEvent);
        bundle.putString(INTENT_EVENT_NAME, eveName);
        bundle.putString(INTENT_SOURCE_ENTRY, source);
        intent.putExtras(bundle);

        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hpg_exchange);
        setToolbar();

        this.hccEvent = getIntent().getParcelableExtra(INTENT_HCC_EVENT);
        // A missing point extra reads as 0, and the adapter then refuses every plus press on an
        // item whose point cost is positive.
        this.hpgPoint = getIntent().getIntExtra(INTENT_HPG_POINT, 0);
        this.hpgCardNo = getIntent().getStringExtra(INTENT_HPG_CARD_NO);
        this.branchName = getIntent().getStringExtra(INTENT_BRANCH_NAME);
        this.eveName = getIntent().getStringExtra(INTENT_EVENT_NAME);
        this.source = getIntent().getStringExtra(INTENT_SOURCE_ENTRY);

        TextView storeNameTextView = findViewById(R.id.txt_store_name);
        storeNameTextView.setText(branchName);
        TextView eventNameTextView = findViewById(R.id.txt_event_name);
        eventNameTextView.setText(hccEvent.getEventName());
        TextView hpgPointTextView = findViewById(R.id.hpg_point_value);
        hpgPointTextView.setText(String.valueOf(hpgPoint));
        tvExchangeNum = findViewById(R.id.tv_exchange_num);

        // The view model is scoped to this activity, and its observers use it as lifecycle owner,
        // so callbacks only fire while the screen is active.
        happyGoViewModel = new ViewModelProvider(this).get(HappyGoViewModel.class);
        happyGoViewModel.getErrorResponse().observe(this, this::onErrorResponseReceived);
        // Both success and failure arrive on this one LiveData as an ErrorResponse, and
        // onSuccessExchange tells them apart by return code.
        happyGoViewModel.getExchangePointResponse().observe(this, this::onSuccessExchange);

        // This caps the sum of counts across all rows (the adapter's maxNum), not each row on its
        // own, and it is also the number shown in tvExchangeNum.
        int exchangeNum = hccEvent.getMaxChangeNum();

        // 兌換限制張數
        tvExchangeNum.setText(getString(R.string.text_go_exchange_exchange_num, exchangeNum));
        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingItemDecoration(10, 24, 24));


        // The adapter keeps this same list and changes each detail's count in place, so
        // adapter.getData() later submits the edited objects.
        List<HccEventDetail> hccEventDetail = hccEvent.getDetailList();
        HPGExchangeAdapter adapter = new HPGExchangeAdapter(hccEventDetail, hpgPoint, exchangeNum, eveName);
        // The adapter reports whether the total count across rows is zero, and a zero total
        // disables confirm. Until the first count change, the button keeps the enabled state set
        // in the layout.
        adapter.setOnZeroListener(isZero -> {
            findViewById(R.id.btn_confirm).setEnabled(!isZero);
        });
        recyclerView.setAdapter(adapter);

        // The two branches differ only in the toolbar title and the confirmation dialog title, and
        // both send the same request.
        if (eveName.equals(CommonConstants.EVENT_LOVE_DONATE)) {
            ((TextView) findViewById(R.id.toolbar_title)).setText(getString(R.string.hpg_dialog_love_donate_title));

            findViewById(R.id.btn_confirm).setOnClickListener(v -> SOGODialog.doubleBtnDialog(HPGExchangeActivity.this,
                    getString(R.string.hpg_dialog_love_donate_title),
                    getString(R.string.hpg_dialog_love_donate_check_title),
                    (dialog, which) -> {
                        // The loading indicator goes up before the request, and the result comes
                        // back through the observed exchange response.
                        showLoading(60);
                        // getData returns the adapter's own list with counts as edited, rows left
                        // at 0 included.
                        happyGoViewModel.doExchangePoint(hccEvent.getEventNo(), hpgCardNo, adapter.getData());
                    },
                    (d, w) -> d.dismiss()
            ).show());

        } else {
            findViewById(R.id.btn_confirm).setOnClickListener(v -> SOGODialog.doubleBtnDialog(HPGExchangeActivity.this,
                    getString(R.string.btn_confirm_redemption),
                    getString(R.string.hpg_dialog_exchange_check_title),
                    (dialog, which) -> {
                        showLoading(60);
                        happyGoViewModel.doExchangePoint(hccEvent.getEventNo(), hpgCardNo, adapter.getData());
                    },
                    (d, w) -> d.dismiss()
            ).show());
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The toolbar menu holds only a close action.
        getMenuInflater().inflate(R.menu.close_only, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_close) {
            // Close goes through the back dispatcher, so it behaves exactly like a back press.
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A null value carries no result and is ignored.
     */
    private void onSuccessExchange(ErrorResponse response) {
        if (response == null) return;

        if (response.getReturnCode() == ErrorResponse.RETURN_CODE_SUCCESS) {
            if (eveName.equals(CommonConstants.EVENT_LOVE_DONATE)) {
                // The positive button opens the gift list and then finishes this screen, and the
                // negative one only finishes it. The non-donate branch differs only in its title.
                SOGODialog.doubleBtnDialog(this,
                        getString(R.string.dialog_love_donate_success_title),
                        getString(R.string.dialog_hgpay_redeem_front_gift_content),
                        getString(R.string.dialog_hpg_examine),
                        getString(R.string.dialog_redeem_success_btn_negative),
                        (dialog, w) -> {
                            GiftListActivity.launch(this);
                            finish();
                        },
                        (d, w) -> finish()
                ).show();
            } else {
                SOGODialog.doubleBtnDialog(this,
                        getString(R.string.dialog_redemption_successful_title),
                        getString(R.string.dialog_hgpay_redeem_front_gift_content),
                        getString(R.string.dialog_hpg_examine),
                        getString(R.string.dialog_redeem_success_btn_negative),
                        (dialog, w) -> {
                            GiftListActivity.launch(this);
                            finish();
                        },
                        (d, w) -> finish()
                ).show();
            }


        } else {
            // On failure the love-donate event shows the server's error title, and other events
            // show a fixed failure title. Either way, the button finishes the screen.
            if (eveName.equals(CommonConstants.EVENT_LOVE_DONATE)) {
                SOGODialog.singleBtnDialog(this,
                        response.getErrorTitle(),
                        response.getErrorMessage(),
                        (dialog, which) -> finish()
                ).show();
            } else {
                SOGODialog.singleBtnDialog(this,
                        getString(R.string.dialog_redemption_fail_title),
                        response.getErrorMessage(),
                        (dialog, which) -> finish()
                ).show();
            }
        }
    }
}
