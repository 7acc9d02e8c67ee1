// Stand-in for the JMessage SDK: a user.
package cn.jpush.im.android.api.model;

public abstract class UserInfo {
    protected String userName;
    protected String appKey;

    public String getUserName() {
        return userName;
    }

    public String getAppKey() {
        return appKey;
    }

    // No nicknames here, so a user shows as its name.
    public String getDisplayName() {
        return userName;
    }
}
