// Stand-in for the JMessage SDK: tells receivers that a conversation changed.
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Conversation;

public class ConversationRefreshEvent {
    public enum Reason { CONVERSATION_INFO_UPDATED }

    public final Conversation conversation;
    public final Reason reason;

    public ConversationRefreshEvent(Conversation conversation, Reason reason) {
        this.conversation = conversation;
        this.reason = reason;
    }
}
