/*
 * Holds a list of categories, each with a name, an id and a mutable tag.
 */
package com.dorlelix.caicai.mvp.model.bean;

import java.util.List;

public class GoodsCategroyBean {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String name;
        private int id;
        private int tag;

        /**
         * Declaring the three-argument constructor removes Java's implicit default one, so this
         * explicit no-argument constructor keeps plain and reflective instantiation possible.
         */
        public DataBean() {}

        /**
         * Lets code build an entry directly from all three values.
         */
        public DataBean(String name, int id, int tag) {
            this.name = name;
            this.id = id;
            this.tag = tag;
        }

        public String getName() { return name; }
        public int getId() { return id; }
        public int getTag() { return tag; }
        public void setTag(int tag) { this.tag = tag; }
    }
}
