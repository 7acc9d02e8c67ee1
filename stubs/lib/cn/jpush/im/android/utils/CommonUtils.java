// Stand-in for the JMessage SDK: the login check and the answers to callers' callbacks.
package cn.jpush.im.android.utils;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

public class CommonUtils {
    // True while a user is logged in; otherwise a GetUserInfoCallback given is told so.
    public static boolean doInitialCheckWithoutNetworkCheck(String method, Object callback) {
        if (JMessageClient.getMyInfo() != null) {
            return true;
        }
        if (callback instanceof GetUserInfoCallback) {
            doCompleteCallBackToUser((GetUserInfoCallback) callback, 1, "not logged in", null);
        }
        return false;
    }

    public static void doCompleteCallBackToUser(BasicCallback callback, int responseCode, String responseMessage) {
        if (callback != null) {
            callback.gotResult(responseCode, responseMessage);
        }
    }

    public static void doCompleteCallBackToUser(GetUserInfoCallback callback, int responseCode, String responseMessage, UserInfo info) {
        if (callback != null) {
            callback.gotResult(responseCode, responseMessage, info);
        }
    }
}
