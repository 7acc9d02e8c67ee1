/*
 * Holds a list of areas, each with a name, an integer district id and an integer tag.
 */
package com.dorlelix.caicai.mvp.model.bean;

import java.util.List;

public class AreaBean {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String name;
        private int districtId;
        private int tag;

        public String getName() { return name; }
        public int getDistrictId() { return districtId; }
        public int getTag() { return tag; }
        /**
         * tag is the only mutable field, so code holding the list can mark entries after parsing.
         */
        public void setTag(int tag) { this.tag = tag; }
    }
}
