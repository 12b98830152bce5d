/*
 * A QR-only camera scanner whose behaviour depends on a purpose passed in the launch intent: it
 * checks an event code, registers a purchase, or returns the scanned text for a parking discount
 * or a gift transfer. Static helpers launch it through the ZXing IntentIntegrator, and onCreate
 * reads the purpose, sets the toolbar text and observes only the view-model results that purpose
 * needs. Each decoded code pauses the scanner. It resumes behind a camera permission check in
 * onResume, when a follow-up dialog is dismissed, when an error toast is shown, or after a
 * rejected gift code, so codes are handled one at a time.
 */
package com.zenlafen.sogo.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.constant.RequestCode;
import com.zenlafen.sogo.model.TrustLoginInfo;
import com.zenlafen.sogo.model.api.ErrorResponse;
import com.zenlafen.sogo.model.api.response.RegisterInvoiceResponse;
import com.zenlafen.sogo.ui.base.BaseActivity;
import com.zenlafen.sogo.utility.Converter;
import com.zenlafen.sogo.viewmodel.account.AccountInfoViewModel;
import com.zenlafen.sogo.viewmodel.other.ScanBarcodeViewModel;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;
import com.google.zxing.integration.android.IntentIntegrator;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;

import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public class ScanBarcodeActivity extends BaseActivity implements BarcodeCallback {
    /**
     * Key for the purpose extra; the value is the enum constant's name, read back with
     * ScanPurpose.valueOf.
     */
    private static final String EXTRA_SCAN_PURPOSE = "extra.scan_purpose";
    /**
     * Result extra that holds the raw scanned text for parking discounts, or the parsed app id for
     * gift transfers.
     */
    public static final String RESULT_BARCODE_CONTENT = "result.barcode_content";

    /**
     * Chooses the toolbar text, which view-model results are observed, and what barcodeResult does
     * with a scan.
     */
    private enum ScanPurpose {
        CHECK_EVENT,
        REGISTER_PURCHASE,
        PARKING_FEE_DISCOUNT,
        TRANSFER_GIFT
    }

    private ScanBarcodeViewModel viewModel;
    private AccountInfoViewModel accountInfoViewModel;
    private DecoratedBarcodeView barcodeScanner;
    private ScanPurpose purpose;

    public static void launchForScanEventCode(Activity activity) {
        launch(activity, ScanPurpose.CHECK_EVENT);
    }

    public static void launchForRegisterPurchase(Activity activity) {
        launch(activity, ScanPurpose.REGISTER_PURCHASE);
    }

    public static void launchForRegisterPurchase(Fragment fragment) {
        launch(fragment, ScanPurpose.REGISTER_PURCHASE);
    }

    public static void launchForParkingFeeDiscount(Fragment fragment) {
        launch(fragment, ScanPurpose.PARKING_FEE_DISCOUNT);
    }

    public static void launchForTransferGift(Activity activity) {
        launch(activity, ScanPurpose.TRANSFER_GIFT);
    }

    /**
     * Both overloads use request code RequestCode.SCAN_BARCODE and QR-only scanning, so callers
     * must check for that code when reading the result.
     */
    private static void launch(Activity activity, ScanPurpose purpose) {
        new IntentIntegrator(activity)
                .setDesiredBarcodeFormats(IntentIntegrator.QR_CODE)
                .setCaptureActivity(ScanBarcodeActivity.class)
                .setRequestCode(RequestCode.SCAN_BARCODE)
                .addExtra(EXTRA_SCAN_PURPOSE, purpose.name())
                .initiateScan();
    }

    private static void launch(Fragment fragment, ScanPurpose purpose) {
        IntentIntegrator.forSupportFragment(fragment)
                .setDesiredBarcodeFormats(IntentIntegrator.QR_CODE)
                .setCaptureActivity(ScanBarcodeActivity.class)
                .setRequestCode(RequestCode.SCAN_BARCODE)
                .addExtra(EXTRA_SCAN_PURPOSE, purpose.name())
                .initiateScan();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_barcode);
        setToolbar();

        // Initialize scan purpose first
        purpose = ScanPurpose.valueOf(getIntent().getStringExtra(EXTRA_SCAN_PURPOSE));
        // The extra must hold one of the enum names, which the launch helpers put there; valueOf
        // throws on an unknown or missing value. TRANSFER_GIFT falls to the default branch for the
        // normal title and changes only the hint below.
        switch (purpose) {
            case PARKING_FEE_DISCOUNT:
            case REGISTER_PURCHASE:
                ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.label_scan_barcode_toolbar_title_receipt);
                break;
            case CHECK_EVENT:
            default:
                ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.label_scan_barcode_toolbar_title_normal);
                break;
        }
        if (purpose.equals(ScanPurpose.TRANSFER_GIFT)) {
            ((TextView) findViewById(R.id.tv_scan_barcode_hint)).setText(R.string.label_scan_barcode_hint_user_no_id);
        }

        // ZXing barcode scanner initialization
        barcodeScanner = findViewById(R.id.zxing_barcode_scanner);
        // Limits decoding to QR codes, the same format the launch helpers request.
        barcodeScanner.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(Collections.singleton(BarcodeFormat.QR_CODE)));
        barcodeScanner.initializeFromIntent(getIntent());
        // Continuous mode calls barcodeResult for every decoded code until paused, which is why
        // barcodeResult pauses first.
        barcodeScanner.decodeContinuous(this);

        viewModel = new ViewModelProvider(this).get(ScanBarcodeViewModel.class);
        viewModel.getErrorResponse().observe(this, this::onErrorResponseReceived);

        accountInfoViewModel = new ViewModelProvider(this).get(AccountInfoViewModel.class);
        accountInfoViewModel.getErrorResponse().observe(this, this::onErrorResponseReceived);

        // Only CHECK_EVENT and REGISTER_PURCHASE wait for server results; parking and gift scans
        // finish directly in barcodeResult, so they observe nothing here.
        switch (purpose) {
            case CHECK_EVENT:
                accountInfoViewModel.getTrustLoginInfo().observe(this, this::onTrustLoginInfo);
                viewModel.getOuterOpenURL().observe(this, this::onOuterOpenURL);
                break;
            case REGISTER_PURCHASE:
                viewModel.getIsRegisterPurchaseSuccess().observe(this, this::onRegisterPurchaseSuccess);
                viewModel.getRegisterInvoiceResponse().observe(this, this::onRegisterInvoiceResponse);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the camera each time the activity comes to the foreground, asking for CAMERA
        // first if it is not granted.
        ScanBarcodeActivityPermissionsDispatcher.resumeScannerWithPermissionCheck(this);
    }

    void resumeScanner() {
        barcodeScanner.resume();
    }

    void onCameraPermissionRequestDenied() {
        if (!isDestroyed() && !isFinishing()) {
            Toast.makeText(this, R.string.toast_on_camera_permission_request_denied, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwards the result so that a camera grant resumes scanning and a refusal closes the
        // screen.
        ScanBarcodeActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /********************************************
     * DecoratedBarcodeView BarcodeCallback
     ********************************************/

    @Override
    public void possibleResultPoints(List<ResultPoint> resultPoints) {
        // Need to implement this method of the BarcodeCallback interface,
        //   but we don't need to do anything here, though
    }

    @Override
    public void barcodeResult(BarcodeResult result) {
        Timber.v("Scan result: %s", result.getText());
        // Paused so that continuous decoding does not deliver the same code again while it is
        // being handled.
        barcodeScanner.pauseAndWait();

        switch (purpose) {
            case REGISTER_PURCHASE:
                showLoading();
                viewModel.registerPurchase(result.getText());
                break;
            case CHECK_EVENT:
                showLoading();
                String barcodeContent = result.getText();
                // Codes whose URL host is the shop domain or one of its subdomains go to the
                // trust-login flow; anything else, including text with no host, goes to
                // retrieveEventURL.
                if(isValidDomain(barcodeContent)) {
                    accountInfoViewModel.commodityTrustLogin(barcodeContent);
                } else {
                    viewModel.retrieveEventURL(result.getText());
                }
                break;
            case PARKING_FEE_DISCOUNT:
                // Parking scans return the raw text to the caller with RESULT_OK and make no
                // server call.
                setResult(RESULT_OK, new Intent()
                        .putExtra(RESULT_BARCODE_CONTENT, result.getText()));
                finish();
                break;
            case TRANSFER_GIFT:
                String appId = Converter.parseAppIdFromQrCode(result.getText());
                // A null app id means the code could not be parsed; the screen stays open and
                // scanning resumes for another try.
                if (appId == null) {
                    Toast.makeText(this, "Unavailable QR code!", Toast.LENGTH_LONG).show();
                    ScanBarcodeActivityPermissionsDispatcher.resumeScannerWithPermissionCheck(this);
                }
                else {
                    setResult(RESULT_OK, new Intent()
                            .putExtra(RESULT_BARCODE_CONTENT, appId));
                    finish();
                }
                break;
        }
    }

    private Boolean isValidDomain(String url) {
        if (url == null) {
            return false;
        }
        String host = Uri.parse(url.trim()).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(java.util.Locale.ROOT);
        return host.equals("www.shop.example") || host.endsWith(".www.shop.example");
    }

    /**********************
     * Error response routine
     **********************/

    @Override
    protected void showErrorResponseDialog() {
        // Shows only the head of the inherited queue; the entry is removed on dismiss, not here,
        // so it stays queued while it is on screen.
        ErrorResponse errorResponse = errorResponseQueue.peek();
        if (errorResponse == null) {
            return;
        }

        errorResponseDialog = SOGODialog.errorResponseDialog(this, errorResponse);
        // On dismiss, the scanner resumes, the shown entry is removed, and the next queued error
        // is shown if there is one, so errors appear one after another.
        errorResponseDialog.setOnDismissListener(dialog -> {
            ScanBarcodeActivityPermissionsDispatcher.resumeScannerWithPermissionCheck(this);
            errorResponseQueue.remove(errorResponse);

            if (!errorResponseQueue.isEmpty()) {
                showErrorResponseDialog();
            }
        });
        errorResponseDialog.show();
    }

    @Override
    protected void showErrorResponseToast(ErrorResponse errorResponse) {
        super.showErrorResponseToast(errorResponse);

        // A toast has no dismissal to wait for, so scanning resumes as soon as the toast is shown.
        ScanBarcodeActivityPermissionsDispatcher.resumeScannerWithPermissionCheck(this);
    }

    /*****************
     * Event handling
     *****************/

    private void onRegisterPurchaseSuccess(boolean isSuccess) {
        // Scanning resumes only after the success dialog is dismissed, so each purchase is
        // acknowledged before the next scan.
        if (isSuccess) {
            AlertDialog dialog = SOGODialog.singleBtnDialog(this, R.string.dialog_register_purchase_success_title, R.string.dialog_register_purchase_success_content, null);
            dialog.setOnDismissListener(dialogInterface -> ScanBarcodeActivityPermissionsDispatcher.resumeScannerWithPermissionCheck(this));
            dialog.show();
        }
    }

    private void onRegisterInvoiceResponse(RegisterInvoiceResponse response) {
        // The dialog collects a card number and sends it to registerInvoiceCard with the branch
        // code, invoice date and invoice number from this response; dismissing it resumes
        // scanning.
        hideLoading(false);
        AlertDialog dialog = SOGODialog.verifyCreditCardDialog(this, cardNo -> viewModel.registerInvoiceCard(response.getBranchCd(), response.getInvDate(), response.getInvNo(), cardNo));
        dialog.setOnDismissListener(dialogInterface -> ScanBarcodeActivityPermissionsDispatcher.resumeScannerWithPermissionCheck(this));
        dialog.show();
    }

    private void onTrustLoginInfo(TrustLoginInfo trustLoginInfo) {
        // The trust-login result picks the in-app WebViewActivity or an external ACTION_VIEW
        // handler for the same URI.
        if (trustLoginInfo.isUseEmbedWebView()) {
            WebViewActivity.launch(this, trustLoginInfo.getUri().toString(), trustLoginInfo.isAction());
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW).setData(trustLoginInfo.getUri()));
        }
    }

    private void onOuterOpenURL(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW)
                .setData(Uri.parse(url)));
    }

    /*****************
     * Lifecycle
     *****************/

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the camera while the activity is not in the foreground; onResume starts it again.
        barcodeScanner.pause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets the first chance at each key press, and only keys it does not
        // consume reach the default handling.
        return barcodeScanner.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    /*****************
     * Toolbar Option Menu
     *****************/

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.close_only, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_close) {
            // Closing from the menu reports RESULT_CANCELED, so callers get no barcode extra.
            setResult(RESULT_CANCELED);
            finish();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
