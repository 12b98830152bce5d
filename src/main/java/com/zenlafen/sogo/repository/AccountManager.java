/*
 * Keeps the app's account state in one SharedPreferences-backed store and wraps the member-related
 * backend calls. One instance is built by initialize, which must run before any getInstance call;
 * a second initialize throws. Each API method builds a request, usually stamped with the stored
 * app id, enqueues it on one of the APIManager services and returns a new LiveData that is handed
 * to the CommonAPICallback for the reply. Some callbacks also write parts of the reply back to
 * storage, such as the session from login calls or cached voucher and gift amounts, which the
 * plain getters later read. Logging in and out also notify QuickAccessManager, and logout resets
 * state held by BranchManager and HappyGoManager.
 */
package com.zenlafen.sogo.repository;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.zenlafen.sogo.constant.CommonConstants;
import com.zenlafen.sogo.constant.ForgetPwdType;
import com.zenlafen.sogo.constant.VoucherType;
import com.zenlafen.sogo.model.AccountInfo;
import com.zenlafen.sogo.model.BenefitsInfo;
import com.zenlafen.sogo.model.CarParkingInfo;
import com.zenlafen.sogo.model.ClubPromoteBean;
import com.zenlafen.sogo.model.CountyInfo;
import com.zenlafen.sogo.model.GiftInfo;
import com.zenlafen.sogo.model.GiftRedeemRecord;
import com.zenlafen.sogo.model.GiftUsage;
import com.zenlafen.sogo.model.HomeMemberInfo;
import com.zenlafen.sogo.model.InquirySogoCash;
import com.zenlafen.sogo.model.PurchaseGiftEvent;
import com.zenlafen.sogo.model.PurchaseRedeemRecord;
import com.zenlafen.sogo.model.RedeemEvent;
import com.zenlafen.sogo.model.VoucherAmountInfo;
import com.zenlafen.sogo.model.VoucherDepositRecord;
import com.zenlafen.sogo.model.VoucherTransactionRecord;
import com.zenlafen.sogo.model.api.CommonAPICallback;
import com.zenlafen.sogo.model.api.ErrorResponse;
import com.zenlafen.sogo.model.api.ResponseWrapper;
import com.zenlafen.sogo.model.api.request.CarParkingRequest;
import com.zenlafen.sogo.model.api.request.ChangePwdRequest;
import com.zenlafen.sogo.model.api.request.CheckOTPRequest;
import com.zenlafen.sogo.model.api.request.CheckPhoneRequest;
import com.zenlafen.sogo.model.api.request.ClubPromoteRequest;
import com.zenlafen.sogo.model.api.request.CommonAccountRequest;
import com.zenlafen.sogo.model.api.request.CommonBranchRequest;
import com.zenlafen.sogo.model.api.request.DeleteMemberRequest;
import com.zenlafen.sogo.model.api.request.EditAccountRequest;
import com.zenlafen.sogo.model.api.request.EventURLRequest;
import com.zenlafen.sogo.model.api.request.ForgetPwRequest;
import com.zenlafen.sogo.model.api.request.HccEventBranchRequest;
import com.zenlafen.sogo.model.api.request.HccEventRequest;
import com.zenlafen.sogo.model.api.request.HccExchangePoint;
import com.zenlafen.sogo.model.api.request.LoginRequest;
import com.zenlafen.sogo.model.api.request.MemberLoginRequest;
import com.zenlafen.sogo.model.api.request.PointGiftRequest;
import com.zenlafen.sogo.model.api.request.PointVoucherTransactionRequest;
import com.zenlafen.sogo.model.api.request.PurchaseOperateRequest;
import com.zenlafen.sogo.model.api.request.QueryAppIdRequest;
import com.zenlafen.sogo.model.api.request.QueryPurchasesRequest;
import com.zenlafen.sogo.model.api.request.RedeemRequest;
import com.zenlafen.sogo.model.api.request.RegisterInvoiceCardRequest;
import com.zenlafen.sogo.model.api.request.RegisterPurchaseRequest;
import com.zenlafen.sogo.model.api.request.RegisterRequest;
import com.zenlafen.sogo.model.api.request.RequireOTPRequest;
import com.zenlafen.sogo.model.api.request.SendOtpRequest;
import com.zenlafen.sogo.model.api.request.SetInvoiceCarrierRequest;
import com.zenlafen.sogo.model.api.request.SogoPRequest;
import com.zenlafen.sogo.model.api.request.TrustLoginRequest;
import com.zenlafen.sogo.model.api.request.VerifyPwdRequest;
import com.zenlafen.sogo.model.api.response.CheckPhone;
import com.zenlafen.sogo.model.api.response.GreetingResponse;
import com.zenlafen.sogo.model.api.response.HccBranchInfo;
import com.zenlafen.sogo.model.api.response.HccEvent;
import com.zenlafen.sogo.model.api.response.LoginResponse;
import com.zenlafen.sogo.model.api.response.MemberLoginResponse;
import com.zenlafen.sogo.model.api.response.PointEdenredAmountResponse;
import com.zenlafen.sogo.model.api.response.PointGiftAmountResponse;
import com.zenlafen.sogo.model.api.response.PointGiftQrCodeResponse;
import com.zenlafen.sogo.model.api.response.PointTransferResponse;
import com.zenlafen.sogo.model.api.response.PointVoucherQrCodeResponse;
import com.zenlafen.sogo.model.api.response.RedirectURLResponse;
import com.zenlafen.sogo.model.api.response.RegisterInvoiceResponse;
import com.zenlafen.sogo.model.api.response.RegisterMemberResponse;
import com.zenlafen.sogo.model.api.response.SogoPInfo;
import com.zenlafen.sogo.model.api.response.TrustLoginResponse;
import com.zenlafen.sogo.model.purchase.PurchaseInfo;
import com.zenlafen.sogo.repository.api.APIManager;
import com.zenlafen.sogo.repository.storage.SharedPreferencesModel;
import com.zenlafen.sogo.utility.SignatureUtils;
import com.zenlafen.sogo.utility.StringUtils;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.time.Instant;

import java.util.List;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Most API methods read getAppId() when they are called, so each request carries whatever session
 * is stored at that moment, or null when nothing is stored, since getAppId asks the store with a
 * null default.
 */
public class AccountManager {

    /**
     * Passed to SharedPreferencesModel as the store name in init; every key below is read and
     * written through that single store.
     */
    private static final String SP_NAME = "account";

    /**
     * Written only by setAppLaunched and not removed by setLoggedOut, so the first-launch state is
     * per install, not per member.
     */
    private static final String SP_KEY_LAUNCHED_BEFORE = "launched_before";
    /**
     * Holds the UUID from generateInstallationUID; setLoggedOut does not remove it, so the value
     * stays the same across logins.
     */
    private static final String SP_KEY_INSTALLATION_UID = "installation_uid";

    // 登入狀態相關
    private static final String SP_KEY_APP_ID = "app_id";
    /**
     * Together with SP_KEY_APP_ID this forms the session: isLoggedIn needs both to be non-empty.
     */
    private static final String SP_KEY_API_TOKEN = "api_token";
    /**
     * Written on every setLoggedIn: false for normal logins, true after the OTP checks, and taken
     * from isCheckOTPNeeded in doLogin.
     */
    private static final String SP_KEY_TMP_LOGIN = "tmp_login";
    /**
     * This key and each following key through SP_KEY_MEMBER_DATA hold per-member values cached
     * from API replies, and setLoggedOut removes every one of them.
     */
    private static final String SP_KEY_PLATE_NUM = "plate_num";
    private static final String SP_KEY_GIFT_SELECT = "gift_select";
    private static final String SP_KEY_VOUCHERS = "vouchers";
    private static final String SP_KEY_GIFT_TICKET = "gift_ticket";
    private static final String SP_KEY_PRO_TICKET = "pro_ticket";
    private static final String SP_KEY_GIFT_COUPON = "gift_coupon";
    private static final String SP_KEY_QR_CODE_CONTENT = "qr_code_content";
    private static final String SP_KEY_MUID = "app_muid";
    private static final String SP_KEY_MEMBER_DATA = "app_member_data";

    /**
     * Written by setAuthToken after a successful trustLogin; this class offers no getter for it,
     * and it is not among the keys setLoggedOut removes.
     */
    private static final String SP_AUTH_TOKEN = "auth_token";



    /**
     * Assigned once in initialize and never cleared; while it is null getInstance throws.
     */
    private static AccountManager INSTANCE;
    private static Context mContext;
    /**
     * Created in init; every getter and setter goes through it, and getInstance refuses to return
     * an instance before init has run.
     */
    private SharedPreferencesModel accountStorage;

    /**
     * Does not create the instance lazily, because building the store needs a Context that only
     * initialize receives.
     */
    public static AccountManager getInstance() {
        if (INSTANCE == null) {
            throw new RuntimeException("Init first!");
        }
        return INSTANCE;
    }

    /**
     * Private so that initialize is the only place an instance is made.
     */
    private AccountManager(){
        // prevent call constructor

    }

    /**
     * Assigns INSTANCE before init opens the store; if init threw, INSTANCE would already be set
     * and a retry would hit the already-initialized check.
     */
    public static void initialize(Context context) {
        if (INSTANCE != null) {
            throw new RuntimeException("AccountManager already init!");
        }

        INSTANCE = new AccountManager();
        INSTANCE.init(context);
        mContext = context;
    }

    /**
     * Opens the "account" store for the given context; the same context is also kept in the static
     * mContext.
     */
    private synchronized void init(Context context) {
        accountStorage = new SharedPreferencesModel(context, SP_NAME);
        mContext = context;
    }

    /**
     * 初始資料
     */

    // App啟用時，檢查是否首次啟動
    public boolean isAppLaunchedBefore() {
        // The false default makes a fresh install, or one whose store was wiped, read as never
        // launched.
        return accountStorage.queryBoolean(SP_KEY_LAUNCHED_BEFORE, false);
    }

    // 首次啟動後，設定爲非首次，否則下次啟動還是會被視為首次啟動
    public void setAppLaunched() {
        accountStorage.insertBoolean(SP_KEY_LAUNCHED_BEFORE, true);
    }

    // 取得安裝 UID，不存在時產生新的
    public String getInstallationUID() {
        // The null default tells apart a missing id from a stored one; the first call generates
        // and saves a UUID, and later calls return that same string.
        String existUid = accountStorage.queryString(SP_KEY_INSTALLATION_UID, null);
        return existUid != null ? existUid : generateInstallationUID();
    }

    /**
     * UUID.randomUUID gives a random 36-character hyphenated string, stored before it is returned
     * so that the next getInstallationUID finds it.
     */
    private String generateInstallationUID() {
        String uid = UUID.randomUUID().toString();
        accountStorage.insertString(SP_KEY_INSTALLATION_UID, uid);
        return uid;
    }

    /**
     * 登入狀態相關<br>
     * appId 與 apiToken 皆存在時視為已登入。
     */

    public boolean isLoggedIn() {
        // Missing keys read as "", which counts as logged out; for example, an app id stored with
        // the token removed gives false. The tmp_login flag is not checked, so an OTP-pending
        // session also counts as logged in.
        return !(accountStorage.queryString(SP_KEY_APP_ID, "").isEmpty() || accountStorage.queryString(
                SP_KEY_API_TOKEN, "").isEmpty());
    }

    /**
     * Public entry for full logins: the stored temporary flag is always false.
     */
    public void setLoggedIn(String appId, String apiToken) {
        setLoggedIn(appId, apiToken, false);
    }

    // 儲存登入資訊並切換使用者
    private void setLoggedIn(String appId, String apiToken, boolean tmpLogin) {
        // All three keys are written before QuickAccessManager is told to switch to the new app
        // id.
        accountStorage.insertString(SP_KEY_APP_ID, appId);
        accountStorage.insertString(SP_KEY_API_TOKEN, apiToken);
        accountStorage.insertBoolean(SP_KEY_TMP_LOGIN, tmpLogin);

        QuickAccessManager.getInstance()
                .switchUser(appId);
    }

    // 登入狀態清空
    public void setLoggedOut() {
        // Clears the session and every cached member value; the installation id, launch flag,
        // temporary phone and auth token are left in place.
        accountStorage.remove(SP_KEY_APP_ID);
        accountStorage.remove(SP_KEY_API_TOKEN);
        accountStorage.remove(SP_KEY_TMP_LOGIN);
        accountStorage.remove(SP_KEY_PLATE_NUM);
        accountStorage.remove(SP_KEY_GIFT_SELECT);
        accountStorage.remove(SP_KEY_VOUCHERS);
        accountStorage.remove(SP_KEY_GIFT_TICKET);
        accountStorage.remove(SP_KEY_PRO_TICKET);
        accountStorage.remove(SP_KEY_GIFT_COUPON);
        accountStorage.remove(SP_KEY_QR_CODE_CONTENT);
        accountStorage.remove(SP_KEY_MUID);
        accountStorage.remove(SP_KEY_MEMBER_DATA);

        // After the local keys are gone, the selected branch and HappyGo points are reset, and
        // switchUser(null) puts QuickAccessManager into its no-user state.
        BranchManager.getInstance()
                .resetSelectedBranchId();
        HappyGoManager.getInstance()
                .resetHGPoint();
        QuickAccessManager.getInstance()
                .switchUser(null);

    }

    /**
     * Called from trustLogin on success; a later successful call simply overwrites the earlier
     * token.
     */
    public void setAuthToken(String token){
        accountStorage.insertString(SP_AUTH_TOKEN, token);
    }

    /**
     * Returns "" instead of null until getAccountInfo has stored a value, and again after logout.
     */
    public String getQrCodeContent() {
        return accountStorage.queryString(SP_KEY_QR_CODE_CONTENT, "");
    }

    /**
     * Only getAccountInfo writes this, with the QR content from a successful reply.
     */
    private void setQrCodeContent(String qrCodeContent) {
        accountStorage.insertString(SP_KEY_QR_CODE_CONTENT, qrCodeContent);
    }

    /**
     * getAccountInfo passes "" when the server muid is blank, so a stored value is never a blank
     * string other than "".
     */
    private void setMuid(String muid) {
        accountStorage.insertString(SP_KEY_MUID, muid);
    }

    @Nullable
    public String getMuid() {
        // null means no successful getAccountInfo since install or the last logout; "" means the
        // server sent a blank muid.
        return accountStorage.queryString(SP_KEY_MUID, null);
    }

    // Get value
    public boolean isTmpLogin() {
        // The true default makes a missing key read as temporary, which happens before the first
        // login and after setLoggedOut; every setLoggedIn call writes an explicit value.
        return accountStorage.queryBoolean(SP_KEY_TMP_LOGIN, true);
    }

    /**
     * Clears only the temporary flag; the stored app id and token stay as they are.
     */
    public void unsetTmpLogin() {
        accountStorage.insertBoolean(SP_KEY_TMP_LOGIN, false);
    }

    @Nullable
    public String getApiToken() {
        // null when logged out; trustLogin passes this value straight through.
        return accountStorage.queryString(SP_KEY_API_TOKEN, null);
    }

    @Nullable
    public String getAppId() {
        // null default, so requests built while logged out carry a null app id.
        return accountStorage.queryString(SP_KEY_APP_ID, null);
    }

    public String getPlateNum() {
        // Returns "" until queryCarParkingInfo has succeeded once.
        return accountStorage.queryString(SP_KEY_PLATE_NUM, "");
    }

    /**
     * Only written by queryCarParkingInfo on success, always upper-cased.
     */
    private void setPlateNum(String plateNum) {
        accountStorage.insertString(SP_KEY_PLATE_NUM, plateNum);
    }

    /**
     * Written from the coupon type in a getPointGiftAmount reply.
     */
    private void setGiftSelect(Integer giftSelect) {
        accountStorage.insertInt(SP_KEY_GIFT_SELECT, giftSelect);
    }

    @Nullable
    public Integer getGiftSelect() {
        // Falls back to 1 when no coupon type has been cached yet.
        return accountStorage.queryInt(SP_KEY_GIFT_SELECT, 1);
    }

    /**
     * Written from the total amount in a getPointEdenredAmount reply.
     */
    private void setVouchers(int vouchers) {
        accountStorage.insertInt(SP_KEY_VOUCHERS, vouchers);
    }

    @Nullable
    public Integer getVouchers() {
        // -1 is returned until an amount has been cached, which keeps "not fetched" apart from a
        // fetched 0.
        return accountStorage.queryInt(SP_KEY_VOUCHERS, -1);
    }

    /**
     * Holds the non-invoiced voucher amount from getPointVoucherAmount.
     */
    private void setGiftTicket(int giftTicket) {
        accountStorage.insertInt(SP_KEY_GIFT_TICKET, giftTicket);
    }

    @Nullable
    public Integer getGiftTicket() {
        // -1 until getPointVoucherAmount has cached a value.
        return accountStorage.queryInt(SP_KEY_GIFT_TICKET, -1);
    }

    /**
     * Holds the invoiced voucher amount from getPointVoucherAmount.
     */
    private void setProTicket(int proTicket) {
        accountStorage.insertInt(SP_KEY_PRO_TICKET, proTicket);
    }

    @Nullable
    public Integer getProTicket() {
        // -1 until getPointVoucherAmount has cached a value.
        return accountStorage.queryInt(SP_KEY_PRO_TICKET, -1);
    }

    /**
     * Holds the total amount from getPointGiftAmount.
     */
    private void setGiftCoupon(int giftCoupon) {
        accountStorage.insertInt(SP_KEY_GIFT_COUPON, giftCoupon);
    }

    @Nullable
    public Integer getGiftCoupon() {
        // -1 until getPointGiftAmount has cached a value.
        return accountStorage.queryInt(SP_KEY_GIFT_COUPON, -1);
    }

    /**
     * A null argument is ignored, so whatever member data was stored earlier stays.
     */
    public void setMemberData(AccountInfo memberData) {
        if (memberData != null) {
            accountStorage.insertJsonObject(SP_KEY_MEMBER_DATA, memberData);
        }
    }

    @Nullable
    public AccountInfo getMemberData() {
        // The anonymous TypeToken subclass is the Gson way of passing the AccountInfo type for
        // deserialization; until getAccountInfo has stored data the store has nothing to return
        // for this key.
        return accountStorage.queryJsonObject(SP_KEY_MEMBER_DATA,
                new TypeToken<AccountInfo>() {
                }.getType());
    }

    /**
     * 暫存手機號碼
     * @param phone, phone number
     */
    public void setTmpPhone(String phone) {
        // The key constant is declared below this method; that is legal because it is a static
        // field. The value is not removed by setLoggedOut.
        accountStorage.insertString(SP_KEY_TMP_PHONE, phone);
    }

    private static final String SP_KEY_TMP_PHONE = "tmp_phone";

    public String getTmpPhone() {
        // null default, so callers can tell that no phone has been set.
        return accountStorage.queryString(SP_KEY_TMP_PHONE, null);
    }


    /**
     * back end APIs
     */

    public LiveData<ResponseWrapper<List<CountyInfo>>> getCountyList() {
        // Sends no app id, so it works before login; the result is only delivered, never cached.
        MutableLiveData<ResponseWrapper<List<CountyInfo>>> mutableLiveData = new MutableLiveData<>();
        APIManager.getCRMService().getCountyList().enqueue(new CommonAPICallback<>(mutableLiveData));
        return mutableLiveData;
    }


    /**
     * The returned LiveData is created here and filled by the callback; each call makes a new,
     * independent LiveData.
     */
    public LiveData<ResponseWrapper<LoginResponse>> doLogin(String account, String password) {
        MutableLiveData<ResponseWrapper<LoginResponse>> mutableLiveData = new MutableLiveData<>();


        // The password is upper-cased before sending, so "abc1" and "ABC1" send the same value;
        // the account is sent as given, together with the current push token.
        LoginRequest request = new LoginRequest(account, password.toUpperCase(), CommonConstants.pushToken);

        APIManager.getCRMService().login(request).enqueue(new CommonAPICallback<ResponseWrapper<LoginResponse>, ResponseWrapper<LoginResponse>>(mutableLiveData) {
            @Override
            public void onResponse(Call<ResponseWrapper<LoginResponse>> call, Response<ResponseWrapper<LoginResponse>> response) {
                // Only a non-null body with the success code stores a session; the temporary flag
                // comes from isCheckOTPNeeded, so true leaves the session marked as OTP-pending.
                if (response.body() != null && response.body().getReturnCode() == ErrorResponse.RETURN_CODE_SUCCESS) {
                    setLoggedIn(response.body().getData().getAppId(), response.body().getData().getApiToken(), response.body().getData().isCheckOTPNeeded());
                }

                // The base callback runs after the session has been written, so by then getAppId
                // and isLoggedIn already reflect the new login.
                super.onResponse(call, response);
            }
        });
        return mutableLiveData;
    }


    @Deprecated
    public LiveData<ErrorResponse> doRegister(String account, String password) {
         return new MutableLiveData<>();
    }

    /**
     * The request constructor takes the OTP before the password, the reverse of this method's
     * parameter order.
     */
    public LiveData<ResponseWrapper<RegisterMemberResponse>> doRegisterMember(String idNo, String phone, String password, String otp) {
        MutableLiveData<ResponseWrapper<RegisterMemberResponse>> mutableLiveData = new MutableLiveData<>();
        RegisterRequest request = new RegisterRequest(idNo, phone, otp, password, CommonConstants.pushToken);
        APIManager.getCRMService().registerMember(request).enqueue(new CommonAPICallback<ResponseWrapper<RegisterMemberResponse>, ResponseWrapper<RegisterMemberResponse>>(mutableLiveData){
            @Override
            public void onResponse(Call<ResponseWrapper<RegisterMemberResponse>> call, Response<ResponseWrapper<RegisterMemberResponse>> response) {
                if(response.body() != null && response.body().getReturnCode() == ErrorResponse.RETURN_CODE_SUCCESS){
                    // A successful registration stores a full session with the temporary flag
                    // false.
                    setLoggedIn(response.body().getData().getAppId(), response.body().getData().getApiToken());
                }
                super.onResponse(call, response);
            }
        });

        return mutableLiveData;
    }

    /**
     * Sends only the phone; the reply has no data part and is delivered as an ErrorResponse.
     */
    public LiveData<ErrorResponse> doRequireOTP(String phone) {
        MutableLiveData<ErrorResponse> mutableLiveData = new MutableLiveData<>();
        RequireOTPRequest request = new RequireOTPRequest(phone);
        APIManager.getCRMService().requireOTP(request).enqueue(new CommonAPICallback<>(mutableLiveData));
        return mutableLiveData;
    }

    public LiveData<ResponseWrapper<LoginResponse>> doCheckOTP4Register(String account, String phone, String otp) {
        MutableLiveData<ResponseWrapper<LoginResponse>> mutableLiveData = new MutableLiveData<>();
        // The account is upper-cased here, and the push token is sent as well.
        CheckOTPRequest request = new CheckOTPRequest(account.toUpperCase(), phone, otp, CommonConstants.pushToken);
        APIManager.getCRMService().checkOTP4Register(request).enqueue(new CommonAPICallback<ResponseWrapper<LoginResponse>, ResponseWrapper<LoginResponse>>(mutableLiveData) {
            @Override
            public void onResponse(Call<ResponseWrapper<LoginResponse>> call, Response<ResponseWrapper<LoginResponse>> response) {
                if (response.body() != null && response.body().getReturnCode() == ErrorResponse.RETURN_CODE_SUCCESS) {
                    // A successful check stores the session with the temporary flag set to true.
                    setLoggedIn(response.body().getData().getAppId(), response.body().getData().getApiToken(), true);
                }
                super.onResponse(call, response);
            }
        });
        return mutableLiveData;
    }


    /**
     * The parameters arrive as account, otp, phone but the request takes account, phone, otp;
     * nothing is upper-cased and no push token is sent.
     */
    public LiveData<ResponseWrapper<LoginResponse>> checkOTP(String account, String otp, String phone) {
        MutableLiveData<ResponseWrapper<LoginResponse>> mutableLiveData = new MutableLiveData<>();
        CheckOTPRequest request = new CheckOTPRequest(account, phone, otp);
        APIManager.getCRMService().checkOTP(request).enqueue(new CommonAPICallback<ResponseWrapper<LoginResponse>, ResponseWrapper<LoginResponse>>(mutableLiveData) {
            @Override
            public void onResponse(Call<ResponseWrapper<LoginResponse>> call, Response<ResponseWrapper<LoginResponse>> response) {
                if (response.body() != null && response.body().getReturnCode() == ErrorResponse.RETURN_CODE_SUCCESS) {
                    // Like doCheckOTP4Register, success stores a session marked as temporary.
                    setLoggedIn(response.body().getData().getAppId(), response.body().getData().getApiToken(), true);
                }
                super.onResponse(call, response);
            }
        });
        return mutableLiveData;
    }

    public LiveData<ErrorResponse> changePwdWithoutOldPwd(String phone, String newPwd) {
        MutableLiveData<ErrorResponse> mutableLiveData = new MutableLiveData<>();
        // The phone is taken from the caller rather than the app id from storage, so this works
        // before login. Only the new password is sent, upper-cased.
        ChangePwdRequest request = new ChangePwdRequest(phone, newPwd.toUpperCase());
        APIManager.getCRMService().changePwdWithoutOldPwd(request).enqueue(new CommonAPICallback<>(mutableLiveData));
        return mutableLiveData;
    }

    /**
     * Uses the stored app id, so this only works while logged in; both passwords are upper-cased
     * in the same way as doLogin.
     */
    public LiveData<ErrorResponse> changePwdWithOldPwd(String oldPwd, String newPwd) {
        MutableLiveData<ErrorResponse> mutableLiveData = new MutableLiveData<>();
        ChangePwdRequest request = new ChangePwdRequest(getAppId(), oldPwd.toUpperCase(), newPwd.toUpperCase());
        APIManager.getCRMService().changePwdWithOldPwd(request).enqueue(new CommonAPICallback<>(mutableLiveData));
        return mutableLiveData;
    }

    /**
     * The reply's data is typed as CommonAccountRequest, and nothing from it is stored here.
     */
    public LiveData<ResponseWrapper<CommonAccountRequest>> queryAppId(String phone, String idNoLastDigits) {

        MutableLiveData<ResponseWrapper<CommonAccountRequest>> mutableLiveData = new MutableLiveData<>();
        QueryAppIdRequest request = new QueryAppIdRequest(phone, idNoLastDigits);
        APIManager.getCRMService()
                .queryAppId(request)
                .enqueue(new CommonAPICallback<>(mutableLiveData));
        return mutableLiveData;
    }

    public LiveData<ResponseWrapper<GreetingResponse>> getGreeting() {
        MutableLiveData<ResponseWrapper<GreetingResponse>> mutableLiveData = new MutableLiveData<>();
        // The branch comes from BranchManager, which setLoggedOut resets, so a greeting requested
        // right after logout uses the reset branch.
        APIManager.getCRMService()
                .getGreeting(new CommonBranchRequest(getAppId(), BranchManager.getInstance().getSelectedBranchId()))
                .enqueue(new CommonAPICallback<>(mutableLiveData));
        return mutableLiveData;
    }

    public LiveData<ResponseWrapper<AccountInfo>> getAccountInfo() {
        MutableLiveData<ResponseWrapper<AccountInfo>> mutableLiveData = new MutableLiveData<>();
        APIManager.getCRMService().getAccountInfo(new CommonAccountRequest(getAppId())).enqueue(new CommonAPICallback<ResponseWrapper<AccountInfo>, ResponseWrapper<AccountInfo>>(mutableLiveData) {
            @Override
            public void onResponse(Call<ResponseWrapper<AccountInfo>> call, Response<ResponseWrapper<AccountInfo>> response) {
                // On success the QR content, muid and full member data are all cached, so
                // getQrCodeContent, getMuid and getMemberData can serve them offline.
                if (response.body() != null && response.body().getReturnCode() == ErrorResponse.RETURN_CODE_SUCCESS) {
                    AccountManager.this
                            .setQrCodeContent(response.body().getData().getQrCodeContent());

                    AccountManager.this
                            .setMuid(StringUtils.isNotBlank(response.body().getData().getMuid()) ?
                                    response.body().getData().getMuid() : "");

                    AccountManager.this
                            .setMemberData(response.body().getData());
                }
                // Caching finishes before the base callback runs.
                super.onResponse(call, response);
            }
        });

        return mutableLiveData;
    }

    public LiveData<ResponseWrapper<HomeMemberInfo>> getHomeMemberInfo() {
        MutableLiveData<ResponseWrapper<HomeMemberInfo>> mutableLiveData = new MutableLiveData<>();
        // Result is only delivered; nothing from the home info is cached.
        APIManager.getCRMService().getHomeMemberInfo(new CommonAccountRequest(getAppId())).enqueue(new CommonAPICallback<>(mutableLiveData));
        return mutableLiveData;
    }

    public LiveData<ResponseWrapper<List<BenefitsInfo>>> getMemberBenefits() {
        MutableLiveData<ResponseWrapper<List<BenefitsInfo>>> mutableLiveData = new MutableLiveData<>();
        // Uses the COM service with no app id, so the result does not depend on the member.
        APIManager.getCOMService().getMemberBenefits()
                .enqueue(new CommonAPICallback<>(mutableLiveData));
        return mutableLiveData;
    }

    public LiveData<ResponseWrapper<ClubPromoteBean>> getClubPromotes(String branchId, String memberType) {
        MutableLiveData<ResponseWrapper<ClubPromoteBean>> mutableLiveData = new MutableLiveData<>();
        // The branch and member type come from the caller rather than from BranchManager or the
        // stored member data.
        APIManager.getCOMService().getClubPromotes(new ClubPromoteRequest(branchId, memberType))
                .enqueue(new CommonAPICallback<>(mutableLiveData));
        return mutableLiveData;
    }


    public LiveData<ErrorResponse> verifyPwd(String inputPwd) {
        MutableLiveData<ErrorResponse> mutableLiveData = new MutableLiveData<>();
        // Upper-cased in the same way as doLogin, so the check compares the same form that login
        // sends.
        VerifyPwdRequest request = new VerifyPwdRequest(getAppId(), inputPwd.toUpperCase());
        APIManager.getCRMService().verifyPwd(request).enqueue(new CommonAPICallback<>(mutableLiveData));
        return mutableLiveData;
    }

    public LiveData<ErrorResponse> editAccountInfo(AccountInfo member) {
        MutableLiveData<ErrorResponse> mutableLiveData = new MutableLiveData<>();
        // The builder joins the stored app id with the edited member; the cached member data is
        // not updated here, only a later getAccountInfo refreshes it.
        EditAccountRequest request = new EditAccountRequest.Builder(getAppId(), member).build();
        APIManager.getCRMService()
                .editAccountInfo(request)
                .enqueue(new CommonAPICallback<>(mutableLiveData));
        return mutableLiveData;
    }

    public LiveData<ErrorResponse> setInvoiceCarrier(String invoiceCarrier) {
        MutableLiveData<ErrorResponse> mutableLiveData = new MutableLiveData<>();
        // Sends the carrier string as given; no local copy is kept.
        SetInvoiceCarrierRequest request = new SetInvoiceCarrierRequest(getAppId(), invoiceCarrier);
        APIManager.getCRMService()
                .setInvoiceCarrier(request)
                .enqueue(new CommonAPICallback<>(mutableLiveData));
        return mutableLiveData;
    }

    public LiveData<ResponseWrapper<RedirectURLResponse>> getEventURL(String eventsCode) {
        MutableLiveData<ResponseWrapper<RedirectURLResponse>> mutableLiveData = new MutableLiveData<>();
        // The caller supplies the event code; the reply carries a redirect URL.
        EventURLRequest request = new EventURLRequest(getAppId(), eventsCode);
        APIManager.getCRMService().getEventURL(request).enqueue(new CommonAPICallback<>(mutableLiveData));
        return mutableLiveData;
    }

    public LiveData<ResponseWrapper<List<PurchaseInfo>>> queryPurchases(int year, int period) {
        MutableLiveData<ResponseWrapper<List<PurchaseInfo>>> mutableLiveData = new MutableLiveData<>();
        // Year and period are passed through unchanged with the stored app id.
        APIManager.getCRMService()
                .queryPurchases(new QueryPurchasesRequest(getAppId(), year, period))
                .enqueue(new CommonAPICallback<>(mutableLiveData));

        return mutableLiveData;
    }

    public LiveData<ResponseWrapper<List<PurchaseInfo>>> queryPurchasesHistory(int year, int period) {
        MutableLiveData<ResponseWrapper<List<PurchaseInfo>>> mutableLiveData = new MutableLiveData<>();
        // Same request shape as queryPurchases, sent to a different endpoint.
        APIManager.getCRMService()
                .queryPurchasesHistory(new QueryPurchasesRequest(getAppId(), year, period))
                .enqueue(new CommonAPICallback<>(mutableLiveData));

        return mutableLiveData;
    }

    public LiveData<ResponseWrapper<RegisterInvoiceResponse>> registerPurchase(String invoiceNo) {
        MutableLiveData<ResponseWrapper<RegisterInvoiceResponse>> mutableLiveData = new MutableLiveData<>();
        // Registers one invoice number against the stored app id.
        APIManager.getCRMService()
                .registerPurchase(new RegisterPurchaseRequest(getAppId(), invoiceNo))
                .enqueue(new CommonAPICallback<>(mutableLiveData));

        return mutableLiveData;
    }

    public LiveData<ErrorResponse> unregisterPurchase(String invoiceNo, String invoiceDate) {
        MutableLiveData<ErrorResponse> mutableLiveData = new MutableLiveData<>();
        // Unlike registerPurchase, this needs the invoice date as well as the number.
        APIManager.getCRMService()
                .unregisterPurchase(new PurchaseOperateRequest(getAppId(), invoiceNo, invoiceDate))
                .enqueue(new CommonAPICallback<>(mutableLiveData));

        return mutableLiveData;
    }

    public LiveData<ResponseWrapper<List<PurchaseRedeemRecord>>> getPurchaseRedeemRecords(String invoiceNo, String invoiceDate) {
        MutableLiveData<ResponseWrapper<List<PurchaseRedeemRecord>>> mutableLiveData = new MutableLiveData<>();
        // Takes the same invoice number and date pair as unregisterPurchase.
        APIManager.getCRMService()
                .getPurchaseRedeemRecords(new PurchaseOperateRequest(getAppId(), invoiceNo, invoiceDate))
                .enqueue(new CommonAPICallback<>(mutableLiveData));

        return mutableLiveData;
    }

    public LiveData<ResponseWrapper<List<RedeemEvent>>> getRedeemEventList() {
        MutableLiveData<ResponseWrapper<List<RedeemEvent>>> mutableLiveData = new MutableLiveData<>();
        APIManager.getCRMService()
                .getRedeemEventList(new CommonAccountRequest(getAppId()))
                .enqueue(new CommonAPICallback<>(mutableLiveData));
        return mutableLiveData;
    }

    public LiveData<ErrorResponse> doRedeem(String prizeId) {
        MutableLiveData<ErrorResponse> mutableLiveData = new MutableLiveData<>();

        // A null prizeId redeems everything through doRedeemAll; any other value redeems only that
        // prize through doRedeemOne.
        if (prizeId == null) {
            APIManager.getCRMService()
                    .doRedeemAll(new CommonAccountRequest(getAppId()))
                    .enqueue(new CommonAPICallback<>(mutableLiveData));
        } else {
            APIManager.getCRMService()
                    .doRedeemOne(new RedeemRequest(getAppId(), prizeId))
                    .enqueue(new CommonAPICallback<>(mutableLiveData));
        }
        return mutableLiveData;
    }

    public LiveData<ResponseWrapper<List<PurchaseGiftEvent>>> getPurchaseGiftEventList() {
        MutableLiveData<ResponseWrapper<List<PurchaseGiftEvent>>> mutableLiveData = new MutableLiveData<>();
        // Uses the branch currently selected in BranchManager, like getGreeting.
        APIManager.getCRMService()
                .getPurchaseGiftEventList(new CommonBranchRequest(getAppId(), BranchManager.getInstance().getSelectedBranchId()))
                .enqueue(new CommonAPICallback<>(mutableLiveData));
        return mutableLiveData;
    }

    public LiveData<ResponseWrapper<PointEdenredAmountResponse>> getPointEdenredAmount() {
        MutableLiveData<ResponseWrapper<PointEdenredAmountResponse>> mutableLiveData = new MutableLiveData<>();
        APIManager.getOtherService().getPointEdenredAmount(new CommonAccountRequest(getAppId())).enqueue(new CommonAPICallback<ResponseWrapper<PointEdenredAmountResponse>, ResponseWrapper<PointEdenredAmountResponse>>(mutableLiveData) {
            @Override
            public void onResponse(Call<ResponseWrapper<PointEdenredAmountResponse>> call, Response<ResponseWrapper<PointEdenredAmountResponse>> response) {
                // The base callback runs first and the cache is written afterwards; the amount is
                // stored whenever data is present, whatever the return code.
                super.onResponse(call, response);
                if (response.body() != null && response.body().getData() != null) {
                    setVouchers(response.body().getData().getTotalAmount());
                }
            }
        });

        return mutableLiveData;
    }

    public LiveData<ResponseWrapper<RedirectURLResponse>> getPointEdenredURL() {
        MutableLiveData<ResponseWrapper<RedirectURLResponse>> mutableLiveData = new MutableLiveData<>();
        // Same request as getPointEdenredAmount, but nothing is cached.
        APIManager.getOtherService().getPointEdenredURL(new CommonAccountRequest(getAppId()))
                .enqueue(new CommonAPICallback<>(mutableLiveData));
        return mutableLiveData;
    }

    public LiveData<ResponseWrapper<SogoPInfo>> getSOGOP() {
        MutableLiveData<ResponseWrapper<SogoPInfo>> mutableLiveData = new MutableLiveData<>();
        // The deduction type is fixed to "NORMAL_DEDUCT_POINT" for every call.
        APIManager.getCRMService()
                .getSOGOP(new SogoPRequest(getAppId(), "NORMAL_DEDUCT_POINT"))
                .enqueue(new CommonAPICallback<>(mutableLiveData));
        return mutableLiveData;
    }

    public LiveData<ResponseWrapper<VoucherAmountInfo>> getPointVoucherAmount() {
        MutableLiveData<ResponseWrapper<VoucherAmountInfo>> mutableLiveData = new MutableLiveData<>();
        APIManager.getOtherService()
                .getPointVoucherAmount(new CommonAccountRequest(getAppId()))
                .enqueue(new CommonAPICallback<ResponseWrapper<VoucherAmountInfo>, ResponseWrapper<VoucherAmountInfo>>(mutableLiveData) {
                    @Override
                    public void onResponse(Call<ResponseWrapper<VoucherAmountInfo>> call, Response<ResponseWrapper<VoucherAmountInfo>> response) {
                        // As in getPointEdenredAmount, the cache is written after the base
                        // callback and only when data is present.
                        super.onResponse(call, response);
                        if (response.body() != null && response.body().getData() != null) {
                            // The non-invoiced amount goes to gift ticket and the invoiced amount
                            // to pro ticket.
                            setGiftTicket(response.body().getData().getNonInvoicedVoucherAmount());
                            setProTicket(response.body().getData().getInvoicedVoucherAmount());
                        }
                    }
                });
        return mutableLiveData;
    }

    public LiveData<ErrorResponse> checkAndGainUnreceivedPointVoucher() {
        MutableLiveData<ErrorResponse> mutableLiveData = new MutableLiveData<>();
        // Result is only delivered; call getPointVoucherAmount to refresh the cached amounts
        // afterwards.
        APIManager.getOtherService()
                .checkAndGainUnreceivedPointVoucher(new CommonAccountRequest(getAppId()))
                .enqueue(new CommonAPICallback<>(mutableLiveData));
        return mutableLiveData;
    }

    /**
     * NON_INVOICED puts the amount in the first amount slot and INVOICED puts it in the second,
     * and both send the total from voucherData. With a total of 100 and amount 30, INVOICED sends
     * 100, 0, 30 signed over "30", while NON_INVOICED sends 100, 30, 0 signed over "0"; the
     * recipient passed to the signature is null.
     */
    public LiveData<ResponseWrapper<PointVoucherQrCodeResponse>> getPointVoucherQrCode(VoucherType type, VoucherAmountInfo voucherData, int amount) {
        final MutableLiveData<ResponseWrapper<PointVoucherQrCodeResponse>> mutableLiveData = new MutableLiveData<>();
        PointVoucherTransactionRequest request;
        // Taken once so the signature and the request carry the same millisecond timestamp.
        Long stamp = Instant.now().toEpochMilli();
        switch (type) {
            case NON_INVOICED:
                request = new PointVoucherTransactionRequest(
                        getAppId(),
                        voucherData.getTotalAmount(),
                        amount,
                        0,
                        SignatureUtils.generateSignature(null, getAppId(), String.valueOf(0), stamp),
                        stamp
                );
                break;
            case INVOICED:
                request = new PointVoucherTransactionRequest(
                        getAppId(),
                        voucherData.getTotalAmount(),
                        0,
                        amount,
                        SignatureUtils.generateSignature(null, getAppId(), String.valueOf(amount), stamp),
                        stamp
                );
                break;
            default:
                // Only reached for an enum constant added later; a null type throws
                // NullPointerException at the switch before getting here.
                throw new RuntimeException("Unknown Voucher type!");
        }

        APIManager.getOtherService()
                .getPointVoucherQrCode(request)
                .enqueue(new CommonAPICallback<>(mutableLiveData));
        return mutableLiveData;
    }

    /**
     * No cached amount is changed by a transfer; getPointVoucherAmount has to run again to refresh
     * the gift and pro ticket values.
     */
    public LiveData<ResponseWrapper<PointTransferResponse>> transferPointVoucher(VoucherType type, int amount, String recipientAppId) {
        final MutableLiveData<ResponseWrapper<PointTransferResponse>> mutableLiveData = new MutableLiveData<>();
        PointVoucherTransactionRequest request;
        Long stamp = Instant.now().toEpochMilli();
        // Same slot and signing layout as getPointVoucherQrCode. Here the recipient app id is passed
        // to the signature instead of null, and no total amount is sent. For INVOICED with amount
        // 50, the request carries 0 and 50 and is signed over "50".
        switch (type) {
            case NON_INVOICED:
                request = new PointVoucherTransactionRequest(
                        getAppId(),
                        amount,
                        0,
                        recipientAppId,
                        SignatureUtils.generateSignature(recipientAppId, getAppId(), String.valueOf(0), stamp),
                        stamp
                );
                break;
            case INVOICED:
                request = new PointVoucherTransactionRequest(
                        getAppId(),
                        0,
                        amount,
                        recipientAppId,
                        SignatureUtils.generateSignature(recipientAppId, getAppId(), String.valueOf(amount), stamp),
                        stamp
                );
                break;
            default:
                // Same guard as in getPointVoucherQrCode.
                throw new RuntimeException("Unknown Voucher type!");
        }

        APIManager.getOtherService()
                .transferPointVoucher(request)
                .enqueue(new CommonAPICallback<>(mutableLiveData));
        return mutableLiveData;
    }

    public LiveData<ResponseWrapper<List<VoucherTransactionRecord>>> getPointVoucherTransactionRecordList() {
        MutableLiveData<ResponseWrapper<List<VoucherTransactionRecord>>> mutableLiveData = new MutableLiveData<>();
        // Transaction and deposit records come from separate endpoints with the same app-id-only
        // request.
        APIManager.getOtherService()
                .getPointVoucherTransactionRecordList(new CommonAccountRequest(getAppId()))
                .enqueue(new CommonAPICallback<>(mutableLiveData));
        return mutableLiveData;
    }

    public LiveData<ResponseWrapper<List<VoucherDepositRecord>>> getPointVoucherDepositRecordList() {
        MutableLiveData<ResponseWrapper<List<VoucherDepositRecord>>> mutableLiveData = new MutableLiveData<>();
        APIManager.getOtherService()
                .getPointVoucherDepositRecordList(new CommonAccountRequest(getAppId()))
                .enqueue(new CommonAPICallback<>(mutableLiveData));
        return mutableLiveData;
    }

    public LiveData<ResponseWrapper<PointGiftAmountResponse>> getPointGiftAmount() {
        MutableLiveData<ResponseWrapper<PointGiftAmountResponse>> mutableLiveData = new MutableLiveData<>();

        APIManager.getCRMService().getPointGiftAmount(new CommonAccountRequest(getAppId()))
                .enqueue(new CommonAPICallback<ResponseWrapper<PointGiftAmountResponse>, ResponseWrapper<PointGiftAmountResponse>>(mutableLiveData) {
                    @Override
                    public void onResponse(Call<ResponseWrapper<PointGiftAmountResponse>> call, Response<ResponseWrapper<PointGiftAmountResponse>> response) {
                        // The base callback runs before caching, as in the other amount queries.
                        super.onResponse(call, response);
                        if (response.body() != null && response.body().getData() != null) {
                            // The coupon type becomes the gift select value (default 1 when unset)
                            // and the total becomes the gift coupon amount.
                            setGiftSelect(response.body().getData().getCouponType());
                            setGiftCoupon(response.body().getData().getTotalAmount());
                        }
                    }
                });

        return mutableLiveData;
    }

    public LiveData<ResponseWrapper<List<GiftInfo>>> getPointGiftList(Integer couponType) {
        MutableLiveData<ResponseWrapper<List<GiftInfo>>> mutableLiveData = new MutableLiveData<>();
        // Filters by coupon type only; the overload below adds a gift id and a keyword.
        APIManager.getCRMService()
                .getPointGiftList(new PointGiftRequest(getAppId(), couponType))
                .enqueue(new CommonAPICallback<>(mutableLiveData));
        return mutableLiveData;
    }

    public LiveData<ResponseWrapper<List<GiftInfo>>> getPointGiftList(Integer couponType, Integer giftId, String keyword) {
        MutableLiveData<ResponseWrapper<List<GiftInfo>>> mutableLiveData = new MutableLiveData<>();
        // Passes the coupon type, gift id and keyword through unchanged.
        APIManager.getCRMService()
                .getPointGiftList(new PointGiftRequest(getAppId(), couponType, giftId, keyword))
                .enqueue(new CommonAPICallback<>(mutableLiveData));
        return mutableLiveData;
    }

    public LiveData<ResponseWrapper<List<GiftUsage>>> getPointGiftUsageList() {
        MutableLiveData<ResponseWrapper<List<GiftUsage>>> mutableLiveData = new MutableLiveData<>();
        APIManager.getCRMService()
                .getPointGiftUsageList(new CommonAccountRequest(getAppId()))
                .enqueue(new CommonAPICallback<>(mutableLiveData));
        return mutableLiveData;
    }

    public LiveData<ResponseWrapper<PointGiftQrCodeResponse>> getPointGiftQrCode(String couponId) {
        MutableLiveData<ResponseWrapper<PointGiftQrCodeResponse>> mutableLiveData = new MutableLiveData<>();
        // This PointGiftRequest constructor takes a String coupon id, not the Integer coupon type
        // used by the list queries.
        APIManager.getCRMService()
                .getPointGiftQrCode(new PointGiftRequest(getAppId(), couponId))
                .enqueue(new CommonAPICallback<>(mutableLiveData));
        return mutableLiveData;
    }

    public LiveData<ResponseWrapper<PointTransferResponse>> transferPointGift(String couponId, String recipientAppId, Integer useQty) {
        MutableLiveData<ResponseWrapper<PointTransferResponse>> mutableLiveData = new MutableLiveData<>();
        // Sends the quantity to transfer together with the coupon and recipient; no cached gift
        // amount is changed.
        APIManager.getCRMService()
                .transferPointGift(new PointGiftRequest(getAppId(), couponId, recipientAppId, useQty))
                .enqueue(new CommonAPICallback<>(mutableLiveData));
        return mutableLiveData;
    }

    public LiveData<ResponseWrapper<List<GiftRedeemRecord>>> getPointGiftRedeemRecordList(String couponId) {
        MutableLiveData<ResponseWrapper<List<GiftRedeemRecord>>> mutableLiveData = new MutableLiveData<>();
        // Same request shape as getPointGiftQrCode.
        APIManager.getCRMService()
                .getPointGiftRedeemRecordList(new PointGiftRequest(getAppId(), couponId))
                .enqueue(new CommonAPICallback<>(mutableLiveData));
        return mutableLiveData;
    }

    public LiveData<ResponseWrapper<CarParkingInfo>> queryCarParkingInfo(String inputNumber) {
        MutableLiveData<ResponseWrapper<CarParkingInfo>> mutableLiveData = new MutableLiveData<>();
        // The input is upper-cased once for the request and again when it is stored, so "abc123"
        // is both sent and saved as "ABC123".
        APIManager.getOtherService()
                .queryCarParkingInfo(new CarParkingRequest(inputNumber.toUpperCase()))
                .enqueue(new CommonAPICallback<ResponseWrapper<CarParkingInfo>, ResponseWrapper<CarParkingInfo>>(mutableLiveData) {
                    @Override
                    public void onResponse(Call<ResponseWrapper<CarParkingInfo>> call, Response<ResponseWrapper<CarParkingInfo>> response) {
                        super.onResponse(call, response);
                        // The plate is stored only on the success code, and only after the base
                        // callback has run.
                        if (response.body() != null && response.body().getReturnCode() == ErrorResponse.RETURN_CODE_SUCCESS) {
                            setPlateNum(inputNumber.toUpperCase());
                        }
                    }
                });

        return mutableLiveData;
    }

    public LiveData<ErrorResponse> registerPurchaseToEarnDeductionTime(String plateNum, String invoiceNumber, String invoiceAmount) {
        MutableLiveData<ErrorResponse> mutableLiveData = new MutableLiveData<>();
        // Only the plate is upper-cased; the invoice number and amount are sent as given.
        APIManager.getOtherService()
                .registerPurchaseToEarnDeductionTime(new CarParkingRequest(plateNum.toUpperCase(), invoiceNumber, invoiceAmount))
                .enqueue(new CommonAPICallback<>(mutableLiveData));
        return mutableLiveData;
    }

    /**
     * Reads getAppId when called and does not clear local state; run it before setLoggedOut,
     * otherwise the request carries a null app id.
     */
    public LiveData<ErrorResponse> reportUserLogout() {
        MutableLiveData<ErrorResponse> mutableLiveData = new MutableLiveData<>();

        APIManager.getCRMService()
                .reportUserLogout(new CommonAccountRequest(getAppId()))
                .enqueue(new CommonAPICallback<>(mutableLiveData));
        return mutableLiveData;
    }

    public LiveData<ErrorResponse> registerInvoiceCard(String branchCd,
                                                       String invDate,
                                                       String invNo,
                                                       String cardNo) {
        MutableLiveData<ErrorResponse> mutableLiveData = new MutableLiveData<>();
        // All four card and invoice fields are passed through unchanged, after the stored app id.
        APIManager.getCRMService().registerInvoiceCard(
                new RegisterInvoiceCardRequest(getAppId(),
                        branchCd,
                        invDate,
                        invNo,
                        cardNo)
        ).enqueue(new CommonAPICallback<>(mutableLiveData));

        return mutableLiveData;
    }

    public LiveData<ResponseWrapper<JsonObject>> hasHccEvent(String branchId) {
        MutableLiveData<ResponseWrapper<JsonObject>> mutableLiveData = new MutableLiveData<>();
        // The reply data is left as a raw Gson JsonObject rather than a typed model.
        APIManager.getCRMService()
                .hasHccEvent(new HccEventRequest(getAppId(), branchId))
                .enqueue(new CommonAPICallback<>(mutableLiveData));
        return mutableLiveData;
    }

    public LiveData<ResponseWrapper<List<HccBranchInfo>>> refreshHccBranchList(String branchId) {
        MutableLiveData<ResponseWrapper<List<HccBranchInfo>>> mutableLiveData = new MutableLiveData<>();
        APIManager.getCRMService()
                .refreshHccBranchList(new HccEventRequest(getAppId(), branchId))
                .enqueue(new CommonAPICallback<>(mutableLiveData));
        return mutableLiveData;
    }

    public LiveData<ResponseWrapper<List<HccEvent>>> refreshHccEventList(String branchId, String eventId) {
        MutableLiveData<ResponseWrapper<List<HccEvent>>> mutableLiveData = new MutableLiveData<>();
        // Adds an event id to the branch id used by refreshHccBranchList.
        APIManager.getCRMService()
                .refreshHccEventList(new HccEventBranchRequest(getAppId(), branchId, eventId))
                .enqueue(new CommonAPICallback<>(mutableLiveData));
        return mutableLiveData;
    }

    public LiveData<ErrorResponse> doExchangePoint(HccExchangePoint input) {
        // Writes the stored app id into the caller's object, so the passed-in input is changed by
        // this call.
        input.setAppId(getAppId());
        MutableLiveData<ErrorResponse> mutableLiveData = new MutableLiveData<>();
        APIManager.getCRMService().doExchangePoint(input).enqueue(new CommonAPICallback<>(mutableLiveData));
        return mutableLiveData;
    }

    public LiveData<ResponseWrapper<TrustLoginResponse>> trustLogin() {
        MutableLiveData<ResponseWrapper<TrustLoginResponse>> mutableLiveData = new MutableLiveData<>();
        // The app id and API token are passed as separate arguments ahead of the body, and the
        // body repeats the app id.
        APIManager.getCRMService()
                .trustLogin(getAppId(), getApiToken(), new TrustLoginRequest(getAppId()))
                .enqueue(new CommonAPICallback<ResponseWrapper<TrustLoginResponse>, ResponseWrapper<TrustLoginResponse>>(mutableLiveData){

                    @Override
                    public void onResponse(Call<ResponseWrapper<TrustLoginResponse>> call, Response<ResponseWrapper<TrustLoginResponse>> response) {
                        // Only a success reply stores the auth token, and it is saved before the
                        // base callback runs.
                        if(response.body() != null && response.body().getReturnCode() == ErrorResponse.RETURN_CODE_SUCCESS){
                            setAuthToken(response.body().getData().getAuthToken());
                        }
                        super.onResponse(call, response);
                    }
                });
        return mutableLiveData;
    }

    public LiveData<ResponseWrapper<InquirySogoCash>> inquirySogoCash() {
        MutableLiveData<ResponseWrapper<InquirySogoCash>> mutableLiveData = new MutableLiveData<>();
        // Uses the other service with an app-id-only request; nothing is cached.
        APIManager.getOtherService()
                .getInquirySogoCash(new CommonAccountRequest(getAppId()))
                .enqueue(new CommonAPICallback<>(mutableLiveData));

        return mutableLiveData;
    }

    public LiveData<ResponseWrapper<CheckPhone>> checkPhone(String phone) {
        MutableLiveData<ResponseWrapper<CheckPhone>> mutableLiveData = new MutableLiveData<>();
        // Needs no app id, so it can run before login.
        APIManager.getCRMService().
                checkPhone(new CheckPhoneRequest(phone)).
                enqueue(new CommonAPICallback<>(mutableLiveData));

        return mutableLiveData;
    }

    public LiveData<ErrorResponse> sendOtp(String phone) {
        MutableLiveData<ErrorResponse> mutableLiveData = new MutableLiveData<>();
        // Sends only the phone, like doRequireOTP, but to a different endpoint.
        APIManager.getCRMService().
                sendOtp(new SendOtpRequest(phone)).
                enqueue(new CommonAPICallback<>(mutableLiveData));

        return mutableLiveData;
    }

    public LiveData<ResponseWrapper<MemberLoginResponse>> memberLogin(String account, String password, String phone, String otp) {
        MutableLiveData<ResponseWrapper<MemberLoginResponse>> mutableLiveData = new MutableLiveData<>();
        // The password is passed as given, along with the phone, OTP and current push token.
        MemberLoginRequest request = new MemberLoginRequest(account, password, phone, otp, CommonConstants.pushToken);
        APIManager.getCRMService().
                memberLogin(request).
                enqueue(new CommonAPICallback<ResponseWrapper<MemberLoginResponse>, ResponseWrapper<MemberLoginResponse>>(mutableLiveData){
                    @Override
                    public void onResponse(Call<ResponseWrapper<MemberLoginResponse>> call, Response<ResponseWrapper<MemberLoginResponse>> response) {
                        // A successful reply stores a full session with the temporary flag false,
                        // before the base callback runs.
                        if(response.body() != null && response.body().getReturnCode() == ErrorResponse.RETURN_CODE_SUCCESS){
                            setLoggedIn(response.body().getData().getAppId(), response.body().getData().getApiToken());
                        }
                        super.onResponse(call, response);
                    }
                });

        return mutableLiveData;
    }

    public LiveData<ResponseWrapper<MemberLoginResponse>> forgetPwd(ForgetPwdType forgetPwdType, String phone, String newPassword, String idNoLastDigits, String otp) {
        MutableLiveData<ResponseWrapper<MemberLoginResponse>> mutableLiveData = new MutableLiveData<>();
        // The type is not part of the request; it only decides below whether a success also logs
        // the member in.
        ForgetPwRequest request = new ForgetPwRequest(phone, newPassword, idNoLastDigits, otp);
        APIManager.getCRMService().forgetPwd(request).enqueue(new CommonAPICallback<ResponseWrapper<MemberLoginResponse>, ResponseWrapper<MemberLoginResponse>>(mutableLiveData){
            @Override
            public void onResponse(Call<ResponseWrapper<MemberLoginResponse>> call, Response<ResponseWrapper<MemberLoginResponse>> response) {
                // Only SOGO_BANK resets log the member in on success; other types just deliver the
                // reply and leave the stored session as it is.
                if(ForgetPwdType.SOGO_BANK.equals(forgetPwdType)){
                    if(response.body() != null && response.body().getReturnCode() == ErrorResponse.RETURN_CODE_SUCCESS){
                        setLoggedIn(response.body().getData().getAppId(), response.body().getData().getApiToken());
                    }
                }
                super.onResponse(call, response);
            }
        });

        return mutableLiveData;
    }

    public LiveData<ErrorResponse> deleteMember(String deleteType, String deleteReason){
        MutableLiveData<ErrorResponse> mutableLiveData = new MutableLiveData<>();
        // Sends the stored app id with the delete type and reason; the local session is kept, so
        // setLoggedOut must be called separately to clear it.
        APIManager.getCRMService().
                deleteMember(new DeleteMemberRequest(getAppId(), deleteType, deleteReason)).
                enqueue(new CommonAPICallback<>(mutableLiveData));
        return mutableLiveData;
    }

}
