/*
 * Holds a list of entries, each with an order id, trade number, take time and delivery name. Every
 * field has only a getter, so nothing in these classes sets the values.
 */
package com.dorlelix.caicai.mvp.model.bean;

import java.util.List;

public class PickListBean {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private int orderId;
        private String outTradeNo;
        private String takeTime;
        private String deliveryName;

        public int getOrderId() { return orderId; }
        public String getOutTradeNo() { return outTradeNo; }
        public String getTakeTime() { return takeTime; }
        public String getDeliveryName() { return deliveryName; }
    }
}
