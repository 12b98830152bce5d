/*
 * Edit text that shows a masked view of its content while keeping the real text in originalText.
 * An internal watcher replays each user edit onto originalText at the same positions, then redraws
 * the masked form. Every programmatic setText is wrapped in isInternalChange so that watcher skips
 * its own redraws. One outside watcher, set with addOriginalTextChangedListener, is told about
 * changes using the real text rather than the shown text. Which characters are masked depends on
 * startMaskAtLength and endMaskAtLength.
 */
package com.zenlafen.sogo.ui.account;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.Objects;

public class SuperMaskTextEditView extends AppCompatEditText {
    
    private String originalText = "";
    private char maskCharacter = '*';
    private boolean isMaskEnabled = true;
    /**
     * Set around every programmatic setText so the internal watcher ignores the change it causes.
     */
    private boolean isInternalChange = false;
    /**
     * A value of 0 means that bound is unset; the setters clamp negatives to 0.
     */
    private int startMaskAtLength = 0;
    private int endMaskAtLength = 0;

    /**
     * Only one outside watcher is held; adding another replaces it.
     */
    private TextWatcher originalTextWatcher;

    public SuperMaskTextEditView(Context context) {
        super(context);
        init();
    }

    public SuperMaskTextEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SuperMaskTextEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    private void init() {
        TextWatcher internalTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isInternalChange) {
                    return;
                }
                isInternalChange = true;
                
                String currentText = s.toString();
                StringBuilder originalBuilder = new StringBuilder(originalText);
                
                // Typed or pasted characters come from the shown text, which is still unmasked at
                // this point, and are spliced into originalText at the same span. With "1234"
                // shown as "12**", typing "5" at the end gives start 4, before 0, count 1, so
                // originalText becomes "12345".
                if (count > 0) {

                    String insertedText = currentText.substring(start, start + count);
                    if (start + before <= originalBuilder.length()) {

                        originalBuilder.replace(start, start + before, insertedText);
                    } else {
                        // If the replaced span runs past the end of originalText, the inserted
                        // text is added at the end instead.
                        originalBuilder.append(insertedText);
                    }
                } else if (before > 0) {

                    // For a pure deletion the range is clamped to originalText; deleting one
                    // character at index 3 removes index 3 only.
                    int safeStart = Math.min(start, originalBuilder.length());
                    int safeEnd = Math.min(start + before, originalBuilder.length());
                    if (safeStart < safeEnd) {
                        originalBuilder.delete(safeStart, safeEnd);
                    }
                }
                
                originalText = originalBuilder.toString();
                if (isMaskEnabled) {
                    String maskedText = createMaskedText(originalText);
                    // The redraw would move the cursor, so its old position is restored, clamped
                    // to the new length.
                    int prevCursorPosition = getSelectionStart();
                    setText(maskedText);

                    int newCursorPosition = Math.min(prevCursorPosition, maskedText.length());
                    setSelection(newCursorPosition);
                }
                if (originalTextWatcher != null) {
                    // The outside watcher gets the real text with the same start, before and count
                    // as the shown edit. It never receives beforeTextChanged.
                    originalTextWatcher.onTextChanged(originalText, start, before, count);
                }
                
                isInternalChange = false;
            }
            @Override
            public void afterTextChanged(Editable s) {
                // The outside watcher gets a fresh Editable copy of originalText, so changing it
                // does not change the view.
                if (!isInternalChange && originalTextWatcher != null) {
                    originalTextWatcher.afterTextChanged(
                            Editable.Factory.getInstance().newEditable(originalText)
                    );
                }
            }
        };

        super.addTextChangedListener(internalTextWatcher);
    }


    private String createMaskedText(String text) {
        // With masking off or empty text, the text is returned as is.
        if (!isMaskEnabled || text.isEmpty()) {
            return text;
        }
        
        int length = text.length();
        StringBuilder masked = new StringBuilder();
        
        for (int i = 0; i < length; i++) {
            if (shouldMaskCharAt(i)) {
                masked.append(maskCharacter);
            } else {
                masked.append(text.charAt(i));
            }
        }
        
        return masked.toString();
    }

    private boolean shouldMaskCharAt(int index) {

        boolean shouldMaskFromStart = startMaskAtLength > 0 && index >= startMaskAtLength;
        boolean shouldMaskToEnd = endMaskAtLength > 0 && index < endMaskAtLength;

        // With both bounds set, only indices from start up to, but not including, end are masked:
        // start 3 and end 7 turn "0912345678" into "091****678". With one bound, everything from
        // start onward or everything before end is masked; with neither, nothing is.
        if (startMaskAtLength > 0 && endMaskAtLength > 0) {
            return index >= startMaskAtLength && index < endMaskAtLength;
        }

        if (startMaskAtLength > 0) {
            return shouldMaskFromStart;
        }

        if (endMaskAtLength > 0) {
            return shouldMaskToEnd;
        }

        return false;
    }

    public void addOriginalTextChangedListener(TextWatcher listener) {
        this.originalTextWatcher = listener;
    }

    public String getOriginalText() {
        return originalText;
    }

    /**
     * Replaces the real text as a whole and redraws it with the guard on, so this is not treated
     * as a user edit. Only the masked branch moves the cursor to the end.
     */
    public void setOriginalText(String text) {
        this.originalText = text;
        if (isMaskEnabled) {
            isInternalChange = true;
            String maskedText = createMaskedText(text);
            setText(maskedText);
            setSelection(Objects.requireNonNull(getText()).length());
            isInternalChange = false;
        } else {
            isInternalChange = true;
            setText(text);
            isInternalChange = false;
        }
    }

    public void setStartMaskAtLength(int startLength) {
        // Each bound setter redraws at once when masking is on and moves the cursor to the end.
        this.startMaskAtLength = Math.max(0, startLength);
        if (isMaskEnabled) {
            isInternalChange = true;
            String maskedText = createMaskedText(originalText);
            setText(maskedText);
            setSelection(getText().length());
            isInternalChange = false;
        }
    }

    public int getStartMaskAtLength() {
        return startMaskAtLength;
    }

    public void setEndMaskAtLength(int endLength) {
        this.endMaskAtLength = Math.max(0, endLength);
        if (isMaskEnabled) {
            isInternalChange = true;
            String maskedText = createMaskedText(originalText);
            setText(maskedText);
            setSelection(getText().length());
            isInternalChange = false;
        }
    }

    public int getEndMaskAtLength() {
        return endMaskAtLength;
    }

    public void setMaskRange(int startLength, int endLength) {
        this.startMaskAtLength = Math.max(0, startLength);
        this.endMaskAtLength = Math.max(0, endLength);
        if (isMaskEnabled) {
            isInternalChange = true;
            String maskedText = createMaskedText(originalText);
            setText(maskedText);
            setSelection(getText().length());
            isInternalChange = false;
        }
    }

    public void setMaskCharacter(char newMaskChar) {
        // The redraw here leaves the cursor where setText puts it.
        this.maskCharacter = newMaskChar;
        if (isMaskEnabled) {
            isInternalChange = true;
            String maskedText = createMaskedText(originalText);
            setText(maskedText);
            isInternalChange = false;
        }
    }

    /**
     * Switches between showing the masked text and the real text, with the cursor at the end.
     * While masking is off, edits still update originalText and the shown text equals it.
     */
    public void setMaskEnabled(boolean enabled) {
        this.isMaskEnabled = enabled;
        isInternalChange = true;
        if (enabled) {
            String maskedText = createMaskedText(originalText);
            setText(maskedText);
        } else {
            setText(originalText);
        }
        setSelection(Objects.requireNonNull(getText()).length());
        isInternalChange = false;
    }

    public void toggleMask() {
        setMaskEnabled(!isMaskEnabled);
    }
    

}
