// Stand-in for the JMessage SDK: the users known on this device; a user's id is its place in the list, from 1.
package cn.jpush.im.android.storage;

import cn.jpush.im.android.internalmodel.InternalUserInfo;

import java.util.ArrayList;
import java.util.List;

public class UserInfoManager {
    private static final UserInfoManager INSTANCE = new UserInfoManager();
    private final List<InternalUserInfo> users = new ArrayList<>();

    public static UserInfoManager getInstance() {
        return INSTANCE;
    }

    public synchronized InternalUserInfo getUserInfo(long userId) {
        return userId >= 1 && userId <= users.size() ? users.get((int) userId - 1) : null;
    }

    // The user of that name, added when first seen.
    public synchronized InternalUserInfo getUserInfo(String userName) {
        for (InternalUserInfo user : users) {
            if (user.getUserName().equals(userName)) {
                return user;
            }
        }
        InternalUserInfo user = new InternalUserInfo(userName);
        users.add(user);
        return user;
    }
}
