/*
 * Holds a list of coupons, each with a money amount as a double, a name and an end time kept as an
 * unparsed string.
 */
package com.dorlelix.caicai.mvp.model.bean;

import java.util.List;

public class CouponBean {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private double money;
        private String name;
        private String endTime;

        public double getMoney() { return money; }
        public String getName() { return name; }
        public String getEndTime() { return endTime; }
    }
}
