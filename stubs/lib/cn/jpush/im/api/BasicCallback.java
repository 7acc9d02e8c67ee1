// Stand-in for the JMessage SDK: the answer to a call, code 0 for success.
package cn.jpush.im.api;

public abstract class BasicCallback {
    public abstract void gotResult(int responseCode, String responseMessage);
}
