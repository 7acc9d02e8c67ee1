// Stand-in for the JMessage SDK: the ids of the events already handled, by list.
package cn.jpush.im.android.storage;

import cn.jpush.im.android.pushcommon.proto.Message;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EventIdListManager {
    private static final EventIdListManager INSTANCE = new EventIdListManager();
    private final Set<String> eventIds = new HashSet<>();

    public static EventIdListManager getInstance() {
        return INSTANCE;
    }

    public synchronized void insertToEventIdList(int list, List<Message.EventNotification> events) {
        for (Message.EventNotification event : events) {
            eventIds.add(list + "/" + event.getEventId());
        }
    }

    public synchronized boolean containsEventID(int list, long eventId) {
        return eventIds.contains(list + "/" + eventId);
    }
}
