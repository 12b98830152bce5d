package com.zenlafen.sogo.ui.happygo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.CheckBox;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.ui.base.BaseActivity;

/**
 * First step of applying for a HappyGo card: shows the card terms offline. Agreeing opens
 * CreateHPGFormActivity and closes this screen; the agree button stays disabled until the box is
 * checked.
 */
public class HPGTermsActivity extends BaseActivity {

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, HPGTermsActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hpg_terms);
        setToolbar();

        Button btnAgree = findViewById(R.id.btn_agree);
        CheckBox checkAgree = findViewById(R.id.check_hpg_terms_agree);
        btnAgree.setEnabled(checkAgree.isChecked());
        checkAgree.setOnCheckedChangeListener((buttonView, isChecked) -> btnAgree.setEnabled(isChecked));
        btnAgree.setOnClickListener(v -> {
            CreateHPGFormActivity.launch(this);
            finish();
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.close_only, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_close) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
