/*
 * Defines the error fields that every API response body carries: a numeric return code, an alert
 * level, a title and a description, all filled from JSON by Gson. The named constants give meaning
 * to the return codes and levels the server sends. Callers compare a response against these
 * constants or against the shared null sentinel. Equality looks only at the return code, so any
 * two responses with the same code count as equal whatever their text.
 */
package com.zenlafen.sogo.model.api;

import com.google.gson.annotations.SerializedName;

public class ErrorResponse {

    /**
     * Shared sentinel with code RETURN_CODE_NULL (-1) and level ALERT_LV_ERROR. It can be built
     * here even though those constants are declared below, because they are compile-time
     * constants. Since equals checks only the code, any response whose code is -1 equals this
     * object.
     */
    public static ErrorResponse NULL_ERROR_RESPONSE = getNullErrorResponse();

    //Success
    public static final int RETURN_CODE_SUCCESS = 0;         //表示成功

    //Failure
    public static final int RETURN_CODE_NULL = -1;
    /**
     * The failure codes are all distinct but are not listed in numeric order, so search the whole
     * list before adding a new value.
     */
    public static final int RETURN_CODE_PHONE_NOT_FOUND = 1001;
    public static final int RETURN_CODE_INVALID_OTP = 1003;
    public static final int RETURN_CODE_INVALID_ID_LAST_DIGIT = 1004;
    public static final int RETURN_CODE_ID_ALREADY_REGISTERED = 1021;

    public static final int RETURN_CODE_PHONE_ALREADY_REGISTERED = 1012;    //該電話門號已在本APP進行會自，不需再註冊。
    public static final int RETURN_CODE_REGISTER_INCOMPLETE = 1051;         //因身分證效期等原因,會員資料不完整,您暫時無法使用app
    public static final int RETURN_CODE_OTHERS = 1052;                      //Reserve

    public static final int RETURN_CODE_NOT_AGREE_PRIVACY_YET = 1013;       //未同意個資條款，不可登入
    public static final int RETURN_CODE_INVALID_PWD = 1005;                 //密碼不可和前3次重複
    public static final int RETURN_CODE_PWD_DOUBLE_CHECK_DIFFERENT = 1006;  //重複密碼需相符
    public static final int RETURN_CODE_PWD_CHANGED = 1007;                 //密碼異動
    public static final int RETURN_CODE_OTP_EXPIRED = 1009;                 //OTP過期
    public static final int RETURN_CODE_INVALID_ID = 1010;                  //無效身分證字號
    public static final int RETURN_CODE_LOGIN_INFO_INCORRECT = 1015;       //帳号密码有误
    public static final int RETURN_CODE_LOGIN_ON_ANOTHER_DEVICE = 1008;     //登入異動
    public static final int RETURN_CODE_INVALID_PHONE = 1002;               //無效電話
    public static final int RETURN_CODE_BRAND_INFO_NOT_FOUND = 1020;        //品牌资料撈取错误
    public static final int RETURN_CODE_INVALID_ACCOUNT_INFO = 1022;        //帳號資訊無效
    public static final int RETURN_CODE_LOGIN_DEVICE_TOKEN_DIFFERENT = 1023;//登入pushtoken不同
    public static final int RETURN_CODE_OLD_PWD_INCORRECT = 1024;           //舊密碼比對錯誤

    public static final int RETURN_CODE_HPG_CARD_CREATED = 1026;            //已成功註冊統一會員(綁定HappyGo卡),且無未完成交易,不用執行交易查詢
    public static final int RETURN_CODE_CREATE_NEW_HPG_CARD = 1025;         //未註冊統一會員或無HappyGo卡,不用執行交易查詢
    public static final int RETURN_CODE_HPG_REGISTER_INFO_INVALID = 1027;   //註冊統一會員資訊有誤,不用執行交易查詢

    public static final int RETURN_CODE_CONFIRM_TO_EXIT = 1028;             //退出後無法使用後台綁卡功能,確認退出?
    public static final int RETURN_CODE_POINT_EDENRED_BIND_FAILED = 1838;   //綁定Edenred失敗,裝置綁定其它手機號碼
    public static final int RETURN_CODE_HPG_PAY_BIND_FAILED = 1839;         //HappyGoPAY失敗,裝置被綁定其它手機號碼
    public static final int RETURN_CODE_SERVICE_SUSPEND = 1029;             //停權
    public static final int RETURN_CODE_PURCHASE_RECORD_EXIST = 1031;
    public static final int RETURN_CODE_PURCHASE_REGISTERED = 1032;         //此雲端發票號碼重複添增
    public static final int RETURN_CODE_NO_EVENT_MATCHED = 1033;            //無符合此會員條件的升等活動
    public static final int RETURN_CODE_EXCHANGE_QUOTA_FULL = 1034;         //本次活動兌換之點數與票券數量已達限制
    /**
     * This is a non-zero code, so a check against RETURN_CODE_SUCCESS alone will not treat it as
     * success.
     */
    public static final int RETURN_CODE_EXCHANGE_SUCCESS = 1035;
    public static final int RETURN_CODE_ACCOUNT_NOT_FOUND = 1036;           //會員資訊不存在,無法使用此功能
    public static final int RETURN_CODE_EVENT_EXPIRED = 1037;               //本活動已過兌換期間,歡迎參與其他優惠
    public static final int RETURN_CODE_BIRTHDAY_NOT_MATCH_WITH_ID = 1040;  //生日與身分證不符,無法參加活動
    public static final int RETURN_CODE_HPG_CARD_CREATE_FAILED = 1041;      //星享卡建立失敗
    public static final int RETURN_CODE_HPG_CARD_CREATE_LIMITED = 1042;     //星享卡建立失敗,統編停用
    public static final int RETURN_CODE_HPG_CARD_CREATE_NOT_ALLOW = 1043;   //星享卡建立失敗,該會員非企業會員
    public static final int RETURN_CODE_CONFIRM_TO_REMOVE_PURCHASE = 1044;  //確認刪除此雲端發票?
    public static final int RETURN_CODE_HPG_NOT_BIND_YET = 1045;            //您的HappyGo卡尚未完成綁定,無法使用此功能
    public static final int RETURN_CODE_APP_FORCE_UPGRADE = 1046;           //請更新最新版本後繼續使用
    public static final int RETURN_CODE_NO_POINT_VOUCHER_GAINED = 1047;     //您近期未獲得SOGO行動點數與商品禮券
    public static final int RETURN_CODE_INVALID_PURCHASE_CODE = 1054;       //發票校驗碼有誤
    public static final int RETURN_CODE_INVOICE_VERIFY_CREDIT_CARD = 1072;  //信用卡發票需登入SOGO會員才能兌換!

    public static final int RETURN_CODE_QUERY_PARKING_NOT_FOUND = 1062;     //目前停車記錄查詢不到

    //Message Level
    public static final int ALERT_LV_DEBUG = 1;
    /**
     * The levels rise with severity from 1 (debug) to 4 (error) and are compared with the
     * returnCodeLevel value the server sends.
     */
    public static final int ALERT_LV_INFO = 2;
    public static final int ALERT_LV_WARNING = 3;
    public static final int ALERT_LV_ERROR = 4;

    @SerializedName("returnCode")
    private int returnCode;
    @SerializedName("returnCodeLevel")
    private int alertLevel;
    @SerializedName("returnCodeTitle")
    private String errorTitle;
    @SerializedName("returnCodeDesc")
    private String errorMessage;

    /**
     * The value is boxed from a primitive int, so it is never null. A body with no returnCode key
     * leaves the field at 0, which reads the same as RETURN_CODE_SUCCESS.
     */
    public Integer getReturnCode() {
        return returnCode;
    }

    public int getAlertLevel() {
        return alertLevel;
    }

    public String getErrorTitle() {
        return errorTitle;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public void setAlertLevel(int alertLevel) {
        this.alertLevel = alertLevel;
    }

    public void setErrorTitle(String errorTitle) {
        this.errorTitle = errorTitle;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Only returnCode is compared. Alert level, title and message are ignored, so two responses
     * with different text but the same code are equal.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof ErrorResponse && this.returnCode == ((ErrorResponse)o).returnCode;
    }

    /**
     * Sets the fields directly rather than through the setters. The title and message are null, so
     * code that shows the sentinel must handle null text.
     */
    private static ErrorResponse getNullErrorResponse() {
        ErrorResponse nullError = new ErrorResponse();
        nullError.returnCode = RETURN_CODE_NULL;
        nullError.alertLevel = ALERT_LV_ERROR;
        nullError.errorTitle = null;
        nullError.errorMessage = null;
        return nullError;
    }
}
