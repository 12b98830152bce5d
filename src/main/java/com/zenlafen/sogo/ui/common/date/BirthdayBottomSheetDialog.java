/*
 * Bottom sheet with year, month and day NumberPickers that lets the user pick a date and returns
 * it as a LocalDate. Callers set the default date and the listeners before the sheet is shown,
 * because setupPickers reads defaultDate once during onViewCreated. The day range is recomputed
 * from the current year and month whenever either one changes, so the day never exceeds the length
 * of the shown month when LocalDate.of builds the result. Confirm reports the date and then
 * dismisses, while cancel only dismisses. Both paths end in onDismiss, which runs the dismiss
 * callback.
 */
package com.zenlafen.sogo.ui.common.date;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenlafen.sogo.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.time.LocalDate;
import java.time.YearMonth;

import java.util.Calendar;

public class BirthdayBottomSheetDialog extends BottomSheetDialogFragment {
    private NumberPicker npYear, npMonth, npDay;
    private TextView btnCancel, btnConfirm;
    private OnDateSelectedListener listener;
    private Runnable dismissListener;
    /**
     * Null means the pickers start at 1990, month 1, day 1.
     */
    private LocalDate defaultDate;

    public interface OnDateSelectedListener {
        void onDateSelected(LocalDate date);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public void setOnDismissListener(Runnable listener) {
        this.dismissListener = listener;
    }

    public void setDefaultDate(LocalDate date) {
        this.defaultDate = date;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.BottomSheetDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_birthday_picker, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 1. 初始化 View
        npYear = view.findViewById(R.id.np_year);
        npMonth = view.findViewById(R.id.np_month);
        npDay = view.findViewById(R.id.np_day);
        btnCancel = view.findViewById(R.id.btn_cancel);
        btnConfirm = view.findViewById(R.id.btn_confirm);

        // 2. 設定日期範圍與格式
        setupPickers();

        // 3. 設定按鈕事件
        btnCancel.setOnClickListener(v -> dismiss());

        // When no listener is set, confirm behaves exactly like cancel.
        btnConfirm.setOnClickListener(v -> {
            if (listener != null) {
                // 將 Picker 的數字組合回 LocalDate
                LocalDate selectedDate = LocalDate.of(
                        npYear.getValue(),
                        npMonth.getValue(),
                        npDay.getValue()
                );
                listener.onDateSelected(selectedDate);
            }
            dismiss();
        });
    }

    private void setupPickers() {
        // 1. 設定年份範圍 (1930 到 今年)
        int endYear = Calendar.getInstance().get(Calendar.YEAR);
        int startYear = 1930;

        npYear.setMinValue(startYear);
        npYear.setMaxValue(endYear);
        npYear.setValue(defaultDate != null ? defaultDate.getYear() : 1990);
        npYear.setFormatter(i -> i + "年"); // 顯示為: 1990年

        // 2. 設定月份範圍
        npMonth.setMinValue(1);
        npMonth.setMaxValue(12);
        npMonth.setValue(defaultDate != null ? defaultDate.getMonthValue() : 1);
        npMonth.setFormatter(i -> i + "月"); // 顯示為: 1月

        // 3. 設定日期範圍 (會隨月份改變)
        npDay.setFormatter(i -> i + "日");
        // The day range is set from the starting year and month before the day value is applied.
        // For example, a default of 2000-02-29 gives YearMonth 2000-02 with length 29, so the max
        // becomes 29 and day 29 fits.
        updateDayPicker(npYear.getValue(), npMonth.getValue());
        if (defaultDate != null) {
            npDay.setValue(defaultDate.getDayOfMonth());
        } else {
            npDay.setValue(1);
        }

        // 4. 監聽設定，當年月改變時，重算日期範圍
        NumberPicker.OnValueChangeListener changeListener = (picker, oldVal, newVal) -> {
            updateDayPicker(npYear.getValue(), npMonth.getValue());
        };

        npYear.setOnValueChangedListener(changeListener);
        npMonth.setOnValueChangedListener(changeListener);
    }

    private void updateDayPicker(int year, int month) {
        YearMonth yearMonthObj = YearMonth.of(year, month);
        int daysInMonth = yearMonthObj.lengthOfMonth(); // 自動取得該月天數
        npDay.setMinValue(1);
        npDay.setMaxValue(daysInMonth);

        // 如果原本選的日超過該月天數，例如切換到 2 月時要自動歸位到 28/29
        if (npDay.getValue() > daysInMonth) {
            npDay.setValue(daysInMonth);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Runs on every dismissal, whether by confirm, cancel or closing the sheet another way, so
        // the caller can reset its UI whatever the outcome.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.run();
        }
    }

}
