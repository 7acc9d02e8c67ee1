/*
 * Holds a list of goods entries with an id, a name, an introduction, a pack price, a cover picture
 * and an int remainingSecond. All fields are read through getters only.
 */
package com.dorlelix.caicai.mvp.model.bean;

import java.util.List;

public class YuShouBean {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private int goodsId;
        private String name;
        private String introduction;
        private double packPrice;
        private String coverPic;
        private int remainingSecond;

        public int getGoodsId() { return goodsId; }
        public String getName() { return name; }
        public String getIntroduction() { return introduction; }
        public double getPackPrice() { return packPrice; }
        public String getCoverPic() { return coverPic; }
        public int getRemainingSecond() { return remainingSecond; }
    }
}
