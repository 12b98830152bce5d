/*
 * A labelled single-field input that inflates its own layout and reads its XML attributes once in
 * init. setupInputType then switches the inner EditText between plain text, number, grouped phone,
 * password, masked ID, SMS-code and ID-last-five modes. The mode flags set there decide which mask
 * setPasswordVisibility installs while the eye icon hides text, whether the phone watcher groups
 * digits, and whether getText strips the grouping spaces. updateStatusColor derives the label
 * colour and field background from focus plus the error flag kept by setError and clearError. In
 * SMS mode one CountDownTimer at a time disables the action button until it finishes, is reset, or
 * the view detaches.
 */
package com.zenlafen.sogo.ui.common.edit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.utility.InputMethodUtils;

import java.util.ArrayList;
import java.util.List;

public class GeneralTextInputView extends LinearLayout {
    // UI 元件
    private TextView tvLabel;
    private TextView tvRequiredStar;
    private EditText etInput;
    private TextView tvErrorMsg;
    private ImageView ivToggleVisibility;
    private TextView tvSmsAction;

    // 狀態控制
    private boolean isErrorState = false;
    private boolean isPhoneMode = false;
    private boolean isPasswordMode = false;
    private boolean isTextMaskedMode = false;
    private boolean isPasswordVisible = false;
    private boolean isSmsMode = false;
    private boolean isIdLast5Mode = false;
    private boolean isAllCaps = false;
    /**
     * -1 means no limit; applyInputFilters adds a LengthFilter only for values of 0 or more, so 0
     * blocks all typing.
     */
    private int maxLength = -1;
    /**
     * Returns null, which accepts the typed range unchanged, when it holds no lower-case letter;
     * otherwise it returns the whole range upper-cased, so typing "abC" is stored as "ABC".
     */
    private static final InputFilter UPPER_CASE_FILTER = (source, start, end, dest, dstart, dend) -> {
        for (int i = start; i < end; i++) {
            if (Character.isLowerCase(source.charAt(i))) {
                char[] v = new char[end - start];
                for (int j = start; j < end; j++) {
                    v[j - start] = Character.toUpperCase(source.charAt(j));
                }
                // Spans from the source, such as IME composing spans, are copied onto the
                // upper-cased copy so they are not lost.
                if (source instanceof Spanned) {
                    SpannableString sp = new SpannableString(new String(v));
                    TextUtils.copySpansFrom((Spanned) source, start, end, null, sp, 0);
                    return sp;
                } else {
                    return new String(v);
                }
            }
        }
        return null;
    };

    /**
     * Label colours: blue while the field has focus, gray otherwise (see updateStatusColor).
     */
    private int colorGray;
    private int colorBlue;

    /**
     * At most one live timer; startSmsCountdown cancels the previous one before it creates a new
     * one.
     */
    private CountDownTimer smsCountDownTimer;
    private OnSmsActionListener onSmsActionListener;

    public GeneralTextInputView(Context context) { this(context, null); }
    public GeneralTextInputView(Context context, AttributeSet attrs) { this(context, attrs, 0); }
    public GeneralTextInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // attachToRoot is true, so the layout's views become children of this LinearLayout and the
        // findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.view_general_text_input, this, true);

        tvLabel = findViewById(R.id.tv_label);
        tvRequiredStar = findViewById(R.id.tv_required_star);
        etInput = findViewById(R.id.et_input);
        tvErrorMsg = findViewById(R.id.tv_error_msg);
        ivToggleVisibility = findViewById(R.id.iv_toggle_visibility);
        tvSmsAction = findViewById(R.id.tv_sms_action);

        colorGray = ContextCompat.getColor(context, R.color.input_label_gray);
        colorBlue = ContextCompat.getColor(context, R.color.input_focus_blue);

        if (attrs != null) {
            // The input type defaults to 1 (plain text); a max length of -1 means no limit.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GeneralTextInputView);
            try {
                String labelText = a.getString(R.styleable.GeneralTextInputView_gti_label);
                String hintText = a.getString(R.styleable.GeneralTextInputView_gti_hint);
                String initialText = a.getString(R.styleable.GeneralTextInputView_gti_initText);
                int inputType = a.getInt(R.styleable.GeneralTextInputView_gti_mode, 1);
                boolean isRequired = a.getBoolean(R.styleable.GeneralTextInputView_gti_required, false);
                maxLength = a.getInt(R.styleable.GeneralTextInputView_gti_textMaxLength, -1);
                isAllCaps = a.getBoolean(R.styleable.GeneralTextInputView_gti_onlyUpperCase, false);

                if (labelText != null) tvLabel.setText(labelText);
                if (hintText != null) etInput.setHint(hintText);
                if (maxLength != -1) etInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});

                // setupInputType runs before applyInputFilters, and applyInputFilters replaces the
                // whole filter array, so the final filters depend only on maxLength and isAllCaps.
                setRequired(isRequired);
                setupInputType(inputType);
                applyInputFilters();

                // The initial text is set only after the mode and filters are in place, so the
                // phone watcher formats it and the length and upper-case filters apply to it.
                if (initialText != null) etInput.setText(initialText);

            } finally { a.recycle(); }
        }

        setupFocusListener();

        // 按下鍵盤「完成」時收起鍵盤，「下一步」時移至下一個輸入元件
        etInput.setOnEditorActionListener((v, actionId, event) -> {
            // Returning true consumes the action, so the IME does not also run its default
            // handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                etInput.clearFocus();
                InputMethodUtils.hideKeyboard(v);
                return true;
            } else if (actionId == EditorInfo.IME_ACTION_NEXT) {
                View nextView = v.focusSearch(View.FOCUS_DOWN);
                if (nextView != null) {
                    nextView.requestFocus();

                    // When the next focused view's direct parent is another GeneralTextInputView,
                    // that whole compound view (label and error line included) is scrolled into
                    // view rather than only its EditText.
                    View parent = (View) nextView.getParent();
                    if (parent instanceof GeneralTextInputView) {
                        nextView = parent;
                    }

                    // 讓這個元件主動向父容器請求顯示區域
                    final View finalNextView = nextView;
                    // The scroll request runs 100 ms later instead of inside the focus change; the
                    // rectangle covers the view's full size, and immediate=true asks for no
                    // animation.
                    finalNextView.postDelayed(() -> {
                        finalNextView.requestRectangleOnScreen(
                                new Rect(0, 0, finalNextView.getWidth(), finalNextView.getHeight()),
                                true
                        );
                    }, 100);
                    return true;
                }
            }
            // Other actions, or NEXT with no focusable view below, fall through to the default
            // editor handling.
            return false;
        });
    }

    /**
     * Every mode sets its input type through here so the all-caps flag is added consistently; the
     * check uses only the class bits, e.g. CLASS_TEXT|VARIATION_PASSWORD still counts as text,
     * while CLASS_NUMBER never gets the flag.
     */
    private void setEditTextInputType(int baseType) {
        int finalType = baseType;

        // 全大寫模式下，文字類型 (TYPE_CLASS_TEXT) 額外加上 TYPE_TEXT_FLAG_CAP_CHARACTERS
        if (isAllCaps && (baseType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT) {
            finalType |= InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
        }

        etInput.setInputType(finalType);
    }

    // --- 核心邏輯設定 ---

    private void setupInputType(int type) {
        // The mode flags and extra widgets are reset first so switching modes does not keep the
        // phone formatting, the eye icon or the SMS button from an earlier mode.
        etInput.removeTextChangedListener(phoneTextWatcher);
        isPhoneMode = false;
        isPasswordMode = false;
        isTextMaskedMode = false;
        isSmsMode = false;

        ivToggleVisibility.setVisibility(View.GONE);
        tvSmsAction.setVisibility(View.GONE);
        // 40 dp is the base right padding; SMS mode below widens it to 120 dp while its action
        // button is visible.
        updateInputPadding(40);

        // Mode codes come from the gti_mode attribute; any value not matched below, including the
        // default 1, falls back to plain text.
        if (type == 2) {
            // 輸入數字 (例如：手機號碼、一般數字)
            this.setEditTextInputType(InputType.TYPE_CLASS_NUMBER);
        }
        else if (type == 3) {
            // 輸入手機號碼
            isPhoneMode = true;

            setEditTextInputType(InputType.TYPE_CLASS_PHONE);

            etInput.addTextChangedListener(phoneTextWatcher);
            setupEyeToggle();
        }
        else if (type == 4) {
            // 輸入密碼
            isPasswordMode = true;
            setEditTextInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            setupEyeToggle();
        }
        else if (type == 5) {
            // 輸入身分證 & 統編
            isTextMaskedMode = true;
            setEditTextInputType(InputType.TYPE_CLASS_TEXT);
            setupEyeToggle();
        }
        else if (type == 6) {
            // 輸入簡訊
            isSmsMode = true;
            setEditTextInputType(InputType.TYPE_CLASS_NUMBER);
            tvSmsAction.setVisibility(View.VISIBLE);
            tvSmsAction.setOnClickListener(v -> {
                if (onSmsActionListener != null) {
                    onSmsActionListener.onSendClick();
                }
            });
            updateInputPadding(120);
        }
        else if (type == 7) {
            // 輸入身分證後五碼
            isIdLast5Mode = true;
            // 確保是數字鍵盤
            this.setEditTextInputType(InputType.TYPE_CLASS_NUMBER);
            setupEyeToggle(); // 使用標準的眼睛開關
        }
        else {
            setEditTextInputType(InputType.TYPE_CLASS_TEXT);
        }
        // Every mode ends with NEXT as the keyboard action, which the editor listener in init
        // turns into moving focus down; setImeOptions can override it.
        etInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
    }

    // 輔助方法：設定眼睛圖示與切換點擊
    private void setupEyeToggle() {
        ivToggleVisibility.setVisibility(View.VISIBLE);
        // Each mode with an eye toggle starts with its text hidden.
        setPasswordVisibility(false); // 預設隱藏
        ivToggleVisibility.setOnClickListener(v -> togglePasswordVisibility());
    }

    // 輔助方法：調整文字右內距 (dp轉px)
    private void updateInputPadding(int targetWidthDp) {
        float density = getResources().getDisplayMetrics().density;
        // Converts dp to px by the screen density; for example 40 dp at density 2.75 gives 110 px,
        // truncated toward zero.
        int pixels = (int) (targetWidthDp * density);
        etInput.setPadding(
                etInput.getPaddingLeft(),
                etInput.getPaddingTop(),
                pixels,
                etInput.getPaddingBottom()
        );
    }

    private void togglePasswordVisibility() {
        setPasswordVisibility(!isPasswordVisible);
    }

    /**
     * Sets the text masked or plain according to the current mode flags and keeps
     * isPasswordVisible in step with the icon.
     */
    private void setPasswordVisibility(boolean visible) {
        isPasswordVisible = visible;
        // The selection is captured before the transformation is swapped and restored afterwards,
        // so the caret stays where the user left it.
        int start = etInput.getSelectionStart();
        int end = etInput.getSelectionEnd();
        if (visible) {
            // 顯示模式
            etInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            ivToggleVisibility.setImageResource(R.drawable.ic_eye_red);
        } else {
            // 隱藏模式
            if (isPhoneMode) {
                // 手機號碼專屬的隱藏方式 (前4碼露出，其餘遮罩)
                etInput.setTransformationMethod(new PartialMaskTransformationMethod());
            } else if (isTextMaskedMode) {
                // 塞入身分證/統編 客製化遮罩
                etInput.setTransformationMethod(new StartMaskTransformationMethod());
            } else if (isIdLast5Mode) {
                // 輸入身分證後五碼
                etInput.setTransformationMethod(new IdLast5MaskTransformationMethod());
            } else {
                // 密碼轉為 黑點 隱藏
                etInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            ivToggleVisibility.setImageResource(R.drawable.ic_eye_close_red);
        }
        // getSelectionStart and getSelectionEnd return -1 when there is no selection, so the
        // restore is skipped in that case.
        if (start >= 0 && end >= 0) {
            etInput.setSelection(start, end);
        }
    }

    /**
     * Masks the first six characters of whatever is typed and shows the rest, so "A123456789"
     * displays as "••••••6789"; text of six characters or fewer is fully dotted.
     */
    private static class StartMaskTransformationMethod implements TransformationMethod {
        private static final char DOT = '•';

        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new StartMaskCharSequence(source);
        }

        @Override
        public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {}

        private static class StartMaskCharSequence implements CharSequence {
            private final CharSequence mSource;

            public StartMaskCharSequence(CharSequence source) {
                mSource = source;
            }

            @Override public int length() { return mSource.length(); }

            @Override public char charAt(int index) {
                // 🌟 這裡寫死：前 6 碼遮罩，後面的字元按原樣顯示
                if (index < 6) {
                    return DOT;
                }
                return mSource.charAt(index);
            }

            /**
             * Builds a StringBuilder from this masked sequence, so any substring the TextView asks
             * for is masked too.
             */
            @Override public CharSequence subSequence(int start, int end) { return new StringBuilder(this).substring(start, end); }
        }
    }

    // 部分遮罩轉換器 (手機號碼專屬)
    private static class PartialMaskTransformationMethod implements TransformationMethod {
        private static final char DOT = '•'; // 遮罩字元

        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new PartialMaskCharSequence(source);
        }

        @Override
        public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {}

        private static class PartialMaskCharSequence implements CharSequence {
            private final CharSequence mSource;
            public PartialMaskCharSequence(CharSequence source) { mSource = source; }

            @Override public int length() { return mSource.length(); }

            @Override public char charAt(int index) {
                // Shows the first four characters and any spaces and dots the rest, so "0912 345
                // 678" displays as "0912 ••• •••" with the phone grouping still visible.
                char c = mSource.charAt(index);
                // 🌟 這裡寫死：前 4 碼露出，其餘遮罩
                if (index >= 4 && c != ' ') return DOT; // 空格照原樣顯示
                return c;
            }

            @Override public CharSequence subSequence(int start, int end) { return new StringBuilder(this).substring(start, end); }
        }
    }

    /**
     * Shows only the first two characters; for example "12345" displays as "12•••".
     */
    private static class IdLast5MaskTransformationMethod implements TransformationMethod {
        private static final char DOT = '•'; // 遮罩字元

        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new IdLast5MaskCharSequence(source);
        }

        @Override
        public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {}

        private static class IdLast5MaskCharSequence implements CharSequence {
            private final CharSequence mSource;

            public IdLast5MaskCharSequence(CharSequence source) {
                mSource = source;
            }

            @Override
            public int length() { return mSource.length(); }

            @Override
            public char charAt(int index) {
                // 🌟 這裡寫死：前 2 碼露出，其餘遮罩
                if (index < 2) {
                    return mSource.charAt(index);
                }
                return DOT;
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                // As in the other masks, the substring is taken from the masked characters, not
                // from the source.
                return new StringBuilder(this).substring(start, end);
            }
        }
    }

    // --- 監聽與其他邏輯 ---

    private final TextWatcher phoneTextWatcher = new TextWatcher() {
        // Set while this watcher rewrites the field, because etInput.setText re-enters
        // afterTextChanged; the early return stops that nested call.
        private boolean isFormatting;

        @Override
        public void beforeTextChanged(CharSequence s, int st, int c, int a) {}

        @Override
        public void afterTextChanged(Editable s) {
            if (isFormatting) return;
            isFormatting = true;

            // Any non-digit is dropped, including spaces inserted earlier and pasted dashes, so
            // each pass regroups from plain digits.
            String cleanStr = s.toString().replaceAll("\\D", "");

            // Keeps at most ten digits; extra typed or pasted digits are cut off.
            if (cleanStr.length() > 10) {
                cleanStr = cleanStr.substring(0, 10);
            }

            StringBuilder sb = new StringBuilder();
            int len = cleanStr.length();

            for (int i = 0; i < len; i++) {
                // A space follows the 4th and 7th digits only when more digits follow, so
                // "0912345678" becomes "0912 345 678" and "0912" gets no trailing space.
                sb.append(cleanStr.charAt(i));

                // 插入空格
                if ((i == 3 || i == 6) && i < len - 1) {
                    sb.append(" ");
                }
            }

            // The text is replaced only when the grouping changed, which avoids an extra setText
            // and caret jump on each keystroke.
            if (!s.toString().equals(sb.toString())) {
                etInput.setText(sb.toString());
                // After a rewrite the caret always goes to the end of the formatted text, even if
                // the edit was made in the middle.
                etInput.setSelection(sb.length());
            }
            isFormatting = false;
        }

        @Override
        public void onTextChanged(CharSequence s, int st, int b, int c) {}
    };

    private void setupFocusListener() {
        // Focus changes drive the label colour and background; gaining focus also requests the
        // soft keyboard.
        etInput.setOnFocusChangeListener((v, hasFocus) -> {
            updateStatusColor(hasFocus);
            if (hasFocus) {
                // Posted so the keyboard request runs after the focus change has completed;
                // SHOW_IMPLICIT lets the input method decline it.
                v.post(() -> {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
                });
            }
        });
    }

    private void updateStatusColor(boolean isFocused) {
        if (isFocused) tvLabel.setTextColor(colorBlue);
        else tvLabel.setTextColor(colorGray);
        
        // Padding is saved before the background is changed, because a background drawable with
        // padding replaces the view's padding, which would lose the right space kept for the icon
        // or SMS button.
        int left = etInput.getPaddingLeft();
        int top = etInput.getPaddingTop();
        int right = etInput.getPaddingRight();
        int bottom = etInput.getPaddingBottom();
        // Focus wins over error: the error background shows only while the field is unfocused and
        // isErrorState is set.
        if (isFocused) {
            etInput.setBackgroundResource(R.drawable.selector_input_bg);
        } else if (isErrorState) {
            etInput.setBackgroundResource(R.drawable.shape_input_error);
        } else {
            etInput.setBackgroundResource(R.drawable.selector_input_bg);
        }
        etInput.setPadding(left, top, right, bottom);

    }

    /**
     * The full filter array is rebuilt from maxLength and isAllCaps every time, so changing either
     * setting never stacks duplicate filters.
     */
    private void applyInputFilters() {
        List<InputFilter> filters = new ArrayList<>();
        if (maxLength >= 0) {
            filters.add(new InputFilter.LengthFilter(maxLength));
        }
        if (isAllCaps) {
            filters.add(UPPER_CASE_FILTER);
        }
        // An empty array removes all filters, e.g. after setMaxLength(-1) with all-caps off.
        etInput.setFilters(filters.toArray(new InputFilter[0]));
    }

    /**
     * 動態設定最大長度 (供程式碼呼叫)
     * @param length 限制長度
     */
    public void setMaxLength(int length) {
        // Takes effect for new edits only; existing text longer than the new limit is not
        // shortened here.
        this.maxLength = length;
        applyInputFilters(); // 更新 Filter
    }

    // 動態設定大小寫轉換（供程式碼呼叫）
    public void setAllCaps(boolean allCaps) {
        // Does nothing when the value is unchanged, so repeated calls do not reset the text or
        // caret.
        if (this.isAllCaps != allCaps) {
            this.isAllCaps = allCaps;

            // 更新 Filter
            applyInputFilters();

            // 立即更新現有 InputType
            int currentType = etInput.getInputType();
            // 確保只有文字類型才加減 Flag
            if ((currentType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT) {
                int newType;
                if (allCaps) {
                    newType = currentType | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
                } else {
                    newType = currentType & ~InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
                }
                // Changing the input type can replace the transformation method, so the current
                // visibility state is re-applied below whenever the eye toggle is shown.
                etInput.setInputType(newType);
                // 再次觸發密碼可見性以確保狀態正確
                if (ivToggleVisibility.getVisibility() == View.VISIBLE) {
                    setPasswordVisibility(isPasswordVisible);
                }
            }

             // 若正在輸入中，強制更新 text 以觸發 Filter
             if (allCaps) {
                 // Turning caps on re-sets the current text so the new upper-case filter also
                 // converts what is already typed; the caret is clamped to 0..length because the
                 // text is rebuilt.
                 int start = etInput.getSelectionStart();
                 String current = etInput.getText().toString();
                 etInput.setText(current);
                 etInput.setSelection(Math.min(Math.max(start, 0), etInput.getText().length()));
             }
        }
    }

    // --- SMS 按鈕邏輯 ---

    public interface OnSmsActionListener {
        void onSendClick();
    }

    public void setOnSmsActionListener(OnSmsActionListener listener) {
        this.onSmsActionListener = listener;
    }

    public void startSmsCountdown(int seconds) {
        // Only works in SMS mode; in any other mode the call is ignored.
        if (!isSmsMode) return;

        tvSmsAction.setEnabled(false);
        tvSmsAction.setBackgroundResource(R.drawable.bg_sms_btn_disable);

        // 確保清除舊的 Timer
        if (smsCountDownTimer != null) smsCountDownTimer.cancel();

        // seconds is widened to long before multiplying, so large values do not overflow int;
        // ticks come about once per second.
        smsCountDownTimer = new CountDownTimer((long) seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left, rounded down, e.g. 45500 ms remaining shows 45.
                long sec = millisUntilFinished / 1000;
                tvSmsAction.setText(getContext().getString(R.string.text_send_sms_can_resend_in_seconds, sec));
            }

            @Override
            public void onFinish() {
                resetSmsButton();
            }
        };
        smsCountDownTimer.start();
    }

    public void resetSmsButton() {
        // Like startSmsCountdown, a no-op outside SMS mode; it cancels any running timer before
        // re-enabling the button.
        if (!isSmsMode) return;

        if (smsCountDownTimer != null) {
            smsCountDownTimer.cancel();
            smsCountDownTimer = null;
        }

        tvSmsAction.setEnabled(true);
        tvSmsAction.setBackgroundResource(R.drawable.bg_sms_btn_enable);
        tvSmsAction.setText("發送驗證碼");
    }

    // --- 公開方法 ---
    
    public void setRequired(boolean required) { tvRequiredStar.setVisibility(required ? VISIBLE : GONE); }

    public void setError(String errorMessage) {
        // A null or empty message clears the error instead of showing an empty one.
        if (errorMessage == null || errorMessage.isEmpty()) { clearError(); return; }
        isErrorState = true;
        tvErrorMsg.setText(errorMessage);
        tvErrorMsg.setVisibility(VISIBLE);
        // The background is refreshed with the current focus, so an error set while the field is
        // focused shows its error background only once focus leaves.
        updateStatusColor(etInput.hasFocus());
    }

    public void clearError() {
        isErrorState = false;
        // INVISIBLE rather than GONE keeps the error line's space, so showing or hiding an error
        // does not change the view's height.
        tvErrorMsg.setVisibility(INVISIBLE);
        updateStatusColor(etInput.hasFocus());
    }

    public String getText() {
        String content = etInput.getText().toString();
        // 如果是手機模式，自動幫你把中間的空格洗掉再回傳！
        if (isPhoneMode) {
            // In phone mode only the grouping spaces are removed, so "0912 345 678" is returned as
            // "0912345678".
            return content.replaceAll(" ", "");
        }
        return content;
    }

    /**
     * Goes through the field's filters and, in phone mode, the formatting watcher, so the stored
     * text may differ from the argument.
     */
    public void setText(String text) { etInput.setText(text); }
    
    public EditText getEditText() { return etInput; }

    public void setImeOptions(int imeOptions) {
        if (etInput != null) {
            etInput.setImeOptions(imeOptions);
        }
    }
    
    public void setTitleText(int resId) { tvLabel.setText(getContext().getResources().getText(resId)); }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the countdown so it no longer updates the button once the view is detached, and
        // sets the button back so a reattached view can send again.
        if (smsCountDownTimer != null) {
            smsCountDownTimer.cancel();
            smsCountDownTimer = null;
            resetSmsButton();
        }
    }
}
