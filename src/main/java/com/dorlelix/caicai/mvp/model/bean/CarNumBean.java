/*
 * Holds a success flag and a single integer data value.
 */
package com.dorlelix.caicai.mvp.model.bean;

public class CarNumBean {
    private boolean success;
    private int data;

    public boolean isSuccess() { return success; }
    public int getData() { return data; }
}
