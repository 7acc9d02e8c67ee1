package com.dorlelix.caicai.mvp.model.bean;

public class CommonBean {
    private boolean success;
    private String msg;

    public boolean isSuccess() { return success; }
    public String getMsg() { return msg; }
    // CarActivity reads the flag as `success`, other callers as `isSuccess`.
    public boolean getSuccess() { return success; }
}
