/*
 * Validates user-entered strings with whole-string regular expressions; every check returns false
 * for null.
 */
package com.zenlafen.sogo.utility;

import android.util.Patterns;

/**
 * 格式校驗
 */
public class FormatChecker {

    /**
     * 身份證字號格式驗證: 英文字母開頭、第二碼為英文字母或數字、中間填入8碼數字
     *
     * @param idNo 待驗證字串
     * @return true is vaild
     */
    public static boolean verifyIdNo(String idNo) {
        // Ten characters in total: a letter, then a letter or digit, then eight digits. No
        // checksum is computed.
        return idNo != null && idNo.matches("[A-Za-z][A-Za-z0-9][0-9]{8}");
    }

    /**
     * 密碼格式驗證: 6-20個字，由英文字母、數字組成，至少包含一個英文字母及一個數字
     *
     * @param pwd 待驗證字串
     * @return true is vaild
     */
    public static boolean verifyPwd(String pwd) {
        // Three separate checks: only letters and digits, 6 to 20 long; at least one letter; at
        // least one digit. "abc123" passes, and "abcdef" fails the last check.
        return pwd != null && pwd.matches("[A-Za-z0-9]{6,20}") && pwd.matches(".*[A-Za-z].*") && pwd.matches(".*[0-9].*");
    }

    /**
     * 手機號碼格式驗證: 09開頭的10碼數字
     *
     * @param phone 待驗證字串
     * @return true is vaild
     */
    public static boolean verifyPhone(String phone) {
        return phone != null && phone.matches("09[0-9]{8}");
    }

    /**
     * OTP格式驗證: 5碼數字
     *
     * @param otp 待驗證字串
     * @return true is vaild
     */
    public static boolean verifyOTP(String otp) {
        return otp != null && otp.matches("[0-9]{5}");
    }

    /**
     * 身份證字號後 4 碼格式驗證: 4碼數字
     *
     * @param idNoLast4Digits 待驗證字串
     * @return true is vaild
     */
    public static boolean verifyIdNoLast4Digits(String idNoLast4Digits) {
        return idNoLast4Digits != null && idNoLast4Digits.matches("[0-9]{4}");
    }

    /**
     * 身份證字號後 5 碼格式驗證: 5碼數字
     *
     * @param idNoLast5Digits 待驗證字串
     * @return true is vaild
     */
    public static boolean verifyIdNoLast5Digits(String idNoLast5Digits) {
        return idNoLast5Digits != null && idNoLast5Digits.matches("[0-9]{5}");
    }

    /**
     * 生日字串格式驗證: yyyy/M/d
     *
     * @param birthday 待驗證字串
     * @return true is vaild
     */
    public static boolean verifyBirthdayString(String birthday) {
        // Only the shape is checked, with one or two digits for month and day, so impossible
        // values such as month 13 or day 40 still pass.
        return birthday != null && birthday.matches("\\d{4}/\\d{1,2}/\\d{1,2}");
    }

    /**
     * 電子郵件格式驗證
     *
     * @param email 待驗證字串
     * @return true is vaild
     */
    public static boolean verifyEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * 電子發票手機條碼格式驗證
     *
     * @param invoiceCarrier 待驗證字串
     * @return true is vaild
     */
    public static boolean verifyInvoiceCarrier(String invoiceCarrier) {
        // A '/' followed by seven characters from digits, upper-case letters, '+', '-' and '.';
        // lower-case letters are rejected. The regex already fixes the length at 8.
        return invoiceCarrier != null && invoiceCarrier.length() == 8 && invoiceCarrier.matches("/[0-9A-Z+\\-.]{7}");
    }

    /**
     * 車牌號碼格式驗證
     * @param plateNum 車牌號碼
     * @return boolean
     */
    public static boolean verifyPlateNum(String plateNum) {
        // Four or more letters or digits. Separators such as '-' or spaces make it fail.
        return plateNum != null && plateNum.matches("[A-Za-z0-9]{4,}");
    }

    /**
     * GPS座標(緯度, 經度)字串格式驗證
     *
     * @param location 待驗證字串
     * @return true is vaild
     */
    public static boolean verifyGPSLocationString(String location) {
        // Two signed decimal numbers joined by one comma with no spaces, for example "+1.5,-20".
        // Latitude and longitude ranges are not checked.
        return location != null && location.matches("[+-]?[0-9]+([.][0-9]+)?,[+-]?[0-9]+([.][0-9]+)?");
    }

}
