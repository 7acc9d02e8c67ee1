// Stand-in for the JMessage SDK: login, logout, event receivers and single conversations, kept on this device; no IM server answers.
package cn.jpush.im.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.android.eventbus.EventBus;
import cn.jpush.im.android.internalmodel.InternalMessage;
import cn.jpush.im.android.storage.ConversationManager;
import cn.jpush.im.android.storage.UserInfoManager;
import cn.jpush.im.android.utils.CommonUtils;
import cn.jpush.im.api.BasicCallback;

public class JMessageClient {
    private static UserInfo myInfo;

    // There is no server to connect to.
    public static void init(Context context) {
    }

    public static void login(String userName, String password, BasicCallback callback) {
        myInfo = UserInfoManager.getInstance().getUserInfo(userName);
        CommonUtils.doCompleteCallBackToUser(callback, 0, "");
    }

    public static void logout() {
        myInfo = null;
    }

    public static UserInfo getMyInfo() {
        return myInfo;
    }

    public static void registerEventReceiver(Object receiver) {
        EventBus.getDefault().register(receiver);
    }

    public static void unRegisterEventReceiver(Object receiver) {
        EventBus.getDefault().unregister(receiver);
    }

    public static Conversation getSingleConversation(String userName) {
        return ConversationManager.getInstance().getConversation(ConversationType.single, userName, null);
    }

    // The message counts as sent once the caller's turn on the main thread is over, as an answer from a server would.
    public static void sendMessage(Message message, MessageSendingOptions options) {
        new Handler(Looper.getMainLooper()).post(((InternalMessage) message)::sent);
    }
}
