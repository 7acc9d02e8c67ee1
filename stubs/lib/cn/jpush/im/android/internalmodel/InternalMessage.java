// Stand-in for the JMessage SDK: the message type behind Message, with what the SDK updates on it.
package cn.jpush.im.android.internalmodel;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.utils.CommonUtils;

public class InternalMessage extends Message {
    private static int lastId;
    private String msgType;
    private Long serverMessageId = 0L;
    private int haveRead;
    private int unreceiptCnt;
    private long unreceiptMtime;

    public InternalMessage(MessageDirect direct, MessageContent content, long createTime) {
        id = ++lastId;
        this.direct = direct;
        this.content = content;
        contentType = content.getContentType();
        msgType = contentType.toString();
        this.createTime = createTime;
        status = direct == MessageDirect.send ? MessageStatus.send_going : MessageStatus.receive_success;
    }

    public void sent() {
        status = MessageStatus.send_success;
        CommonUtils.doCompleteCallBackToUser(sendCompleteCallback, 0, "");
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setContent(MessageContent content) {
        this.content = content;
    }

    public void setHaveRead(int haveRead) {
        this.haveRead = haveRead;
    }

    public Long getServerMessageId() {
        return serverMessageId;
    }

    public void setServerMessageId(Long serverMessageId) {
        this.serverMessageId = serverMessageId;
    }

    public void setStatus(MessageStatus status) {
        this.status = status;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUnreceiptMtime() {
        return unreceiptMtime;
    }

    public void setUnreceiptCnt(int unreceiptCnt) {
        this.unreceiptCnt = unreceiptCnt;
    }

    public void setUnreceiptMtime(long unreceiptMtime) {
        this.unreceiptMtime = unreceiptMtime;
    }
}
