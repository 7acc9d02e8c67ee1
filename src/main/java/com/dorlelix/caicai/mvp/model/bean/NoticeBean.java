/*
 * Holds a list of notices, each with an id, a title, content, a publish time and a read flag.
 */
package com.dorlelix.caicai.mvp.model.bean;

import java.util.List;

public class NoticeBean {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private int noticeId;
        private String title;
        private String content;
        private String publishTime;
        private boolean isRead;

        public int getNoticeId() { return noticeId; }
        public String getTitle() { return title; }
        public String getContent() { return content; }
        public String getPublishTime() { return publishTime; }
        public boolean isIsRead() { return isRead; }
        /**
         * The read flag can be changed in place, so an entry can be shown as read without fetching
         * again; its getter is isIsRead.
         */
        public void setIsRead(boolean isRead) { this.isRead = isRead; }
    }
}
