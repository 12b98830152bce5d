package com.zenlafen.sogo.ui.misc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.widget.Checkable;

import com.zenlafen.sogo.host.AppHost;
import com.zenlafen.sogo.repository.HappyGoManager;
import com.zenlafen.sogo.ui.home.HomeScreens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;

@RunWith(RobolectricTestRunner.class)
public class HGPaySettingActivityTest {

    @Before
    public void reset() {
        AppHost.backend("POST", "/_test/reset", "{}");
    }

    @Test
    public void biometricPayShowsTheServersStateAndTurnsOff() {
        // a phone with a fingerprint enrolled, whose member turned biometric pay on in HG Pay
        ((ShadowBiometricManager) Shadow.extract(AppHost.app().getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        AppHost.login("0912345678", "A123456789", "abc12345");
        HappyGoManager.getInstance().setBiometric(true).observeForever(response -> { });
        AppHost.settle();

        AppHost.start(HGPaySettingActivity.class, new Intent());
        Checkable identify = (Checkable) HomeScreens.shown("switch_identify");
        assertTrue(identify.isChecked());

        HomeScreens.tapShown("switch_identify");
        assertTrue(HomeScreens.screen(), HomeScreens.screen().contains(AppHost.app().getString(com.zenlafen.sogo.R.string.dialog_hgpay_setting_close_title)));
        assertFalse(identify.isChecked());
        AppHost.press("ok");

        AppHost.current().finish();
        AppHost.settle();
        AppHost.start(HGPaySettingActivity.class, new Intent());
        assertFalse(((Checkable) HomeScreens.shown("switch_identify")).isChecked());
    }
}
