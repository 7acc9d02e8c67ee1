// Stand-in for the JMessage SDK: the user type behind UserInfo.
package cn.jpush.im.android.internalmodel;

import cn.jpush.im.android.api.model.UserInfo;

public class InternalUserInfo extends UserInfo {
    public InternalUserInfo(String userName) {
        this.userName = userName;
    }
}
