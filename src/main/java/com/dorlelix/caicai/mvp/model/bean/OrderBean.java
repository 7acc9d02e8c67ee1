/*
 * Holds a list of orders, each with an id and a trade number, a pay state code, an item count, a
 * paid amount and a list of goods.
 */
package com.dorlelix.caicai.mvp.model.bean;

import java.util.List;

public class OrderBean {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private int orderId;
        private String outTradeNo;
        /**
         * payState is a raw integer code; callers map each value to a label themselves.
         */
        private int payState;
        private int num;
        private double payAmount;
        private List<GoodsListBean> goodsList;

        public int getOrderId() { return orderId; }
        public String getOutTradeNo() { return outTradeNo; }
        public int getPayState() { return payState; }
        public int getNum() { return num; }
        public double getPayAmount() { return payAmount; }
        public List<GoodsListBean> getGoodsList() { return goodsList; }

        /**
         * The nested goods entries hold only a cover picture. Per-item names, prices and counts
         * exist only in OrderDetailBean's goods entries.
         */
        public static class GoodsListBean {
            private String coverPic;

            public String getCoverPic() { return coverPic; }
        }
    }
}
