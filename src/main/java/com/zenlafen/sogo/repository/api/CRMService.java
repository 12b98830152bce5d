/*
 * Declares the Retrofit calls against the crm base URL from APIManager: login and password flows,
 * member data, push settings and messages, registration, purchase invoices, point gifts, exchanges
 * and biometric setup. Each method yields an unexecuted Call, and Gson builds the JSON body from
 * its argument. Replies map either to a ResponseWrapper of a payload type or, where no payload
 * type is declared, to ErrorResponse. All calls carry the app headers from RequestInterceptor,
 * plus the SOGO-API-TOKEN header it adds once a user is logged in.
 */
package com.zenlafen.sogo.repository.api;

import com.zenlafen.sogo.model.AccountInfo;
import com.zenlafen.sogo.model.BranchNotificationSetting;
import com.zenlafen.sogo.model.CountyInfo;
import com.zenlafen.sogo.model.GiftInfo;
import com.zenlafen.sogo.model.GiftRedeemRecord;
import com.zenlafen.sogo.model.GiftUsage;
import com.zenlafen.sogo.model.HomeMemberInfo;
import com.zenlafen.sogo.model.NotificationMsgInfo;
import com.zenlafen.sogo.model.NotificationMsgListInfo;
import com.zenlafen.sogo.model.NotificationUnreadInfo;
import com.zenlafen.sogo.model.PurchaseGiftEvent;
import com.zenlafen.sogo.model.PurchaseRedeemRecord;
import com.zenlafen.sogo.model.RedeemEvent;
import com.zenlafen.sogo.model.api.ErrorResponse;
import com.zenlafen.sogo.model.api.ResponseWrapper;
import com.zenlafen.sogo.model.api.request.ChangePwdRequest;
import com.zenlafen.sogo.model.api.request.CheckOTPRequest;
import com.zenlafen.sogo.model.api.request.CheckPhoneRequest;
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
import com.zenlafen.sogo.model.api.request.NotificationMsgListRequest;
import com.zenlafen.sogo.model.api.request.NotificationMsgRequest;
import com.zenlafen.sogo.model.api.request.PatchBranchNotificationSettingRequest;
import com.zenlafen.sogo.model.api.request.PointGiftRequest;
import com.zenlafen.sogo.model.api.request.PurchaseOperateRequest;
import com.zenlafen.sogo.model.api.request.QueryAppIdRequest;
import com.zenlafen.sogo.model.api.request.QueryPurchasesRequest;
import com.zenlafen.sogo.model.api.request.RedeemRequest;
import com.zenlafen.sogo.model.api.request.RegisterInvoiceCardRequest;
import com.zenlafen.sogo.model.api.request.RegisterPurchaseRequest;
import com.zenlafen.sogo.model.api.request.RegisterRequest;
import com.zenlafen.sogo.model.api.request.RequireOTPRequest;
import com.zenlafen.sogo.model.api.request.SendOtpRequest;
import com.zenlafen.sogo.model.api.request.SetBiometricKeyRequest;
import com.zenlafen.sogo.model.api.request.SetBiometricRequest;
import com.zenlafen.sogo.model.api.request.SetInvoiceCarrierRequest;
import com.zenlafen.sogo.model.api.request.SogoPRequest;
import com.zenlafen.sogo.model.api.request.TrustLoginRequest;
import com.zenlafen.sogo.model.api.request.VerifyPwdRequest;
import com.zenlafen.sogo.model.api.response.CheckPhone;
import com.zenlafen.sogo.model.api.response.EcUrlResponse;
import com.zenlafen.sogo.model.api.response.GreetingResponse;
import com.zenlafen.sogo.model.api.response.HccBranchInfo;
import com.zenlafen.sogo.model.api.response.HccEvent;
import com.zenlafen.sogo.model.api.response.LoginResponse;
import com.zenlafen.sogo.model.api.response.MemberLoginResponse;
import com.zenlafen.sogo.model.api.response.PointGiftAmountResponse;
import com.zenlafen.sogo.model.api.response.PointGiftQrCodeResponse;
import com.zenlafen.sogo.model.api.response.PointTransferResponse;
import com.zenlafen.sogo.model.api.response.QueryBiometricResponse;
import com.zenlafen.sogo.model.api.response.RedirectURLResponse;
import com.zenlafen.sogo.model.api.response.RegisterInvoiceResponse;
import com.zenlafen.sogo.model.api.response.RegisterMemberResponse;
import com.zenlafen.sogo.model.api.response.SogoPInfo;
import com.zenlafen.sogo.model.api.response.TrustLoginResponse;
import com.zenlafen.sogo.model.purchase.PurchaseInfo;
import com.google.gson.JsonObject;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface CRMService {

    /**
     * Returns a LoginResponse inside ResponseWrapper; checkOTP and checkOTP4Register map to the
     * same type.
     */
    @POST("login")
    Call<ResponseWrapper<LoginResponse>> login(@Body LoginRequest request);

    /**
     * The only method here that sets headers per call. Retrofit puts APPID and SOGO-API-TOKEN from
     * the arguments on the request before the interceptors run, and RequestInterceptor, which uses
     * addHeader, appends its own SOGO-API-TOKEN as well when a user is logged in.
     */
    @POST("getAuthToken")
    Call<ResponseWrapper<TrustLoginResponse>> trustLogin(@Header("APPID") String appId, @Header("SOGO-API-TOKEN") String apiToken, @Body TrustLoginRequest request);

    @POST("greeting")
    Call<ResponseWrapper<GreetingResponse>> getGreeting(
            @Body CommonBranchRequest request);

    /**
     * Declared to return ErrorResponse directly rather than a ResponseWrapper, like the other
     * calls here that declare no payload type.
     */
    @POST("logOut")
    Call<ErrorResponse> reportUserLogout(@Body CommonAccountRequest request);

    /**
     * getAccountInfo and getHomeMemberInfo post the same CommonAccountRequest to different paths
     * and map to different payload types.
     */
    @POST("appMemberData")
    Call<ResponseWrapper<AccountInfo>> getAccountInfo(
            @Body CommonAccountRequest request
    );

    @POST("homeMemberInfo")
    Call<ResponseWrapper<HomeMemberInfo>> getHomeMemberInfo(
            @Body CommonAccountRequest request
    );

    /**
     * Reuses CommonAccountRequest as the response payload type, so Gson fills that request model
     * from the reply.
     */
    @POST("findAppMemberId")
    Call<ResponseWrapper<CommonAccountRequest>> queryAppId(@Body QueryAppIdRequest request);

    @POST("appMemberPushSetups")
    Call<ResponseWrapper<List<BranchNotificationSetting>>> getBranchNotificationSettingList(
            @Body CommonAccountRequest request
    );

    @POST("modifyPushSetups")
    Call<ErrorResponse> patchBranchNotificationSetting(
            @Body PatchBranchNotificationSettingRequest request
    );

    /**
     * NotificationMsgListRequest is also the body of setNotificationMsgListAllRead below.
     */
    @POST("appMemberPushList")
    Call<ResponseWrapper<NotificationMsgListInfo>> getNotificationMsgList(
            @Body NotificationMsgListRequest request
    );

    @POST("appMsgNotClickCount")
    Call<ResponseWrapper<NotificationUnreadInfo>> getNotificationUnreadInfo(
            @Body CommonAccountRequest request
    );

    /**
     * Both bulk message calls return ErrorResponse; msgReadAll posts the list request, while
     * msgDisableAll posts only the account request.
     */
    @POST("msgReadAll")
    Call<ErrorResponse> setNotificationMsgListAllRead(
            @Body NotificationMsgListRequest request
    );

    @POST("msgDisableAll")
    Call<ErrorResponse> deleteAllPersonalNotificationMsg(
            @Body CommonAccountRequest request
    );

    @POST("appMemberPushMsgClick")
    Call<ResponseWrapper<NotificationMsgInfo>> getNotificationMsg(
            @Body NotificationMsgRequest request
    );

    @POST("modifyMemberData")
    Call<ErrorResponse> editAccountInfo(
            @Body EditAccountRequest request
    );

    @POST("sendOtp")
    Call<ErrorResponse> sendOtp(@Body SendOtpRequest request);

    /**
     * Takes its own DeleteMemberRequest rather than CommonAccountRequest, and returns
     * ErrorResponse.
     */
    @POST("deleteMember")
    Call<ErrorResponse> deleteMember(@Body DeleteMemberRequest request);

    /**
     * registerMember and register below both post RegisterRequest, to registerMember and
     * registered1 respectively; only registerMember returns a RegisterMemberResponse payload.
     */
    @POST("registerMember")
    Call<ResponseWrapper<RegisterMemberResponse>> registerMember(@Body RegisterRequest request);

    /**
     * requireOTP and checkOTP use separate request types and post to checkPW1 and checkPW2; of the
     * two, only checkOTP yields a LoginResponse.
     */
    @POST("checkPW1")
    Call<ErrorResponse> requireOTP(@Body RequireOTPRequest request);

    @POST("checkPW2")
    Call<ResponseWrapper<LoginResponse>> checkOTP(@Body CheckOTPRequest request);

    @POST("memberLogin")
    Call<ResponseWrapper<MemberLoginResponse>> memberLogin(@Body MemberLoginRequest request);

    @POST("checkPW3")
    Call<ErrorResponse> verifyPwd(@Body VerifyPwdRequest request);

    /**
     * Both password changes post the same ChangePwdRequest type and differ only in path, changePW2
     * here and changePW1 below.
     */
    @POST("changePW2")
    Call<ErrorResponse> changePwdWithOldPwd(@Body ChangePwdRequest request);

    @POST("changePW1")
    Call<ErrorResponse> changePwdWithoutOldPwd(@Body ChangePwdRequest request);

    /**
     * forgetPwd answers with the same MemberLoginResponse type as memberLogin.
     */
    @POST("forgetPw")
    Call<ResponseWrapper<MemberLoginResponse>> forgetPwd(@Body ForgetPwRequest request);

    /**
     * The only GET in this interface, so it is the one call here whose response the OkHttp cache
     * can store and replay, depending on the server's cache headers.
     */
    @GET("addressData")
    Call<ResponseWrapper<List<CountyInfo>>> getCountyList();

    @POST("registered1")
    Call<ErrorResponse> register(@Body RegisterRequest request);

    @POST("checkPhone")
    Call<ResponseWrapper<CheckPhone>> checkPhone(@Body CheckPhoneRequest request);

    /**
     * Posts the same CheckOTPRequest type as checkOTP, but to registered2.
     */
    @POST("registered2")
    Call<ResponseWrapper<LoginResponse>> checkOTP4Register(@Body CheckOTPRequest checkOTPRequest);

    @POST("findVoEvent")
    Call<ResponseWrapper<List<PurchaseGiftEvent>>> getPurchaseGiftEventList(@Body CommonBranchRequest request);

    /**
     * Named registerPurchase but posts to registerInvoice; unregisterPurchase below posts to
     * trnInvoice.
     */
    @POST("registerInvoice")
    Call<ResponseWrapper<RegisterInvoiceResponse>> registerPurchase(@Body RegisterPurchaseRequest request);

    /**
     * queryPurchasesHistory posts the same QueryPurchasesRequest to memberInvoiceHistoryData and
     * returns the same PurchaseInfo list type.
     */
    @POST("memberInvoiceData")
    Call<ResponseWrapper<List<PurchaseInfo>>> queryPurchases(@Body QueryPurchasesRequest request);

    @POST("trnInvoice")
    Call<ErrorResponse> unregisterPurchase(@Body PurchaseOperateRequest request);

    @POST("findVoExchangeInfoByInvoice")
    Call<ResponseWrapper<List<PurchaseRedeemRecord>>> getPurchaseRedeemRecords(@Body PurchaseOperateRequest request);

    /**
     * findExchangeInfo, singleExchange, allExchange and doExchangePoint are listed in
     * APIManager.TimeoutInterceptor and get 60-second timeouts. Renaming one of these paths
     * without updating that list drops it to 5 seconds.
     */
    @POST("findExchangeInfo")
    Call<ResponseWrapper<List<RedeemEvent>>> getRedeemEventList(@Body CommonAccountRequest request);

    /**
     * doRedeemOne takes a RedeemRequest, while doRedeemAll takes only the account request.
     */
    @POST("singleExchange")
    Call<ErrorResponse> doRedeemOne(@Body RedeemRequest request);

    @POST("allExchange")
    Call<ErrorResponse> doRedeemAll(@Body CommonAccountRequest request);

    @POST("findVoCouponTransInfo")
    Call<ResponseWrapper<List<GiftUsage>>> getPointGiftUsageList(@Body CommonAccountRequest request);

    @POST("getEcUrl")
    Call<ResponseWrapper<EcUrlResponse>> ecUrl();

    /**
     * Four point-gift calls post PointGiftRequest: list, QR code, transfer and redeem records;
     * getPointGiftAmount and getPointGiftUsageList use CommonAccountRequest instead.
     */
    @POST("findVoCouponInfo")
    Call<ResponseWrapper<List<GiftInfo>>> getPointGiftList(@Body PointGiftRequest request);

    @POST("findCouponQrCode")
    Call<ResponseWrapper<PointGiftQrCodeResponse>> getPointGiftQrCode(@Body PointGiftRequest request);

    @POST("transfer")
    Call<ResponseWrapper<PointTransferResponse>> transferPointGift(@Body PointGiftRequest request);

    @POST("findVoExchangeInfo")
    Call<ResponseWrapper<List<GiftRedeemRecord>>> getPointGiftRedeemRecordList(@Body PointGiftRequest request);

    @POST("findCouponAmt")
    Call<ResponseWrapper<PointGiftAmountResponse>> getPointGiftAmount(@Body CommonAccountRequest request);

    /**
     * refreshHccEventList posts HccEventBranchRequest, while hasHccEvent and refreshHccBranchList
     * post HccEventRequest.
     */
    @POST("findHccEventInfo")
    Call<ResponseWrapper<List<HccEvent>>> refreshHccEventList(@Body HccEventBranchRequest request);

    /**
     * The payload is a raw Gson JsonObject rather than a model class, so callers read its fields
     * by name.
     */
    @POST("hasHccEvent")
    Call<ResponseWrapper<JsonObject>> hasHccEvent(@Body HccEventRequest request);

    @POST("findHccEventBranchInfo")
    Call<ResponseWrapper<List<HccBranchInfo>>> refreshHccBranchList(@Body HccEventRequest request);

    /**
     * Sits apart from the other three long-timeout paths and takes an HccExchangePoint body; it
     * still gets 60 seconds, because TimeoutInterceptor matches the path segment and not the
     * method.
     */
    @POST("doExchangePoint")
    Call<ErrorResponse> doExchangePoint(@Body HccExchangePoint request);

    @POST("memberInvoiceHistoryData")
    Call<ResponseWrapper<List<PurchaseInfo>>> queryPurchasesHistory(@Body QueryPurchasesRequest request);

    /**
     * setInvoiceCarrier and registerInvoiceCard return ErrorResponse rather than a
     * ResponseWrapper.
     */
    @POST("setupCarrierNo")
    Call<ErrorResponse> setInvoiceCarrier(@Body SetInvoiceCarrierRequest request);

    @POST("registerInvoiceCardNo")
    Call<ErrorResponse> registerInvoiceCard(@Body RegisterInvoiceCardRequest request);

    @POST("marketActionWebView")
    Call<ResponseWrapper<RedirectURLResponse>> getEventURL(@Body EventURLRequest request);

    /**
     * Named getSOGOP but posts a SogoPRequest to hasSccEvent.
     */
    @POST("hasSccEvent")
    Call<ResponseWrapper<SogoPInfo>> getSOGOP(@Body SogoPRequest request);

    /**
     * setAuthBiometricKey and setBiometric post different request types and return ErrorResponse;
     * queryBiometric reads a QueryBiometricResponse for the account.
     */
    @POST("setupAuthenticateKey")
    Call<ErrorResponse> setAuthBiometricKey(@Body SetBiometricKeyRequest request);

    @POST("isSupBiometric")
    Call<ResponseWrapper<QueryBiometricResponse>> queryBiometric(@Body CommonAccountRequest request);

    @POST("setupSupBiometric")
    Call<ErrorResponse> setBiometric(@Body SetBiometricRequest request);
}
