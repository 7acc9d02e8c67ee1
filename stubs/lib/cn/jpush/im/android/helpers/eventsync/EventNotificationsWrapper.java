// Stand-in for the JMessage SDK: what a handler of one kind of event notifications implements.
package cn.jpush.im.android.helpers.eventsync;

import cn.jpush.im.android.pushcommon.proto.Message;
import cn.jpush.im.api.BasicCallback;

import java.util.List;

public abstract class EventNotificationsWrapper {
    protected abstract void onMerge(String key, List<Message.EventNotification> notifications, int processType);

    protected abstract void afterMerge(List<Message.EventNotification> notifications, int processType, BasicCallback callback);
}
