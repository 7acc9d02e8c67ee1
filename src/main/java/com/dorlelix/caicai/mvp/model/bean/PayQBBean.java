/*
 * Holds only a success flag, read through isSuccess.
 */
package com.dorlelix.caicai.mvp.model.bean;

public class PayQBBean {
    private boolean success;

    public boolean isSuccess() { return success; }
}
