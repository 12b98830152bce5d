/*
 * Hosts the personal inbox screen: launch starts it with no extras, and onCreate inflates the
 * layout, sets the toolbar and adds the inbox fragment into inbox_fragment_container only on a
 * first start.
 */
package com.zenlafen.sogo.ui.notification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.ui.base.BaseActivity;

/**
 * Message inbox opened from the home bell. It only hosts the personal inbox tab, which does its own
 * loading and error handling through this activity.
 */
public class MessageInboxActivity extends BaseActivity {

    /**
     * Needs a running activity as the context and passes no extras, since the inbox takes no
     * arguments.
     */
    public static void launch(Activity currentActivity) {
        currentActivity.startActivity(new Intent(currentActivity, MessageInboxActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message_inbox);

        setToolbar();

        // After a recreation the fragment manager restores the tab itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.inbox_fragment_container, PersonalMessageInboxFragment.newInstance())
                    .commit();
        }
    }
}
