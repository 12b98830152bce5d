/*
 * Backs a dropdown of filter strings with one row layout, used for both the closed view and the
 * drop-down rows. The selected entry gets a check icon and the others a placeholder icon. Each row
 * holds a normal divider and a last divider whose visibility depends on the row's position.
 * setSelection moves the check and redraws. isLastDivider decides whether the final row shows its
 * last divider, and the row above it then hides its normal one.
 */
package com.zenlafen.sogo.ui.event;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenlafen.sogo.R;

public class SharedFilterDropdownAdapter extends ArrayAdapter<String> {
    /**
     * Starts at 0, so the first entry is checked until setSelection is called.
     */
    private int selectedPosition = 0;
    private final boolean isLastDivider;

    public SharedFilterDropdownAdapter(@NonNull Context context, String[] items, boolean isLastDivider) {
        super(context, R.layout.item_event_filter, items);
        this.isLastDivider = isLastDivider;
    }

    public void setSelection(int newPosition) {
        selectedPosition = newPosition;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return createViewFromResource(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return createViewFromResource(position, convertView, parent);
    }

    /**
     * Recycled views are reused, so every branch below sets the icon and both divider visibilities
     * explicitly; otherwise state from an earlier position would stay.
     */
    private View createViewFromResource(int position, @Nullable View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_event_filter, parent, false);
        }

        TextView textView = view.findViewById(R.id.text_view_item);
        View divider = view.findViewById(R.id.divider);
        View lastDivider = view.findViewById(R.id.last_divider);

        textView.setText(getItem(position));
        if (position == selectedPosition) {
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_red, 0, 0, 0);
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_placeholder_24, 0, 0, 0);
        }

        // With 4 items and isLastDivider true, positions 0 and 1 show the normal divider, 2 shows
        // none and 3 shows the last divider. With it false, positions 0 to 2 show the normal
        // divider and 3 shows none.
        if (getCount() == position + 1) {
            // Last Item
            divider.setVisibility(View.GONE);
            lastDivider.setVisibility(isLastDivider ? View.VISIBLE : View.GONE);
        } else if (getCount() - 1 == position + 1 && isLastDivider) {
            // Second Last Item
            divider.setVisibility(View.GONE);
            lastDivider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
            lastDivider.setVisibility(View.GONE);
        }

        return view;
    }
}
