/*
 * Checks where the app's deep links land by starting SplashActivity with VIEW intents on the
 * storeapp scheme, against a backend reset before each test. It covers the voucher,
 * forgotten-password and shop-redirect links, including how the percent-encoding of the redirect
 * target survives.
 */
package com.zenlafen.sogo.ui.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.zenlafen.sogo.host.AppHost;
import com.zenlafen.sogo.ui.account.ForgetPwdActivity;
import com.zenlafen.sogo.ui.home.HomeActivity;
import com.zenlafen.sogo.ui.voucher.VoucherInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @Before
    public void reset() {
        // The reset endpoint reloads the backend's State from its seed, so every test starts from
        // the same members and data.
        AppHost.backend("POST", "/_test/reset", "{}");
    }

    private static void open(String link) {
        // Each link goes through SplashActivity, as a link opened from outside would, so the test
        // covers its routing and not the target screens alone.
        AppHost.start(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    @Test
    public void linksReachVoucherForgottenPasswordAndTheShopRedirect() {
        AppHost.memberLoggedIn();
        open("storeapp://showvoucher");
        assertEquals(VoucherInfoActivity.class, AppHost.current().getClass());
        open("storeapp://forgetpassword");
        assertEquals(ForgetPwdActivity.class, AppHost.current().getClass());

        open("storeapp://app/iotecsso?redirect_url=https%3A%2F%2Fapp.store.example%2Fweb%2Fmall");
        assertEquals(HomeActivity.class, AppHost.current().getClass());
        String shop = AppHost.browser();
        // The shop URL handed to the browser must carry an auth_token and must end with the
        // redirect parameter re-encoded exactly as it arrived in the link.
        assertTrue(shop, shop.contains("auth_token=") && shop.endsWith("redirect_url=https%3A%2F%2Fapp.store.example%2Fweb%2Fmall"));

        // a redirect with its own query arrives whole; a stray percent opens home without it
        open("storeapp://app/iotecsso?redirect_url=https%3A%2F%2Fapp.store.example%2Fweb%2Fmall%3Fa%3D1%26d%3D50%2525");
        shop = AppHost.browser();
        assertTrue(shop, shop.endsWith("redirect_url=" + Uri.encode("https://app.store.example/web/mall?a=1&d=50%25")));
        open("storeapp://app/iotecsso?redirect_url=https://app.store.example/web/mall?d=50%");
        assertEquals(HomeActivity.class, AppHost.current().getClass());
    }
}
