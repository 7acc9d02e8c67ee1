/*
 * Holds a response whose data object wraps one list, so reading an item goes through
 * getData().getList(), and either level may be null when missing.
 */
package com.dorlelix.caicai.mvp.model.bean;

import java.util.List;

public class FavoriteBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() { return list; }

        /**
         * Each item carries a goods id, a cover picture, an integer type code, a name and two
         * prices, the pack price and the unit price, both doubles.
         */
        public static class ListBean {
            private int goodsId;
            private String coverPic;
            private int type;
            private String name;
            private double packPrice;
            private double unitPrice;

            public int getGoodsId() { return goodsId; }
            public String getCoverPic() { return coverPic; }
            public int getType() { return type; }
            public String getName() { return name; }
            public double getPackPrice() { return packPrice; }
            public double getUnitPrice() { return unitPrice; }
        }
    }
}
