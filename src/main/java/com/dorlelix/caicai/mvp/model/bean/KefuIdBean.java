/*
 * Holds a success flag and a data object with one customer id string; data is null when the
 * response leaves it out.
 */
package com.dorlelix.caicai.mvp.model.bean;

public class KefuIdBean {
    private boolean success;
    private DataBean data;

    public boolean isSuccess() { return success; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String customerId;

        public String getCustomerId() { return customerId; }
    }
}
