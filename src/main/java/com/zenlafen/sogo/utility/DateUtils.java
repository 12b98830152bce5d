/*
 * Reformats an ISO yyyy-MM-dd date as "yyyy / MM / dd" with spaces around the slashes.
 */
package com.zenlafen.sogo.utility;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import timber.log.Timber;

public class DateUtils {


    /**
     * 轉換日期為 yyyy / MM / dd 格式
     *
     * @param date yyyy-MM-dd 格式日期
     * @return yyyy / MM / dd 格式日期, String
     */
    public static String convertDateFormat(String date) {

        String ret = null;
        try {
            // A null, malformed or impossible date makes parse throw; the exception is logged and
            // null is returned.
            ret = LocalDate.parse(date).format(DateTimeFormatter.ofPattern("yyyy / MM / dd"));
        } catch (Exception e) {
            Timber.e(e);
        }

        return ret;
    }
}
