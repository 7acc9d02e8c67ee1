// Stand-in for the JMessage SDK: how a message is sent; notifications have no receiver here.
package cn.jpush.im.android.api.options;

public class MessageSendingOptions {
    public boolean isShowNotification = true;
    public boolean isCustomNotificationEnabled;

    public void setCustomNotificationEnabled(boolean enabled) {
        isCustomNotificationEnabled = enabled;
    }
}
