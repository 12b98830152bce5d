/*
 * Builds the app's dialogs through static factory methods. Overloads of singleBtnDialog and
 * doubleBtnDialog fill in string resources, default button labels and default colours, then pass
 * everything to two full versions. Those full versions inflate the shared dialog_base_view layout,
 * give the window a rounded background, and colour the buttons when the dialog is shown. Presets
 * such as the error-response, login, redemption and network dialogs are thin wrappers over those
 * two. Others build their own layouts: a barcode viewer, a card-digit entry form, a loading
 * spinner, and an announcement WebView whose page calls back through a JSON JavaScript bridge.
 * Every factory returns the dialog without showing it, so the caller must call show(), and the
 * show listeners do their wiring only at that point.
 */
package com.zenlafen.sogo.ui.common;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.zenlafen.sogo.R;
import com.zenlafen.sogo.model.api.ErrorResponse;
import com.zenlafen.sogo.ui.account.PhoneVerificationActivity;
import com.zenlafen.sogo.ui.base.BaseActivity;
import com.zenlafen.sogo.ui.happygo.HPGTermsActivity;
import com.zenlafen.sogo.utility.BarcodeUtils;
import com.zenlafen.sogo.utility.Converter;
import com.google.gson.annotations.SerializedName;
import com.google.zxing.WriterException;

import java.util.Calendar;
import java.util.GregorianCalendar;

import timber.log.Timber;

/**
 * Holds no state: every member is either a static factory or a nested type, so the factories can
 * be called from any screen that has a Context.
 */
public class SOGODialog {

    /**
     * Uses the dialogBtnDefault colour for the single button and hands everything else to the full
     * overload unchanged.
     */
    public static AlertDialog singleBtnDialog(Context context,
                                              CharSequence title,
                                              CharSequence message,
                                              CharSequence btnText,
                                              DialogInterface.OnClickListener listener) {
        return singleBtnDialog(context, title, message, btnText, ContextCompat.getColor(context, R.color.dialogBtnDefault), listener);
    }

    /**
     * Full single-button builder that all other singleBtnDialog overloads reach. The dialog cannot
     * be cancelled, so the button is the only way to close it. A null listener still closes it,
     * because AlertDialog dismisses itself after a button click.
     */
    public static AlertDialog singleBtnDialog(Context context,
                                              CharSequence title,
                                              CharSequence message,
                                              CharSequence btnText,
                                              Integer btnTextColor,
                                              DialogInterface.OnClickListener listener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setCancelable(false)
                .setPositiveButton(btnText, listener);

        //  Custom View
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_base_view, null);

        // A null title leaves the title view exactly as the layout defines it. The title-only
        // presets below depend on this check.
        if (title != null) {
            TextView titleText = view.findViewById(R.id.dialog_title);
            titleText.setText(title);
        }
        // Only a non-null message makes the body view visible and fills it, so dialogs built with
        // a null message show no body text.
        if (message != null) {
            TextView messageText = view.findViewById(R.id.dialog_body);
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(message);
        }

        builder.setView(view);

        AlertDialog dialog = builder.create();

        // getWindow() can return null, so the rounded background is applied only when a window
        // exists.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.bg_dialog_rounded);
        }

        // AlertDialog creates its buttons on first show, so getButton would return null before
        // then. That is why the colour is set in the show listener and not at build time.
        dialog.setOnShowListener(di -> {
            Button positiveBtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            // The colour arrives as an Integer and is unboxed here, so callers must never pass
            // null.
            positiveBtn.setTextColor(btnTextColor);
        });
        return dialog;
    }

    /**
     * Resolves all three resource IDs with getText before delegating. Each ID must exist, because
     * getText throws for an unknown ID, and a 0 cannot stand in for "no title".
     */
    public static AlertDialog singleBtnDialog(Context context,
                                              int titleResId,
                                              int messageResId,
                                              int btnTextResId,
                                              DialogInterface.OnClickListener listener) {
        return singleBtnDialog(context, context.getText(titleResId), context.getText(messageResId), context.getText(btnTextResId), listener);
    }

    /**
     * Labels the button with R.string.btn_confirm.
     */
    public static AlertDialog singleBtnDialog(Context context,
                                              CharSequence title,
                                              CharSequence message,
                                              DialogInterface.OnClickListener listener) {
        return singleBtnDialog(context, title, message, context.getText(R.string.btn_confirm), listener);
    }

    /**
     * Resource-ID form of the preceding overload, again defaulting the button label to
     * btn_confirm.
     */
    public static AlertDialog singleBtnDialog(Context context,
                                              int titleResId,
                                              int messageResId,
                                              DialogInterface.OnClickListener listener) {
        return singleBtnDialog(context, titleResId, messageResId, R.string.btn_confirm, listener);
    }

    //  ---------------------------------------------------------------------------------------
    //  double

    public static AlertDialog doubleBtnDialog(Context context,
                                              CharSequence title,
                                              CharSequence message,
                                              CharSequence positiveBtnText,
                                              CharSequence negativeBtnText,
                                              DialogInterface.OnClickListener positiveListener,
                                              DialogInterface.OnClickListener negativeListener) {

        // When no colours are given, both buttons get the same dialogBtnDefault colour.
        Integer positiveBtnTextColor = ContextCompat.getColor(context, R.color.dialogBtnDefault);
        Integer negativeBtnTextColor = positiveBtnTextColor;
        return doubleBtnDialog(context, title, message, positiveBtnText, negativeBtnText, positiveBtnTextColor, negativeBtnTextColor, positiveListener, negativeListener);
    }

    /**
     * Full two-button builder that all other doubleBtnDialog overloads and most presets reach.
     * Either listener may be null, and then that button only dismisses. Both colours must be
     * non-null because they are unboxed in the show listener.
     */
    public static AlertDialog doubleBtnDialog(Context context,
                                              CharSequence title,
                                              CharSequence message,
                                              CharSequence positiveBtnText,
                                              CharSequence negativeBtnText,
                                              Integer positiveBtnTextColor,
                                              Integer negativeBtnTextColor,
                                              DialogInterface.OnClickListener positiveListener,
                                              DialogInterface.OnClickListener negativeListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setCancelable(false)
                .setPositiveButton(positiveBtnText, positiveListener)
                .setNegativeButton(negativeBtnText, negativeListener);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_base_view, null);

        if (title != null) {
            TextView titleText = view.findViewById(R.id.dialog_title);
            titleText.setText(title);
        }
        if (message != null) {
            TextView bodyText = view.findViewById(R.id.dialog_body);
            bodyText.setVisibility(View.VISIBLE);
            bodyText.setText(message);
        }
        builder.setView(view);

        AlertDialog dialog = builder.create();

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.bg_dialog_rounded);
        }

        // Besides colouring both buttons, this listener widens the window each time the dialog is
        // shown. Those attributes only take effect once the window exists.
        dialog.setOnShowListener(di -> {
            Button positiveBtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

            positiveBtn.setTextColor(positiveBtnTextColor);

            Button negativeBtn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            negativeBtn.setTextColor(negativeBtnTextColor);

            if (window != null) {
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                // Copying the current attributes first keeps everything except width and height as
                // the window already had it.
                layoutParams.copyFrom(window.getAttributes());
                // Width is the screen width minus a 33dp margin on each side. The dp value is cut
                // to an int before doubling. Example: 1080px at density 2.625 gives 33dp = 86.625,
                // cut to 86, so the width is 1080 - 172 = 908px.
                layoutParams.width = context.getResources().getDisplayMetrics().widthPixels -
                        ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 33, context.getResources().getDisplayMetrics()) * 2);
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(layoutParams);
            }
        });
        return dialog;
    }

    /**
     * Resolves title, message and both button labels from resource IDs, keeping the default
     * colours.
     */
    public static AlertDialog doubleBtnDialog(Context context,
                                              int titleResId,
                                              int messageResId,
                                              int positiveBtnTitleResId,
                                              int negativeBtnTitleResId,
                                              DialogInterface.OnClickListener positiveListener,
                                              DialogInterface.OnClickListener negativeListener) {
        return doubleBtnDialog(context,
                context.getText(titleResId),
                context.getText(messageResId),
                context.getText(positiveBtnTitleResId),
                context.getText(negativeBtnTitleResId),
                positiveListener,
                negativeListener);
    }

    /**
     * Takes the message as ready text (for example, built at runtime) while the title and labels
     * still come from resources.
     */
    public static AlertDialog doubleBtnDialog(Context context,
                                              int titleResId,
                                              CharSequence message,
                                              int positiveBtnTitleResId,
                                              int negativeBtnTitleResId,
                                              DialogInterface.OnClickListener positiveListener,
                                              DialogInterface.OnClickListener negativeListener) {

        return doubleBtnDialog(context,
                context.getText(titleResId),
                message,
                context.getText(positiveBtnTitleResId),
                context.getText(negativeBtnTitleResId),
                positiveListener,
                negativeListener);
    }

    /**
     * Fills the negative label with R.string.btn_cancel.
     */
    public static AlertDialog doubleBtnDialog(Context context,
                                              CharSequence title,
                                              CharSequence message,
                                              CharSequence positiveBtnTitle,
                                              DialogInterface.OnClickListener positiveListener,
                                              DialogInterface.OnClickListener negativeListener) {

        return doubleBtnDialog(context,
                title,
                message,
                positiveBtnTitle,
                context.getText(R.string.btn_cancel),
                positiveListener,
                negativeListener);
    }

    /**
     * Resource-ID form that defaults the negative label to btn_cancel.
     */
    public static AlertDialog doubleBtnDialog(Context context,
                                              int titleResId,
                                              int messageResId,
                                              int positiveBtnTitleResId,
                                              DialogInterface.OnClickListener positiveListener,
                                              DialogInterface.OnClickListener negativeListener) {

        return doubleBtnDialog(context,
                titleResId,
                messageResId,
                positiveBtnTitleResId,
                R.string.btn_cancel,
                positiveListener,
                negativeListener);
    }

    /**
     * Defaults the positive label to btn_confirm, and through the next overload the negative label
     * to btn_cancel.
     */
    public static AlertDialog doubleBtnDialog(Context context,
                                              CharSequence title,
                                              CharSequence message,
                                              DialogInterface.OnClickListener positiveListener,
                                              DialogInterface.OnClickListener negativeListener) {
        return doubleBtnDialog(context, title, message, context.getText(R.string.btn_confirm), positiveListener, negativeListener);
    }

    /**
     * Resource-ID form that uses btn_confirm and btn_cancel as the two labels.
     */
    public static AlertDialog doubleBtnDialog(Context context,
                                              int titleResId,
                                              int messageResId,
                                              DialogInterface.OnClickListener positiveListener,
                                              DialogInterface.OnClickListener negativeListener) {
        return doubleBtnDialog(context, titleResId, messageResId, R.string.btn_confirm, positiveListener, negativeListener);
    }

    /**
     * Starts from the generic "null response" title and message. Those defaults are kept when
     * errorResponse is null or both its fields are empty.
     */
    public static AlertDialog errorResponseDialog(BaseActivity activity, ErrorResponse errorResponse) {
        String title = activity.getString(R.string.dialog_show_error_response_null_response_title);
        String message = activity.getString(R.string.dialog_show_error_response_null_response_content);

        // If either field has text, both are taken from the response together. So a response with
        // only a title gives a dialog whose message is null, and therefore no visible body.
        if (errorResponse != null &&
                (!TextUtils.isEmpty(errorResponse.getErrorTitle())
                        || !TextUtils.isEmpty(errorResponse.getErrorMessage()))) {
            title = errorResponse.getErrorTitle();
            message = errorResponse.getErrorMessage();
        }

        // Stays null for every other return code, so the single button just closes the dialog.
        DialogInterface.OnClickListener listener = null;

        // The return code is checked even when the generic texts were kept, so the logout or store
        // action is still attached in that case.
        if (errorResponse != null) {
            int returnCode = errorResponse.getReturnCode();

            // RETURN_CODE_LOGIN_ON_ANOTHER_DEVICE logs the user out locally on tap.
            // RETURN_CODE_APP_FORCE_UPGRADE opens the Play Store page instead.
            if (returnCode == ErrorResponse.RETURN_CODE_LOGIN_ON_ANOTHER_DEVICE) {  //session timeout
                listener = (dialog, which) -> activity.localLogout();
            } else if (returnCode == ErrorResponse.RETURN_CODE_APP_FORCE_UPGRADE) {   //app update
                listener = (dialog, which) -> activity.openPlayStorePage();
            }
        }

        // The button is labelled btn_confirm through the CharSequence overload.
        return SOGODialog.singleBtnDialog(activity, title, message, listener);
    }

    /**
     * Title-only prompt: the message is null, so no body shows. The red "log in now" button opens
     * PhoneVerificationActivity, and the default-coloured cancel button only dismisses.
     */
    public static AlertDialog requireLoginDialog(Activity activity) {
        return doubleBtnDialog(activity,
                activity.getText(R.string.dialog_require_login_content),
                null,
                activity.getText(R.string.btn_login_now),
                activity.getText(R.string.btn_cancel),
                ContextCompat.getColor(activity, R.color.dialogBtnRed),
                ContextCompat.getColor(activity, R.color.dialogBtnDefault),
                (dialog, which) -> PhoneVerificationActivity.launch(activity),
                null);
    }

    /**
     * Single informational notice whose btn_confirm button only closes it, because the listener is
     * null.
     */
    public static AlertDialog forgotPwdNotice(Activity activity) {
        return singleBtnDialog(activity,
                R.string.dialog_forgot_pwd_notice_title,
                R.string.dialog_forgot_pwd_notice_content,
                null);
    }

    /**
     * The vermilion OK button opens HPGTermsActivity, and cancel only dismisses.
     */
    public static AlertDialog createHPGCardDialog(Activity activity) {
        return doubleBtnDialog(activity,
                activity.getText(R.string.dialog_create_hpg_card_title),
                activity.getText(R.string.dialog_create_hpg_card_content),
                activity.getText(R.string.btn_ok),
                activity.getText(R.string.btn_cancel),
                ContextCompat.getColor(activity, R.color.vermilion),
                ContextCompat.getColor(activity, R.color.dialogBtnDefault),
                (dialog, which) -> HPGTermsActivity.launch(activity),
                null);
    }

    /**
     * Unlike the base dialogs, this one stays cancellable, so back or an outside tap also closes
     * it. Its views are looked up in the show listener, because dialog.findViewById only finds
     * them once the dialog has built its content on show.
     */
    public static AlertDialog showBarcodeDialog(Context context, String labelText, String hpgNo) {
        View layout = LayoutInflater.from(context).inflate(R.layout.layout_hpg_barcode_dialog, null);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(layout)
                .create();

        dialog.setOnShowListener(di -> {
            final Button closeBtn = dialog.findViewById(R.id.btn_close);

            // Each lookup is null-checked, so a view missing from layout_hpg_barcode_dialog is
            // skipped rather than crashing.
            if (closeBtn != null) {
                closeBtn.setOnClickListener((v) -> di.dismiss());
            }

            TextView labelHpgNo = dialog.findViewById(R.id.label_hpg_no);
            if (labelHpgNo != null) {
                labelHpgNo.setText(labelText);
            }

            TextView hpgNoText = dialog.findViewById(R.id.text_hpg_no);
            if (hpgNoText != null) {
                hpgNoText.setText(hpgNo);
            }

            ImageView hpgNoCode = dialog.findViewById(R.id.image_barcode_hpg_no);
            if (hpgNoCode != null) {
                try {
                    // Builds a Code 39 barcode sized to the image view's current width. The Glide
                    // signature includes the number, so a cached image for one number is not
                    // reused for another.
                    Glide.with(context)
                            .load(BarcodeUtils.genBarcode39(hpgNo, hpgNoCode.getWidth()))
                            .signature(new ObjectKey("HappyGoCardNoBarcode" + hpgNo))
                            .into(hpgNoCode);
                } catch (WriterException e) {
                    // If barcode generation fails, the error is logged and the image view stays
                    // empty while the dialog remains open.
                    Timber.e(e);
                }
            }
        });

        return dialog;
    }

    /**
     * Being used to confirm redeem.
     */
    @Deprecated
    public static AlertDialog confirmToRedeemDialog(Context context,
                                                    DialogInterface.OnClickListener listener) {
        // Title-only confirmation with btn_confirm and btn_cancel. Only the positive button runs
        // the caller's listener.
        return doubleBtnDialog(context,
                context.getString(R.string.dialog_confirm_to_redeem_title),
                null,
                listener,
                null);
    }

    /**
     * Same shape, with a body text, a vermilion "confirm redemption" button and a default-coloured
     * cancel button.
     */
    public static AlertDialog confirmToRedeemAllDialog(Context context,
                                                       DialogInterface.OnClickListener listener) {
        return doubleBtnDialog(context,
                context.getString(R.string.dialog_confirm_to_redeem_all_title),
                context.getString(R.string.dialog_confirm_to_redeem_all_content),
                context.getText(R.string.btn_confirm_redemption),
                context.getText(R.string.btn_cancel),
                ContextCompat.getColor(context, R.color.vermilion),
                ContextCompat.getColor(context, R.color.dialogBtnDefault),
                listener,
                null);
    }

    /**
     * Title-only confirmation. The caller's listener runs on btn_confirm, and btn_cancel just
     * closes the dialog.
     */
    public static AlertDialog confirmSetAllMessageRead(Context context,
                                                       DialogInterface.OnClickListener listener) {
        return doubleBtnDialog(context,
                context.getString(R.string.dialog_message_inbox_set_all_read_title),
                null,
                listener,
                null);
    }

    /**
     * Not cancellable and has no buttons, so it stays up until the caller dismisses it.
     */
    public static AlertDialog loadingDialog(Context context) {
        return new AlertDialog.Builder(context, R.style.LoadingDialog)
                .setView(R.layout.layout_loading_dialog)
                .setCancelable(false)
                .create();
    }

    /**
     * Opens on today's date unless parseBirthdayString returns a year, month and day. Those values
     * are passed to DatePickerDialog unchanged, and it counts months from 0. Selection runs from
     * the fixed GregorianCalendar built here (month index 0) up to the current moment, so future
     * dates cannot be chosen.
     */
    @Deprecated
    public static DatePickerDialog birthdayPickerDialog(Context context,
                                                        String birthday,
                                                        DatePickerDialog.OnDateSetListener listener) {
        Calendar calendar = Calendar.getInstance();
        Calendar minDate = new GregorianCalendar(1911, 0, 2);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        int[] data = Converter.parseBirthdayString(birthday);

        if (data != null) {
            year = data[0];
            month = data[1];
            dayOfMonth = data[2];
        }

        DatePickerDialog dialog = new DatePickerDialog(context, android.R.style.Theme_Holo_Light_Dialog,
                listener, year, month, dayOfMonth);
        dialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
        dialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());

        return dialog;
    }

    /**
     * Collects two groups of at least four characters each, in the start and end fields, and
     * passes them on as one string. It cannot be cancelled, so only a valid confirm or the cancel
     * button closes it.
     */
    public static AlertDialog verifyCreditCardDialog(Context context, OnCreditCardClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(R.layout.layout_verify_credit_card_dialog)
                .setCancelable(false)
                .create();

        dialog.setOnShowListener(di -> {
            TextView confirmBtn = dialog.findViewById(R.id.btn_confirm);
            TextView cancelBtn = dialog.findViewById(R.id.btn_cancel);

            EditText end = dialog.findViewById(R.id.edit_end);
            EditText start = dialog.findViewById(R.id.edit_start);

            // Moves the view 10px sideways, with CycleInterpolator(3) turning the 400 ms run into
            // three back-and-forth shakes. The same animation object serves both fields.
            TranslateAnimation animation = new TranslateAnimation(0, 10, 0, 0);
            animation.setDuration(400);
            animation.setInterpolator(new CycleInterpolator(3.0f));

            start.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Fires on every edit while the start field holds four or more characters, so
                    // any change at that length sends focus back to the end field.
                    if (s.toString().length() >= 4) {
                        end.requestFocus();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Both fields are checked independently, so a single tap marks every short field with
            // the alert background and shake. Fields that are long enough are reset to the normal
            // background.
            confirmBtn.setOnClickListener(v -> {
                if (end.getText().toString().length() < 4) {
                    end.startAnimation(animation);
                    end.setBackgroundResource(R.drawable.bg_edit_alert_input);
                } else {
                    end.setBackgroundResource(R.drawable.bg_edit_normal_input);
                }

                if (start.getText().toString().length() < 4) {
                    start.startAnimation(animation);
                    start.setBackgroundResource(R.drawable.bg_edit_alert_input);
                } else {
                    start.setBackgroundResource(R.drawable.bg_edit_normal_input);
                }

                // The callback gets start followed by end, for example "1234" and "5678" give
                // "12345678". The dialog closes whether or not a listener was given.
                if (end.getText().toString().length() >= 4 &&
                        start.getText().toString().length() >= 4) {
                    if (listener != null) {
                        listener.onClick(start.getText().toString() + end.getText().toString());
                    }
                    dialog.dismiss();
                }
            });

            cancelBtn.setOnClickListener((v) -> dialog.dismiss());
        });

        return dialog;
    }

    /**
     * Shows caller-supplied HTML in a WebView with JavaScript and DOM storage enabled. Because the
     * dialog cannot be cancelled, it closes only when the page sends a close event or someone
     * calls dismiss. The dismiss listener runs in either case.
     */
    public static AlertDialog webViewDialog(Context context,
                                            String formattedHtml,
                                            DialogInterface.OnDismissListener dismissListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setOnDismissListener(dismissListener)
                .setCancelable(false);

        View view = LayoutInflater.from(context)
                .inflate(R.layout.layout_announcement, null);

        WebView webView = view.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        // A plain WebViewClient makes link navigation load inside this WebView instead of handing
        // it to another app.
        webView.setWebViewClient(new WebViewClient());
        // loadData reads the page as a data URL: '%' and '#' are escaped so that colour codes and
        // percentages neither end nor garble it.
        webView.loadData(formattedHtml.replace("%", "%25").replace("#", "%23"), "text/html", "UTF-8");

        AlertDialog dialog = builder.create();
        // The view is attached to the created dialog, not the builder. This still works because
        // AlertDialog applies it when the dialog is first shown.
        dialog.setView(view);

        final AnnouncementJavaScriptInterface.JsCallback callback = new AnnouncementJavaScriptInterface.JsCallback() {
            @Override
            public void onClose() {
                dialog.dismiss();
            }

            @Override
            public void onLink(String url) {
                // A link event opens the URL from the page with ACTION_VIEW through the given
                // context.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(intent);
            }
        };

        // Exposes the bridge to page scripts as the global "Android", so the page calls
        // Android.buttonEvent(json).
        webView.addJavascriptInterface(new AnnouncementJavaScriptInterface(callback), "Android");

        Window window = dialog.getWindow();

        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.bg_dialog_rounded);
        }

        return dialog;
    }

    /**
     * The positive "go to settings" button opens the system wireless settings. The negative
     * button, labelled btn_confirm, only closes the dialog.
     */
    public static AlertDialog showNetworkDialog(Context context) {

        return doubleBtnDialog(context,
                R.string.dialog_network_connect_title,
                R.string.dialog_network_connect_content,
                R.string.btn_go_setting,
                R.string.btn_confirm,
                (dialog, which) -> {
                    context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    dialog.dismiss();
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    static class AnnouncementJavaScriptInterface {
        /**
         * Set once in the constructor and used for every event. A null callback would fail on the
         * first known event.
         */
        private JsCallback jsCallback;

        public AnnouncementJavaScriptInterface(JsCallback jsCallback) {
            this.jsCallback = jsCallback;
        }

        @JavascriptInterface
        public void buttonEvent(String json) {
            ButtonEvent buttonEvent = Converter.jsonToObject(json, ButtonEvent.class);
            // An empty argument parses to null, and an event without a type has no button to act on.
            if (buttonEvent == null || buttonEvent.getType() == null) {
                return;
            }

            switch (buttonEvent.getType()) {
                case 0:
                    jsCallback.onClose();
                    break;

                case 1:
                    jsCallback.onLink(buttonEvent.getContent());
                    break;
            }
        }

        /**
         * Implemented in webViewDialog, where onClose dismisses the dialog and onLink starts an
         * ACTION_VIEW intent.
         */
        public interface JsCallback {
            void onClose();

            void onLink(String url);
        }
    }

    /**
     * Gson target for the bridge's JSON. Type is an Integer, so a missing "type" key stays null
     * instead of becoming 0, which would otherwise close the dialog.
     */
    public static class ButtonEvent {
        @SerializedName("type")
        private Integer type;
        @SerializedName("content")
        private String content;

        public Integer getType() {
            return type;
        }

        public String getContent() {
            return content;
        }
    }

    /**
     * Receives the start and end field texts joined into one string once both hold at least four
     * characters.
     */
    public interface OnCreditCardClickListener {
        void onClick(String creditCard);
    }
}
