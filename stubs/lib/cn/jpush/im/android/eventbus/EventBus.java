// Stand-in for the JMessage SDK's event bus: gives each event to the public onEvent(X) methods of the registered receivers, and to their onEventMainThread(X) methods on the main thread.
package cn.jpush.im.android.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {
    private static final EventBus DEFAULT = new EventBus();
    private final List<Object> receivers = new CopyOnWriteArrayList<>();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void register(Object receiver) {
        // A receiver registered a second time is ignored here, unlike greenrobot EventBus, which
        // throws.
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public void unregister(Object receiver) {
        receivers.remove(receiver);
    }

    public void post(Object event) {
        for (Object receiver : receivers) {
            for (Method method : receiver.getClass().getMethods()) {
                Class<?>[] types = method.getParameterTypes();
                if (types.length != 1 || !types[0].isInstance(event)) {
                    continue;
                }
                if (method.getName().equals("onEvent")) {
                    deliver(method, receiver, event);
                } else if (method.getName().equals("onEventMainThread")) {
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        deliver(method, receiver, event);
                    } else {
                        new Handler(Looper.getMainLooper()).post(() -> deliver(method, receiver, event));
                    }
                }
            }
        }
    }

    private static void deliver(Method method, Object receiver, Object event) {
        try {
            method.invoke(receiver, event);
        } catch (ReflectiveOperationException e) {
            // An exception from a receiver reaches the poster here, but greenrobot EventBus by
            // default only logs it.
            throw new RuntimeException(e);
        }
    }
}
