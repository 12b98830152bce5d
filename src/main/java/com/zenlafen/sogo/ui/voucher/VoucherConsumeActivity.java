/*
 * Shows a QR code for spending vouchers and limits how long it stays on screen. The voucher type,
 * current balance info and amount are passed in by launch as intent extras, and onCreate reads
 * them back and labels the screen. The view model is then asked for the QR content. When non-empty
 * content arrives, the screen is brightened, the code is drawn at the image view's size and a
 * 90-second countdown starts. When the countdown ends, a timeout dialog appears and its button
 * closes the screen.
 */
package com.zenlafen.sogo.ui.voucher;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.zenlafen.sogo.R;
import com.zenlafen.sogo.constant.VoucherType;
import com.zenlafen.sogo.model.VoucherAmountInfo;
import com.zenlafen.sogo.ui.base.BaseActivity;
import com.zenlafen.sogo.ui.common.SOGODialog;
import com.zenlafen.sogo.utility.BarcodeUtils;
import com.zenlafen.sogo.utility.WindowUtils;
import com.zenlafen.sogo.viewmodel.point.VoucherViewModel;
import com.google.zxing.WriterException;

import timber.log.Timber;

public class VoucherConsumeActivity extends BaseActivity {
    /**
     * Countdown length in seconds: 90 becomes 90000 ms for the timer and is first shown as 1:30.
     */
    private static final int COUNTDOWN_SEC = 90;
    private static final String EXTRA_VOUCHER_TYPE = "extra.voucher_type";
    private static final String EXTRA_CURRENT_AMOUNT_INFO = "extra.current_amount_info";
    private static final String EXTRA_CONSUME_AMOUNT = "extra.Consume_amount";

    private TextView textCountdown;

    private VoucherType voucherType;
    private VoucherAmountInfo currentAmountInfo;
    private int consumeAmount;

    private CountDownTimer countDownTimer;

    private VoucherViewModel viewModel;

    /**
     * The type is stored by enum name because onCreate rebuilds it with valueOf. The balance info
     * goes in as a Parcelable extra.
     */
    public static void launch(Activity activity, VoucherType voucherType, VoucherAmountInfo currentAmountInfo, int consumeAmount) {
        activity.startActivity(new Intent(activity, VoucherConsumeActivity.class)
                .putExtra(EXTRA_VOUCHER_TYPE, voucherType.name())
                .putExtra(EXTRA_CURRENT_AMOUNT_INFO, currentAmountInfo)
                .putExtra(EXTRA_CONSUME_AMOUNT, consumeAmount));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_consume);
        setToolbar();

        // An absent or unknown name makes valueOf throw, so the screen cannot start without a
        // valid type.
        voucherType = VoucherType.valueOf(getIntent().getStringExtra(EXTRA_VOUCHER_TYPE));
        currentAmountInfo = getIntent().getParcelableExtra(EXTRA_CURRENT_AMOUNT_INFO);
        // A missing balance info fails fast here, so later code can rely on it being set.
        if (currentAmountInfo == null) {
            throw new RuntimeException("Parameter voucherAmountInfo undefined!");
        }
        // An absent amount reads as 0.
        consumeAmount = getIntent().getIntExtra(EXTRA_CONSUME_AMOUNT, 0);

        // Any other type value leaves the layout's own label text.
        switch (voucherType) {
            case NON_INVOICED:
                ((TextView) findViewById(R.id.text_type)).setText(R.string.text_voucher_consume_type_non_invoiced);
                break;
            case INVOICED:
                ((TextView) findViewById(R.id.text_type)).setText(R.string.text_voucher_consume_type_invoiced);
                break;
        }

        ((TextView) findViewById(R.id.text_amount)).setText(getString(R.string.text_show_consume_code_total_amount, consumeAmount));

        textCountdown = findViewById(R.id.text_countdown);

        viewModel = new ViewModelProvider(this).get(VoucherViewModel.class);
        // Both observers follow the activity lifecycle; QR content arrival is what drives
        // rendering and the countdown.
        viewModel.getErrorResponse().observe(this, this::onErrorResponseReceived);
        viewModel.getQrCodeContent().observe(this, this::onQrCodeContentReceived);

        // The request is made once, from onCreate; resuming the screen does not fetch a new code.
        loadConsumeQrCodeContent();
    }

    private void loadConsumeQrCodeContent() {
        if (currentAmountInfo == null) {
            return;
        }
        showLoading();
        viewModel.loadConsumeQrCodeContent(voucherType, currentAmountInfo, consumeAmount);
    }

    private void startCountdown() {
        // Ticks every 1000 ms for COUNTDOWN_SEC * 1000 = 90000 ms.
        countDownTimer = new CountDownTimer(COUNTDOWN_SEC * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The cast applies before the division, giving whole seconds: 89400 ms becomes 89,
                // shown as 1 min 29 s (89 / 60 = 1, 89 % 60 = 29).
                int countdown = (int) millisUntilFinished / 1000;
                textCountdown.setText(getString(R.string.text_show_consume_code_countdown,
                        countdown / 60, countdown % 60));
                Timber.v("Countdown: %d", countdown);
            }

            @Override
            public void onFinish() {
                Timber.v("Countdown finished.");
                // The display is set to 0:00 explicitly because the last tick need not land on
                // zero.
                textCountdown.setText(getString(R.string.text_show_consume_code_countdown, 0, 0));
                runOnUiThread(() -> {
                    // The dialog is only shown on a live window; pressing its button closes the
                    // screen.
                    if (!isDestroyed() && !isFinishing()) {
                        SOGODialog.singleBtnDialog(VoucherConsumeActivity.this,
                                getText(R.string.dialog_point_consume_timeout_title),
                                getText(R.string.dialog_point_consume_timeout_content),
                                (dialog, which) -> finish()).show();
                    }
                });
            }
        }.start();
    }

    private void onQrCodeContentReceived(String qrContent) {
        // Null or empty content changes nothing: no brightness change, no image and no countdown.
        if (qrContent == null || qrContent.isEmpty()) {
            return;
        }

        WindowUtils.setScreenBrightness(this, 0.75f);

        // load qrcode image
        ImageView imageQrCode = findViewById(R.id.image_qr_code);
        try {
            // The bitmap is sized to the image view's current width and height.
            Bitmap bitmap = BarcodeUtils.genQRCode(qrContent, imageQrCode.getWidth(), imageQrCode.getHeight());
            Glide.with(VoucherConsumeActivity.this).load(bitmap).into(imageQrCode);
        } catch (WriterException e) {
            Timber.e(e);
        }

        // The countdown starts only once content has arrived, so loading time does not count
        // against it.
        startCountdown();
    }

    @Override
    protected void onDestroy() {
        // Cancelled only when the screen goes, so the code still times out while it is hidden and
        // the timeout dialog waits for the return.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu only offers a close action, which finishes this screen directly.
        getMenuInflater().inflate(R.menu.close_only, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_close) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
