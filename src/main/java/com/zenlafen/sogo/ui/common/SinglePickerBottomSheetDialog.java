/*
 * A bottom sheet that shows a title and a wheel of string options and reports the chosen index and
 * text. Callers must set the title, options, default position and listeners before the view is
 * built, because onViewCreated reads those fields once. Confirm reports the current picker value
 * and then dismisses, and cancel only dismisses. Both paths, like any other dismissal, run the
 * dismiss callback through onDismiss.
 */
package com.zenlafen.sogo.ui.common;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.zenlafen.sogo.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;

public class SinglePickerBottomSheetDialog extends BottomSheetDialogFragment {

    public interface OnOptionSelectedListener {
        void onOptionSelected(int position, String value);
    }

    private OnOptionSelectedListener listener;
    private Runnable dismissListener;

    private TextView tvDialogTitle, btnCancel, btnConfirm;
    private NumberPicker npPicker;

    /**
     * These defaults keep the sheet usable when a setter is never called: an empty title, no
     * options, and the first position.
     */
    private String titleText = "";
    private String[] options = new String[0];
    private int defaultPosition = 0;

    public void setOnOptionSelectedListener(OnOptionSelectedListener listener) {
        this.listener = listener;
    }

    public void setOnDismissListener(Runnable listener) {
        this.dismissListener = listener;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText != null ? titleText : "";
    }

    /**
     * A null or empty list is ignored, so any earlier options stay in place.
     */
    public void setOptions(List<String> optionsList) {
        if (optionsList != null && !optionsList.isEmpty()) {
            this.options = optionsList.toArray(new String[0]);
        }
    }

    public void setDefaultPosition(int position) {
        // Negative values become 0; values past the end are checked later, in setupPicker.
        this.defaultPosition = Math.max(0, position);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomSheetDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_single_picker, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvDialogTitle = view.findViewById(R.id.tv_dialog_title);
        npPicker = view.findViewById(R.id.np_picker);
        btnCancel = view.findViewById(R.id.btn_cancel);
        btnConfirm = view.findViewById(R.id.btn_confirm);

        tvDialogTitle.setText(titleText);
        setupPicker();

        btnCancel.setOnClickListener(v -> dismiss());
        btnConfirm.setOnClickListener(v -> {
            // The picker value is an index into options, because its range was set to 0 to length
            // - 1. With no options the listener is skipped, but the sheet still closes.
            if (listener != null && options.length > 0) {
                int selectedPosition = npPicker.getValue();
                listener.onOptionSelected(selectedPosition, options[selectedPosition]);
            }

            dismiss();
        });
    }

    private void setupPicker() {
        // Returns early when there are no options, leaving the picker with no range or displayed
        // values set.
        if (options.length == 0) return;

        npPicker.setMinValue(0);
        npPicker.setMaxValue(options.length - 1);
        npPicker.setDisplayedValues(options);
        npPicker.setWrapSelectorWheel(false);

        // A default past the end, e.g. 5 with three options, is ignored and the picker stays at
        // its minimum, 0.
        if (defaultPosition < options.length) {
            npPicker.setValue(defaultPosition);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.run();
        }
    }
}
