/*
 * Holds the child views of a row whose added flag is true. They are looked up once when the holder
 * is created, so binding in the adapter only sets the text, the icon and the delete click
 * listener.
 */
package com.zenlafen.sogo.ui.quickaccess.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlafen.sogo.R;

public class QuickAccessAddViewHolder extends RecyclerView.ViewHolder {

    public TextView tvTitle;
    public ImageView imIcon;
    public ImageView imDelete;
    public ImageView imMove;
    public View viewDivider;

    public QuickAccessAddViewHolder(View v) {
        super(v);
        imDelete = v.findViewById(R.id.im_delete);
        imIcon = v.findViewById(R.id.im_icon);
        imMove = v.findViewById(R.id.im_move);
        tvTitle = v.findViewById(R.id.tv_title);
        viewDivider = v.findViewById(R.id.view_divider);
    }
}
