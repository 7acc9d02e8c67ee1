/*
 * Holds the full detail of one goods item: picture lists, a like flag, descriptive strings,
 * prices, stock and weighing fields, a remaining-seconds counter and a list of comments. Every
 * field is read through a getter, none can be changed after it is filled, and an unset list stays
 * null rather than empty.
 */
package com.dorlelix.caicai.mvp.model.bean;

import java.util.List;

public class GoodsDetailBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private List<String> pictures;
        /**
         * The getter for this flag is isIsLike, so Kotlin callers see the property as isIsLike
         * rather than isLike.
         */
        private boolean isLike;
        private String name;
        private String introduction;
        private String detail;
        private String takeDate;
        private double packPrice;
        private double unitPrice;
        private String unit;
        private String specification;
        private int type;
        private int stockNum;
        /**
         * An int count of seconds; converting it is left to callers, for example 3725 gives 1
         * hour, 2 minutes and 5 seconds.
         */
        private int remainingSecond;
        /**
         * isWeigh is an int rather than a boolean, so callers compare it with a numeric code.
         */
        private int isWeigh;
        private String direction;
        private int goodsSum;
        /**
         * detailPics is kept separate from pictures, so the two image lists can be shown in
         * different places.
         */
        private List<String> detailPics;
        private List<CommentListBean> commentList;

        public List<String> getPictures() { return pictures; }
        public boolean isIsLike() { return isLike; }
        public String getName() { return name; }
        public String getIntroduction() { return introduction; }
        public String getDetail() { return detail; }
        public String getTakeDate() { return takeDate; }
        public double getPackPrice() { return packPrice; }
        public double getUnitPrice() { return unitPrice; }
        public String getUnit() { return unit; }
        public String getSpecification() { return specification; }
        public int getType() { return type; }
        public int getStockNum() { return stockNum; }
        public int getRemainingSecond() { return remainingSecond; }
        public int getIsWeigh() { return isWeigh; }
        public String getDirection() { return direction; }
        public int getGoodsSum() { return goodsSum; }
        public List<String> getDetailPics() { return detailPics; }
        public List<CommentListBean> getCommentList() { return commentList; }

        /**
         * Each comment entry carries avatar, nickname, creation time and content strings.
         */
        public static class CommentListBean {
            private String avatar;
            private String nickname;
            private String createTime;
            private String content;

            public String getAvatar() { return avatar; }
            public String getNickname() { return nickname; }
            public String getCreateTime() { return createTime; }
            public String getContent() { return content; }
        }
    }
}
