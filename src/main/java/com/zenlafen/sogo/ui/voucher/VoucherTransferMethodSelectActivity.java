/*
 * Lets the user pick how to send a voucher transfer: scan the recipient's QR code or type their
 * details. The voucher type and balance info from the intent are passed on unchanged to the amount
 * screen together with the chosen method. After launching that screen this one finishes. The close
 * item ends it with RESULT_CANCELED.
 */
package com.zenlafen.sogo.ui.voucher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.constant.PointTransferMethod;
import com.zenlafen.sogo.constant.RequestCode;
import com.zenlafen.sogo.constant.VoucherType;
import com.zenlafen.sogo.model.VoucherAmountInfo;
import com.zenlafen.sogo.ui.base.BaseActivity;

public class VoucherTransferMethodSelectActivity extends BaseActivity {

    private static final String EXTRA_VOUCHER_TYPE = "extra.voucher_type";
    private static final String EXTRA_VOUCHER_AMOUNT_INFO = "extra.voucher_amount_info";

    public static void launch(Activity activity, VoucherType voucherType, VoucherAmountInfo voucherAmountInfo) {
        Intent intent = new Intent(activity, VoucherTransferMethodSelectActivity.class);
        intent.putExtra( EXTRA_VOUCHER_TYPE, voucherType.name() );
        intent.putExtra( EXTRA_VOUCHER_AMOUNT_INFO, voucherAmountInfo );
        activity.startActivity(intent);
    }

    private VoucherType voucherType;
    private VoucherAmountInfo voucherAmountInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_transfer_method_select);
        setToolbar();

        // valueOf throws if the voucher-type extra is missing or unknown, so this screen must be
        // opened through launch.
        voucherType = VoucherType.valueOf( getIntent().getStringExtra(EXTRA_VOUCHER_TYPE) );
        voucherAmountInfo = getIntent().getParcelableExtra(EXTRA_VOUCHER_AMOUNT_INFO);

        // The balance info is required downstream by the amount screen, so the screen fails fast
        // here instead.
        if (voucherAmountInfo == null) {
            throw new RuntimeException("Parameter voucherAmountInfo undefined!");
        }
    }

    public void scanQrCode(View v) {
        // Finishing right after launching removes this picker from the back stack, so backing out
        // of the amount screen skips it.
        VoucherTransactionAmountDecideActivity.launchForTransfer(this, voucherType, PointTransferMethod.SCAN_QR_CODE, voucherAmountInfo);
        finish();
    }

    public void enterInfo(View v) {
        // Same hand-off as scanQrCode, differing only in the method, which makes the amount screen
        // show the recipient phone and ID fields.
        VoucherTransactionAmountDecideActivity.launchForTransfer(this, voucherType, PointTransferMethod.ENTER_INFO, voucherAmountInfo);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 收到轉贈成功的結果時關閉此頁面
        if (requestCode == RequestCode.TRANSFER_GIFT
                && resultCode == RESULT_OK) {
            finish();
            return;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.close_only, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_close) {
            // Sets the cancelled result explicitly before finishing, instead of routing through
            // back handling.
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
