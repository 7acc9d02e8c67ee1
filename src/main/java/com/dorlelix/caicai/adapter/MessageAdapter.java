/*
 * Turns a list of instant-messaging messages into chat rows: getItemViewType sorts each message by
 * direction and content, and getView inflates the matching layout once, keeps its views in a
 * holder stored as the row's tag, then fills that holder from the message on every bind. Text rows
 * get a name, an avatar, the text and a time of day. Image rows also get a box sized from the
 * image's aspect ratio, a remote image that a downloaded thumbnail later replaces, and upload
 * progress. The image callbacks fire after binding, so they compare the message stored on the
 * image view before touching a row that may since have been recycled.
 */
package com.dorlelix.caicai.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.callback.ProgressUpdateCallback;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.api.BasicCallback;

import com.SuperKotlin.pictureviewer.ImagePagerActivity;
import com.SuperKotlin.pictureviewer.PictureConfig;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dorlelix.caicai.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter for chat rows. Each message maps to one of four layouts (sent text, received
 * text, sent image, received image), chosen by direction and content type; any other message gets
 * an empty row. The sending user's name and avatar come from shared preferences.
 */
public class MessageAdapter extends BaseAdapter {
    /**
     * Used for inflating, for the shared preferences and for runOnUiThread, so it must be an
     * Activity once an image message reports upload progress.
     */
    private Context context;
    /**
     * Backing list, read by position on every call; the adapter keeps the caller's reference, so
     * the caller's changes show after a notify.
     */
    private ArrayList<Message> list;
    /**
     * The four type values must stay 0 to 3, below getViewTypeCount, because ListView uses them as
     * indexes into its pools of recycled rows.
     */
    final int TYPE_SEND_TEXT = 0;
    final int TYPE_RECEIVE_TEXT = 1;
    final int TYPE_SEND_IMAGE = 2;
    final int TYPE_RECEIVE_IMAGE = 3;
    private LayoutInflater inflater;
    /**
     * Read once in the constructor; a later change to the preferences is not seen by this adapter.
     */
    private String user_name;
    /**
     * Avatar URI string for sent rows; when it is empty, the bundled default head is shown
     * instead.
     */
    private String user_head;

    public MessageAdapter(Context context, ArrayList<Message> list) {
        this.list = list;
        this.context = context;
        // Both values are read through the application context and become empty strings when their
        // keys are absent.
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences("kotlin_mvp_shop", Context.MODE_PRIVATE);
        user_name = preferences.getString("User_name", "");
        user_head = preferences.getString("User_head", "");
    }

    public ArrayList<Message> getList() {
        return list;
    }

    /**
     * Only swaps the reference; the caller must still call notifyDataSetChanged for the list to
     * redraw.
     */
    public void setList(ArrayList<Message> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Message getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the message's own id, not its position.
        return list.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type is needed before inflation. ListView hands back a convertView only from the
        // same type's pool, so a recycled view already holds the matching holder class.
        int type = getItemViewType(position);
        View view = convertView;
        if (convertView == null) {
            inflater = LayoutInflater.from(context);
            switch (type) {
                case TYPE_SEND_TEXT:
                    view = inflater.inflate(R.layout.item_text_send, parent, false);
                    ViewHolder1 holder1 = new ViewHolder1();
                    holder1.iv_cover = view.findViewById(R.id.iv_cover);
                    holder1.tv_time = view.findViewById(R.id.tv_time);
                    holder1.tv_content = view.findViewById(R.id.tv_content);
                    holder1.tv_name = view.findViewById(R.id.tv_name);
                    view.setTag(holder1);
                    break;
                case TYPE_RECEIVE_TEXT:
                    view = inflater.inflate(R.layout.item_text_receive, parent, false);
                    ViewHolder2 holder2 = new ViewHolder2();
                    holder2.iv_cover = view.findViewById(R.id.iv_cover);
                    holder2.tv_time = view.findViewById(R.id.tv_time);
                    holder2.tv_content = view.findViewById(R.id.tv_content);
                    holder2.tv_name = view.findViewById(R.id.tv_name);
                    view.setTag(holder2);
                    break;
                case TYPE_SEND_IMAGE:
                case TYPE_RECEIVE_IMAGE:
                    // Sent and received images share one holder class; only the inflated layout
                    // differs.
                    view = inflater.inflate(type == TYPE_SEND_IMAGE ? R.layout.item_image_send : R.layout.item_image_receive, parent, false);
                    ViewHolder3 holder3 = new ViewHolder3();
                    holder3.iv_cover = view.findViewById(R.id.iv_cover);
                    holder3.tv_time = view.findViewById(R.id.tv_time);
                    holder3.progress_tv = view.findViewById(R.id.progress_tv);
                    holder3.fl_container = view.findViewById(R.id.fl_container);
                    holder3.img_content = view.findViewById(R.id.img_content);
                    holder3.tv_name = view.findViewById(R.id.tv_name);
                    view.setTag(holder3);
                    break;
                default:
                    // Rows of type -1 get a bare View with no tag, and the fill switch below has
                    // no case for them, so they stay empty.
                    view = new View(context);
                    break;
            }
        } else {
            switch (type) {
                case TYPE_SEND_TEXT:
                    ViewHolder1 holder1 = (ViewHolder1) convertView.getTag();
                    break;
                case TYPE_RECEIVE_TEXT:
                    ViewHolder2 holder2 = (ViewHolder2) convertView.getTag();
                    break;
                case TYPE_SEND_IMAGE:
                    ViewHolder3 holder3 = (ViewHolder3) convertView.getTag();
                    break;
            }
        }
        /**
         * 这里是设置消息的数据
         */
        long createTime = list.get(position).getCreateTime();
        // Formats the creation time in milliseconds as a time of day in the device's zone, with no
        // date: a message sent at 14:05:09 on any day shows 14:05:09.
        SimpleDateFormat format1 = new SimpleDateFormat("HH:mm:ss");
        String time = format1.format(createTime);
        switch (type) {
            case TYPE_SEND_TEXT:
                // The tag comes either from the inflation above or from the recycled view, and for
                // this type both hold a ViewHolder1.
                ViewHolder1 holder1 = (ViewHolder1) view.getTag();
                holder1.tv_name.setText(user_name);
                if (TextUtils.isEmpty(user_head)) {
                    // An Android resource URI built from the mipmap id, so Fresco loads the
                    // bundled default head.
                    holder1.iv_cover.setImageURI(new Uri.Builder()
                            .scheme(UriUtil.LOCAL_RESOURCE_SCHEME) // "res"
                            .path(String.valueOf(R.mipmap.default_head))
                            .build());
                } else {
                    holder1.iv_cover.setImageURI(user_head);
                }
                // The cast holds because getItemViewType gives this type only to text content.
                TextContent content1 = (TextContent) list.get(position).getContent();
                holder1.tv_content.setText(content1.getText());
                holder1.tv_time.setText(time);
                break;
            case TYPE_RECEIVE_TEXT:
                ViewHolder2 holder2 = (ViewHolder2) view.getTag();
                // A received text always shows the fixed service name and the default head,
                // whatever its sender.
                holder2.tv_name.setText("系统客服");
                holder2.iv_cover.setImageURI(new Uri.Builder()
                        .scheme(UriUtil.LOCAL_RESOURCE_SCHEME) // "res"
                        .path(String.valueOf(R.mipmap.default_head))
                        .build());
                TextContent content2 = (TextContent) list.get(position).getContent();
                holder2.tv_content.setText(content2.getText());
                holder2.tv_time.setText(time);
                break;
            case TYPE_SEND_IMAGE:
            case TYPE_RECEIVE_IMAGE:
                ViewHolder3 holder3 = (ViewHolder3) view.getTag();
                holder3.tv_time.setText(time);
                // A received image shows the same fixed name and default head as a received text.
                holder3.tv_name.setText(type == TYPE_SEND_IMAGE ? user_name : "系统客服");
                // A sent image uses the stored avatar when one is present.
                if (type == TYPE_RECEIVE_IMAGE || TextUtils.isEmpty(user_head)) {
                    holder3.iv_cover.setImageURI(new Uri.Builder()
                            .scheme(UriUtil.LOCAL_RESOURCE_SCHEME) // "res"
                            .path(String.valueOf(R.mipmap.default_head))
                            .build());
                } else {
                    holder3.iv_cover.setImageURI(user_head);
                }
                // Views and values are copied into final locals so that the anonymous callbacks
                // below can capture them.
                final TextView progress_tv = holder3.progress_tv;
                ImageContent content = (ImageContent) list.get(position).getContent();
                // 防止图片过长
                final double width;
                final double height;
                final ViewGroup.LayoutParams layoutParams;
                double imageHeight = content.getHeight();
                double imageWidth = content.getWidth();
                // wh is width over height. Images narrower than 1:2.5 or wider than 2.5:1 are
                // clamped to that ratio, ratios from 0.5 to 2 fit a long side of 810, and the rest
                // fit a short side of 408. Example: a 600 by 900 image gives wh 0.667, so width
                // 540 and height 810, shown as 180 by 270.
                double wh = imageWidth * 1.0 / imageHeight;
                // Example: 200 by 1000 gives wh 0.2, so 408 by 1020, shown as 136 by 340.
                if (wh < 0.4) {
                    height = 408 * 2.5;
                    width = 408;
                } else if (wh >= 0.4 && wh <= 0.5) {
                    height = 408 / wh;
                    width = 408;
                } else if (wh > 0.5 && wh < 1) {
                    width = 810 * wh;
                    height = 810;
                } else if (wh >= 1 && wh < 2) {
                    width = 810;
                    height = 810 * (1 / wh);
                } else if (wh >= 2 && wh < 2.5) {
                    // 408 / (1 / wh) equals 408 * wh: wh 2.2 gives width 897.6 and height 408,
                    // shown as 299 by 136.
                    width = 408 / (1 / wh);
                    height = 408;
                } else if (wh >= 2.5) {
                    width = 408 * 2.5;
                    height = 408;
                } else {
                    // Reached only when wh is NaN, which happens when both width and height are 0,
                    // so the box ends up 0 by 0.
                    width = imageWidth;
                    height = imageHeight;
                }
                final SimpleDraweeView img_content = holder3.img_content;
                final FrameLayout fl_container = holder3.fl_container;
                // The row may be a recycled one: it is marked with its message, for the late
                // callbacks below, and loses the dimming, percentage and click of the last one.
                final Message message = list.get(position);
                img_content.setTag(message);
                img_content.setAlpha(1f);
                progress_tv.setVisibility(View.GONE);
                img_content.setOnClickListener(null);
                layoutParams = img_content.getLayoutParams();
                // Both sides are divided by 3 and truncated to whole pixels, so the long side ends
                // between 270 and 340, except in the 0-by-0 case.
                layoutParams.width = (int) (width / 3);
                layoutParams.height = (int) (height / 3);
                img_content.setLayoutParams(layoutParams);
                // The remote link shows first; on success, the thumbnail download below replaces
                // it with the local file.
                img_content.setImageURI(content.getImg_link());
                // The progress update is posted through runOnUiThread before it touches any view,
                // which is why context must be an Activity.
                list.get(position).setOnContentUploadProgressCallback(new ProgressUpdateCallback() {
                    @Override
                    public void onProgressUpdate(final double probress) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // While uploading, the image is dimmed and the percentage is
                                // shown, unless the row now shows another message.
                                if (img_content.getTag() != message) {
                                    return;
                                }
                                img_content.setAlpha(0.75f);
                                progress_tv.setVisibility(View.VISIBLE);
                                // The fraction becomes a truncated percentage: 0.374 shows as 37%.
                                String p = ((int) (probress * 100)) + "%";
                                progress_tv.setText(p);
                            }
                        });
                    }
                });
                list.get(position).setOnSendCompleteCallback(new BasicCallback() {
                    @Override
                    public void gotResult(int responseCode, String responseMessage) {
                        // Runs for any response code, restoring full opacity and hiding the
                        // percentage, unless the row now shows another message.
                        if (img_content.getTag() != message) {
                            return;
                        }
                        img_content.setAlpha(1f);
                        progress_tv.setVisibility(View.GONE);
                        // Reapplies the box size computed during this bind.
                        img_content.setLayoutParams(layoutParams);
                    }
                });
                // The thumbnail is fetched for this message, and the file the callback receives
                // becomes both the shown image and the viewer's only entry.
                content.downloadThumbnailImage(list.get(position),new DownloadCompletionCallback() {
                    @Override
                    public void onComplete(int i, String msg, final File file) {
                        // 0 means the download succeeded. On any other code, or once the row
                        // shows another message, the image keeps the remote link and gets no
                        // click handler.
                        if (i == 0 && img_content.getTag() == message) {
                            img_content.setImageURI(Uri.fromFile(file));
                            img_content.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The viewer gets a one-item list holding the local file path,
                                    // opens at index 0, hides the page number and offers no
                                    // download.
                                    List<String> urlList = new ArrayList<>();
                                    urlList.add(file.getPath());
                                    PictureConfig config = new PictureConfig.Builder()
                                            .setListData((ArrayList) urlList)
                                            .setPosition(0)
                                            .setDownloadPath("pictureviewer")
                                            .setIsShowNumber(false)
                                            .needDownload(false)
                                            .build();
                                    ImagePagerActivity.startActivity(context, config);
                                }
                            });
                        }
                    }
                });
                break;
        }
        return view;
    }


    @Override
    public int getItemViewType(int position) {
        // Only text and image messages get a layout type. Every other combination yields -1, which
        // the list keeps out of recycling. A sent message that is neither text nor image runs into
        // the receive case and also ends at -1.
        MessageDirect msgDirect = list.get(position).getDirect();
        ContentType contentType = list.get(position).getContentType();
        switch (msgDirect) {
            case send:
                if (contentType == ContentType.text) {
                    return TYPE_SEND_TEXT;
                } else if (contentType == ContentType.image) {
                    return TYPE_SEND_IMAGE;
                }
            case receive:
                if (contentType == ContentType.text) {
                    return TYPE_RECEIVE_TEXT;
                } else if (contentType == ContentType.image) {
                    return TYPE_RECEIVE_IMAGE;
                }
        }
        return IGNORE_ITEM_VIEW_TYPE;
    }

    /**
     * 消息分类
     *
     * @return
     */
    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType gives for recycled rows, here 0 to 3.
        return 4;
    }

    /**
     * Views of a sent-text row, found once at inflation and then kept as the row's tag.
     */
    public class ViewHolder1 {
        SimpleDraweeView iv_cover;
        TextView tv_time;
        TextView tv_content;
        TextView tv_name;
    }

    /**
     * Same fields as ViewHolder1 but for a received-text row; getView casts the tag by type, so
     * the two classes must not be swapped.
     */
    public class ViewHolder2 {
        SimpleDraweeView iv_cover;
        TextView tv_time;
        TextView tv_content;
        TextView tv_name;
    }

    /**
     * Views for a sent- or received-image row, including the upload percentage label.
     */
    public class ViewHolder3 {
        SimpleDraweeView iv_cover;
        TextView tv_time;
        FrameLayout fl_container;
        TextView progress_tv;
        SimpleDraweeView img_content;
        TextView tv_name;

    }
}
