/*
 * Holds one message's title, creation time and content, all strings, inside a single data object
 * that is null if the response lacks it.
 */
package com.dorlelix.caicai.mvp.model.bean;

public class MessageDetailBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String title;
        private String createTime;
        private String content;

        public String getTitle() { return title; }
        public String getCreateTime() { return createTime; }
        public String getContent() { return content; }
    }
}
