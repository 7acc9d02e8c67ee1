// Stand-in for the JMessage SDK: the conversation type behind Conversation; it keeps its messages in memory, as they were made.
package cn.jpush.im.android.internalmodel;

import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.bolts.Task;
import cn.jpush.im.android.pushcommon.proto.Receipt;
import cn.jpush.im.android.storage.ConversationManager;
import cn.jpush.im.android.utils.CommonUtils;
import cn.jpush.im.api.BasicCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class InternalConversation extends Conversation {
    protected ConversationType type;
    protected String targetId;
    protected String targetAppKey;
    protected String title;
    protected Object targetInfo;
    private final List<InternalMessage> messages = new ArrayList<>();
    private int unreadCnt;

    protected InternalConversation() {
    }

    public InternalConversation(ConversationType type, String targetId, String targetAppKey) {
        this.type = type;
        this.targetId = targetId;
        this.targetAppKey = targetAppKey;
        title = targetId;
    }

    public List<InternalMessage> getMessages() {
        return messages;
    }

    @Override
    public Message createSendTextMessage(String text, String customFromName) {
        return addAndUpdateLatest(new InternalMessage(MessageDirect.send, new TextContent(text), System.currentTimeMillis()));
    }

    @Override
    public Message createSendImageMessage(File imageFile, String customFromName) throws FileNotFoundException {
        return addAndUpdateLatest(new InternalMessage(MessageDirect.send, new ImageContent(imageFile), System.currentTimeMillis()));
    }

    public Message createReceiveMessage(MessageContent content, String fromName, int fromId, String fromUser, String fromAppKey,
                                        long createTime, long serverMessageId, String fromType, Map<String, String> extras, boolean offline) {
        if (extras != null) {
            content.setExtras(extras);
        }
        InternalMessage message = new InternalMessage(MessageDirect.receive, content, createTime);
        message.setServerMessageId(serverMessageId);
        return addAndUpdateLatest(message);
    }

    protected Message addAndUpdateLatest(InternalMessage message) {
        messages.add(message);
        if (message.getCreateTime() >= getLastMsgDate()) {
            ConversationManager.getInstance().updateLatestMsg(type, targetId, targetAppKey, message);
        }
        return message;
    }

    public Message getLatestMessage() {
        return ConversationManager.getInstance().getLatestMsg(type, targetId, targetAppKey);
    }

    public long getLastMsgDate() {
        Message latest = getLatestMessage();
        return latest == null ? 0 : latest.getCreateTime();
    }

    public Object getTargetInfo() {
        return targetInfo;
    }

    protected String getTargetName() {
        return title;
    }

    public int getUnReadMsgCnt() {
        return unreadCnt;
    }

    protected boolean increaseUnreadCnt(int count) {
        unreadCnt += count;
        return true;
    }

    public synchronized int recalculateUnreadCnt() {
        return unreadCnt;
    }

    public synchronized boolean resetUnreadCount() {
        unreadCnt = 0;
        return true;
    }

    public synchronized boolean setUnReadMessageCnt(int count) {
        unreadCnt = count;
        return true;
    }

    // Messages live in memory only: there are no tables.
    public Task<Long> insertToOnlineMsgTable(long fromId, long toId) {
        return Task.forResult(0L);
    }

    public void setMsgTableName(String tableName) {
    }

    public void setOnlineMsgTableName(String tableName) {
    }

    public void retractMessage(Message message, BasicCallback callback) {
        messages.remove(message);
        CommonUtils.doCompleteCallBackToUser(callback, 0, "");
    }

    public boolean updateMessageContent(Message message, MessageContent content) {
        ((InternalMessage) message).setContent(content);
        ((InternalMessage) message).setContentType(content.getContentType());
        return true;
    }

    public boolean updateMessageExtra(Message message, String key, Boolean value) {
        message.getContent().setBooleanExtra(key, value);
        return true;
    }

    public boolean updateMessageExtra(Message message, String key, Number value) {
        message.getContent().setNumberExtra(key, value);
        return true;
    }

    public boolean updateMessageExtra(Message message, String key, String value) {
        message.getContent().setStringExtra(key, value);
        return true;
    }

    public boolean updateMessageExtras(Message message, Map<String, String> extras) {
        message.getContent().setExtras(extras);
        return true;
    }

    public boolean updateMessageHaveReadStateInBatch(Collection<Long> serverMsgIds) {
        for (InternalMessage message : messages) {
            if (serverMsgIds.contains(message.getServerMessageId())) {
                message.setHaveRead(1);
            }
        }
        return true;
    }

    public boolean updateMessageServerMsgId(Message message, Long serverMsgId) {
        ((InternalMessage) message).setServerMessageId(serverMsgId);
        return true;
    }

    public boolean updateMessageStatus(Message message, MessageStatus status) {
        ((InternalMessage) message).setStatus(status);
        return true;
    }

    public boolean updateMessageTimestamp(Message message, long timestamp) {
        ((InternalMessage) message).setCreateTime(timestamp);
        return true;
    }

    public boolean updateMessageUnreceiptCnt(Message message, int unreceiptCnt, long unreceiptMtime) {
        ((InternalMessage) message).setUnreceiptCnt(unreceiptCnt);
        ((InternalMessage) message).setUnreceiptMtime(unreceiptMtime);
        return true;
    }

    public Task<Void> updateMessageUnreceiptCntInBatch(Collection<Receipt.MsgReceiptMeta> metas) {
        for (Receipt.MsgReceiptMeta meta : metas) {
            for (InternalMessage message : messages) {
                if (meta.getMsgid() == message.getServerMessageId()) {
                    message.setUnreceiptCnt(meta.getUnreadCount());
                    message.setUnreceiptMtime(meta.getMtime());
                }
            }
        }
        return Task.forResult(null);
    }
}
