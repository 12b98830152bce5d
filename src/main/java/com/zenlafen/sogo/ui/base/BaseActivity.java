/*
 * Base activity that screens share for window setup, overlay and screenshot warnings, a nested
 * loading dialog, queued error dialogs, a network-loss dialog, shake-to-open-barcode and back
 * handling. onCreate builds the shared collaborators once; the start/stop and resume/pause pairs
 * then register and release the screen-capture callback and the shake detector. Network loss
 * reaches showNetworkDialog either from the monitor callback or from onResume, and it waits until
 * the activity is resumed before showing anything. Subclasses call setToolbar after their layout
 * is set, and call showLoading and hideLoading in matching pairs around work, with
 * onErrorResponseReceived as the usual end of a failed request.
 */
package com.zenlafen.sogo.ui.base;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.Lifecycle;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.constant.CommonConstants;
import com.zenlafen.sogo.model.api.ErrorResponse;
import com.zenlafen.sogo.monitor.NetworkMonitor;
import com.zenlafen.sogo.repository.AccountManager;
import com.zenlafen.sogo.repository.ScreenshotManager;
import com.zenlafen.sogo.repository.storage.SharedPreferencesModel;
import com.zenlafen.sogo.ui.account.PhoneVerificationActivity;
import com.zenlafen.sogo.ui.account.ShowBarcodeActivity;
import com.zenlafen.sogo.ui.common.SOGODialog;
import com.zenlafen.sogo.ui.home.HomeActivity;
import com.zenlafen.sogo.ui.welcome.InitGuideActivity;
import com.zenlafen.sogo.utility.Converter;
import com.squareup.seismic.ShakeDetector;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import timber.log.Timber;

public abstract class BaseActivity extends AppCompatActivity implements NetworkMonitor.NetworkStatusListener {
    private Toolbar toolbar;
    private ShakeDetector shakeDetector;
    private SensorManager sensorManager;
    private Vibrator vibrator;
    private static final long VIBRATE_MILLISECONDS = 250L;

    protected Queue<ErrorResponse> errorResponseQueue;
    protected AlertDialog errorResponseDialog;
    protected AlertDialog loadingDialog;
    /**
     * Counts showLoading calls that have not yet been matched by hideLoading; the loading dialog
     * closes only when it falls back to zero.
     */
    private int loadingCounter = 0;
    private Handler loadingDialogTimeoutHandler;
    private OnBackPressedCallback backPressedCallback;
    private Activity.ScreenCaptureCallback screenCaptureCallback;
    /**
     * Guards so a second screenshot does not stack another dialog while one is open; each dialog
     * button clears it.
     */
    private boolean isShowScreenDetectedDialog = false;
    /**
     * Same guard for the overlay warning, which would otherwise open on every obscured touch
     * event.
     */
    private boolean isShowScreenCoverWarning = false;
    private final String SCREEN_COVER = "ScreenCover";
    private final String BASE_ACT = "BaseAct";
    /**
     * Tracks registration so a callback is never registered twice and unregister runs only after a
     * successful register.
     */
    private boolean screenCaptureCallbackRegistered = false;

    private NetworkMonitor networkMonitor;
    protected AlertDialog networkDialog;
    /**
     * Set when network loss arrives while the activity is not resumed; onResume reads it so the
     * dialog is not lost.
     */
    private boolean pendingNetworkDialog = false;

    /**
     * Subclasses return false to keep the content view from being padded for system bars and
     * cutouts.
     */
    protected boolean shouldApplyWindowInsets() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.v("%s#onCreate\nIntent: %s\nisTaskRoot: %b", this.getClass().getName(), getIntent().toString(), isTaskRoot());

        // Drawing edge to edge means the content sits under the system bars, so setupWindowInsets
        // has to add the padding back.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setupWindowInsets();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            // From Android 12 on, overlay windows from other apps are hidden while this window is
            // shown, alongside the touch check in dispatchTouchEvent.
            getWindow().setHideOverlayWindows(true);
        }
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // API 31 moved vibrator access to VibratorManager; a missing manager leaves vibrator null,
        // which makeVibrate checks before use.
        if (Build.VERSION.SDK_INT >= 31) {
            VibratorManager vibratorManager = (VibratorManager) getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
            vibrator = (vibratorManager != null) ? vibratorManager.getDefaultVibrator() : null;
        } else {
            vibrator = getLegacyVibrator();
        }
        shakeDetector = new ShakeDetector(this::onShakeDetected);

        errorResponseDialog = null;
        // A concurrent queue lets error responses be added from any thread while the dismiss
        // listener removes them on the UI thread.
        errorResponseQueue = new ConcurrentLinkedQueue<>();
        // Only creates the callback here; it is registered in onStart and released in onStop.
        bindScreenshotObserver();

        // This activity is passed as the listener too, so onNetworkLost and onNetworkAvailable
        // below receive its events.
        networkMonitor = new NetworkMonitor(this, this, this);

        // Enabled from the start, so every back press, including the toolbar navigation click,
        // goes through handleBackPressed.
        backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBackPressed();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
    }

    @SuppressWarnings("deprecation")
    private Vibrator getLegacyVibrator(){
        return (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //防堵手機疑似遮蔽術式
        if((ev.getFlags() & MotionEvent.FLAG_WINDOW_IS_OBSCURED) != 0){
            Timber.w("偵測到可能的點擊劫持嘗試：完全遮蔽");
            showScreenCoverWarning();
        }else if((ev.getFlags() & MotionEvent.FLAG_WINDOW_IS_PARTIALLY_OBSCURED) != 0){
            Timber.w("偵測到可能的點擊劫持嘗試：部分遮蔽");
            showScreenCoverWarning();
        }
        return super.dispatchTouchEvent(ev);
    }

    private void showScreenCoverWarning() {
        // Opened under the BaseAct name, so the "don't remind" choice made from any screen applies
        // to all of them.
        SharedPreferencesModel spModel = new SharedPreferencesModel(this,BASE_ACT);
        if(spModel.queryBoolean(SCREEN_COVER,false)){
            Timber.w("[警告螢幕覆蓋彈窗]禁止提醒0");
            return;
        }else if(isShowScreenCoverWarning){
            Timber.w("[警告螢幕覆蓋彈窗]已存在, 禁止再次彈窗");
            return;
        }
        isShowScreenCoverWarning = true;
        Timber.w("[警告螢幕覆蓋彈窗]創建彈窗");
        // The first button only closes the dialog; the second also stores SCREEN_COVER as true,
        // which stops the warning for good.
        SOGODialog.doubleBtnDialog(this, getString(R.string.dialog_screenshot_title),
                getString(R.string.dialog_screencover_message),
                getString(R.string.dialog_screenshot_ok),
                getString(R.string.dialog_screenshot_cancel),
                (dialog, which) -> {
                    isShowScreenCoverWarning = false;
                },
                (dialog, which) -> {
                    isShowScreenCoverWarning = false;
                    spModel.insertBoolean(SCREEN_COVER,true);
                }).show();
    }

    @SuppressWarnings("deprecation")
    private void setupWindowInsets() {
        if(shouldApplyWindowInsets()) {
            View rootView = getWindow().getDecorView().findViewById(android.R.id.content);
            if (rootView != null) {
                ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
                    Insets systemBarInset = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
                    // Top padding is left at zero because setToolbar adds the status bar height to
                    // the toolbar itself; left, right and bottom take the larger system bar or
                    // cutout inset.
                    v.setPadding(systemBarInset.left, 0, systemBarInset.right, systemBarInset.bottom);
                    // Returning the insets unconsumed lets child views such as the toolbar still
                    // receive them.
                    return insets;
                });
            }
        }
    }

    private void bindScreenshotObserver() {
        // Screen-capture callbacks exist only from API 34; on older devices the field stays null
        // and the register and unregister steps return early.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && screenCaptureCallback == null) {
            screenCaptureCallback = this::screenshotDialog;
        }
    }

    private void screenshotDialog() {
        // Nothing is shown once the user has turned off screenshot reminders through
        // ScreenshotManager, or while this activity already has the dialog open.
        if (!ScreenshotManager.getInstance().getScreenshotRemind() && !isShowScreenDetectedDialog) {
            isShowScreenDetectedDialog = true;
            Timber.d("Screenshot detected");
            SOGODialog.doubleBtnDialog(this, getString(R.string.dialog_screenshot_title), getString(R.string.dialog_screenshot_message), getString(R.string.dialog_screenshot_ok), getString(R.string.dialog_screenshot_cancel), (dialog, which) -> {
                        isShowScreenDetectedDialog = false;
                    }, (dialog, which) -> {
                        isShowScreenDetectedDialog = false;
                        // Also turns the reminder off for every screen, and
                        // registerScreenCaptureIfNeeded then skips registration on later starts.
                        ScreenshotManager.getInstance().setScreenshotRemind(true);
                    }
            ).show();
        }
    }

    @Override
    protected void onNewIntent(@NonNull Intent intent) {
        super.onNewIntent(intent);
        Timber.v("%s#onNewIntent", this.getClass().getName());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Timber.v("%s#onRestart", this.getClass().getName());
    }

    @Override
    protected void onStart() {
        super.onStart();
        Timber.v("%s#onStart", this.getClass().getName());
        registerScreenCaptureIfNeeded();
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Timber.v("%s#onRestoreInstanceState", this.getClass().getName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        Timber.v("%s#onResume", this.getClass().getName());
        startShakeDetection();
        // Covers both a loss that came while paused and one that happened before the monitor
        // reported anything to this activity.
        if (pendingNetworkDialog || !networkMonitor.hasInternet()) {
            showNetworkDialog();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Timber.v("%s#onSaveInstanceState", this.getClass().getName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        Timber.v("%s#onPause", this.getClass().getName());
        // Shake detection runs only while resumed, so a shake in a background screen does nothing.
        stopShakeDetection();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Timber.v("%s#onStop", this.getClass().getName());
        // Paired with the register call in onStart, so the callback is held only while the
        // activity is visible.
        unregisterScreenCaptureIfNeeded();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Timber.v("%s#onDestroy", this.getClass().getName());
        // Any pending loading timeout is dropped so hideLoading does not run after destruction, and
        // a loading dialog still showing is closed here so its window does not outlive this one.
        dismissNetworkDialog();
        if (loadingDialogTimeoutHandler != null) {
            // Removes any pending timeout so hideLoading does not run after destruction.
            loadingDialogTimeoutHandler.removeCallbacksAndMessages(null);
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Timber.v("%s#onActivityResult\nrequestCode: %d, resultCode: %d, data: %s", this.getClass().getName(), requestCode, resultCode, data);
    }

    private void registerScreenCaptureIfNeeded() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                || screenCaptureCallback == null
                || screenCaptureCallbackRegistered
                || ScreenshotManager.getInstance().getScreenshotRemind()) {
            return;
        }

        try {
            registerScreenCaptureCallback(getMainExecutor(), screenCaptureCallback);
            // Set only after a successful call, so a failed attempt is retried on the next
            // onStart.
            screenCaptureCallbackRegistered = true;
        } catch (IllegalStateException e) {
            Timber.w(e, "registerScreenCaptureCallback failed");
        }
    }

    private void unregisterScreenCaptureIfNeeded() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                || screenCaptureCallback == null
                || !screenCaptureCallbackRegistered) {
            return;
        }

        try {
            unregisterScreenCaptureCallback(screenCaptureCallback);
        } catch (IllegalStateException e) {
            Timber.w(e, "unregisterScreenCaptureCallback failed");
        } finally {
            // Cleared even when unregister throws, so the next onStart can register again instead
            // of staying blocked.
            screenCaptureCallbackRegistered = false;
        }
    }

    /**
     * Override this method in derived classes to customize back navigation behavior.
     *
     * <p>The base implementation returns to {@link HomeActivity} first if this activity
     * is the task root (and is neither {@link HomeActivity} nor {@link InitGuideActivity});
     * otherwise, it falls back to {@link #performDefaultBackPressed()}.
     */
    protected void handleBackPressed() {
        Timber.v("%s#handleBackPressed\nisTaskRoot: %b", this.getClass().getName(), isTaskRoot());
        // When this screen is the only one in the task, back opens HomeActivity instead of leaving
        // the app; HomeActivity and InitGuideActivity are excluded so back on them exits normally.
        if (!(this instanceof HomeActivity) && !(this instanceof InitGuideActivity) && isTaskRoot()) {
            HomeActivity.launch(this);
            finish();
        } else {
            performDefaultBackPressed();
        }
    }

    /**
     * Runs the normal dispatcher flow with this activity's own back callback temporarily
     * disabled, so the remaining callbacks or the default behavior handle the back press.
     * Finishes the activity if no callback was registered.
     */
    protected final void performDefaultBackPressed() {
        if (backPressedCallback == null) {
            finish();
            return;
        }

        // The dispatcher call runs synchronously, so the callback is off only for that one press
        // and is back on for the next.
        backPressedCallback.setEnabled(false);
        getOnBackPressedDispatcher().onBackPressed();
        backPressedCallback.setEnabled(true);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void setToolbar() {
        toolbar = findViewById(R.id.toolbar);

        if (toolbar != null) {

            // Taken once, before any insets arrive, so each inset pass sets the top to base plus
            // inset instead of piling up; with a base of 8 and a status bar of 24 every pass gives
            // 32, not 56 and then 80.
            final int initTopPadding = toolbar.getPaddingTop();

            ViewCompat.setOnApplyWindowInsetsListener(toolbar, (view, windowInsetsCompat) -> {
                Insets statusBarInset = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.statusBars() | WindowInsetsCompat.Type.displayCutout());
                view.setPadding(
                        view.getPaddingLeft(),
                        initTopPadding +  statusBarInset.top,
                        view.getPaddingRight(),
                        view.getPaddingBottom()
                );
                return windowInsetsCompat;
            });
            // Asks for a fresh inset pass, since the window may already have sent its insets
            // before this listener existed.
            ViewCompat.requestApplyInsets(toolbar);

            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }

            if (toolbar.getNavigationIcon() != null) {
                // Routed through the dispatcher so toolbar navigation follows the same
                // handleBackPressed path as the system back button.
                toolbar.setNavigationOnClickListener(v -> getOnBackPressedDispatcher().onBackPressed());
            }

        }
    }

    public synchronized void showLoading() {
        showLoading(CommonConstants.DEFAULT_TIMEOUT_SEC);
    }

    public synchronized void showLoading(Integer timeoutSeconds) {
        Timber.v("%s#showLoading: %d", this.getClass().getName(), loadingCounter);
        // Resets a negative count so one extra hide cannot leave the next show without a dialog.
        if (loadingCounter < 0) {
            loadingCounter = 0;
        }
        loadingCounter++;
        if (loadingDialog == null) {
            loadingDialog = SOGODialog.loadingDialog(this);
        }
        if (loadingDialogTimeoutHandler == null) {
            loadingDialogTimeoutHandler = new Handler(Looper.getMainLooper());
        } else {
            // Each call restarts the timer, so the timeout is measured from the latest
            // showLoading, not the first.
            loadingDialogTimeoutHandler.removeCallbacksAndMessages(null);
        }
        // The timeout forces the count to zero; with 30 seconds the dialog closes 30000 ms after
        // the last show even if hides are missing.
        loadingDialogTimeoutHandler.postDelayed(() -> hideLoading(true), timeoutSeconds * 1000L);
        if (loadingDialog.isShowing()) {
            return;
        }
        loadingDialog.show();
    }

    public synchronized void hideLoading(boolean force) {
        Timber.v("%s#hideLoading: %d\nforce: %b", this.getClass().getName(), loadingCounter, force);
        loadingCounter--;
        // Normal path: two shows give a count of 2, the first hide leaves 1 and returns, the
        // second gives 0 and dismisses; a forced hide goes straight to 0.
        if (loadingCounter < 0 || force) {
            loadingCounter = 0;
        }
        if (loadingCounter > 0 || loadingDialog == null) {
            return;
        }
        if (loadingDialogTimeoutHandler != null) {
            loadingDialogTimeoutHandler.removeCallbacksAndMessages(null);
        }
        // The timeout is already cleared above; dismissing is skipped here because onDestroy
        // closes the dialog itself.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        loadingDialog.dismiss();
    }

    public void onErrorResponseReceived(ErrorResponse response) {
        // An error ends one pending request, so it releases one loading count.
        hideLoading(false);
        if (response == null) {
            Timber.e("Received a null error response!");
            addErrorResponseToWaitingQueue(ErrorResponse.NULL_ERROR_RESPONSE);
            return;
        }

        // Success codes return with no dialog or toast.
        if (response.getReturnCode() != ErrorResponse.RETURN_CODE_SUCCESS) {
            //調整特殊狀況之alert level
            if (response.getReturnCode() == ErrorResponse.RETURN_CODE_LOGIN_ON_ANOTHER_DEVICE || response.getReturnCode() == ErrorResponse.RETURN_CODE_APP_FORCE_UPGRADE) {
                // These two codes are raised to error level so they always end up in a blocking
                // dialog instead of a toast.
                response.setAlertLevel(ErrorResponse.ALERT_LV_ERROR);
            }

            // The three lower levels go to showErrorResponseToast; an alert level matching no case
            // is dropped without feedback.
            switch (response.getAlertLevel()) {
                case ErrorResponse.ALERT_LV_DEBUG:
                    Timber.d("Response: %s", Converter.objectToJson(response));
                    showErrorResponseToast(response);
                    break;
                case ErrorResponse.ALERT_LV_INFO:
                    Timber.i("Response: %s", Converter.objectToJson(response));
                    showErrorResponseToast(response);
                    break;
                case ErrorResponse.ALERT_LV_WARNING:
                    Timber.w("Warning! response: %s", Converter.objectToJson(response));
                    showErrorResponseToast(response);
                    break;
                case ErrorResponse.ALERT_LV_ERROR:
                    Timber.e("Error! response: %s", Converter.objectToJson(response));
                    addErrorResponseToWaitingQueue(response);
                    break;
            }
        }
    }

    protected void addErrorResponseToWaitingQueue(ErrorResponse response) {
        // The contains check relies on ErrorResponse equality, so a response equal to one already
        // waiting is not queued or shown twice.
        if (errorResponseQueue.isEmpty() || !errorResponseQueue.contains(response)) {
            errorResponseQueue.add(response);
            // A dialog is opened only when none is showing; otherwise the response waits until the
            // current dialog's dismiss listener reaches it.
            if (errorResponseDialog == null || !errorResponseDialog.isShowing()) {
                showErrorResponseDialog();
            }
        }
    }

    protected void showErrorResponseDialog() {
        // The head stays in the queue while its dialog is open and is removed only on dismiss,
        // which also keeps a duplicate of it from being added.
        ErrorResponse response = errorResponseQueue.peek();
        if (response == null) {
            return;
        }
        errorResponseDialog = SOGODialog.errorResponseDialog(this, response);
        errorResponseDialog.setOnDismissListener(dialogInterface -> {
            // Removing by this response, not by polling, and then showing the new head makes the
            // dialogs appear one at a time in arrival order.
            errorResponseQueue.remove(response);
            if (!errorResponseQueue.isEmpty()) {
                showErrorResponseDialog();
            }
        });
        errorResponseDialog.show();
    }

    protected void showErrorResponseToast(ErrorResponse response) {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        // A response whose level is numerically below ALERT_LV_WARNING shows no toast, even though
        // the caller passes it here.
        if(response.getAlertLevel()<ErrorResponse.ALERT_LV_WARNING){
            return;
        }
        // Title and message are joined by a newline only when both are non-empty; if both are
        // empty the toast shows empty text.
        String text = "";
        if (response.getErrorTitle() != null && !response.getErrorTitle().isEmpty()) {
            text = response.getErrorTitle();
            if (response.getErrorMessage() != null && !response.getErrorMessage().isEmpty()) {
                text += "\n";
            }
        }
        if (response.getErrorMessage() != null && !response.getErrorMessage().isEmpty()) {
            text += response.getErrorMessage();
        }
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    public void showNullResponse() {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        Toast.makeText(this, R.string.toast_null_response, Toast.LENGTH_LONG).show();
    }

    private void startShakeDetection() {
        // Only signed-in users get shake detection; the check runs on each resume, so it takes
        // effect after login or logout.
        if (AccountManager.getInstance().isLoggedIn() && sensorManager != null) {
            shakeDetector.start(sensorManager);
        }
    }

    private void stopShakeDetection() {
        shakeDetector.stop();
    }

    private void onShakeDetected() {
        // Stopped at once so one shake opens ShowBarcodeActivity only once; onResume starts
        // detection again.
        stopShakeDetection();
        // Switches to the UI thread before touching the activity, and checks again because the
        // activity may have closed since.
        runOnUiThread(() -> {
            if (isDestroyed() || isFinishing()) {
                return;
            }
            // On the barcode screen itself a shake neither vibrates nor opens a second copy, and
            // detection stays off until the next resume.
            if (!(this instanceof ShowBarcodeActivity)) {
                makeVibrate();
                ShowBarcodeActivity.launch(this);
            }
        });
    }

    private void makeVibrate() {
        if (vibrator != null && vibrator.hasVibrator()) {
            // VibrationEffect exists only from API 26; older devices use the plain duration
            // overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(VIBRATE_MILLISECONDS, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrateLegacy();
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void vibrateLegacy(){
        vibrator.vibrate(VIBRATE_MILLISECONDS);
    }

    public void openPlayStorePage() {
        try {
            // Tries the store app's market link first; if no app handles it, the same listing
            // opens as a web page.
            startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + "tw.com.sogo.sogo5")));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=" + "tw.com.sogo.sogo5")));
        }
    }

    protected void logout() {
        // Local logout waits until the server report emits a result, whatever that result is, and
        // observing with this activity stops delivery once it is destroyed.
        AccountManager.getInstance().reportUserLogout().observe(this, logoutResponse -> localLogout());
    }

    public void localLogout() {
        AccountManager.getInstance().setLoggedOut();
        // Clears the signed-in state before sending the user to phone verification, then finishes
        // so back does not return here.
        PhoneVerificationActivity.launch(this);
        finish();
    }

    /* =========================
     * NetworkMonitor callbacks
     * ========================= */

    @Override
    public void onNetworkLost() {
        showNetworkDialog();
    }

    @Override
    public void onNetworkAvailable() {
        // Clears a deferred dialog too, so a short loss while paused shows nothing on resume.
        pendingNetworkDialog = false;
        dismissNetworkDialog();
    }

    /* =========================
     * Internal helpers
     * ========================= */
    private void dismissNetworkDialog() {
        if (networkDialog == null) {
            return;
        }

        try {
            if (networkDialog.isShowing()) {
                networkDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            Timber.w(e, "dismissNetworkDialog failed");
        } finally {
            // Always cleared, so the next showNetworkDialog builds a fresh dialog even if
            // dismissing failed.
            networkDialog = null;
        }
    }

    private void showNetworkDialog() {
        if (isFinishing() || isDestroyed()) {
            return;
        }

        // Defer until the activity is resumed; onResume shows it then
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            pendingNetworkDialog = true;
            return;
        }

        // Stops repeated loss events from stacking dialogs.
        if (networkDialog != null && networkDialog.isShowing()) {
            return;
        }

        try {
            networkDialog = SOGODialog.showNetworkDialog(this);
            networkDialog.show();
            // The pending flag is cleared only after a successful show; if showing throws, the
            // flag is left as it was.
            pendingNetworkDialog = false;
        } catch (WindowManager.BadTokenException | IllegalStateException e) {
            Timber.w(e, "showNetworkDialog failed");
        }
    }
}
