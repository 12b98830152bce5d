/*
 * Runs a biometric-only system prompt and reports the outcome through four Callback methods:
 * success, unrecognised attempt, error and cancel. Prompt callbacks run on the main executor. If
 * the device cannot use biometrics, authenticate returns without showing anything and without
 * calling the callback, so callers must not wait for a reply in that case. The Callback passed to
 * the latest authenticate call receives all events.
 */
package com.zenlafen.sogo.utility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zenlafen.sogo.R;

import timber.log.Timber;

public class HGPAuthCheckHelper {

    @Nullable
    private FragmentActivity activity;
    @Nullable
    private Fragment fragment;
    @NonNull
    private Context context;

    private BiometricPrompt biometricPrompt;

    private Callback callback;

    public HGPAuthCheckHelper(@NonNull FragmentActivity activity) {

        this.activity = activity;
        this.fragment = null;
        this.context = activity.getBaseContext();

        // The main executor runs every prompt callback on the UI thread, so the Callback is called
        // there too.
        this.biometricPrompt = new BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), createAuthenticationCallback());
    }

    public HGPAuthCheckHelper(@NonNull Fragment fragment) {

        this.fragment = fragment;
        this.activity = null;
        this.context = fragment.requireContext();

        this.biometricPrompt = new BiometricPrompt(fragment, ContextCompat.getMainExecutor(context), createAuthenticationCallback());
    }

    public void authenticate(Callback callback) {

        Timber.v("%s#authenticate", getClass().getName());

        this.callback = callback;

        // When biometrics are unavailable there is no fallback path and no callback, unlike
        // AuthCheckHelper.
        if (BiometricManager.from(context).canAuthenticate() != BiometricManager.BIOMETRIC_SUCCESS) {
            // No hardware for biometric authentication.
            //  OR currently has no available enrolled biometrics.
            return;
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
                    new Handler(Looper.getMainLooper()).post(() -> callback.onCheckAuthSucceeded());
                }
            }

            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                Timber.e("Authentication Error\nerrorCode: %d, errString: %s", errorCode, errString.toString());

                // The negative button and user cancel go to onCheckAuthCancel, and the other
                // listed codes go to onCheckAuthError with the system message. Codes not listed
                // are only logged.
                switch (errorCode) {
                    case BiometricPrompt.ERROR_CANCELED:
                    case BiometricPrompt.ERROR_HW_UNAVAILABLE:
                    case BiometricPrompt.ERROR_HW_NOT_PRESENT:
                    case BiometricPrompt.ERROR_LOCKOUT_PERMANENT:
                    case BiometricPrompt.ERROR_LOCKOUT:
                    case BiometricPrompt.ERROR_NO_BIOMETRICS:
                    case BiometricPrompt.ERROR_NO_DEVICE_CREDENTIAL:
                    case BiometricPrompt.ERROR_NO_SPACE:
                    case BiometricPrompt.ERROR_TIMEOUT:
                    case BiometricPrompt.ERROR_UNABLE_TO_PROCESS:
                    case BiometricPrompt.ERROR_VENDOR:
                        callback.onCheckAuthError(errString.toString());
                        break;
                    case BiometricPrompt.ERROR_NEGATIVE_BUTTON:
                    case BiometricPrompt.ERROR_USER_CANCELED:
                        callback.onCheckAuthCancel();
                        break;
                }
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                Timber.e("Authentication Failed.\nA biometric is valid but not recognized");

                // Called once for each rejected biometric while the prompt stays open, so it can
                // fire several times before success or an error.
                callback.onCheckAuthFailed();
            }
        };
    }

    private BiometricPrompt.PromptInfo createPromptInfo() {
        return new BiometricPrompt.PromptInfo.Builder()
                .setTitle(context.getText(R.string.dialog_authentication_required_title))
                .setSubtitle(context.getText(R.string.dialog_authentication_required_subtitle))
                .setNegativeButtonText("取消")
                .setDeviceCredentialAllowed(false)
                .build();
    }

    public interface Callback {
        void onCheckAuthSucceeded();

        void onCheckAuthFailed();

        void onCheckAuthError(String errString);

        void onCheckAuthCancel();
    }
}
