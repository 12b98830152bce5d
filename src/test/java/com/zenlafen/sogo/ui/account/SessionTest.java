/*
 * Checks two uses of the member's login token outside the account screens, starting from the
 * logged-in member. The web-shop link from the about screen must open the browser on the callback
 * path with the source, the redirect and a token whose subject is the member's app id. A login for
 * the same member made straight against the backend must end this device's session when home
 * opens.
 */
package com.zenlafen.sogo.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.zenlafen.sogo.host.AppHost;
import com.zenlafen.sogo.repository.AccountManager;
import com.zenlafen.sogo.ui.home.HomeActivity;
import com.zenlafen.sogo.ui.misc.AboutUsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** What the member's login token does outside the account screens: web-shop sign-on and its end. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Before
    public void reset() {
        AppHost.memberLoggedIn();
    }

    @Test
    public void webShopLinkOpensTheBrowserSignedIn() {
        AppHost.start(HomeActivity.class, new Intent());
        AppHost.tap("tv_about");
        assertEquals(AboutUsActivity.class, AppHost.current().getClass());
        AppHost.tap("tv_sogo_plus");

        Uri uri = Uri.parse(AppHost.browser());
        assertTrue(uri.toString(), uri.getPath().endsWith("/sogoPlus/SogoCallback"));
        assertEquals("app", uri.getQueryParameter("from_src"));
        assertTrue(uri.getQueryParameter("redirect_url").endsWith("/sogoPlus"));
        // auth_token is a JSON Web Token: its second dot-separated part is base64url-encoded JSON
        // claims, and its sub claim must be the logged-in app id.
        String claims = new String(Base64.getUrlDecoder().decode(uri.getQueryParameter("auth_token").split("\\.")[1]), StandardCharsets.UTF_8);
        assertTrue(claims, claims.contains("\"sub\":\"S000000001\""));
    }

    @Test
    public void loginOnAnotherDeviceEndsThisSession() {
        // Logs the same member in directly at the backend, with the ID, phone and an upper-case
        // password, before the home screen opens on this device.
        AppHost.backend("POST", "/crm/webservice/memberLogin",
                "{\"idNo\":\"A123456789\",\"password\":\"ABC12345\",\"phoneNo\":\"0912345678\"}");
        AppHost.start(HomeActivity.class, new Intent());
        assertTrue(AppHost.dialogText(), AppHost.dialogText().contains("登入異動"));
        AppHost.press("ok");

        // Confirming the dialog sends the member to phone verification, logged out.
        assertEquals(PhoneVerificationActivity.class, AppHost.current().getClass());
        assertFalse(AccountManager.getInstance().isLoggedIn());
    }
}
