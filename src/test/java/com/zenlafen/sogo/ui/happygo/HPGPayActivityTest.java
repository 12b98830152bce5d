/*
 * Robolectric tests of the card payment web page and its biometric login setting. The page URL
 * carries the app id, a bio flag and a mode, read back from the shadow WebView. The page talks to
 * the app through the JavaScript interface registered as feibApp, which the tests call directly to
 * store a key or close the page. Whether biometrics can be used is set through
 * ShadowBiometricManager, and a successful finger comes from ShadowBiometricPrompt.
 */
package com.zenlafen.sogo.ui.happygo;

import static com.zenlafen.sogo.host.AppHost.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.webkit.WebView;
import android.widget.CompoundButton;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.host.AppHost;
import com.zenlafen.sogo.ui.home.HomeActivity;
import com.zenlafen.sogo.ui.misc.HGPaySettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;

@RunWith(RobolectricTestRunner.class)
public class HPGPayActivityTest {

    @Before
    public void reset() {
        AppHost.memberLoggedIn();
    }

    private static String page() {
        // The last URL the WebView loaded, which carries the bio flag and mode the activity chose.
        return shadowOf((WebView) AppHost.current().findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    private static HPGPayJsImplement bridge() {
        // The object the activity registered under feibApp, so tests can call what the page would
        // call from JavaScript.
        return (HPGPayJsImplement) shadowOf((WebView) AppHost.current().findViewById(R.id.web_view)).getJavascriptInterface("feibApp");
    }

    private static boolean switchOn() {
        return ((CompoundButton) AppHost.current().findViewById(R.id.switch_identify)).isChecked();
    }

    @Test
    public void memberWithACardOpensThePayPage() {
        AppHost.start(HomeActivity.class, new Intent());
        AppHost.tap("btn_tab_hpg");
        assertEquals(HPGPayActivity.class, AppHost.current().getClass());
        // A member with a card and no biometrics set up gets bio=false in pay mode.
        assertEquals("https://app.store.example/web/hgpay?appId=S000000001&bio=false&mode=pay", page());
        // Closing from the page finishes the activity and returns to home.
        bridge().closeWebView();
        AppHost.settle();
        assertEquals(HomeActivity.class, AppHost.current().getClass());
    }

    @Test
    public void biometricLoginIsTurnedOnThroughThePayPageAndOffInTheSettings() {
        // a phone with a fingerprint enrolled
        ((ShadowBiometricManager) Shadow.extract(AppHost.app().getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        AppHost.start(HGPaySettingActivity.class, new Intent());
        assertFalse(switchOn());
        // Turning the switch on opens the page in verify mode instead of turning it on at once.
        AppHost.tap("switch_identify");
        assertEquals(HPGPayActivity.class, AppHost.current().getClass());
        assertTrue(page(), page().endsWith("bio=false&mode=verify"));

        // the page checks the password and asks the app to keep a key; the member touches the sensor
        bridge().SetAuthenticateKey("KEY-1");
        AppHost.settle();
        // Only after the finger succeeds does the page load again with bio=true in pay mode.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        AppHost.settle();
        assertTrue(page(), page().endsWith("bio=true&mode=pay"));
        bridge().closeWebView();
        AppHost.settle();
        assertEquals(HGPaySettingActivity.class, AppHost.current().getClass());
        // Closing the page returns to the settings, whose switch now reads on.
        assertTrue(switchOn());

        AppHost.tap("switch_identify");
        // Turning the switch off asks for confirmation first.
        assertTrue(dialogText(), dialogText().contains(AppHost.app().getString(R.string.dialog_hgpay_setting_close_title)));
        AppHost.press("ok");
        assertFalse(switchOn());

        // Finishing and starting the settings screen again shows the off state lasts beyond the
        // activity that set it.
        AppHost.current().finish();
        AppHost.settle();
        AppHost.start(HGPaySettingActivity.class, new Intent());
        assertFalse(switchOn());
    }

    @Test
    public void withBiometricsOnTheFingerLeadsToThePageTheEntryAsksFor() {
        enrolled(true);
        AppHost.start(HGPaySettingActivity.class, new Intent());
        AppHost.tap("switch_identify");
        bridge().SetAuthenticateKey("KEY-1");
        AppHost.settle();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        AppHost.settle();
        bridge().closeWebView();
        AppHost.settle();
        assertTrue(switchOn());

        // the settings entry: the finger, then the password page
        HPGPayActivity.launch(AppHost.current(), HPGPayActivity.TYPE_SETTING);
        AppHost.settle();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        AppHost.settle();
        assertTrue(page(), page().endsWith("bio=true&mode=verify"));
    }

    @Test
    public void theSwitchStaysOffWithoutASensorAndWorksOnceOneIsEnrolled() {
        AppHost.start(HGPaySettingActivity.class, new Intent());
        AppHost.tap("switch_identify");
        // With no biometrics available the tap leaves the switch off and the settings screen stays
        // current.
        assertFalse(switchOn());
        enrolled(true);
        AppHost.tap("switch_identify");
        assertEquals(HPGPayActivity.class, AppHost.current().getClass());
    }

    /**
     * Sets whether the shadow biometric manager reports that the device can authenticate.
     */
    private static void enrolled(boolean enrolled) {
        ((ShadowBiometricManager) Shadow.extract(AppHost.app().getSystemService(BiometricManager.class))).setCanAuthenticate(enrolled);
    }
}
