/*
 * Holds a list of records with a numeric pay state, plus string fields for creation time, level,
 * repast number, repast time and address.
 */
package com.dorlelix.caicai.mvp.model.bean;

import java.util.List;

public class CookRecordBean {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        /**
         * payState is a raw integer code with no constants defined here, so callers must map each
         * value themselves.
         */
        private int payState;
        private String createtime;
        private String level;
        private String repastNum;
        private String repastTime;
        private String address;

        public int getPayState() { return payState; }
        public String getCreatetime() { return createtime; }
        public String getLevel() { return level; }
        public String getRepastNum() { return repastNum; }
        public String getRepastTime() { return repastTime; }
        public String getAddress() { return address; }
    }
}
