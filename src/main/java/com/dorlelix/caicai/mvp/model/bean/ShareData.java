/*
 * Wraps one data object with an invitation code and a url, both read-only strings.
 */
package com.dorlelix.caicai.mvp.model.bean;

public class ShareData {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String invitationCode;
        private String url;

        public String getInvitationCode() { return invitationCode; }
        public String getUrl() { return url; }
    }
}
