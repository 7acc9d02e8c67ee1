// Stand-in for the JMessage SDK: looks up users by id among those known on this device.
package cn.jpush.im.android.utils;

import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.storage.UserInfoManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class UserIDHelper {
    public static void getUserInfos(Set<Long> userIds, GetUserInfoListCallback callback) {
        List<UserInfo> found = new ArrayList<>();
        for (long userId : userIds) {
            UserInfo info = UserInfoManager.getInstance().getUserInfo(userId);
            if (info != null) {
                found.add(info);
            }
        }
        boolean all = found.size() == userIds.size();
        callback.gotResult(all ? 0 : 1, all ? "" : "unknown user", found);
    }

    public static void getUserInfo(long userId, GetUserInfoListCallback callback) {
        getUserInfos(Collections.singleton(userId), callback);
    }
}
