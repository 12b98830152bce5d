/*
 * Hosts an editable list of quick-access items. A view model supplies the list, a multi-type
 * adapter renders it, and an item touch helper lets the user reorder rows by long-press drag. User
 * actions come back through the adapter's listener, which this activity implements by forwarding
 * toggles and moves to the view model. The view model's list updates are then pushed back into the
 * adapter. Error codes from the view model become dialogs. Save calls saveItems before closing,
 * while Cancel only closes.
 */
package com.zenlafen.sogo.ui.quickaccess;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.model.QuickAccessItem;
import com.zenlafen.sogo.ui.base.BaseActivity;
import com.zenlafen.sogo.ui.common.SOGODialog;
import com.zenlafen.sogo.viewmodel.home.QuickAccessViewModel;
import com.google.android.material.button.MaterialButton;

public class QuickAccessActivity extends BaseActivity implements QuickAccessMultiTypeAdapter.OnItemListener {

    private RecyclerView rvList;
    private MaterialButton btnCancel;
    private MaterialButton btnSave;

    private QuickAccessViewModel quickAccessViewModel;

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, QuickAccessActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_access);
        setToolbar();
        rvList = findViewById(R.id.rv_list);
        btnCancel = findViewById(R.id.btn_cancel);
        btnSave = findViewById(R.id.btn_save);

        btnCancel.setOnClickListener(this::onCancel);
        btnSave.setOnClickListener(this::onSave);

        QuickAccessMultiTypeAdapter adapter = new QuickAccessMultiTypeAdapter();

        adapter.setItemListener(this);

        // The callback is given the same adapter instance that is set on the list. A drag
        // therefore reorders the adapter's own rows and, through the listener set above, also
        // reaches the view model.
        ItemTouchHelper.Callback callback = new QuickAccessTouchHelperCallback(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(rvList);

        rvList.setAdapter(adapter);
        rvList.setLayoutManager(new LinearLayoutManager(this));


        quickAccessViewModel = new ViewModelProvider(this).get(QuickAccessViewModel.class);
        // Each emitted list replaces the adapter's contents through a diff, so only rows that
        // changed are animated.
        quickAccessViewModel.getQuickAccessItemList().observe(this, adapter::updateList);
        quickAccessViewModel.getErrorType().observe(this, this::showError);

        quickAccessViewModel.initItemData();
    }

    /**
     * A null code is ignored. The codes 0 and 1 each open a one-button informational dialog, and
     * any other value shows nothing.
     */
    private void showError(Integer errorType) {
        if (errorType == null) {
            return;
        }
        if (errorType == 0) {
            SOGODialog.singleBtnDialog(this,
                    getString(R.string.dialog_please_select_least_4_function_items_title),
                    getString(R.string.dialog_please_select_least_4_function_items),
                    getString(R.string.btn_knew), null)
                    .show();
        } else if (errorType == 1) {
            SOGODialog.singleBtnDialog(this,
                    getString(R.string.label_up_to_7_function_items_title),
                    getString(R.string.label_up_to_7_function_items),
                    getString(R.string.btn_knew), null)
                    .show();
        }
    }

    /**
     * Save and cancel both finish the screen; only save calls saveItems first.
     */
    private void onSave(View view) {
        quickAccessViewModel.saveItems();
        finish();
    }

    private void onCancel(View view) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Receives the item object captured at bind time, not a position. The view model decides what
     * toggling means for that item.
     */
    @Override
    public void onToggleStatus(QuickAccessItem item) {
        quickAccessViewModel.toggleStatusItem(item);
    }

    /**
     * The adapter has already moved the row locally before this call. Both positions are indexes
     * into the adapter's list, counting header rows.
     */
    @Override
    public void updateOrder(int fromPosition, int toPosition) {
        quickAccessViewModel.updateOrder(fromPosition, toPosition);
    }
}
