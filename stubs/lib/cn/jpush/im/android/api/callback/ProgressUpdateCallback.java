// Stand-in for the JMessage SDK: hears the upload progress of a message's content.
package cn.jpush.im.android.api.callback;

public abstract class ProgressUpdateCallback {
    public abstract void onProgressUpdate(double percent);
}
