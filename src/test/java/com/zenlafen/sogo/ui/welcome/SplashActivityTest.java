/*
 * Checks that a first launch goes from the splash to the guide, then to phone verification, and
 * that AccountManager afterwards records the app as launched.
 */
package com.zenlafen.sogo.ui.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zenlafen.sogo.host.AppHost;
import com.zenlafen.sogo.repository.AccountManager;
import com.zenlafen.sogo.ui.account.PhoneVerificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstLaunchShowsTheGuideThenPhoneVerification() {
        AppHost.start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        assertEquals(InitGuideActivity.class, AppHost.current().getClass());
        // Five taps on btn_next and then btn_start, so the test breaks if the guide's page count
        // changes.
        for (int page = 1; page < 6; page++) AppHost.tap("btn_next");
        AppHost.tap("btn_start");

        assertEquals(PhoneVerificationActivity.class, AppHost.current().getClass());
        assertTrue(AccountManager.getInstance().isAppLaunchedBefore());
    }
}
