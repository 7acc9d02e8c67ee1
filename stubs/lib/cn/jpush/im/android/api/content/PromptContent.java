// Stand-in for the JMessage SDK: a notice shown in a conversation.
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

public class PromptContent extends MessageContent {
    public enum PromptType { app_rprbs }

    public final String promptText;
    public final PromptType promptType;

    public PromptContent(String promptText, PromptType promptType) {
        this.promptText = promptText;
        this.promptType = promptType;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.prompt;
    }
}
