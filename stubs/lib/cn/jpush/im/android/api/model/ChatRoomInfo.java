// Stand-in for the JMessage SDK: a chat room.
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.callback.GetUserInfoCallback;

public abstract class ChatRoomInfo {
    protected long roomID;
    protected String name;
    protected String appkey;
    protected long ownerUID;
    protected int maxMemberCount;
    protected String desc;
    protected int totalMemberCount;
    protected long createTime;

    public String getName() {
        return name;
    }

    public abstract void getOwnerInfo(GetUserInfoCallback callback);
}
