/*
 * Compound view that shows a tappable date box with a label, a required star and error text, and
 * opens the birthday bottom sheet to choose a date. setFragmentManager must be called before taps
 * do anything. A chosen date is stored in selectedDate, shown as "yyyy / MM / dd", clears any
 * error and is passed to the DateSelectedListener. The label colour and box background follow two
 * inputs: the focus flag passed to updateStatusColor, and isErrorState set by setError.
 */
package com.zenlafen.sogo.ui.common.date;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.utility.StringUtils;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class DateSelectInputView extends LinearLayout {

    private TextView tvLabel, tvRequiredStar, tvDateValue, tvErrorMsg;
    private RelativeLayout  layoutInputBox;
    private FragmentManager fragmentManager;
    /**
     * Null means no date is chosen, and getDateString then returns an empty string.
     */
    private LocalDate selectedDate;
    /**
     * Kept so updateStatusColor can pick the error background when the box loses its highlight.
     */
    private boolean isErrorState = false;
    private DateSelectedListener dateSelectedListener;

    /**
     * Colours are resolved once in init, so updateStatusColor and setDateValue can switch colours
     * without looking them up again.
     */
    private int colorGray;
    private int colorBlue;
    private int colorTextBlack;
    private int colorTextHint;

    public interface DateSelectedListener {
        void onDateSelected(LocalDate date);
    }

    public DateSelectInputView(Context context) {
        this(context, null);
    }

    public DateSelectInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DateSelectInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_date_select, this, true);

        tvLabel = findViewById(R.id.tv_label);
        tvRequiredStar = findViewById(R.id.tv_required_star);
        tvDateValue = findViewById(R.id.tv_date_value);
        tvErrorMsg = findViewById(R.id.tv_error_msg);
        layoutInputBox = findViewById(R.id.layout_input_box);


        colorGray = ContextCompat.getColor(context, R.color.input_label_gray);
        colorBlue = ContextCompat.getColor(context, R.color.input_focus_blue);
        colorTextBlack = ContextCompat.getColor(context, android.R.color.black);
        colorTextHint = ContextCompat.getColor(context, R.color.input_gray_hint);


        layoutInputBox.setOnClickListener(v -> showDatePicker());

        layoutInputBox.setFocusable(true);
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    private void showDatePicker() {
        // The sheet cannot be shown without a manager, so taps are ignored until
        // setFragmentManager is called.
        if (fragmentManager == null) return;

        layoutInputBox.setSelected(true);
        updateStatusColor(true);

        BirthdayBottomSheetDialog sheet = new BirthdayBottomSheetDialog();
        // Reopening starts the pickers at the previous choice; otherwise the sheet uses its own
        // default.
        if (selectedDate != null) {
            sheet.setDefaultDate(selectedDate);
        }

        sheet.setOnDateSelectedListener(date -> {
            setDateValue(date);

            // A picked date clears any error message and resets isErrorState before the colours
            // are reapplied below.
            setError(null);

            layoutInputBox.setSelected(false);
            updateStatusColor(false);

            if (dateSelectedListener != null) {
                dateSelectedListener.onDateSelected(date);
            }
        });

        // Runs after both confirm and cancel, so the highlight is cleared even when no date is
        // picked. After a confirm, this repeats the reset done in the date callback.
        sheet.setOnDismissListener(() -> {
            layoutInputBox.setSelected(false);
            updateStatusColor(false);
        });

        sheet.show(fragmentManager, "BirthdaySheet");
    }

    /**
     * Focused gives a blue label and the selector background in its selected state. Unfocused
     * gives a gray label, with the error shape if isErrorState is set and the unselected selector
     * otherwise. Focus takes priority over the error, so the error outline shows only while the
     * sheet is closed.
     */
    private void updateStatusColor(boolean isFocused) {

        tvLabel.setTextColor(isFocused ? colorBlue : colorGray);

        if (isFocused) {
            layoutInputBox.setBackgroundResource(R.drawable.selector_input_bg);
            layoutInputBox.setSelected(true);
        } else {

            layoutInputBox.setSelected(false);
            if (isErrorState) {

                layoutInputBox.setBackgroundResource(R.drawable.shape_input_error);
            } else {

                layoutInputBox.setBackgroundResource(R.drawable.selector_input_bg);
            }
        }
    }

    private void setDateValue(LocalDate date) {
        if (date != null) {
            // Display form only. For example, 2024-03-05 shows as "2024 / 03 / 05", which differs
            // from both the slash pattern parsed in setDateValue(String) and the ISO output of
            // getDateString.
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy / MM / dd");
            tvDateValue.setText(date.format(formatter));
            tvDateValue.setTextColor(colorTextBlack);
            this.selectedDate = date;
        } else {
            // Null restores the hint text in the hint colour so the box reads as empty.
            tvDateValue.setText(getContext().getString(R.string.hint_edit_profile_input_birthday));
            tvDateValue.setTextColor(colorTextHint);
            this.selectedDate = null;
        }
    }

    /**
     * Expects input such as "1990/01/05", and a blank string clears the date. Text in any other
     * form makes LocalDate.parse throw DateTimeParseException.
     */
    private void setDateValue(String date) {
        if (StringUtils.isNotBlank(date)) {
            setDateValue(LocalDate.parse(date,DateTimeFormatter.ofPattern("yyyy/MM/dd")));
        } else {
            setDateValue((LocalDate) null);
        }
    }

    /**
     * Updates only the shown text and stored date; DateSelectedListener is not called.
     */
    public void setText(String date) {
        setDateValue(date);
    }

    public void setRequired(boolean required) {
        tvRequiredStar.setVisibility(required ? VISIBLE : GONE);
    }

    public void setError(String errorMsg) {
        // A null or empty message clears the error. INVISIBLE keeps the error row's height, so the
        // layout does not jump.
        if (errorMsg != null && !errorMsg.isEmpty()) {
            isErrorState = true;
            tvErrorMsg.setText(errorMsg);
            tvErrorMsg.setVisibility(VISIBLE);
        } else {
            isErrorState = false;
            tvErrorMsg.setVisibility(INVISIBLE);
        }

        // Reapplies the colours so a new or cleared error shows at once while keeping the current
        // focus look.
        updateStatusColor(layoutInputBox.hasFocus());
    }

    public String getDateString() {
        if (selectedDate == null) return "";
        // Returns ISO form, so 5 January 1990 becomes "1990-01-05" rather than the displayed form.
        return selectedDate.format(DateTimeFormatter.ISO_LOCAL_DATE);
    }

    public void setDateSelectedListener(DateSelectedListener listener) {
        this.dateSelectedListener = listener;
    }
}
