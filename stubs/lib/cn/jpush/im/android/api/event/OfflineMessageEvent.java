// Stand-in for the JMessage SDK: tells receivers the messages a conversation got while offline.
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import java.util.List;

public class OfflineMessageEvent {
    public final Conversation conversation;
    public final List<Message> messages;

    public OfflineMessageEvent(Conversation conversation, List<Message> messages) {
        this.conversation = conversation;
        this.messages = messages;
    }
}
