/*
 * Converts between objects and JSON through one shared Gson instance, and converts birthdays
 * between "yyyy/MM/dd" strings and year, 0-based month, day values. It also reads an App ID from a
 * fixed position in a QR code string. Birthday parsing validates through FormatChecker before
 * splitting.
 */
package com.zenlafen.sogo.utility;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.Locale;

import timber.log.Timber;

public class Converter {

    /**
     * Gson instances can be shared across threads, so one configured instance serves every call.
     * Pretty printing makes objectToJson output multi-line and indented.
     */
    public static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .create();

    /**
     * 將 Object 轉換成 JSon 格式 String
     *
     * @param src 任何類型
     * @return JSon 格式 String
     */
    public static String objectToJson(@NonNull Object src) {

        return GSON.toJson(src);
    }

    /**
     * 將 JSon 格式 String 轉換成指定類型
     *
     * @param json     JSon 格式 String
     * @param dstClass 目的類型
     * @param <T>      type
     * @return 指定類型
     */
    public static <T> T jsonToObject(@NonNull String json, @NonNull Class<T> dstClass) {
        // Malformed JSON makes Gson throw JsonSyntaxException, which is not caught here.
        return GSON.fromJson(json, dstClass);
    }

    /**
     * 將 JSon 格式 String 轉換成指定類型
     *
     * @param json      JSon 格式 String
     * @param typeOfDst 目的類型
     * @param <T>       type
     * @return 指定類型
     */
    public static <T> T jsonToObject(@NonNull String json, @NonNull Type typeOfDst) {
        // Use this overload for generic targets such as a List of a model class, whose element
        // type a Class object cannot carry.
        return GSON.fromJson(json, typeOfDst);
    }

    /**
     * 組合成生日字串
     *
     * @param year  年
     * @param month 月 (0~11)
     * @param day   日
     * @return 符合格式的生日字串 "yyyy/MM/dd"
     */
    public static String buildBirthdayString(int year, int month, int day) {
        // The month goes in 0-based, as Calendar and date pickers use it, and is shifted to
        // 1-based. For example month 0 and day 5 give "01" and "05", and a three-digit year is
        // padded to four digits.
        return String.format(Locale.ROOT, "%04d/%02d/%02d", year, month + 1, day);
    }

    /**
     * 將符合生日字串的格式的字串解析成陣列
     *
     * @param birthday 待解析生日字串
     * @return new int[] {yyyy, M (0~11), d}
     */
    public static int[] parseBirthdayString(String birthday) {

        // The format check guarantees that split gives exactly three digit-only parts, so the
        // indexing below cannot go out of range. Values are not range-checked, so a month of 13
        // passes.
        if (!FormatChecker.verifyBirthdayString(birthday)) {
            return null;
        }

        int[] components = new int[3];

        String[] strSub = birthday.split("/");

        try {
            components[0] = Integer.parseInt(strSub[0]);
            // Shifts the month back to 0-based, so "yyyy/3/9" gives {yyyy, 2, 9}.
            components[1] = Integer.parseInt(strSub[1]) - 1;
            components[2] = Integer.parseInt(strSub[2]);
        } catch (Exception e) {
            Timber.e(e, "Cannot parse birthday!");
            return null;
        }

        return components;
    }

    /**
     * 從 QR code 解析 App ID (第 34 碼起, S 開頭加 9 碼數字)
     *
     * @param qrCode QR Code String
     * @return App ID or null if not matched
     */
    @Nullable
    public static String parseAppIdFromQrCode(String qrCode) {
        // The pattern needs any 33 characters, then 'S', then nine digits. '.' does not match line
        // breaks, so a newline anywhere in the string makes it fail. The length check only returns
        // early on strings too short to match.
        if (qrCode == null || qrCode.length() < 43 || !qrCode.matches("^.{33}S[0-9]{9}.*$")) {
            return null;
        }
        // Returns the 10 characters at indexes 33 to 42: the 'S' plus its nine digits.
        return qrCode.substring(33, 43);
    }

}
