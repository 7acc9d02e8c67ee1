// Stand-in for the JMessage SDK: hears where a downloaded file is, code 0 for success.
package cn.jpush.im.android.api.callback;

import java.io.File;

public abstract class DownloadCompletionCallback {
    public abstract void onComplete(int responseCode, String responseMessage, File file);
}
