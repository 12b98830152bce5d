package com.zenlafen.sogo.ui.gift;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.text.HtmlCompat;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.model.GiftInfo;
import com.zenlafen.sogo.ui.base.BaseActivity;

/**
 * Shows the usage notes of one gift, passed in as a Parcelable extra. Notes with markup are shown
 * as HTML; no notes show a plain "none" text.
 */
public class GiftSeeUseDescActivity extends BaseActivity {
    private static final String EXTRA_GIFT_INFO = "extra.gift_info";

    /**
     * giftInfo is required; onCreate throws without it.
     */
    public static void launch(Activity activity, GiftInfo giftInfo) {
        activity.startActivity(new Intent(activity, GiftSeeUseDescActivity.class)
                .putExtra(EXTRA_GIFT_INFO, giftInfo));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_see_use_desc);
        setToolbar();

        GiftInfo giftInfo = getIntent().getParcelableExtra(EXTRA_GIFT_INFO);
        if (giftInfo == null) {
            throw new RuntimeException("Parameter giftInfo undefined!");
        }

        ((TextView) findViewById(R.id.tv_name)).setText(giftInfo.getName());

        TextView textDesc = findViewById(R.id.text_desc);
        String desc = giftInfo.getDesc();
        if (desc == null || desc.trim().isEmpty()) {
            textDesc.setText(R.string.text_gift_use_desc_empty);
        } else if (desc.contains("<")) {
            textDesc.setText(HtmlCompat.fromHtml(desc, HtmlCompat.FROM_HTML_MODE_LEGACY));
        } else {
            textDesc.setText(desc);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.close_only, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_close) {
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
