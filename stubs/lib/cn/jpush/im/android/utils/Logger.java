// Stand-in for the JMessage SDK's logger: writes to the platform log.
package cn.jpush.im.android.utils;

import android.util.Log;

public class Logger {
    public static void dd(String tag, String message) {
        Log.d(tag, message);
    }

    public static void ii(String tag, String message) {
        Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void ww(String tag, String message) {
        Log.w(tag, message);
    }

    public static void ee(String tag, String message) {
        Log.e(tag, message);
    }
}
