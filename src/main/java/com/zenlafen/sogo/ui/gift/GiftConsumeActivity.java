/*
 * Shows a gift's details and a redemption QR code that is valid for a fixed countdown. launch
 * hands over the GiftInfo as a parcelable extra, and onCreate fills the detail texts from it.
 * onCreate then subscribes to the GiftViewModel's error and QR content streams and requests
 * content for the gift's key. When non-empty content arrives, the screen is brightened, the code
 * is rendered at the image view's size and the countdown starts. On expiry a dialog appears, and
 * confirming it closes the screen.
 */
package com.zenlafen.sogo.ui.gift;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.zenlafen.sogo.R;
import com.zenlafen.sogo.model.GiftInfo;
import com.zenlafen.sogo.ui.base.BaseActivity;
import com.zenlafen.sogo.ui.common.SOGODialog;
import com.zenlafen.sogo.utility.BarcodeUtils;
import com.zenlafen.sogo.utility.WindowUtils;
import com.zenlafen.sogo.viewmodel.point.GiftViewModel;
import com.google.zxing.WriterException;

import timber.log.Timber;

public class GiftConsumeActivity extends BaseActivity {

    private static final String EXTRA_GIFT_INFO = "extra.gift_info";
    /**
     * Lifetime of a displayed code in seconds; the first tick shows about 1 minute 30 seconds.
     */
    private static final int COUNTDOWN_SEC = 90;

    private GiftViewModel viewModel;
    private GiftInfo giftInfo;
    private TextView textCountdown;
    private CountDownTimer countDownTimer;

    public static void launch(Activity activity, GiftInfo giftInfo) {
        Intent intent = new Intent(activity, GiftConsumeActivity.class)
                .putExtra(EXTRA_GIFT_INFO, giftInfo);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_consume);

        setToolbar();
        // A missing extra fails at once with a RuntimeException instead of showing an empty
        // screen.
        giftInfo = getIntent().getParcelableExtra(EXTRA_GIFT_INFO);
        if (giftInfo == null) {
            throw new RuntimeException("Parameter giftInfo undefined!");
        }

        textCountdown = findViewById(R.id.text_countdown);

        TextView textType = findViewById(R.id.text_type);
        textType.setText(giftInfo.getType());

        TextView textDenomination = findViewById(R.id.text_denomination);
        textDenomination.setText(getString(R.string.text_gift_consume_denomination, giftInfo.getDenomination()));

        TextView textCount = findViewById(R.id.text_count);
        textCount.setText(getString(R.string.text_gift_consume_count, giftInfo.getCount()));

        TextView textAmount = findViewById(R.id.text_amount);
        textAmount.setText(getString(R.string.text_show_consume_code_total_amount, giftInfo.getAmount()));

        TextView textDate = findViewById(R.id.text_date);
        textDate.setText(getString(R.string.text_gift_consume_date, giftInfo.getStartDate(), giftInfo.getEndDate()));

        // ViewModelProviders scopes the view model to this activity. Both observers use the
        // activity as lifecycle owner, so they only deliver while it is active.
        viewModel = ViewModelProviders.of(this).get(GiftViewModel.class);
        viewModel.getErrorResponse().observe(this, this::onErrorResponseReceived);
        viewModel.getQrCodeContent().observe(this, this::onQrCodeContentReceived);
        loadConsumeQrCodeContent();
    }

    private void loadConsumeQrCodeContent() {
        if (giftInfo == null) {
            return;
        }

        showLoading();
        viewModel.loadConsumeQrCodeContent(giftInfo.getKey());
    }

    private void startCountdown() {
        // Ticks arrive about once per second. Each call creates a new timer and stores it in the
        // field that onDestroy cancels.
        countDownTimer = new CountDownTimer(COUNTDOWN_SEC * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The cast applies before the division, so both are int operations. For example,
                // 89,400 ms gives 89 seconds, shown as 1 minute and 29 seconds.
                int seconds = (int) millisUntilFinished / 1000;
                textCountdown.setText(getString(R.string.text_show_consume_code_countdown, seconds / 60, seconds % 60));

                Timber.v("Countdown: %d", seconds);
            }

            @Override
            public void onFinish() {
                Timber.v("Countdown finished.");
                // Zero is written explicitly because the last tick can fire before the remaining
                // time reaches zero.
                textCountdown.setText(getString(R.string.text_show_consume_code_countdown, 0, 0));

                // Show the timeout dialog; confirming it closes the activity.
                runOnUiThread(() -> {
                    // A dialog is not shown over an activity that is finishing or destroyed, whose
                    // window may already be gone.
                    if (!isDestroyed() && !isFinishing()) {
                        SOGODialog.singleBtnDialog(GiftConsumeActivity.this, getText(R.string.dialog_point_consume_timeout_content), null, (dialog, which) -> finish()).show();
                    }
                });
            }
        }.start();
    }

    private void onQrCodeContentReceived(String qrCodeContent) {
        // Null or empty content is ignored, so the brightness does not change and no countdown
        // starts.
        if (qrCodeContent == null || qrCodeContent.isEmpty()) {
            return;
        }

        WindowUtils.setScreenBrightness(this, 0.75f);

        ImageView imageQrCode = findViewById(R.id.image_qr_code);
        try {
            // The bitmap is generated at the image view's width and height when the content
            // arrives, so it depends on the view having been laid out by then.
            Glide.with(this)
                    .load(BarcodeUtils.genQRCode(qrCodeContent, imageQrCode.getWidth(), imageQrCode.getHeight()))
                    .into(imageQrCode);
        } catch (WriterException e) {
            // An encoding failure is only logged; the countdown below still starts.
            Timber.e(e);
        }

        startCountdown();
    }

    @Override
    protected void onDestroy() {
        // Cancelled only when the screen goes, so the code still times out while it is hidden.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }


    // Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu offers only a cancel action, handled below by closing the screen.
        getMenuInflater().inflate(R.menu.cancel_only, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_cancel) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
