/*
 * Picks a greeting from the device's local time, truncated to whole minutes, so 12:00:59 counts as
 * 12:00 and still gets the morning greeting.
 */
package com.zenlafen.sogo.ui.home;

import java.time.LocalTime;
import java.time.temporal.ChronoUnit;

public class GreetingProvider {
    public String getGreetingMessage() {
        LocalTime now = LocalTime.now().truncatedTo(ChronoUnit.MINUTES);
        LocalTime morningStartTime = LocalTime.of(5, 0);
        LocalTime afterNoonStartTime = LocalTime.of(12, 1);

        // Morning covers 05:00 to 12:00 inclusive and afternoon covers 12:01 to 18:00 inclusive;
        // anything else, including times before 05:00, gets the night greeting.
        if (now.isBefore(morningStartTime) || now.isAfter(LocalTime.of(12, 0))) {
            if (now.isBefore(afterNoonStartTime) || now.isAfter(LocalTime.of(18, 0))) {
                return "晚安!";
            } else {
                return "午安!";
            }
        } else {
            return "早安!";
        }
    }
}
