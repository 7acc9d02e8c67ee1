/*
 * Models a chat-room conversation in which the unread-count, message-retraction and message-table
 * operations do nothing except log a warning and return a neutral value. The message-update
 * methods only call setters on the passed InternalMessage, apart from addAndUpdateLatest, which
 * asks ConversationManager to record the newest message. getTargetInfo lazily builds a placeholder
 * InternalChatRoomInfo and starts an asynchronous room fetch. That fetch fills the placeholder in
 * place, refreshes the title and posts a ConversationRefreshEvent, or clears targetInfo on failure
 * so a later call retries. Every update method first runs
 * CommonUtils.doInitialCheckWithoutNetworkCheck and gives up when it fails.
 */
package cn.jpush.im.android.internalmodel;

import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.ConversationRefreshEvent;
import cn.jpush.im.android.api.model.ChatRoomInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.bolts.Task;
import cn.jpush.im.android.eventbus.EventBus;
import cn.jpush.im.android.pushcommon.proto.Receipt;
import cn.jpush.im.android.storage.ConversationManager;
import cn.jpush.im.android.tasks.GetChatRoomInfoTask;
import cn.jpush.im.android.utils.CommonUtils;
import cn.jpush.im.android.utils.Logger;
import cn.jpush.im.api.BasicCallback;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChatRoomConversation extends InternalConversation {
	
	/**
	 * Log tag used by every warning and error written in this class.
	 */
	private static final String TAG;
	/**
	 * Check names and log messages, picked by fixed index throughout the class, so the order of
	 * entries must be kept.
	 */
	private static final String[] strings;
	
	static {
		TAG = "";
		String[] encoded = new String[]{
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", ""
		};
		// Sized to match the encoded table; the highest index the class reads is 28.
		String[] decoded = new String[29];
		// XOR-decode each entry of the string table
		for (int position = 0; position < encoded.length; position++) {
			char[] chars = encoded[position].toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 5) {
				case 0:
					key = 37;
					break;
				case 1:
					key = 64;
					break;
				case 2:
					key = 10;
					break;
				case 3:
					key = 59;
					break;
				default:
					key = 11;
					break;
				}
				chars[index] = (char) (chars[index] ^ key);
				index++;
			} while (index < chars.length);
			// Interned so equal messages share one instance.
			decoded[position] = new String(chars).intern();
		}
		strings = decoded;
	}

    /**
     * Fetches this one room by its id, which is targetId parsed as a long, so a non-numeric
     * targetId throws NumberFormatException here. The result arrives later in gotResult, not on
     * return.
     */
    private void getChatRoomInfoAndCallRefush(){
        new GetChatRoomInfoTask(Collections.singleton(Long.parseLong(targetId)), new RequestCallback<List<ChatRoomInfo>>() {
            private static final String failureWarning;

            static {
                char[] chars = "".toCharArray();
                int index = 0;
                do {
                    int key;
                    switch(index % 5) {
                    case 0:
                        key = 84; break;
                    case 1:
                        key = 45; break;
                    case 2:
                        key = 125; break;
                    case 3:
                        key = 110; break;
                    default:
                        key = 117; break;
                    }

                    chars[index] = ((char)(chars[index] ^ key));
                    index++;
                }
                while(index < chars.length);

                failureWarning = new String(chars).intern();
            }

            public void gotResult(int responseCode, String msg, List<ChatRoomInfo> list) {
                // Success needs both response code 0 and at least one room; only the first room in
                // the list is used.
                if(responseCode == 0 && 0 < list.size()  ) {
                    //更新targetInfo里面的内容
                    ChatRoomInfo info = list.get(0);
                    // Relies on getTargetInfo having already stored an InternalChatRoomInfo
                    // placeholder before starting this fetch.
                    InternalChatRoomInfo targetInfo = (InternalChatRoomInfo)ChatRoomConversation.this.targetInfo;
                    // Copies into the existing object instead of replacing it, so a caller already
                    // holding the object from getTargetInfo sees the fetched fields; roomID is not
                    // copied.
                    targetInfo.copyChatRoomInfo((InternalChatRoomInfo)info);
                    // Without a fetched name the title falls back to the room id, the same value
                    // getTargetInfo later compares against.
                    if(targetInfo.getName() == null) {
                        ChatRoomConversation.this.title = ChatRoomConversation.this.targetId;
                    } else {
                        ChatRoomConversation.this.title = targetInfo.getName();
                    }

                    // Tells listeners that this conversation's info changed, since the fetch
                    // finished after getTargetInfo returned.
                    ConversationRefreshEvent event = new ConversationRefreshEvent(ChatRoomConversation.this, ConversationRefreshEvent.Reason.CONVERSATION_INFO_UPDATED);
                    EventBus.getDefault().post(event);
                } else {
                    // Clearing the placeholder makes the next getTargetInfo call build a new one
                    // and fetch again.
                    ChatRoomConversation.this.targetInfo = null;
                    Logger.ww(ChatRoomConversation.TAG, failureWarning);
                }

            }
        }, false).execute();
    }

	/**
	 * Records msg as the conversation's latest only when it is not older than the current latest;
	 * a tie counts as newer. With a last date of 1000, a message created at 1000 is recorded and
	 * one at 999 is not. The message is returned as is either way.
	 */
	@Override
	protected Message addAndUpdateLatest(InternalMessage msg) {
        long date = this.getLastMsgDate();

        if(msg.getCreateTime() >= date) {
            ConversationManager.getInstance().updateLatestMsg(this.type, this.targetId, this.targetAppKey, msg);
        }

        return msg;
	}

	@Override
	public Object getTargetInfo() {
        // Returns null when the initial check fails.
        if(CommonUtils.doInitialCheckWithoutNetworkCheck(strings[21], null)) {
            // A placeholder is built and a fetch started only on the first call, or after a failed
            // fetch has cleared targetInfo.
            if(this.targetInfo == null) {
                InternalChatRoomInfo internalRoomInfo = new InternalChatRoomInfo(Long.parseLong(this.targetId));
                // A title equal to targetId means no room name is known; for title "123" and
                // targetId "123" the name stays unset.
                if(!this.targetId.equals(this.title)) {
                    internalRoomInfo.setName(this.title);
                }

                this.targetInfo = internalRoomInfo;
                // The placeholder is returned at once; fetched fields are filled in later by the
                // callback.
                getChatRoomInfoAndCallRefush();
            }

            return this.targetInfo;
        } else {
            return null;
        }
	}

	@Override
	protected String getTargetName() {
		return this.title;
	}

	/**
	 * Chat rooms keep no unread count; this only warns and reports zero.
	 */
	@Override
	public int getUnReadMsgCnt() {
        Logger.w(TAG, strings[22]);
        return 0;
	}

	/**
	 * Unread counting is not kept for chat rooms, so nothing is increased and false is returned.
	 */
	@Override
	protected boolean increaseUnreadCnt(int cnt) {
        Logger.w(TAG, strings[7]);
        return false;
	}

	/**
	 * No online message table is used; the returned task is already complete with 0.
	 */
	@Override
	public Task<Long> insertToOnlineMsgTable(long fromId, long toId) {
        Logger.w(TAG, strings[9]);
        return Task.forResult(0L);
	}

	/**
	 * Nothing is recalculated; always warns and returns zero.
	 */
	@Override
	public synchronized int recalculateUnreadCnt() {
        Logger.w(TAG, strings[23]);
        return 0;
	}

	/**
	 * Nothing to reset; warns and reports false.
	 */
	@Override
	public synchronized boolean resetUnreadCount() {
        Logger.w(TAG, strings[6]);
        return false;
	}

	/**
	 * Retraction is not performed for chat rooms, and the callback is never called.
	 */
	@Override
	public void retractMessage(Message message, BasicCallback callback) {
        Logger.w(TAG, strings[14]);
        return;
	}

	/**
	 * Table names are ignored for chat rooms; only a warning is logged.
	 */
	@Override
	public void setMsgTableName(String tableName) {
        Logger.w(TAG, strings[15]);
        return;
	}

	@Override
	public void setOnlineMsgTableName(String tableName) {
        Logger.w(TAG, strings[27]);
        return;
	}

	/**
	 * The count is not stored; warns and reports false.
	 */
	@Override
	public synchronized boolean setUnReadMessageCnt(int count) {
        Logger.w(TAG, strings[8]);
        return false;
	}

	/**
	 * Replaces the message content in memory; a null msg or null content logs both values and
	 * returns false.
	 */
	@Override
	public boolean updateMessageContent(Message msg, MessageContent content) {
        if(!CommonUtils.doInitialCheckWithoutNetworkCheck(strings[20], null)) {
            return false;
        } else if(msg != null && content != null) {
            InternalMessage message = (InternalMessage)msg;
            // The content type is stored twice, as the enum and as its string form.
            message.setContentType(content.getContentType());
            message.setMsgType(content.getContentType().toString());
            message.setContent(content);
            return true;
        } else {
            Logger.ee(TAG, strings[19] + msg + strings[18] + content);
            return false;
        }

	}

	/**
	 * Sets one boolean extra on the message's content; msg, its content, key and value must all be
	 * non-null.
	 */
	@Override
	public boolean updateMessageExtra(Message msg, String key, Boolean value) {
        if(!CommonUtils.doInitialCheckWithoutNetworkCheck(strings[11], null)) {
            return false;
        } else if(msg != null && msg.getContent() != null && key != null && value != null) {
            ((InternalMessage)msg).getContent().setBooleanExtra(key, value.booleanValue());
            return true;
        } else {
            Logger.ee(TAG, strings[12] + msg + strings[10] + key + strings[13] + value);
            return false;
        }

	}

	/**
	 * Same checks as the boolean overload, storing a numeric extra.
	 */
	@Override
	public boolean updateMessageExtra(Message msg, String key, Number value) {
        if(!CommonUtils.doInitialCheckWithoutNetworkCheck(strings[11], null)) {
            return false;
        } else if(msg != null && msg.getContent() != null && key != null && value != null) {
            ((InternalMessage)msg).getContent().setNumberExtra(key, value);
            return true;
        } else {
            Logger.ee(TAG, strings[12] + msg + strings[10] + key + strings[13] + value);
            return false;
        }

	}

	/**
	 * Same checks as the boolean overload, storing a string extra.
	 */
	@Override
	public boolean updateMessageExtra(Message msg, String key, String value) {
        if(!CommonUtils.doInitialCheckWithoutNetworkCheck(strings[11], null)) {
            return false;
        } else if(msg != null && msg.getContent() != null && key != null && value != null) {
            ((InternalMessage)msg).getContent().setStringExtra(key, value);
            return true;
        } else {
            Logger.ee(TAG, strings[12] + msg + strings[10] + key + strings[13] + value);
            return false;
        }

	}

	/**
	 * Hands the whole map to the content; msg, its content and the map must be non-null.
	 */
	@Override
	public boolean updateMessageExtras(Message msg, Map<String, String> extraMap) {
        if(!CommonUtils.doInitialCheckWithoutNetworkCheck(strings[25], null)) {
            return false;
        } else if(msg != null && msg.getContent() != null && extraMap != null) {
            ((InternalMessage)msg).getContent().setExtras(extraMap);
            return true;
        } else {
            Logger.ee(TAG, strings[26] + msg + strings[24] + extraMap);
            return false;
        }

	}

	/**
	 * Each id is compared only with the conversation's latest message, so ids of older messages
	 * change nothing. Returns true even when nothing matched, including for an empty collection.
	 */
	@Override
	public boolean updateMessageHaveReadStateInBatch(Collection<Long> serverMsgIds) {
        if(!CommonUtils.doInitialCheckWithoutNetworkCheck(strings[28], null)) {
            return false;
        } else {
            for (Long message : serverMsgIds) {
                InternalMessage m = (InternalMessage) getLatestMessage();
                if (m != null && message.equals(m.getServerMessageId())) {
                    m.setHaveRead(1);
                }
            }

            return true;
        }
	}

	@Override
	public boolean updateMessageServerMsgId(Message msg, Long serverMsgId) {
        if(!CommonUtils.doInitialCheckWithoutNetworkCheck(strings[1], null)) {
            return false;
        } else if(msg != null && 0L < serverMsgId) {
            InternalMessage message = (InternalMessage)msg;
            message.setServerMessageId(serverMsgId);
            return true;
        } else {
            Logger.ee(TAG, strings[3] + msg + strings[2] + serverMsgId);
            return false;
        }

	}

	/**
	 * Sets the in-memory status; msg and status must be non-null.
	 */
	@Override
	public boolean updateMessageStatus(Message msg, MessageStatus status) {
        if(!CommonUtils.doInitialCheckWithoutNetworkCheck(strings[5], null)) {
            return false;
        } else if(msg != null && status != null) {
            InternalMessage message = (InternalMessage)msg;
            message.setStatus(status);
            return true;
        } else {
            Logger.ee(TAG, strings[3] + msg + strings[4] + status);
            return false;
        }

	}

	/**
	 * Stores the given timestamp on the message unchanged.
	 */
	@Override
	public boolean updateMessageTimestamp(Message msg, long timestamp) {
        if(!CommonUtils.doInitialCheckWithoutNetworkCheck(strings[17], null)) {
            return false;
        } else {
            InternalMessage message = (InternalMessage)msg;
            message.setCreateTime(timestamp);
            return true;
        }

	}

	@Override
	public boolean updateMessageUnreceiptCnt(Message msg, int unreceiptCnt, long unreceiptMTime) {
        if(!CommonUtils.doInitialCheckWithoutNetworkCheck(strings[0], null)) {
            return false;
        } else {
            InternalMessage message = (InternalMessage)msg;
            // Only a receipt newer than the stored one is applied. With a stored mtime of 500, an
            // incoming 500 returns false and 600 updates both fields. This keeps receipts that
            // arrive out of order from overwriting newer counts.
            if(unreceiptMTime > message.getUnreceiptMtime()) {
                message.setUnreceiptCnt(unreceiptCnt);
                message.setUnreceiptMtime(unreceiptMTime);
                return true;
            }

            return false;
        }

	}

	@Override
	public Task<Void> updateMessageUnreceiptCntInBatch(Collection<Receipt.MsgReceiptMeta> msgReceiptMetas) {
        // When the check fails this returns null rather than a task.
        if(!CommonUtils.doInitialCheckWithoutNetworkCheck(strings[16], null)) {
            return null;
        } else {
            Iterator<Receipt.MsgReceiptMeta> iterator = msgReceiptMetas.iterator();

            // The outer loop body runs once: the inner loop consumes every receipt, then the
            // method returns.
            while(true) {
                while(iterator.hasNext()) {
                    Receipt.MsgReceiptMeta msgReceiptMeta = iterator.next();
                    InternalMessage m = (InternalMessage)this.getLatestMessage();
                    // Receipts are matched only against the latest message's server id.
                    if(m != null && msgReceiptMeta.getMsgid() == m.getServerMessageId().longValue()) {
                        m.setUnreceiptCnt(msgReceiptMeta.getUnreadCount());
                        m.setUnreceiptMtime(msgReceiptMeta.getMtime());
                    }
                }

                return Task.forResult(null);
            }
        }

	}

}
