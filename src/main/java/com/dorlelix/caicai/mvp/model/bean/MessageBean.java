/*
 * Holds a list of messages, each with an id, a title, content, a creation time and an integer
 * status.
 */
package com.dorlelix.caicai.mvp.model.bean;

import java.util.List;

public class MessageBean {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private int messageId;
        private String title;
        private String content;
        private String createTime;
        private int status;

        public int getMessageId() { return messageId; }
        public String getTitle() { return title; }
        public String getContent() { return content; }
        public String getCreateTime() { return createTime; }
        public int getStatus() { return status; }
        /**
         * status is the only mutable field, so an entry can be updated in place without fetching
         * the list again.
         */
        public void setStatus(int status) { this.status = status; }
    }
}
