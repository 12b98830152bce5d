/*
 * Holds the single text view of a quick-access header row; the adapter sets its text from the
 * item's header resource.
 */
package com.zenlafen.sogo.ui.quickaccess.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlafen.sogo.R;

public class QuickAccessHeaderViewHolder extends RecyclerView.ViewHolder {

    public TextView tvHeader;

    public QuickAccessHeaderViewHolder(View v) {
        super(v);
        tvHeader = v.findViewById(R.id.tv_header);
    }
}
