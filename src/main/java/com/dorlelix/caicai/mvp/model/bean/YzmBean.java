/*
 * Carries only a success flag, with no data payload.
 */
package com.dorlelix.caicai.mvp.model.bean;

public class YzmBean {
    private boolean success;

    public boolean isSuccess() { return success; }
}
