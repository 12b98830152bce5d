/*
 * Hosts the personal message inbox: it lists messages through the adapter, shows an unread count,
 * and offers delete-all and mark-all-read actions behind confirmation dialogs. Each resume asks
 * the view model to reload the list. Results arrive through LiveData observers tied to the view
 * lifecycle. They update the adapter, the unread text and the unread counts held by the
 * BranchManager singleton, and a fresh list also sends a broadcast about the total.
 */
package com.zenlafen.sogo.ui.notification;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.model.NotificationMsgListInfo;
import com.zenlafen.sogo.repository.BranchManager;
import com.zenlafen.sogo.ui.base.BaseFragment;
import com.zenlafen.sogo.ui.common.SOGODialog;
import com.zenlafen.sogo.viewmodel.account.NotificationViewModel;

import java.util.Objects;

import timber.log.Timber;

public class PersonalMessageInboxFragment extends BaseFragment {
    private NotificationViewModel viewModel;
    private PersonalMessageInboxAdapter adapter;

    private TextView textUnreadCount;

    static PersonalMessageInboxFragment newInstance() {
        return new PersonalMessageInboxFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.fragment_message_inbox_personal, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Kept in a field because every result handler rewrites the unread count text.
        textUnreadCount = view.findViewById(R.id.text_unread_count);

        // setup button event
        view.findViewById(R.id.btn_delete_all).setOnClickListener(this::doDeleteAllMessage);
        view.findViewById(R.id.btn_set_all_read).setOnClickListener(this::doSetAllMessageRead);

        // setup adapter and list view
        adapter = new PersonalMessageInboxAdapter(requireActivity());
        RecyclerView recyclerView = view.findViewById(R.id.list_personal_message);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(adapter);
        // Rows are separated by the app's divider drawable; requireNonNull makes a missing
        // drawable fail here at setup rather than during drawing.
        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(Objects.requireNonNull(
                ContextCompat.getDrawable(requireContext(), R.drawable.divider)));
        recyclerView.addItemDecoration(dividerItemDecoration);

        // setup view model
        viewModel = ViewModelProviders.of(this).get(NotificationViewModel.class);
        // Observers use the view's lifecycle, so they stop when the view is destroyed and are
        // registered afresh on each onViewCreated without piling up duplicate callbacks.
        viewModel.getErrorResponse().observe(getViewLifecycleOwner(), this::onErrorResponseReceived);
        viewModel.getPersonalMsgListInfo().observe(getViewLifecycleOwner(), this::onPersonalMsgListReceived);
        viewModel.getSetAllPersonalMsgReadSuccess().observe(getViewLifecycleOwner(), this::onSetAllPersonalMsgReadReturned);
        viewModel.getDeleteAllPersonalMsgSuccess().observe(getViewLifecycleOwner(), this::onDeleteAllPersonalMsgReturned);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Loading runs on every resume, not only the first, so returning from a message's detail
        // screen refreshes read states and the count.
        showLoading();
        viewModel.loadPersonalMsgList();
    }

    private void onPersonalMsgListReceived(NotificationMsgListInfo msgListInfo) {
        // A null result clears the list and shows 0, but leaves the counts stored in BranchManager
        // unchanged.
        if (msgListInfo == null) {
            adapter.setMessageList(null);
            textUnreadCount.setText(String.valueOf(0));
            return;
        }

        adapter.setMessageList(msgListInfo.getMessageList());
        // The unread count comes from the response's count, not from counting unread entries in
        // the list.
        int unreadCount = msgListInfo.getCount();
        // save personal notification unread message count
        BranchManager.getInstance().setPersonalMsgCount(unreadCount);
        textUnreadCount.setText(String.valueOf(unreadCount));

        // The total is recomputed after the personal count is stored; then a broadcast with the
        // action setTotalcount goes to any receiver registered for it.
        BranchManager.getInstance().setTotalCount();
        Intent intent = new Intent();
        intent.setAction("setTotalcount");
        getContext().sendBroadcast(intent);
    }

    private void onSetAllPersonalMsgReadReturned(boolean isSuccess) {
        // A failed result changes nothing; on success the counts drop to 0 and the rows are marked
        // read locally instead of being reloaded.
        if (isSuccess) {
            BranchManager.getInstance().setPersonalMsgCount(0);
            BranchManager.getInstance().setTotalCount();
            adapter.setAllMessageRead();
            textUnreadCount.setText(String.valueOf(0));
        }
    }

    /**
     * On success the list is emptied locally instead of reloaded, and the unread text shows 0.
     */
    private void onDeleteAllPersonalMsgReturned(boolean isSuccess) {
        if (isSuccess) {
            BranchManager.getInstance().setPersonalMsgCount(0);
            BranchManager.getInstance().setTotalCount();
            adapter.setMessageList(null);
            textUnreadCount.setText(String.valueOf(0));
        }
    }

    private void doDeleteAllMessage(View v) {
        Timber.v("PersonalMessageInboxFragment#doDeleteAllMessage");
        // With no rows there is nothing to delete, so no dialog is shown.
        if (adapter.getItemCount() < 1) return;

        // The delete request starts only from the delete button's handler, after showLoading; null
        // is passed for the message text and for the other button's handler.
        SOGODialog.doubleBtnDialog(requireContext(),
                getString(R.string.dialog_message_inbox_delete_all_title),
                null,
                getString(R.string.btn_delete),
                (dialog, which) -> {
                    showLoading();
                    viewModel.deleteAllPersonalMessage();
                },
                null).show();
    }

    private void doSetAllMessageRead(View v) {
        Timber.v("PersonalMessageInboxFragment#doSetAllMessageRead");
        // If every row is already read, no dialog appears and no request is made.
        if (adapter.isAllMessageRead()) return;

        // The request is sent only after the user confirms, with the loading indicator shown
        // first.
        SOGODialog.confirmSetAllMessageRead(requireContext(), (dialog, which) -> {
            showLoading();
            viewModel.setAllPersonalMsgRead();
        }).show();
    }
}
