/*
 * Holds a list of records, each a creation time string and a fee amount held as a double.
 */
package com.dorlelix.caicai.mvp.model.bean;

import java.util.List;

public class JiangliBean {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String createTime;
        private double fee;

        public String getCreateTime() { return createTime; }
        public double getFee() { return fee; }
    }
}
