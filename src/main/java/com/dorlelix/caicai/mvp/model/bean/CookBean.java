/*
 * Holds a list of entries, each with an integer id, level and repast-number strings, and a price.
 */
package com.dorlelix.caicai.mvp.model.bean;

import java.util.List;

public class CookBean {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private int cookId;
        private String level;
        private String repastNum;
        private double price;

        public int getCookId() { return cookId; }
        public String getLevel() { return level; }
        public String getRepastNum() { return repastNum; }
        /**
         * price is a double, so summing several entries can carry binary rounding error.
         */
        public double getPrice() { return price; }
    }
}
