/*
 * Wraps one data object with a share title, a description and a url, each a string read through a
 * getter.
 */
package com.dorlelix.caicai.mvp.model.bean;

public class ShareBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String shareTitle;
        private String shareDescription;
        private String url;

        public String getShareTitle() { return shareTitle; }
        public String getShareDescription() { return shareDescription; }
        public String getUrl() { return url; }
    }
}
