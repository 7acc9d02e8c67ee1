/*
 * Carries its data as a single string rather than as a nested object.
 */
package com.dorlelix.caicai.mvp.model.bean;

public class TelBean {
    private String data;

    public String getData() { return data; }
}
