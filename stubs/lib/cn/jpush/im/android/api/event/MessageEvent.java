// Stand-in for the JMessage SDK: tells receivers that a message came.
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Message;

public class MessageEvent {
    public final Message message;

    public MessageEvent(Message message) {
        this.message = message;
    }
}
