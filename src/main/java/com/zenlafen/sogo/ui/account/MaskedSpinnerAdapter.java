package com.zenlafen.sogo.ui.account;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Spinner adapter that shows the selected item masked while listing every item in full in the
 * drop-down. A private copy of the items decides what is displayed. The mask flag is flipped by
 * toggleMask or setMaskEnabled, and notifyDataSetChanged then redraws the spinner.
 */
public class MaskedSpinnerAdapter extends ArrayAdapter<String> {
    private Context context;
    private List<String> originalList;
    private Boolean isMaskEnabled = true;


    public MaskedSpinnerAdapter(@NonNull Context context, int resource, @NonNull String[] objects) {
        super(context, resource, objects);
        this.context = context;
        originalList = new ArrayList<>(Arrays.asList(objects));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) super.getView(position, convertView, parent);
        // 將原內容的第二個字起改為「*」號
        String unMaskCounty = originalList.get(position);

        if (position == 0) {
            // 第一個永遠不用改文字
            textView.setText(unMaskCounty);
        } else {
            textView.setText(maskCounty(unMaskCounty));
        }

        return textView;
    }


    /**
     * The drop-down list ignores the mask flag and always shows the full text.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) super.getDropDownView(position, convertView, parent);
        textView.setText(originalList.get(position));
        return textView;
    }

    /**
     * Flips the flag, and the redraw then shows the selected item masked or unmasked to match.
     */
    public void toggleMask() {
        setMaskEnabled(!isMaskEnabled);
    }


    public void setMaskEnabled(Boolean isMaskEnabled) {
        this.isMaskEnabled = isMaskEnabled;
        notifyDataSetChanged();
    }

    /**
     * Keeps the first character and replaces each later one with *, so "Taipei" becomes "T*****".
     * The text must be non-empty when masking, because charAt(0) throws on an empty string.
     */
    private String maskCounty(String originalCounty) {
        if (!isMaskEnabled) {
            return originalCounty;
        }
        StringBuilder textBuilder = new StringBuilder();
        textBuilder.append(originalCounty.charAt(0));
        for (int i = 1; i < originalCounty.length(); i++) {
            textBuilder.append("*");
        }
        return textBuilder.toString();
    }
}
