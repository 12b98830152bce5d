/*
 * Holds the child views of a row whose added flag is false. They are looked up once at creation,
 * so the adapter's binding only sets the text, the icon and the add click listener.
 */
package com.zenlafen.sogo.ui.quickaccess.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlafen.sogo.R;

public class QuickAccessEditViewHolder extends RecyclerView.ViewHolder {

    public TextView tvTitle;
    public ImageView imIcon;
    public ImageView imAdd;
    public View viewDivider;

    public QuickAccessEditViewHolder(View v) {
        super(v);
        imAdd = v.findViewById(R.id.im_add);
        imIcon = v.findViewById(R.id.im_icon);
        tvTitle = v.findViewById(R.id.tv_title);
        viewDivider = v.findViewById(R.id.view_divider);
    }
}
