/*
 * Holds a list of goods, each with an id, a name and a cover picture, and no price or count
 * fields.
 */
package com.dorlelix.caicai.mvp.model.bean;

import java.util.List;

public class OrderCommentBean {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private int goodsId;
        private String name;
        private String coverPic;

        public int getGoodsId() { return goodsId; }
        public String getName() { return name; }
        public String getCoverPic() { return coverPic; }
    }
}
