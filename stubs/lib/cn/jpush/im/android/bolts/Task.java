// Stand-in for the JMessage SDK's task type: here only tasks already done.
package cn.jpush.im.android.bolts;

public class Task<T> {
    private final T result;

    private Task(T result) {
        this.result = result;
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<>(result);
    }

    public T getResult() {
        return result;
    }
}
