/*
 * Formats a millisecond duration as a zero-padded clock of hours, minutes and seconds.
 */
package com.dorlelix.caicai.utils;

import java.util.Locale;

public class TimeUtils {
    /**
     * 倒计时格式 "HH:mm:ss"，没有天数字段，超过一天时小时数累加（如 "49:05:03"）
     */
    public static String stringForTime(long millis) {
        // Integer division drops the sub-second part: 3,725,999 ms is 3725 s, which gives
        // "01:02:05".
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
