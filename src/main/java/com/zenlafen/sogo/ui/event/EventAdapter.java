/*
 * Shows NewsInfo entries as image-only RecyclerView rows and passes row taps to an optional
 * listener. Glide loads each entry's image URL into the row's main image. setList swaps the whole
 * list and triggers a full rebind. Until a list is set the adapter reports zero items.
 */
package com.zenlafen.sogo.ui.event;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.zenlafen.sogo.R;
import com.zenlafen.sogo.model.api.response.NewsInfo;

import java.util.List;

public class EventAdapter extends RecyclerView.Adapter<EventAdapter.ViewHolder> {
    private List<NewsInfo> list;
    private OnClickListener listener;

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any data arrives.
        return list == null ? 0 : list.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_index_action, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final NewsInfo info = list.get(position);

        // The URL itself serves as the cache signature. The placeholder banner shows until the
        // load completes, with no transition animation.
        Glide.with(holder.itemView)
                .load(info.getImageURL())
                .signature(new ObjectKey(info.getImageURL()))
                .placeholder(R.drawable.img_preview_banner)
                .dontAnimate()
                .into(holder.imageMain);

        // The listener field is read when the tap happens, so a listener set after binding still
        // receives taps; info is the entry captured at bind time.
        holder.itemView.setOnClickListener(view -> {
            if (listener == null) return;
            listener.OnClick(info);
        });
    }

    public void setList(List<NewsInfo> list) {
        // The caller's list reference is kept, and every row is rebound.
        this.list = list;
        notifyDataSetChanged();
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener {
        void OnClick(NewsInfo newsInfo);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageMain;

        ViewHolder(View itemView) {
            super(itemView);
            imageMain = itemView.findViewById(R.id.image_main);
        }
    }
}
