/*
 * Wraps an empty data object, so only whether data is present can be read.
 */
package com.dorlelix.caicai.mvp.model.bean;

public class ResetPwdBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
    }
}
