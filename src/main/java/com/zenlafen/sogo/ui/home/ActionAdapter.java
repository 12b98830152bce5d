/*
 * RecyclerView adapter that shows a list of TopNewsInfo banners as images. Glide loads each image,
 * and a tap opens the item's view URL in WebViewActivity. The list is given through setActionList,
 * which also redraws everything.
 */
package com.zenlafen.sogo.ui.home;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.zenlafen.sogo.R;
import com.zenlafen.sogo.model.TopNewsInfo;
import com.zenlafen.sogo.ui.common.WebViewActivity;

import java.util.List;

public class ActionAdapter extends RecyclerView.Adapter<ActionAdapter.ViewHolder> {
    private final Activity activity;
    private List<TopNewsInfo> actionList;

    public ActionAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so the adapter can be attached before setActionList is
        // called.
        return actionList == null ? 0 : actionList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_index_action, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final TopNewsInfo news = actionList.get(position);
        // The signature is keyed on the image URL, so cached images stay tied to that URL; the
        // placeholder shows until loading ends.
        Glide.with(holder.itemView)
                .load(news.getImageUrl())
                .signature(new ObjectKey(news.getImageUrl()))
                .placeholder(R.drawable.img_preview_banner)
                .dontAnimate()
                .into(holder.imageMain);

        if (news.getViewUrl() != null && !news.getViewUrl().isEmpty()) {
            holder.itemView.setOnClickListener(v -> WebViewActivity.launch(activity, news.getViewUrl()));
        } else {
            // Recycled holders would otherwise keep the previous item's listener and open its URL.
            holder.itemView.setOnClickListener(null);
        }
    }

    public void setActionList(List<TopNewsInfo> actionList) {
        // The list is kept by reference; later changes to it show only after another setActionList
        // or notify call.
        this.actionList = actionList;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageMain;
        ImageButton btnShare;

        ViewHolder(View itemView) {
            super(itemView);
            imageMain = itemView.findViewById(R.id.image_main);
            btnShare = itemView.findViewById(R.id.btn_share);
        }
    }
}
