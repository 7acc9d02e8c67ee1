/*
 * Holds one order's detail: identifiers, creation time, discount, item count, paid amount, pay
 * type, a remaining-seconds counter, take date and time, address, phone, an actual time, and the
 * goods list with per-item name, price and count.
 */
package com.dorlelix.caicai.mvp.model.bean;

import java.util.List;

public class OrderDetailBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private int orderId;
        private String outTradeNo;
        private String createTime;
        /**
         * discount and payAmount are doubles, so an amount such as 0.1 is not exact and needs
         * rounding before display.
         */
        private double discount;
        private int num;
        private double payAmount;
        /**
         * payType is a raw integer code; callers map each value themselves.
         */
        private int payType;
        /**
         * remainingSecond is a plain int count; any countdown or conversion is done by callers.
         */
        private int remainingSecond;
        private String takeDate;
        private String takeTime;
        private String address;
        private String tel;
        private String actualTime;
        private List<GoodsListBean> goodsList;

        public int getOrderId() { return orderId; }
        public String getOutTradeNo() { return outTradeNo; }
        public String getCreateTime() { return createTime; }
        public double getDiscount() { return discount; }
        public int getNum() { return num; }
        public double getPayAmount() { return payAmount; }
        public int getPayType() { return payType; }
        public int getRemainingSecond() { return remainingSecond; }
        public String getTakeDate() { return takeDate; }
        public String getTakeTime() { return takeTime; }
        public String getAddress() { return address; }
        public String getTel() { return tel; }
        public String getActualTime() { return actualTime; }
        public List<GoodsListBean> getGoodsList() { return goodsList; }

        /**
         * Unlike OrderBean's goods entries, these carry name, pack price and goods number, so a
         * line total can be computed as packPrice times goodsNum, for example 2.5 times 3 gives
         * 7.5.
         */
        public static class GoodsListBean {
            private String coverPic;
            private String name;
            private double packPrice;
            private int goodsNum;

            public String getCoverPic() { return coverPic; }
            public String getName() { return name; }
            public double getPackPrice() { return packPrice; }
            public int getGoodsNum() { return goodsNum; }
        }
    }
}
