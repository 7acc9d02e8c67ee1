// Stand-in for the JMessage SDK: an image file; with no server to upload to, its link and its thumbnail are the local file.
package cn.jpush.im.android.api.content;

import android.graphics.BitmapFactory;
import android.net.Uri;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.Message;

import java.io.File;
import java.io.FileNotFoundException;

public class ImageContent extends MessageContent {
    private final File file;
    private final int width;
    private final int height;

    public ImageContent(File file) throws FileNotFoundException {
        if (!file.isFile()) {
            throw new FileNotFoundException(file.getPath());
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        this.file = file;
        width = bounds.outWidth;
        height = bounds.outHeight;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getImg_link() {
        return Uri.fromFile(file).toString();
    }

    /**
     * The callback runs at once, before this returns, with the local file and no download; the SDK
     * answers later, once its download is done.
     */
    public void downloadThumbnailImage(Message message, DownloadCompletionCallback callback) {
        callback.onComplete(0, "", file);
    }

    @Override
    public ContentType getContentType() {
        return ContentType.image;
    }
}
