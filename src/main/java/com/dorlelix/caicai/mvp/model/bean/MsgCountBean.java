/*
 * Holds a success flag and a data object whose only field is the boolean isHas, read through
 * isIsHas.
 */
package com.dorlelix.caicai.mvp.model.bean;

public class MsgCountBean {
    private boolean success;
    private DataBean data;

    public boolean isSuccess() { return success; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private boolean isHas;

        public boolean isIsHas() { return isHas; }
    }
}
