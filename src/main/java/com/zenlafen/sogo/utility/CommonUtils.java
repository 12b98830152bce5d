/*
 * Builds the twelve most recent purchase periods, two months apart, starting from the current
 * time.
 */
package com.zenlafen.sogo.utility;

import com.zenlafen.sogo.model.PurchasePeriodInfo;

import java.util.Calendar;

public class CommonUtils {

    /**
     * 創建可供檢視的最近12期期別
     *
     * @return PurchasePeriodInfo[]
     */
    public static PurchasePeriodInfo[] createViewablePeriods() {

        // Index 0 is the current period and each later index is two months earlier, so index 11
        // lies 22 months back. The same Calendar object is passed to every constructor and moved
        // back after each one.
        PurchasePeriodInfo[] periods = new PurchasePeriodInfo[12];
        Calendar calendar = Calendar.getInstance();

        for (int i = 0; i < 12; i++) {

            periods[i] = new PurchasePeriodInfo(calendar);
            calendar.add(Calendar.MONTH, -2);
        }

        return periods;
    }

}
