/*
 * Requests an OTP for a phone number and runs a three-minute countdown that publishes the
 * remaining whole seconds. Sending and counting are separate calls: the caller starts and stops
 * the countdown itself, and clearing the view model cancels it.
 */
package com.zenlafen.sogo.viewmodel.account;

import android.os.CountDownTimer;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zenlafen.sogo.model.api.ErrorResponse;
import com.zenlafen.sogo.repository.AccountManager;

import timber.log.Timber;

public class RequireOTPViewModel extends ViewModel {
    private MutableLiveData<Integer> requireCountdown = new MutableLiveData<>();
    private MutableLiveData<ErrorResponse> requireResponse = new MutableLiveData<>();

    private CountDownTimer countDownTimer;

    public LiveData<Integer> getRequireCountdown() {
        return requireCountdown;
    }

    public LiveData<ErrorResponse> getRequireResponse() {
        return requireResponse;
    }

    public void doRequireOTP(String cellPhone) {
        AccountManager.getInstance()
                .sendOtp(cellPhone)
                .observeForever(error -> requireResponse.setValue(error));
    }

    public void startCountdown() {
        // The timer runs 180000 ms in total and ticks every 1000 ms, so the published values run
        // from about 180 down toward 0.
        countDownTimer = new CountDownTimer(180000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The cast applies before the division, which then truncates; for example, 179950
                // ms becomes 179.
                requireCountdown.setValue((int) millisUntilFinished / 1000);
                Timber.v("Countdown: %d", requireCountdown.getValue());
            }

            @Override
            public void onFinish() {
                // Ticks can stop above zero, so onFinish publishes 0 unless the last value is
                // already 0 or less.
                if (requireCountdown.getValue() != null && requireCountdown.getValue() <= 0) {
                    Timber.v("Countdown finished.");
                } else {
                    requireCountdown.setValue(0);
                    Timber.v("Countdown: %d, finished.", requireCountdown.getValue());
                }
            }
        }.start();
    }

    public void stopCountdown() {
        // There is nothing to cancel if startCountdown was never called. Cancelling leaves the
        // last countdown value published.
        if (countDownTimer == null) {
            return;
        }

        countDownTimer.cancel();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // A running countdown would otherwise keep ticking and hold this view model.
        stopCountdown();
    }
}
