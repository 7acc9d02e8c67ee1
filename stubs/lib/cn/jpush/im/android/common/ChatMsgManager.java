// Stand-in for the JMessage SDK: hands a message that came to the event receivers.
package cn.jpush.im.android.common;

import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.eventbus.EventBus;

public class ChatMsgManager {
    private static final ChatMsgManager INSTANCE = new ChatMsgManager();

    public static ChatMsgManager getInstance() {
        return INSTANCE;
    }

    public void sendOnlineMsgEvent(int responseCode, String responseMessage, Message message) {
        EventBus.getDefault().post(new MessageEvent(message));
    }
}
