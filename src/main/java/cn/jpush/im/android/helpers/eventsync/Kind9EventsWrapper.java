/*
 * Turns sync events of kind 9, whose only recognized type is 999, into local prompt messages in
 * the matching conversations. onMerge collects the sender uids of every merged batch into a shared
 * set. afterMerge fetches user info for that set, and only when the returned list matches the
 * set's size does it group notifications by conversation, build a prompt message for each one and
 * record the event ids. Offline, each conversation's messages go out together as one
 * OfflineMessageEvent; online, each message is dispatched on its own. The caller's BasicCallback
 * ends with status 0 on success or skip, or 871105 when user info comes back incomplete.
 */
package cn.jpush.im.android.helpers.eventsync;

import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.event.OfflineMessageEvent;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.common.ChatMsgManager;
import cn.jpush.im.android.eventbus.EventBus;
import cn.jpush.im.android.internalmodel.InternalConversation;
import cn.jpush.im.android.internalmodel.InternalUserInfo;
import cn.jpush.im.android.pushcommon.proto.Message;
import cn.jpush.im.android.storage.ConversationManager;
import cn.jpush.im.android.storage.EventIdListManager;
import cn.jpush.im.android.storage.UserInfoManager;
import cn.jpush.im.android.utils.CommonUtils;
import cn.jpush.im.android.utils.Logger;
import cn.jpush.im.android.utils.UserIDHelper;
import cn.jpush.im.api.BasicCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The shown code never clears fromUids, so senders gathered by earlier onMerge calls on the same
 * instance stay in the set and count toward the size check in gotResult.
 */
public class Kind9EventsWrapper extends EventNotificationsWrapper {
    private static final String TAG = "";
    /**
     * Kind code for the events this wrapper handles.
     */
    public static final int EVENT_KIND_9 = 9;
    /**
     * The only type code that isEventTypeBelongsToKind9 accepts.
     */
    private static final int EVENT_TYPE_RED_PACKETS_RECEIVED = 999;
    /**
     * LinkedHashSet keeps distinct uids in insertion order and collapses duplicates, so gotResult
     * compares against the number of distinct senders, not the number of notifications.
     */
    private Set<Long> fromUids = new LinkedHashSet<Long>();
    /**
     * Chooses between one OfflineMessageEvent per conversation and one online event per message.
     * When true, it also forces a user-info fetch even for event ids that were already recorded.
     */
    private boolean isOffLine;

    /**
     * Five entries, indices 0 to 4, used as log prefixes, the single-chat key suffix, the prompt
     * text suffix and the online event argument.
     */
    private static final String[] strings;
    // 解码混淆的字符串表
    static {
        // Each pass turns the current source text into chars and XORs every char with a key chosen
        // by its position modulo 5. It then interns the result and stores it at the current slot.
        // The step switch picks the next slot, filling slots 0, 1, 2, 3 and 4 in that order and
        // stopping after slot 4.
        String[] decoded = new String[5];
        String encoded = "";
        int step = -1;
        int slot = 0;
        decoding:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos;
            int pending;
            if (length <= 1) {
                pos = 0;
                pending = 1;
            } else {
                pos = 0;
                pending = 0;
            }
            while (true) {
                if (pending != 0) {
                    int next = pos;
                    while (true) {
                        char c = chars[pos];
                        int key;
                        switch (next % 5) {
                            case 0:
                                key = 53;
                                break;
                            case 1:
                                key = 82;
                                break;
                            case 2:
                                key = 66;
                                break;
                            case 3:
                                key = 48;
                                break;
                            default:
                                key = 30;
                                break;
                        }
                        chars[pos] = (char) (c ^ key);
                        next++;
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = next;
                    pending = 0;
                    continue;
                }
                if (length <= pos) {
                    String value = new String(chars).intern();
                    switch (step) {
                        case 0:
                            decoded[slot] = value;
                            encoded = "";
                            slot = 2;
                            step = 1;
                            break;
                        case 1:
                            decoded[slot] = value;
                            encoded = "";
                            step = 2;
                            slot = 3;
                            break;
                        case 2:
                            decoded[slot] = value;
                            slot = 4;
                            encoded = "";
                            step = 3;
                            break;
                        case 3:
                            decoded[slot] = value;
                            break decoding;
                        default:
                            decoded[slot] = value;
                            encoded = "";
                            step = 0;
                            slot = 1;
                            break;
                    }
                    break;
                }
                pending = 1;
            }
        }

        strings = decoded;
    }

    public Kind9EventsWrapper(boolean isOffLine) {
        this.isOffLine = isOffLine;
    }

    /**
     * Package-private test used to route event types to this wrapper; any value other than 999
     * returns false.
     */
    static boolean isEventTypeBelongsToKind9(int eventType) {
        return eventType == EVENT_TYPE_RED_PACKETS_RECEIVED;
    }

    /**
     * 按会话分组事件通知并逐组处理
     */
    private void mergeNotificationsAndProcess(List<Message.EventNotification> notifications) {
        // Maps a conversation key to its notifications in arrival order. Because it is a HashMap,
        // groups are processed in no fixed order relative to each other.
        Map<String, List<Message.EventNotification>> sortedNotifications = new HashMap<String, List<Message.EventNotification>>();
        // 先将不同的conversation的同类型的通知分类处理
        for (Message.EventNotification item : notifications) {
            // A group notification is keyed by its gid alone, while a single-chat one (gid 0) uses
            // the sender uid followed by strings[4]. For example, gid 5 gives "5", and gid 0 with
            // uid 1001 gives "1001" plus the suffix. processEvent tells the two apart by how many
            // parts the key splits into.
            final String key = item.getFromGid() == 0 ? item.getFromUid() + strings[4] : "" + item.getFromGid();
            List<Message.EventNotification> lastNotifications = sortedNotifications.get(key);
            if (lastNotifications == null) {
                lastNotifications = new ArrayList<Message.EventNotification>();
            }
            lastNotifications.add(item);
            // The put is only needed for a newly created list; putting an existing list back
            // replaces it with itself.
            sortedNotifications.put(key, lastNotifications);
        }
        for (Map.Entry<String, List<Message.EventNotification>> entry : sortedNotifications.entrySet()) {
            processEvent(entry.getKey(), entry.getValue());
            // Event ids are recorded after each group is processed, so a later online afterMerge
            // whose first event id is already recorded takes the skip branch.
            EventIdListManager.getInstance().insertToEventIdList(0, entry.getValue());
        }
    }

    /**
     * 为一个会话的事件通知生成提示消息并分发
     */
    private void processEvent(String key, List<Message.EventNotification> notifications) {
        InternalConversation conversation;
        InternalUserInfo userInfo = null;
        // More than one part marks a single-chat key whose first part is the sender uid; otherwise
        // the single part is the group id.
        String[] ids = key.split("");
        if (ids.length > 1) {
            // A single conversation needs the cached user's username and appKey. If the user is
            // not cached, conversation stays null and every notification in this group is dropped
            // without a message.
            userInfo = UserInfoManager.getInstance().getUserInfo(Long.parseLong(ids[0]));
            conversation = userInfo != null ?
                    ConversationManager.getInstance().createSingleConversation(userInfo.getUserName(), userInfo.getAppKey())
                    : null;
        } else {
            // Group conversations need only the gid, so this branch never depends on user info.
            conversation = ConversationManager.getInstance().createGroupConversation(Long.parseLong(ids[0]));
        }
        if (conversation != null) {
            List<cn.jpush.im.android.api.model.Message> messages = new ArrayList<cn.jpush.im.android.api.model.Message>();
            for (Message.EventNotification notification : notifications) {
                Logger.ii(TAG, strings[3] + notification.getEventId());
                String nickName = null;
                String userName = null;
                String appKey = null;
                // In a single chat the sender is the peer, so the info loaded above is reused; in
                // a group each notification looks up its own sender. A missing user leaves name,
                // username and appKey null.
                InternalUserInfo info = ids.length > 1 ? userInfo : UserInfoManager.getInstance().getUserInfo(notification.getFromUid());
                if (info != null) {
                    nickName = info.getDisplayName();
                    userName = info.getUserName();
                    appKey = info.getAppKey();
                }
                // Builds an app_rprbs prompt from the display name plus strings[2]. It takes the
                // notification's ctime and event id, so the message keeps the server timestamp and
                // id.
                cn.jpush.im.android.api.model.Message message = conversation.createReceiveMessage(new PromptContent(nickName + strings[2], PromptContent.PromptType.app_rprbs),
                        "", 0, userName, appKey, notification.getCtimeMs(), notification.getEventId(), "", null, true);
                // Offline messages are collected for one batched event; online ones are dispatched
                // immediately with strings[1].
                if (isOffLine) {
                    messages.add(message);
                } else {
                    ChatMsgManager.getInstance().sendOnlineMsgEvent(0, strings[1], message);
                }
            }
            // In online mode the list is never filled, so only offline runs post here.
            if (!messages.isEmpty()) {
                // 离线时一次性发送离线消息事件
                EventBus.getDefault().post(new OfflineMessageEvent(conversation, messages));
            }
        }
    }

    @Override
    protected void afterMerge(final List<Message.EventNotification> notifications, int processType, final BasicCallback callback) {
        // The first notification's event id stands for the whole batch, so notifications must be
        // non-empty. In online mode, an id that is already recorded skips the batch entirely.
        if (isOffLine || !EventIdListManager.getInstance().containsEventID(0, notifications.get(0).getEventId())) {
            // Fetches info for every collected sender first, so that the UserInfoManager lookups
            // in processEvent can find the users.
            UserIDHelper.getUserInfos(fromUids, new GetUserInfoListCallback() {
                // A separate two-entry table, filled by the same per-position XOR pass: entry 0 is
                // the error text and entry 1 the success text.
                private static final String[] resultStrings;
                // 解码混淆的字符串表
                static {
                    String[] decoded = new String[2];
                    String encoded = "";
                    int step = -1;
                    int slot = 0;
                    decoding:
                    while (true) {
                        char[] chars = encoded.toCharArray();
                        int length = chars.length;
                        int pos;
                        int pending;
                        if (length <= 1) {
                            pos = 0;
                            pending = 1;
                        } else {
                            pos = 0;
                            pending = 0;
                        }
                        while (true) {
                            if (pending != 0) {
                                int next = pos;
                                while (true) {
                                    char c = chars[pos];
                                    int key;
                                    switch (next % 5) {
                                        case 0:
                                            key = 24;
                                            break;
                                        case 1:
                                            key = 38;
                                            break;
                                        case 2:
                                            key = 63;
                                            break;
                                        case 3:
                                            key = 17;
                                            break;
                                        default:
                                            key = 27;
                                            break;
                                    }
                                    chars[pos] = (char) (c ^ key);
                                    next++;
                                    if (length != 0) {
                                        break;
                                    }
                                    pos = length;
                                }
                                pos = next;
                                pending = 0;
                                continue;
                            }
                            if (length <= pos) {
                                String value = new String(chars).intern();
                                if (step != 0) {
                                    decoded[slot] = value;
                                    encoded = "";
                                    slot = 1;
                                    step = 0;
                                    break;
                                }
                                decoded[slot] = value;
                                break decoding;
                            }
                            pending = 1;
                        }
                    }

                    resultStrings = decoded;
                }

                @Override
                public void gotResult(int status, String desc, List<UserInfo> userInfos) {
                    // A null list or a size mismatch aborts with 871105 before anything is
                    // processed or recorded. For example, three distinct senders with only two
                    // infos returned gives an error, and the event ids stay unrecorded.
                    if (userInfos == null || (userInfos != null && userInfos.size() != fromUids.size())) {
                        // 用户信息获取不完整，回调错误
                        CommonUtils.doCompleteCallBackToUser(callback, 871105, resultStrings[0]);
                        return;
                    }
                    // Processing runs only after a complete fetch, and the success callback
                    // follows once every group is handled.
                    mergeNotificationsAndProcess(notifications);
                    CommonUtils.doCompleteCallBackToUser(callback, 0, resultStrings[1]);
                }
            });
        } else {
            // An already-recorded batch is logged and still reported as status 0, so the caller
            // treats it as done.
            Logger.dd(TAG, strings[0] + notifications.get(0).getEventId());
            CommonUtils.doCompleteCallBackToUser(callback, 0, strings[1]);
        }
    }

    @Override
    protected void onMerge(String key, List<Message.EventNotification> value, int processType) {
        // onMerge only gathers sender uids; the notifications themselves are handled in
        // afterMerge.
        for (Message.EventNotification item : value) {
            fromUids.add(item.getFromUid());
        }
    }
}
