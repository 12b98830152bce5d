/*
 * Shows popular product cards in a RecyclerView: each row loads the product image with Glide,
 * shows the title and the price followed by the unit, and passes the product's view URL and SSO
 * flag to an optional listener when the card is tapped. setProductList replaces the whole list and
 * redraws every row, and until it is called the adapter reports zero items.
 */
package com.zenlafen.sogo.ui.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenlafen.sogo.R;
import com.zenlafen.sogo.model.PopularProductInfo;

import java.util.List;

/**
 * 熱門商品
 * PopularProductAdapter
 */
@Deprecated
public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.ViewHolder>{

    public interface OnClickListener {
        /**
         * Receives the tapped product's view URL and SSO flag as they are stored on the product.
         */
        void OnClick(String viewURL, String isSSO);
    }

    private Context context;
    private List<PopularProductInfo.Product> data;
    private OnClickListener listener;

    public RecommendAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached; RecyclerView attaches
        // it.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_index_recommend_restaurant, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final PopularProductInfo.Product product = data.get(position);
        // The placeholder stays until the image loads, and dontAnimate turns off the transition
        // when it appears.
        Glide.with(holder.itemView)
            .load(product.getImageUrl())
            .placeholder(R.drawable.img_preview_small_square)
            .dontAnimate()
            .into(holder.image);
        holder.title.setText(product.getImageTitle());

        // Plain concatenation, so a price of 120 and a unit of "/box" show as "120/box".
        String priceText = product.getPrice() + product.getUnit();

        holder.price.setText(priceText);
        // The listener is read at tap time, so a listener set after binding still receives taps,
        // and while it is null a tap does nothing.
        holder.cardView.setOnClickListener(v -> {
            if (listener!=null) {
                listener.OnClick(product.getViewURL(), product.getIsSSO());
            }
        });
    }

    @Override
    public int getItemCount() {
        // data stays null until setProductList is called, so the list shows nothing until then.
        return data!=null?data.size():0;
    }

    public void setProductList(List<PopularProductInfo.Product> list) {
        // Keeps the given list reference itself and then rebinds every row.
        data = list;
        notifyDataSetChanged();
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, price;
        ImageView image;
        CardView cardView;
        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            price = itemView.findViewById(R.id.price);
            image = itemView.findViewById(R.id.image);
            cardView = itemView.findViewById(R.id.cardView);
        }
    }
}
