/*
 * Holds a list of entries, each with two ids, a name, a cover picture, pack and unit prices, a
 * goods count and a tag.
 */
package com.dorlelix.caicai.mvp.model.bean;

import java.util.List;

public class ShopCarBean {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private int id;
        private int goodsId;
        private String name;
        private String coverPic;
        private double packPrice;
        private double unitPrice;
        private int goodsNum;
        private int tag;

        public int getId() { return id; }
        public int getGoodsId() { return goodsId; }
        public String getName() { return name; }
        public String getCoverPic() { return coverPic; }
        public double getPackPrice() { return packPrice; }
        public double getUnitPrice() { return unitPrice; }
        public int getGoodsNum() { return goodsNum; }
        /**
         * Goods count and tag are the only fields with setters, so a caller can change them on an
         * entry in place without rebuilding the list.
         */
        public void setGoodsNum(int goodsNum) { this.goodsNum = goodsNum; }
        public int getTag() { return tag; }
        public void setTag(int tag) { this.tag = tag; }
    }
}
