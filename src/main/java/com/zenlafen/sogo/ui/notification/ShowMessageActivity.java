/*
 * Shows a single message. The id arrives as an intent extra, and onCreate binds the views, wires
 * the view model's error and message LiveData to the two handlers and starts the load.
 * onMessageInfoReceived then fills the title, period, HTML body and optional image. A blank id
 * closes the screen before anything is bound or requested.
 */
package com.zenlafen.sogo.ui.notification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.zenlafen.sogo.R;
import com.zenlafen.sogo.model.NotificationMsgInfo;
import com.zenlafen.sogo.ui.base.BaseActivity;
import com.zenlafen.sogo.utility.StringUtils;
import com.zenlafen.sogo.viewmodel.account.NotificationViewModel;

/**
 * One message, opened from an inbox row or from a push notification through the splash screen.
 * Loading it marks it read on the server.
 */
public class ShowMessageActivity extends BaseActivity {

    /**
     * Extra key shared by launch and onCreate; both must use it for the id to arrive.
     */
    private static final String EXTRA_MSG_ID = "extra.msg_id";

    private TextView textTitle;
    private TextView textPeriod;
    private TextView textContent;
    private ImageView imageMain;

    public static void launch(Activity currentActivity, String msgId) {
        currentActivity.startActivity(new Intent(currentActivity, ShowMessageActivity.class)
                .putExtra(EXTRA_MSG_ID, msgId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_show_message);

        setToolbar();

        final String msgId = getIntent().getStringExtra(EXTRA_MSG_ID);
        // A missing or whitespace-only id closes the screen. The return stops the view binding and
        // the request, since finish alone does not end onCreate.
        if (StringUtils.isBlank(msgId)) {
            finish();
            return;
        }

        textTitle = findViewById(R.id.text_title);
        textPeriod = findViewById(R.id.text_period);
        textContent = findViewById(R.id.text_content);
        // Makes links inside the HTML body respond to taps; without it the link spans render but
        // do nothing.
        textContent.setMovementMethod(LinkMovementMethod.getInstance());
        imageMain = findViewById(R.id.image_main);

        NotificationViewModel viewModel = new ViewModelProvider(this).get(NotificationViewModel.class);
        // Registered before the message observer. The view model sets errorResponse before
        // messageInfo on every reply, so the error handler always runs first.
        viewModel.getErrorResponse().observe(this, this::onErrorResponseReceived);
        viewModel.getMessageInfo().observe(this, this::onMessageInfoReceived);

        showLoading();
        viewModel.loadMessage(msgId);
    }

    private void onMessageInfoReceived(NotificationMsgInfo messageInfo) {
        // Null means a null or failed reply, since the view model publishes null for anything but
        // success.
        if (messageInfo == null) {
            showNullResponse();
            return;
        }

        textTitle.setText(messageInfo.getTitle());
        textPeriod.setText(getString(R.string.text_message_inbox_item_period,
                messageInfo.getStartDay(), messageInfo.getEndDay()));
        textContent.setText(messageInfo.getContent() == null ? null
                : HtmlCompat.fromHtml(messageInfo.getContent(), HtmlCompat.FROM_HTML_MODE_LEGACY));

        if (StringUtils.isBlank(messageInfo.getImageURL())) {
            imageMain.setVisibility(View.GONE);
        } else {
            // VISIBLE is set again so the image comes back if an earlier value had hidden it.
            imageMain.setVisibility(View.VISIBLE);
            Glide.with(this).load(messageInfo.getImageURL()).into(imageMain);
        }
    }
}
