// Stand-in for the JMessage SDK: the event notification record.
package cn.jpush.im.android.pushcommon.proto;

public final class Message {
    public static final class EventNotification {
        private final long eventId;
        private final long fromUid;
        private final long fromGid;
        private final long ctimeMs;

        public EventNotification(long eventId, long fromUid, long fromGid, long ctimeMs) {
            this.eventId = eventId;
            this.fromUid = fromUid;
            this.fromGid = fromGid;
            this.ctimeMs = ctimeMs;
        }

        public long getEventId() {
            return eventId;
        }

        public long getFromUid() {
            return fromUid;
        }

        public long getFromGid() {
            return fromGid;
        }

        public long getCtimeMs() {
            return ctimeMs;
        }
    }
}
