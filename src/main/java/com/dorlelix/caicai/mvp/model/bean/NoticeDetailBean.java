/*
 * Holds one notice's title, publish time and content strings inside a single data object.
 */
package com.dorlelix.caicai.mvp.model.bean;

public class NoticeDetailBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String title;
        private String publishTime;
        private String content;

        public String getTitle() { return title; }
        public String getPublishTime() { return publishTime; }
        public String getContent() { return content; }
    }
}
