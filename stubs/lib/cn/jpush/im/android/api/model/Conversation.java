// Stand-in for the JMessage SDK: a conversation; its messages are kept in memory.
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.storage.ConversationManager;

import java.io.File;
import java.io.FileNotFoundException;

public abstract class Conversation {
    public static Conversation createSingleConversation(String userName) {
        return ConversationManager.getInstance().createSingleConversation(userName, null);
    }

    public abstract Message createSendTextMessage(String text, String customFromName);

    public abstract Message createSendImageMessage(File imageFile, String customFromName) throws FileNotFoundException;
}
