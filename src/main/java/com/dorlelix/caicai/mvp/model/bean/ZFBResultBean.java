/*
 * Wraps one data object whose only value is an order string, read through its getter.
 */
package com.dorlelix.caicai.mvp.model.bean;

public class ZFBResultBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String orderString;

        public String getOrderString() { return orderString; }
    }
}
