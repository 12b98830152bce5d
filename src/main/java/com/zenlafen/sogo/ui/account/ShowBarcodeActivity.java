/*
 * Shows the signed-in member's QR code, and a HAPPY GO card barcode when one exists, for scanning
 * at a counter. showQrCode draws whatever content AccountManager holds, or shows an empty notice.
 * onAccountInfo redraws the QR code and fills in the name and card barcode when
 * AccountInfoViewModel publishes fresh info. Brightness is raised in onResume and restored in
 * onPause, so it only applies while the screen is in front.
 */
package com.zenlafen.sogo.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.google.zxing.WriterException;
import com.zenlafen.sogo.R;
import com.zenlafen.sogo.model.AccountInfo;
import com.zenlafen.sogo.repository.AccountManager;
import com.zenlafen.sogo.ui.base.BaseActivity;
import com.zenlafen.sogo.utility.BarcodeUtils;
import com.zenlafen.sogo.utility.StringUtils;
import com.zenlafen.sogo.utility.WindowUtils;
import com.zenlafen.sogo.viewmodel.account.AccountInfoViewModel;

import timber.log.Timber;

/**
 * Full-screen member QR code for the counter, with the HAPPY GO card barcode when the member has a
 * card. The stored QR content is drawn at once and redrawn after the account info is refreshed.
 * The screen is made brighter while shown.
 */
public class ShowBarcodeActivity extends BaseActivity {
    private TextView textMemberName, textBarcodeEmpty, textHpgNo;
    private ImageView imageQrCode, imageBarcodeHpg;
    private View groupHpg;

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, ShowBarcodeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guests are sent straight back. The early return skips layout inflation and any view
        // access, since no QR content would exist to show.
        if (!AccountManager.getInstance().isLoggedIn()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_show_barcode);
        setToolbar();

        textMemberName = findViewById(R.id.text_member_name);
        imageQrCode = findViewById(R.id.image_qr_code);
        textBarcodeEmpty = findViewById(R.id.text_barcode_empty);
        groupHpg = findViewById(R.id.group_hpg);
        imageBarcodeHpg = findViewById(R.id.image_barcode_hpg);
        textHpgNo = findViewById(R.id.text_hpg_no);
        // Draws the stored code right away, so the screen is usable before the refresh below
        // completes.
        showQrCode();

        AccountInfoViewModel viewModel = new ViewModelProvider(this).get(AccountInfoViewModel.class);
        viewModel.getErrorResponse().observe(this, this::onErrorResponseReceived);
        viewModel.getAccountInfo().observe(this, this::onAccountInfo);
        viewModel.loadAccountInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets brightness to 0.75, on the 0 to 1 scale, for better scanning.
        WindowUtils.setScreenBrightness(this, 0.75f);
    }

    @Override
    protected void onPause() {
        // Reset before super.onPause, so the brightness change never outlives the screen being in
        // front.
        WindowUtils.resetScreenBrightness(this);
        super.onPause();
    }

    private void showQrCode() {
        String content = AccountManager.getInstance().getQrCodeContent();
        // The flag stays false for blank content or a failed encode; either case shows the empty
        // notice instead of the code.
        boolean shown = false;
        if (StringUtils.isNotBlank(content)) {
            // A square of 240dp; for example, at a density of 3 that is 720 by 720 pixels.
            int size = (int) WindowUtils.dp2px(this, 240);
            try {
                imageQrCode.setImageBitmap(BarcodeUtils.genQRCode(content, size, size));
                shown = true;
            } catch (WriterException e) {
                Timber.e(e);
            }
        }
        textBarcodeEmpty.setVisibility(shown ? View.GONE : View.VISIBLE);
    }

    private void onAccountInfo(AccountInfo accountInfo) {
        if (accountInfo == null) return;
        // AccountManager stores the refreshed QR content before this value is published.
        showQrCode();
        textMemberName.setText(accountInfo.getShowName());
        String hpgNo = accountInfo.getHappyGoCardNo();
        if (StringUtils.isNotBlank(hpgNo)) {
            try {
                // The barcode width is 280dp in pixels.
                imageBarcodeHpg.setImageBitmap(BarcodeUtils.genBarcode39(hpgNo, (int) WindowUtils.dp2px(this, 280)));
                textHpgNo.setText(hpgNo);
                groupHpg.setVisibility(View.VISIBLE);
                // Returning here keeps the group visible; the hiding line below runs only when
                // there is no card number or encoding failed.
                return;
            } catch (WriterException e) {
                Timber.e(e);
            }
        }
        groupHpg.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.close_only, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_close) {
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
