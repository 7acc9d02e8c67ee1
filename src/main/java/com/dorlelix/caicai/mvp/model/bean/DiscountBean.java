/*
 * Holds a list of goods, each with an id, a cover picture, a name, an introduction and a pack
 * price; entries are read-only once filled.
 */
package com.dorlelix.caicai.mvp.model.bean;

import java.util.List;

public class DiscountBean {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private int goodsId;
        private String coverPic;
        private String name;
        private String introduction;
        /**
         * packPrice is a double, so printing 2.5 gives "2.5", not "2.50", unless it is formatted
         * first.
         */
        private double packPrice;

        public int getGoodsId() { return goodsId; }
        public String getCoverPic() { return coverPic; }
        public String getName() { return name; }
        public String getIntroduction() { return introduction; }
        public double getPackPrice() { return packPrice; }
    }
}
