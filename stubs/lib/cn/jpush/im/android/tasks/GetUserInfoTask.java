// Stand-in for the JMessage SDK: looks up a user among those known on this device.
package cn.jpush.im.android.tasks;

import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.storage.UserInfoManager;
import cn.jpush.im.android.utils.CommonUtils;

public class GetUserInfoTask {
    private final long userId;
    private final GetUserInfoCallback callback;

    // The flags are about a server's copy, which is not there.
    public GetUserInfoTask(long userId, GetUserInfoCallback callback, boolean flagA, boolean flagB, boolean flagC) {
        this.userId = userId;
        this.callback = callback;
    }

    public void execute() {
        UserInfo info = UserInfoManager.getInstance().getUserInfo(userId);
        CommonUtils.doCompleteCallBackToUser(callback, info == null ? 1 : 0, info == null ? "unknown user" : "", info);
    }
}
