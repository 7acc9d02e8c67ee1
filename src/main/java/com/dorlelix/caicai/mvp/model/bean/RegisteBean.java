/*
 * Wraps a data object with no fields, so only whether data is present can be read.
 */
package com.dorlelix.caicai.mvp.model.bean;

public class RegisteBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
    }
}
