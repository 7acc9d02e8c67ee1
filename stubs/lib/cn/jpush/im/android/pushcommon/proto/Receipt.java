// Stand-in for the JMessage SDK: the read-receipt record of a message.
package cn.jpush.im.android.pushcommon.proto;

public final class Receipt {
    public static final class MsgReceiptMeta {
        private final long msgid;
        private final int unreadCount;
        private final long mtime;

        public MsgReceiptMeta(long msgid, int unreadCount, long mtime) {
            this.msgid = msgid;
            this.unreadCount = unreadCount;
            this.mtime = mtime;
        }

        public long getMsgid() {
            return msgid;
        }

        public int getUnreadCount() {
            return unreadCount;
        }

        public long getMtime() {
            return mtime;
        }
    }
}
