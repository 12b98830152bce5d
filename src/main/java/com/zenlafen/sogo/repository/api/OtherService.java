/*
 * Declares Retrofit endpoints for parking, cash balance, voucher and points queries, and web-view
 * links. Each method POSTs its request object as the body to a path relative to the Retrofit base
 * URL. It returns a Call that does nothing until the caller executes or enqueues it. Endpoints
 * that return data wrap it in ResponseWrapper, and those that only report an outcome return
 * ErrorResponse directly. Most methods share CommonAccountRequest, so one account request object
 * can drive several of these queries.
 */
package com.zenlafen.sogo.repository.api;

import com.zenlafen.sogo.model.CarParkingInfo;
import com.zenlafen.sogo.model.InquirySogoCash;
import com.zenlafen.sogo.model.PointHPGDetail;
import com.zenlafen.sogo.model.VoucherAmountInfo;
import com.zenlafen.sogo.model.VoucherDepositRecord;
import com.zenlafen.sogo.model.VoucherTransactionRecord;
import com.zenlafen.sogo.model.api.ErrorResponse;
import com.zenlafen.sogo.model.api.ResponseWrapper;
import com.zenlafen.sogo.model.api.request.CarParkingRequest;
import com.zenlafen.sogo.model.api.request.CommonAccountRequest;
import com.zenlafen.sogo.model.api.request.HGPWebRequest;
import com.zenlafen.sogo.model.api.request.PointVoucherTransactionRequest;
import com.zenlafen.sogo.model.api.response.PointEdenredAmountResponse;
import com.zenlafen.sogo.model.api.response.PointTransferResponse;
import com.zenlafen.sogo.model.api.response.PointVoucherQrCodeResponse;
import com.zenlafen.sogo.model.api.response.RedirectURLResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Carries no state or logic, so every request is rebuilt by the caller and all response handling
 * happens on the returned Call.
 */
public interface OtherService {

    // 停車繳費
    @POST("ddmc/queryParking")
    Call<ResponseWrapper<CarParkingInfo>> queryCarParkingInfo(@Body CarParkingRequest body);

    // 購物費用折抵
    @POST("ddmc/addInvoice")
    Call<ErrorResponse> registerPurchaseToEarnDeductionTime(@Body CarParkingRequest body);

    // 查詢sogo cash
    @POST("bank/inquirySogoCash")
    Call<ResponseWrapper<InquirySogoCash>> getInquirySogoCash(@Body CommonAccountRequest body);

    /**
     * Takes the shared account request and returns the points detail inside ResponseWrapper as
     * PointHPGDetail.
     */
    @POST("ddim/selHGPoints")
    Call<ResponseWrapper<PointHPGDetail>> getPointHPGDetail(@Body CommonAccountRequest body);

    // 點點通餘額查詢
    @POST("ddim/findVoucherAmount")
    Call<ResponseWrapper<VoucherAmountInfo>> getPointVoucherAmount(@Body CommonAccountRequest body);

    // 點點通入帳紀錄
    @POST("ddim/findVoucherDetails")
    Call<ResponseWrapper<List<VoucherDepositRecord>>> getPointVoucherDepositRecordList(@Body CommonAccountRequest body);

    // 點點送
    @POST("ddim/sendPresent")
    Call<ResponseWrapper<PointTransferResponse>> transferPointVoucher(@Body PointVoucherTransactionRequest body);

    /**
     * Takes the same PointVoucherTransactionRequest as transferPointVoucher, but the reply is
     * PointVoucherQrCodeResponse instead of a transfer result.
     */
    @POST("ddim/voucherQrCode")
    Call<ResponseWrapper<PointVoucherQrCodeResponse>> getPointVoucherQrCode(@Body PointVoucherTransactionRequest body);

    // 查詢未領取點點通
    @POST("ddim/voucherReceiveAll")
    Call<ErrorResponse> checkAndGainUnreceivedPointVoucher(@Body CommonAccountRequest body);

    // 點點通使用紀錄
    @POST("ddim/findTrnVoucherDetails")
    Call<ResponseWrapper<List<VoucherTransactionRecord>>> getPointVoucherTransactionRecordList(@Body CommonAccountRequest body);

    /**
     * Returns only ErrorResponse, so the caller learns the outcome from its return code and
     * receives no card data.
     */
    @POST("feib/mCheckaddBindMember")
    Call<ErrorResponse> createHPGCard(@Body CommonAccountRequest body);

    /**
     * Takes the shared account request and returns the amount as PointEdenredAmountResponse.
     */
    @POST("edenred/selVouchers")
    Call<ResponseWrapper<PointEdenredAmountResponse>> getPointEdenredAmount(@Body CommonAccountRequest body);

    /**
     * Returns a redirect URL in RedirectURLResponse rather than account data.
     */
    @POST("edenred/goEdenredWebView")
    Call<ResponseWrapper<RedirectURLResponse>> getPointEdenredURL(@Body CommonAccountRequest body);

    /**
     * Takes HGPWebRequest rather than CommonAccountRequest, like retrieveHPGPayURL below, and both
     * answer with a redirect URL.
     */
    @POST("feib/goHappGoPayVerifyPWWebView")
    Call<ResponseWrapper<RedirectURLResponse>> retrieveHPGPwdVerifyURL(@Body HGPWebRequest body);

    @POST("feib/goHappGoPayWebView")
    Call<ResponseWrapper<RedirectURLResponse>> retrieveHPGPayURL(@Body HGPWebRequest body);
}
