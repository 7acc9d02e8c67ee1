// Stand-in for the JMessage SDK: asks for chat rooms; there is no chat room server here, so it answers with an error and none.
package cn.jpush.im.android.tasks;

import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.model.ChatRoomInfo;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class GetChatRoomInfoTask {
    private final RequestCallback<List<ChatRoomInfo>> callback;

    public GetChatRoomInfoTask(Set<Long> roomIds, RequestCallback<List<ChatRoomInfo>> callback, boolean flag) {
        this.callback = callback;
    }

    public void execute() {
        callback.gotResult(1, "no chat room server", Collections.<ChatRoomInfo>emptyList());
    }
}
