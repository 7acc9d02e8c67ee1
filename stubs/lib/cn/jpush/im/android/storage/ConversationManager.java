// Stand-in for the JMessage SDK: the conversations on this device and their latest messages, in memory.
package cn.jpush.im.android.storage;

import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.internalmodel.InternalConversation;
import cn.jpush.im.android.internalmodel.InternalMessage;

import java.util.HashMap;
import java.util.Map;

public class ConversationManager {
    private static final ConversationManager INSTANCE = new ConversationManager();
    private final Map<String, InternalConversation> conversations = new HashMap<>();
    private final Map<String, InternalMessage> latestMessages = new HashMap<>();

    public static ConversationManager getInstance() {
        return INSTANCE;
    }

    private static String key(ConversationType type, String targetId, String appKey) {
        return type + "/" + targetId + "/" + appKey;
    }

    public synchronized InternalConversation getConversation(ConversationType type, String targetId, String appKey) {
        return conversations.get(key(type, targetId, appKey));
    }

    public InternalConversation createSingleConversation(String userName, String appKey) {
        return create(ConversationType.single, userName, appKey);
    }

    public InternalConversation createGroupConversation(long groupId) {
        return create(ConversationType.group, String.valueOf(groupId), null);
    }

    private synchronized InternalConversation create(ConversationType type, String targetId, String appKey) {
        InternalConversation conversation = getConversation(type, targetId, appKey);
        if (conversation == null) {
            conversation = new InternalConversation(type, targetId, appKey);
            conversations.put(key(type, targetId, appKey), conversation);
        }
        return conversation;
    }

    public synchronized InternalMessage getLatestMsg(ConversationType type, String targetId, String appKey) {
        return latestMessages.get(key(type, targetId, appKey));
    }

    public synchronized void updateLatestMsg(ConversationType type, String targetId, String appKey, InternalMessage message) {
        latestMessages.put(key(type, targetId, appKey), message);
    }
}
