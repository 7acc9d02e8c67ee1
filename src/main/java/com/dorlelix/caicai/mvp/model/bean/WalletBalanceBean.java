/*
 * Wraps one data object whose only value is a balance held as a double.
 */
package com.dorlelix.caicai.mvp.model.bean;

public class WalletBalanceBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private double moneyNum;

        public double getMoneyNum() { return moneyNum; }
    }
}
