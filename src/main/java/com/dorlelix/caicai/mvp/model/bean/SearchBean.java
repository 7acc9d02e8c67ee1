/*
 * Holds a list of goods entries. Each has an id, a cover picture, a name, pack and unit prices as
 * doubles, a unit string and an integer type, all read through getters only.
 */
package com.dorlelix.caicai.mvp.model.bean;

import java.util.List;

public class SearchBean {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private int goodsId;
        private String coverPic;
        private String name;
        private double packPrice;
        private double unitPrice;
        private String unit;
        private int type;

        public int getGoodsId() { return goodsId; }
        public String getCoverPic() { return coverPic; }
        public String getName() { return name; }
        public double getPackPrice() { return packPrice; }
        public double getUnitPrice() { return unitPrice; }
        public String getUnit() { return unit; }
        public int getType() { return type; }
    }
}
