/*
 * Maps a calendar date onto its two-month purchase period, which always starts at an even
 * zero-based month (January, March, May and so on), and formats that span as a localized string.
 * The constructor derives the first and last month, the last day of the later month and the
 * matching PurchasePeriod constant; the getters and toString(Context) only read these results.
 */
package com.zenlafen.sogo.model;

import android.content.Context;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.constant.PurchasePeriod;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class PurchasePeriodInfo {



    private final int year, firstMonth, lastMonth, lastDayOfMonth;
    private PurchasePeriod period;

    public PurchasePeriodInfo(Calendar c) {
        this.year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        // Example: April has index 3, which is odd, so firstMonth becomes 2 (March) and lastMonth
        // stays 3.
        if ((month % 2) == 0) { //月份索引 (0 起算) 為偶數
            firstMonth = month;
            lastMonth = month + 1;
        } else { //月份索引 (0 起算) 為奇數
            firstMonth = month - 1;
            lastMonth = month;
        }
        // A calendar set to the first day of lastMonth lets getActualMaximum account for leap
        // years, so a January–February period ends on 29 in a leap year and on 28 otherwise.
        GregorianCalendar gc = new GregorianCalendar(year, lastMonth, 1);
        lastDayOfMonth = gc.getActualMaximum(Calendar.DAY_OF_MONTH);
        switch (month) {
        case Calendar.JANUARY:
        case Calendar.FEBRUARY:
            period = PurchasePeriod.JAN_FEB;
            break;
        case Calendar.MARCH:
        case Calendar.APRIL:
            period = PurchasePeriod.MAR_APR;
            break;
        case Calendar.MAY:
        case Calendar.JUNE:
            period = PurchasePeriod.MAY_JUN;
            break;
        case Calendar.JULY:
        case Calendar.AUGUST:
            period = PurchasePeriod.JUL_AUG;
            break;
        case Calendar.SEPTEMBER:
        case Calendar.OCTOBER:
            period = PurchasePeriod.SEP_OCT;
            break;
        case Calendar.NOVEMBER:
        case Calendar.DECEMBER:
            period = PurchasePeriod.NOV_DEC;
            break;
        }
    }

    public int getYear() {
        return year;
    }

    public PurchasePeriod getPeriod() {
        return period;
    }

    /**
     * Converts the months to one-based numbers and passes a fixed start day of 1; for a
     * March–April date the format receives year, 3, 1, 4, 30.
     */
    public String toString(Context ctx) {
        return ctx.getString(R.string.text_purchase_record_period,
                year, firstMonth+1, 1, lastMonth+1, lastDayOfMonth);
    }

}
