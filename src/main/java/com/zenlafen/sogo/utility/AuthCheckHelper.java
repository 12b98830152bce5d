/*
 * Asks the user to prove their identity, first with the system biometric prompt and otherwise
 * through CheckAuthActivity. authenticate stores the caller's Intent and Callback, then chooses a
 * path. If biometrics are unavailable, or the prompt ends with one of the listed errors, the
 * fallback activity is launched from the stored Activity or Fragment. Biometric success reaches
 * Callback on the main thread with isBiometric true and the stored Intent. The host must send its
 * activity results to the static checkActivityResult, which reports fallback success with
 * isBiometric false.
 */
package com.zenlafen.sogo.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.constant.RequestCode;
import com.zenlafen.sogo.ui.account.CheckAuthActivity;

import java.util.concurrent.Executors;

import timber.log.Timber;

public class AuthCheckHelper {

    @Nullable
    private FragmentActivity activity;
    @Nullable
    private Fragment fragment;
    @NonNull
    private Context context;

    private BiometricPrompt biometricPrompt;

    private Callback callback;
    /**
     * The Intent is held until authentication ends, then handed back unchanged: to the callback on
     * biometric success, or to CheckAuthActivity when the fallback is used.
     */
    private Intent bypassData;

    public AuthCheckHelper(@NonNull FragmentActivity activity) {

        this.activity = activity;
        this.fragment = null;
        this.context = activity.getBaseContext();

        // The prompt's callbacks run on this single background thread, not the UI thread. The
        // success handler therefore posts to the main looper itself.
        this.biometricPrompt = new BiometricPrompt(activity, Executors.newSingleThreadExecutor(), createAuthenticationCallback());
    }

    public AuthCheckHelper(@NonNull Fragment fragment) {

        this.fragment = fragment;
        this.activity = null;
        this.context = fragment.requireContext();

        this.biometricPrompt = new BiometricPrompt(fragment, Executors.newSingleThreadExecutor(), createAuthenticationCallback());
    }

    /**
     * Each call overwrites the stored Intent and Callback, so only the latest caller is answered.
     * canAuthenticate is checked first, so the prompt is shown only when the device can use it.
     */
    public void authenticate(Intent bypassData, Callback callback) {

        Timber.v("%s#authenticate", getClass().getName());

        this.bypassData = bypassData;
        this.callback = callback;

        if (BiometricManager.from(context).canAuthenticate() != BiometricManager.BIOMETRIC_SUCCESS) {
            // No hardware for biometric authentication.
            //  OR currently has no available enrolled biometrics.
            checkAuthByFallbackWay();
        } else {
            //Ready to authenticate.
            biometricPrompt.authenticate(createPromptInfo());
        }
    }

    private BiometricPrompt.AuthenticationCallback createAuthenticationCallback() {
        return new BiometricPrompt.AuthenticationCallback() {

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);

                Timber.v("Authentication Succeeded.");

                if (callback != null) {
                    // Moves delivery to the main thread, because this callback runs on the
                    // prompt's background executor.
                    new Handler(Looper.getMainLooper()).post(() -> callback.onCheckAuthSucceeded(true, bypassData));
                }
            }

            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                Timber.e("Authentication Error\nerrorCode: %d, errString: %s", errorCode, errString.toString());

                // Every listed error, including user cancel and the negative button, goes to the
                // fallback activity instead of ending the flow. Error codes not listed here are
                // only logged, and the caller is not notified.
                switch (errorCode) {
                    case BiometricPrompt.ERROR_CANCELED:
                    case BiometricPrompt.ERROR_HW_UNAVAILABLE:
                    case BiometricPrompt.ERROR_HW_NOT_PRESENT:
                    case BiometricPrompt.ERROR_LOCKOUT_PERMANENT:
                    case BiometricPrompt.ERROR_LOCKOUT:
                    case BiometricPrompt.ERROR_NEGATIVE_BUTTON:
                    case BiometricPrompt.ERROR_NO_BIOMETRICS:
                    case BiometricPrompt.ERROR_NO_DEVICE_CREDENTIAL:
                    case BiometricPrompt.ERROR_NO_SPACE:
                    case BiometricPrompt.ERROR_TIMEOUT:
                    case BiometricPrompt.ERROR_UNABLE_TO_PROCESS:
                    case BiometricPrompt.ERROR_USER_CANCELED:
                    case BiometricPrompt.ERROR_VENDOR:
                        checkAuthByFallbackWay();
                        break;
                }
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                // A biometric that is not recognised is only logged. The prompt stays open for
                // another try, and a final outcome comes later through success or error.
                Timber.e("Authentication Failed.\nA biometric is valid but not recognized");
            }
        };
    }

    private BiometricPrompt.PromptInfo createPromptInfo() {
        return new BiometricPrompt.PromptInfo.Builder()
                .setTitle(context.getText(R.string.dialog_authentication_required_title))
                .setSubtitle(context.getText(R.string.dialog_authentication_required_subtitle))
                .setDeviceCredentialAllowed(true)
                .build();
    }

    private void checkAuthByFallbackWay() {

        Timber.v("%s#checkAuthByFallbackWay", getClass().getName());

        if (activity != null) {
            CheckAuthActivity.launch(activity, bypassData);
        } else {
            CheckAuthActivity.launch(fragment, bypassData);
        }
    }

    /**
     * Returns false only for request codes other than CHECK_AUTH, so the host can go on to handle
     * those itself. Any CHECK_AUTH result counts as handled, but the callback runs only for
     * RESULT_OK and receives the result Intent with isBiometric false.
     */
    public static boolean checkActivityResult(int requestCode, int resultCode, Intent data, Callback callback) {

        if (requestCode != RequestCode.CHECK_AUTH) {
            return false;
        }

        Timber.v("checkActivityResult\nrequestCode: %d, resultCode: %d, data: %s", requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (callback != null) {
                callback.onCheckAuthSucceeded(false, data);
            }
        }
        return true;
    }

    public interface Callback {
        void onCheckAuthSucceeded(boolean isBiometric, Intent data);
    }
}
