/*
 * A form field that shows a title, an optional required marker and the chosen value, and opens a
 * bottom-sheet picker when its input box is tapped. XML attributes set the title, hint and
 * required flag at inflation, and setOptionsData supplies the choices. The picker opens only when
 * that list is non-empty and the view sits inside a FragmentActivity. The chosen position and
 * value are kept here, handed back to the picker as its default on the next open, drawn through
 * checkFilledState and reported to the registered listener. setCurrentSelectedPosition restores a
 * choice from outside without calling that listener.
 */
package com.zenlafen.sogo.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zenlafen.sogo.R;

import java.util.ArrayList;
import java.util.List;

public class SingleSelectionView extends LinearLayout {

    private TextView tvTitle;
    private TextView tvRequired;
    private TextView tvValue;
    private RelativeLayout layoutInputBox;

    /**
     * These stay empty when the view is built in code without attributes; the fallback words in
     * init are used only when attributes exist but leave out the title or hint.
     */
    private String titleText = "";
    private String hintText = "";
    private boolean isRequired = true;

    private List<String> optionsList = new ArrayList<>();

    public interface OnSelectionChangedListener {
        void onSelectionChanged(int position, String value);
    }
    private OnSelectionChangedListener listener;

    // 記錄目前選中的資料狀態
    private int currentSelectedPosition = -1;
    /**
     * Position -1 with an empty value means nothing is chosen; checkFilledState shows the value
     * only when both are set.
     */
    private String currentSelectedValue = "";

    public SingleSelectionView(Context context) { this(context, null); }
    public SingleSelectionView(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public SingleSelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflating with attachToRoot true makes the layout this view's children, so the
        // findViewById calls below search that layout.
        LayoutInflater.from(context).inflate(R.layout.view_single_select, this, true);

        tvTitle = findViewById(R.id.tv_title);
        tvRequired = findViewById(R.id.tv_required);
        tvValue = findViewById(R.id.tv_value);
        layoutInputBox = findViewById(R.id.layout_input_box);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SingleSelectionView);
            titleText = typedArray.getString(R.styleable.SingleSelectionView_sv_title);
            if (titleText == null) titleText = "標題";

            hintText = typedArray.getString(R.styleable.SingleSelectionView_sv_hint);
            if (hintText == null) hintText = "請選擇";

            // A missing sv_isRequired attribute counts as required, matching the field's default.
            isRequired = typedArray.getBoolean(R.styleable.SingleSelectionView_sv_isRequired, true);
            typedArray.recycle();
        }

        setupViews();
    }

    private void setupViews() {
        tvTitle.setText(titleText);
        tvValue.setText(hintText);
        tvRequired.setVisibility(isRequired ? View.VISIBLE : View.GONE);

        layoutInputBox.setOnClickListener(v -> openPicker());
    }

    public void setOptionsData(List<String> dataList) {
        // A null list is ignored and the previous options stay. The list is kept by reference, so
        // later changes by the caller show up in the next picker.
        if (dataList != null) this.optionsList = dataList;
    }

    private void openPicker() {
        // 【防呆機制】使用上方定義好的 optionsList
        if (optionsList == null || optionsList.isEmpty()) {
            Toast.makeText(getContext(), "尚無選項資料", Toast.LENGTH_SHORT).show();
            return;
        }

        Context context = getContext();
        // Outside a FragmentActivity nothing is shown and the field never takes its focused look.
        if (context instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
            // The focused look is set before the dialog opens and undone by the dismiss listener
            // below.
            setFocusedState(true);

            // 顯示底部選單
            SinglePickerBottomSheetDialog dialog = new SinglePickerBottomSheetDialog();
            dialog.setTitleText(titleText);
            dialog.setOptions(optionsList);

            // 將目前記憶的選中資料帶入 Dialog
            if (currentSelectedPosition >= 0) {
                dialog.setDefaultPosition(currentSelectedPosition);
            }

            // 監聽使用者選擇
            dialog.setOnOptionSelectedListener((position, value) -> {
                // State is stored before the listener runs, so getSelectedPosition inside the
                // callback already returns the new choice.
                currentSelectedPosition = position;
                currentSelectedValue = value;
                checkFilledState();

                if (listener != null) listener.onSelectionChanged(position, value);
            });

            // 監聽選單收起動作以還原狀態
            dialog.setOnDismissListener(() -> {
                setFocusedState(false);
                // This runs again on dismiss so the value text matches the stored state whether or
                // not a choice was made.
                checkFilledState();
            });

            dialog.show(fm, "SinglePickerBottomSheetDialog");
        }
    }

    private void setFocusedState(boolean isFocused) {
        layoutInputBox.setSelected(isFocused);
        if (isFocused) {
            tvTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.input_focus_blue));
        } else {
            tvTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.input_label_gray));
        }
    }

    private void checkFilledState() {
        // 如果有選中資料則變色
        if (currentSelectedPosition != -1 && !currentSelectedValue.isEmpty()) {
            tvValue.setTextColor(ContextCompat.getColor(getContext(), R.color.textTitle));
            tvValue.setText(currentSelectedValue);
        } else {
            tvValue.setTextColor(ContextCompat.getColor(getContext(), R.color.textHint));
            tvValue.setText(hintText);
        }
    }

    /**
     * Only one listener is kept; a later call replaces it and null stops notifications.
     */
    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.listener = listener;
    }

    // 由外部重設選中狀態並同步畫面
    public void setCurrentSelectedPosition(int position, String value) {
        // Position -1 with an empty value brings back the hint in hint colour. The value must not
        // be null, since checkFilledState calls isEmpty on it. The change listener is not called.
        this.currentSelectedPosition = position;
        this.currentSelectedValue = value;
        checkFilledState(); // 同步顯示外層 UI 畫面
    }

    // 提供給外部取得當下選到的 Index
    public int getSelectedPosition() { return currentSelectedPosition; }

    public String getSelectedValue() { return currentSelectedValue; }

}
