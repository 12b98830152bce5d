/*
 * Drives the account screens: the load and action methods ask the shared account repository for a
 * LiveData reply and observe it forever, copying each reply into the inherited error value and one
 * derived piece into a dedicated LiveData for the screens. Three single-sign-on methods share one
 * flow: build a callback URI ending in SogoCallback, request a trust-login token, then combine the
 * token and the target url through SSOUtils and post the result to their own output. A main-thread
 * handler refreshes a greeting every minute between startTimerGreeting and stopTimerGreeting, and
 * onCleared stops it.
 */
package com.zenlafen.sogo.viewmodel.account;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.zenlafen.sogo.model.AccountInfo;
import com.zenlafen.sogo.model.BannerWebViewInfo;
import com.zenlafen.sogo.model.CountyInfo;
import com.zenlafen.sogo.model.HomeMemberInfo;
import com.zenlafen.sogo.model.TrustLoginInfo;
import com.zenlafen.sogo.model.api.ErrorResponse;
import com.zenlafen.sogo.model.api.response.PointEdenredAmountResponse;
import com.zenlafen.sogo.model.api.response.PointGiftAmountResponse;
import com.zenlafen.sogo.repository.AccountManager;
import com.zenlafen.sogo.ui.home.GreetingProvider;
import com.zenlafen.sogo.utility.SSOUtils;
import com.zenlafen.sogo.viewmodel.BaseViewModel;

import java.util.List;

import timber.log.Timber;

public class AccountInfoViewModel extends BaseViewModel {

    private final MutableLiveData<String> greeting = new MutableLiveData<>();
    private final MutableLiveData<List<CountyInfo>> countyList = new MutableLiveData<>();
    private final MutableLiveData<AccountInfo> accountInfo = new MutableLiveData<>();
    private final MutableLiveData<HomeMemberInfo> homeMemberInfo = new MutableLiveData<>();
    /**
     * These three Boolean outputs hold the results of verifyPwd, editAccountInfo and
     * setInvoiceCarrier, and each is true only for a success return code.
     */
    private final MutableLiveData<Boolean> isPwdValid = new MutableLiveData<>();
    private final MutableLiveData<Boolean> isAccountModifySaved = new MutableLiveData<>();
    private final MutableLiveData<Boolean> isInvoiceCarrierModifySaved = new MutableLiveData<>();
    /**
     * These outputs are filled by refreshPointEdenredAmount, retrievePointEdenredURL and
     * refreshPointGiftAmount, in that order.
     */
    private final MutableLiveData<PointEdenredAmountResponse> pointEdenredAmount = new MutableLiveData<>();
    private final MutableLiveData<String> pointEdenredURL = new MutableLiveData<>();
    private final MutableLiveData<PointGiftAmountResponse> pointGiftAmount = new MutableLiveData<>();
    private final MutableLiveData<TrustLoginInfo> trustLoginInfo = new MutableLiveData<>();

    private final GreetingProvider greetingProvider = new GreetingProvider();
    /**
     * The handler is bound to the main looper, so the greeting runnable runs on the main thread,
     * where greeting.setValue is allowed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds the current greeting runnable so stopTimerGreeting can remove it; it is null until the
     * first start.
     */
    private Runnable updateRunnable;
    /**
     * Carries the server message from failed trust logins in all three SSO methods.
     */
    private final MutableLiveData<String> trustLoginErrorMsg = new MutableLiveData<>();
    private final MutableLiveData<BannerWebViewInfo> bannerWebViewInfo = new MutableLiveData<>();

    public LiveData<String> getGreeting() {
        return greeting;
    }

    public LiveData<List<CountyInfo>> getCountyList() {
        return countyList;
    }

    public LiveData<AccountInfo> getAccountInfo() {
        return accountInfo;
    }

    public LiveData<HomeMemberInfo> getHomeMemberInfo() {
        return homeMemberInfo;
    }

    public LiveData<Boolean> getIsPwdValid() {
        return isPwdValid;
    }

    public LiveData<Boolean> getIsAccountModifySaved() {
        return isAccountModifySaved;
    }

    public LiveData<Boolean> getIsInvoiceCarrierModifySaved() {
        return isInvoiceCarrierModifySaved;
    }

    public LiveData<PointEdenredAmountResponse> getPointEdenredAmount() {
        return pointEdenredAmount;
    }

    public LiveData<String> getPointEdenredURL() {
        return pointEdenredURL;
    }

    public LiveData<PointGiftAmountResponse> getPointGiftAmount() {
        return pointGiftAmount;
    }

    /**
     * Stopping first keeps a single repeating chain; otherwise a second start would leave two
     * runnables, each reposting itself every minute.
     */
    public void startTimerGreeting() {
        stopTimerGreeting();
        updateRunnable = new Runnable() {
            @Override
            public void run() {
                String newGreeting = greetingProvider.getGreetingMessage();
                // Comparing before setting means observers are not notified when a minute passes
                // without the message changing; the first run sets it because the value starts out
                // null.
                if (!newGreeting.equals(greeting.getValue())) {
                    greeting.setValue(newGreeting);
                }
                // The runnable reposts itself, so the greeting is checked at once and then every
                // 60 * 1000 = 60000 ms until its callbacks are removed.
                handler.postDelayed(this, 60 * 1000);
            }
        };
        // post, not postDelayed, so the first greeting appears without a minute's wait.
        handler.post(updateRunnable);
    }

    /**
     * This removes only the pending posts of the current runnable, and a later start builds a new
     * one.
     */
    public void stopTimerGreeting() {
        if (updateRunnable != null) {
            handler.removeCallbacks(updateRunnable);
        }
    }

    /**
     * The loaders share one pattern: the reply goes to errorResponse and its data to the output,
     * and a null reply sets the output to null.
     */
    public void loadCountyList() {
        AccountManager.getInstance().getCountyList().observeForever(response -> {
            errorResponse.setValue(response);
            countyList.setValue(response == null ? null : response.getData());
        });
    }

    public void loadAccountInfo() {
        AccountManager.getInstance().getAccountInfo().observeForever(response -> {
            errorResponse.setValue(response);
            accountInfo.setValue(response == null ? null : response.getData());
        });
    }

    public void loadHomeMemberInfo() {
        AccountManager.getInstance().getHomeMemberInfo().observeForever(response -> {
            errorResponse.setValue(response);
            homeMemberInfo.setValue(response == null ? null : response.getData());
        });
    }

    public void verifyPwd(String pwd) {
        AccountManager.getInstance().verifyPwd(pwd).observeForever(response -> {
            errorResponse.setValue(response);
            // The result is true only when a reply arrived with the success code; a null reply or
            // any other code gives false.
            isPwdValid.setValue(response != null && response.getReturnCode() == ErrorResponse.RETURN_CODE_SUCCESS);
        });
    }

    public void editAccountInfo(AccountInfo accountInfo) {
        AccountManager.getInstance().editAccountInfo(accountInfo).observeForever(response -> {
            errorResponse.setValue(response);
            isAccountModifySaved.setValue(response != null && response.getReturnCode() == ErrorResponse.RETURN_CODE_SUCCESS);
        });
    }

    public void setInvoiceCarrier(String invoiceCarrier) {
        AccountManager.getInstance().setInvoiceCarrier(invoiceCarrier).observeForever(response -> {
            errorResponse.setValue(response);
            isInvoiceCarrierModifySaved.setValue(response != null && response.getReturnCode() == ErrorResponse.RETURN_CODE_SUCCESS);
        });
    }

    public void refreshPointEdenredAmount() {
        AccountManager.getInstance().getPointEdenredAmount().observeForever(response -> {
            errorResponse.setValue(response);
            pointEdenredAmount.setValue(response == null ? null : response.getData());
        });
    }

    public void retrievePointEdenredURL() {
        AccountManager.getInstance().getPointEdenredURL().observeForever(response -> {
            errorResponse.setValue(response);
            // Only the redirect URL is kept, and a null reply or null data gives null.
            pointEdenredURL.setValue(response == null || response.getData() == null ? null : response.getData().getRedirectURL());
        });
    }

    public void refreshPointGiftAmount() {
        AccountManager.getInstance().getPointGiftAmount().observeForever(response -> {
            errorResponse.setValue(response);
            pointGiftAmount.setValue(response == null || response.getData() == null ? null : response.getData());
        });
    }

    public boolean isLoggedIn() {
        return AccountManager.getInstance().isLoggedIn();
    }

    public LiveData<TrustLoginInfo> getTrustLoginInfo() {
        return trustLoginInfo;
    }

    public LiveData<String> getTrustLoginErrorMsg() {
        return trustLoginErrorMsg;
    }

    /**
     * Both flags default to false.
     */
    public void commodityTrustLogin(String url) {
        commodityTrustLogin(url, false, false);
    }

    public void commodityTrustLogin(String url, boolean showCloseButton, boolean disableBlock) {

        // Only the host of url is kept for the callback base, so it becomes https, that host, then
        // the path SogoCallback, with any port, path or query of url left out; the full url is
        // still passed to SSOUtils as the target.
        Uri originalUri = Uri.parse(url);

        Uri.Builder ssoUrlBuilder = new Uri.Builder();
        ssoUrlBuilder.scheme("https");
        ssoUrlBuilder.encodedAuthority(originalUri.getHost());
        ssoUrlBuilder.appendPath("SogoCallback");

        // The callback builder is finished only inside this reply observer, after SSOUtils has
        // added the token and the target.
        AccountManager.getInstance().trustLogin().observeForever(response -> {
            errorResponse.setValue(response);

            Uri.Builder callbackBuilder;
            if (response != null) {
                if (response.getReturnCode() == ErrorResponse.RETURN_CODE_SUCCESS) {
                    // Successfully retrieve SSO token
                    callbackBuilder = SSOUtils.SSOSuccessCombination(ssoUrlBuilder, response.getData().getAuthToken(), url);
                } else {
                    // A non-empty server message is posted to trustLoginErrorMsg even when no
                    // callback URI follows.
                    if (!response.getData().getMsg().isEmpty()) {
                        trustLoginErrorMsg.postValue(response.getData().getMsg());
                    }

                    // With a failure code but a token present, the failure callback still carries
                    // the token, the return code as a decimal string (code 5 becomes "5") and the
                    // reply's error message.
                    if (!response.getData().getAuthToken().isEmpty()){
                        callbackBuilder = SSOUtils.SSOFailCombination(ssoUrlBuilder, response.getData().getAuthToken(), url, String.valueOf(response.getReturnCode()), response.getErrorMessage());
                    }else {
                        // Without a token nothing reaches trustLoginInfo, so observers see only
                        // errorResponse and any message.
                        return;
                    }
                }
            } else {
                // A null reply posts nothing beyond the null errorResponse set above.
                return;
            }

            // postValue delivers the value later on the main thread; the two flags pass through
            // unchanged to the screen that opens the URI.
            trustLoginInfo.postValue(new TrustLoginInfo(callbackBuilder.build(), showCloseButton, disableBlock));
        });

    }

    public LiveData<BannerWebViewInfo> getBannerWebViewInfo() {
        return bannerWebViewInfo;
    }
    /**
     * Uses the same token flow as commodityTrustLogin, but the result goes to bannerWebViewInfo,
     * so banner screens and commodity screens observe separate outputs.
     */
    public void bannerSSOLogin(String url , Boolean showCloseButton, boolean disableBlock){

        Uri originalUri = Uri.parse(url);

        Uri.Builder ssoUrlBuilder = new Uri.Builder();
        ssoUrlBuilder.scheme("https");
        ssoUrlBuilder.encodedAuthority(originalUri.getHost());
        ssoUrlBuilder.appendPath("SogoCallback");

        AccountManager.getInstance().trustLogin().observeForever(response -> {
            errorResponse.setValue(response);

            Uri.Builder callbackBuilder;
            if (response!=null){
                if (response.getReturnCode()==ErrorResponse.RETURN_CODE_SUCCESS){
                    // Successfully retrieve SSO token
                    callbackBuilder = SSOUtils.SSOSuccessCombination(ssoUrlBuilder, response.getData().getAuthToken(), url);
                } else {
                    if (!response.getData().getMsg().isEmpty()) {
                        trustLoginErrorMsg.postValue(response.getData().getMsg());
                    }

                    if (!response.getData().getAuthToken().isEmpty()){
                        callbackBuilder = SSOUtils.SSOFailCombination(ssoUrlBuilder, response.getData().getAuthToken(), url, String.valueOf(response.getReturnCode()), response.getErrorMessage());
                    }else{
                        return;
                    }
                }

            }else {
                return;
            }

            bannerWebViewInfo.postValue(new BannerWebViewInfo(callbackBuilder.build(), showCloseButton, disableBlock));

        });
    }

    /**
     * Output of trustLogin(String), holding only the built callback URI with no display flags.
     */
    private final MutableLiveData<Uri> trustLoginUri = new MutableLiveData<>();

    public LiveData<Uri> getTrustLoginUri() {
        return trustLoginUri;
    }

    /**
     * Unlike the other two SSO methods, this one keeps the whole url and appends SogoCallback to
     * its path.
     */
    public void trustLogin(String url) {
        // A null or empty url logs a warning and sends no request, so no output changes.
        if (url == null || url.isEmpty()) {
            Timber.w("url is null or empty!");
            return;
        }

        Uri originalUri = Uri.parse(url);

        // buildUpon copies the scheme, authority, path, query and fragment, and appendPath adds
        // one segment; for example, the path /shop becomes /shop/SogoCallback and the query is
        // kept.
        Uri.Builder ssoUrlBuilder = originalUri.buildUpon();
        ssoUrlBuilder.appendPath("SogoCallback");

        AccountManager.getInstance().trustLogin().observeForever(response -> {
            errorResponse.setValue(response);

            Uri.Builder callbackBuilder;
            if (response!=null){
                if (response.getReturnCode()==ErrorResponse.RETURN_CODE_SUCCESS){
                    // Success and failure are handled as in commodityTrustLogin, except that the
                    // target is the parsed url's string form.
                    callbackBuilder = SSOUtils.SSOSuccessCombination(ssoUrlBuilder, response.getData().getAuthToken(), originalUri.toString());
                }else {
                    if (!response.getData().getMsg().isEmpty()) {
                        trustLoginErrorMsg.postValue(response.getData().getMsg());
                    }

                    if (!response.getData().getAuthToken().isEmpty()){
                        callbackBuilder = SSOUtils.SSOFailCombination(ssoUrlBuilder, response.getData().getAuthToken(), originalUri.toString(), String.valueOf(response.getReturnCode()), response.getErrorMessage());
                    }else {
                        return;
                    }
                }

            }else {
                return;
            }
            // The result goes to trustLoginUri as a bare URI, without the flags the other two
            // methods carry.
            trustLoginUri.postValue(callbackBuilder.build());
        });

    }

    /**
     * Removing the pending greeting runnable stops the main-thread handler from reposting it after
     * the ViewModel is cleared.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        stopTimerGreeting();
    }
}
