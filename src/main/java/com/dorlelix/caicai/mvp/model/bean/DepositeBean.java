/*
 * Holds a list of records, each with a creation time string, an integer pay type code and a money
 * amount as a double.
 */
package com.dorlelix.caicai.mvp.model.bean;

import java.util.List;

public class DepositeBean {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String createTime;
        private int payType;
        private double money;

        public String getCreateTime() { return createTime; }
        public int getPayType() { return payType; }
        public double getMoney() { return money; }
    }
}
