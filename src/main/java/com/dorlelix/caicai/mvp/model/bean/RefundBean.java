/*
 * Holds a list of entries, each with a creation time, a goods name and a money amount kept as a
 * double. All of them are read-only through getters.
 */
package com.dorlelix.caicai.mvp.model.bean;

import java.util.List;

public class RefundBean {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String createTime;
        private String goodsName;
        private double money;

        public String getCreateTime() { return createTime; }
        public String getGoodsName() { return goodsName; }
        public double getMoney() { return money; }
    }
}
