/*
 * Shared steps for the reward tests: the password check that guards gift use and transfer, the
 * recipient's scannable member code, and a cycle that sends the shown activity to the background
 * and back through Instrumentation.
 */
package com.zenlafen.sogo.ui.gift;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Instrumentation;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zenlafen.sogo.host.AppHost;
import com.zenlafen.sogo.ui.account.CheckAuthActivity;

/** What a member does on the gift, voucher, cash and club screens, in a few words. */
public final class RewardSteps {

    /** The member code the recipient's phone shows (33 characters, then his app id). */
    public static final String RECIPIENT_QR = "SGM1" + "0".repeat(29) + "S000000002" + "0000";

    private RewardSteps() {
    }

    /** The identity check: the member types his password. */
    public static void confirmPassword() {
        // Asserting the check screen first makes a flow that skipped it fail here, not while
        // typing into another screen.
        assertEquals(CheckAuthActivity.class, AppHost.current().getClass());
        AppHost.type("gti_password", "abc12345");
        AppHost.tap("btn_do_confirm");
    }

    /** The member leaves the app for a moment (the home key) and comes back to the same screen. */
    public static void leaveAndReturn() {
        Activity shown = AppHost.current();
        Instrumentation device = InstrumentationRegistry.getInstrumentation();
        // The callbacks run in the order Android uses when an app goes to the background and
        // returns, from pause through resume, all on the same activity instance.
        device.callActivityOnPause(shown);
        device.callActivityOnStop(shown);
        device.callActivityOnRestart(shown);
        device.callActivityOnStart(shown);
        device.callActivityOnResume(shown);
        AppHost.settle();
    }
}
