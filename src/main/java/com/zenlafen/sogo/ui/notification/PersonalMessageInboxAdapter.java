/*
 * Displays notification messages, each as a title, a summary, a date-range line and an unread
 * marker, and opens a message's detail screen when its row is tapped. The list is handed in
 * through setMessageList. The bulk helpers either mark every held message read in place and redraw
 * so the markers clear, or check whether all are read.
 */
package com.zenlafen.sogo.ui.notification;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.model.NotificationMsgInfo;

import java.util.ArrayList;
import java.util.List;

public class PersonalMessageInboxAdapter extends RecyclerView.Adapter<PersonalMessageInboxAdapter.ViewHolder> {
    private final Activity activity;
    private List<NotificationMsgInfo> messageList;

    public PersonalMessageInboxAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return messageList == null ? 0 : messageList.size();
    }

    @NonNull
    @Override
    public PersonalMessageInboxAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification_message, parent, false);
        return new PersonalMessageInboxAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        NotificationMsgInfo messageInfo = messageList.get(position);
        // The marker shows only for unread messages and is set both ways because holders are
        // recycled.
        holder.iconIsRead.setVisibility(messageInfo.isRead()? View.GONE : View.VISIBLE);
        holder.textTitle.setText(messageInfo.getTitle());
        holder.textSummary.setText(messageInfo.getSummary());
        // The period string resource takes the start day and the end day as its two format
        // arguments.
        holder.textPeriod.setText(holder.itemView.getContext().getString(R.string.text_message_inbox_item_period,
                messageInfo.getStartDay(), messageInfo.getEndDay()));
        // The detail screen opens from the host activity passed to the constructor, keyed by the
        // message id.
        holder.itemView.setOnClickListener(v -> ShowMessageActivity.launch(activity, messageInfo.getId()));
    }

    public void setMessageList(List<NotificationMsgInfo> messageList) {
        // Null becomes an empty list, so the bulk helpers can iterate without a null check once
        // this has been called.
        this.messageList = messageList == null? new ArrayList<>() : messageList;
        notifyDataSetChanged();
    }

    public void setAllMessageRead() {
        // Before setMessageList the list is still null, and an empty list has nothing to mark, so
        // returning early avoids iterating either.
        if (getItemCount() < 1) return;

        // Read state changes on the same message objects the caller supplied, so no reload is
        // needed to clear the markers.
        for (NotificationMsgInfo messageInfo : messageList) {
            messageInfo.setRead();
        }
        notifyDataSetChanged();
    }

    public boolean isAllMessageRead() {
        // An empty or unset list counts as all read, which lets the fragment skip its confirmation
        // dialog.
        if (getItemCount() < 1) return true;

        for (NotificationMsgInfo messageInfo : messageList) {
            if (!messageInfo.isRead()) return false;
        }
        return true;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iconIsRead;
        TextView textTitle;
        TextView textSummary;
        TextView textPeriod;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            iconIsRead = itemView.findViewById(R.id.icon_is_read);
            textTitle = itemView.findViewById(R.id.text_title);
            textSummary = itemView.findViewById(R.id.text_summary);
            textPeriod = itemView.findViewById(R.id.text_period);

        }
    }
}
