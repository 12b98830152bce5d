/*
 * Shows the purchase gift events from PurchaseViewModel as a divided vertical list. When the list
 * is empty a no-data group is shown instead. onCreate builds the list, subscribes to the event
 * list and error LiveData, then shows loading and starts the load. The result arrives
 * asynchronously in onPurchasesGiftEventListReceived, which hands it to the adapter. The close
 * menu item behaves like the system back action.
 */
package com.zenlafen.sogo.ui.purchase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.model.PurchaseGiftEvent;
import com.zenlafen.sogo.ui.base.BaseActivity;
import com.zenlafen.sogo.viewmodel.account.PurchaseViewModel;

import java.util.Objects;

import java.util.List;

public class PurchaseGiftEventActivity extends BaseActivity {

    private Group groupNoData;

    private PurchaseViewModel viewModel;
    private PurchaseGiftEventAdapter adapter;

    /**
     * Takes no extras: everything on screen comes from the view model's load.
     */
    public static void launch(Activity activity) {

        activity.startActivity(new Intent(activity, PurchaseGiftEventActivity.class));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_gift_event);
        setToolbar();

        adapter = new PurchaseGiftEventAdapter();

        RecyclerView list = findViewById(R.id.list_purchase_gift_event);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        // requireNonNull turns a missing divider drawable into an immediate failure at creation
        // instead of a list with no dividers.
        divider.setDrawable(Objects.requireNonNull(ContextCompat.getDrawable(this, R.drawable.divider)));
        list.addItemDecoration(divider);

        groupNoData = findViewById(R.id.group_no_data);

        viewModel = ViewModelProviders.of(this).get(PurchaseViewModel.class);
        // Both observers are tied to this activity's lifecycle, so they stop delivering once it is
        // destroyed.
        viewModel.getErrorResponse().observe(this, this::onErrorResponseReceived);
        viewModel.getPurchasesGiftEventList().observe(this, this::onPurchasesGiftEventListReceived);

        showLoading();
        // Returns nothing; the list comes back later through getPurchasesGiftEventList, and errors
        // come back through the inherited onErrorResponseReceived.
        viewModel.loadPurchaseGiftEventList();
    }

    /**
     * A null result reaches the adapter, which turns it into an empty list, and it also shows the
     * no-data group, so null and empty look the same to the user.
     */
    private void onPurchasesGiftEventListReceived(List<PurchaseGiftEvent> giftEventList) {

        adapter.setEventList(giftEventList);
        groupNoData.setVisibility(giftEventList == null || giftEventList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.close_only, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Routing through the back dispatcher lets any registered back callbacks run, just as for
        // the hardware back key.
        if (id == R.id.action_close) {
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
