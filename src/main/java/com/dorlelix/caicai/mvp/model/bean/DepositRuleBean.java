/*
 * Holds a list of rules, each pairing an activity id with a money amount and an added amount, plus
 * a mutable tag.
 */
package com.dorlelix.caicai.mvp.model.bean;

import java.util.List;

public class DepositRuleBean {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private int activityId;
        private double money;
        private double addMoney;
        private int tag;

        public int getActivityId() { return activityId; }
        public double getMoney() { return money; }
        public double getAddMoney() { return addMoney; }
        public int getTag() { return tag; }
        /**
         * setTag lets code holding the list mark a rule after parsing.
         */
        public void setTag(int tag) { this.tag = tag; }
    }
}
