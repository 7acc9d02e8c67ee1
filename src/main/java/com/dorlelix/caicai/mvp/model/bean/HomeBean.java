/*
 * Holds the data for a screen built from five parts: banners, category shortcuts, per-category
 * goods groups, a discount section and a pre-sale section. The three goods-item types share one
 * shape, because GoodsListBeanX and GoodsListBean add nothing to GoodsListBeanXX. Code that
 * accepts the base type can therefore render items from any section.
 */
package com.dorlelix.caicai.mvp.model.bean;

import java.util.List;

public class HomeBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private List<BannerListBean> bannerList;
        private List<CategoryListBean> categoryList;
        private List<CategoryGoodsListBean> categoryGoodsList;
        /**
         * discountGoods and preGoods are single objects, not lists; each one has its own header
         * picture above its own goods list.
         */
        private DiscountGoodsBean discountGoods;
        private PreGoodsBean preGoods;

        public List<BannerListBean> getBannerList() { return bannerList; }
        public List<CategoryListBean> getCategoryList() { return categoryList; }
        public List<CategoryGoodsListBean> getCategoryGoodsList() { return categoryGoodsList; }
        public DiscountGoodsBean getDiscountGoods() { return discountGoods; }
        public PreGoodsBean getPreGoods() { return preGoods; }

        public static class BannerListBean {
            private String picture;
            private String activityUrl;

            public String getPicture() { return picture; }
            public String getActivityUrl() { return activityUrl; }
        }

        public static class CategoryListBean {
            private String thump;
            private String name;
            /**
             * categoryId appears both here and in CategoryGoodsListBean, so a shortcut and a goods
             * group can refer to the same category.
             */
            private int categoryId;

            public String getThump() { return thump; }
            public String getName() { return name; }
            public int getCategoryId() { return categoryId; }
        }

        public static class CategoryGoodsListBean {
            private String picture;
            private int categoryId;
            private List<GoodsListBeanXX> goodsList;

            public String getPicture() { return picture; }
            public int getCategoryId() { return categoryId; }
            public List<GoodsListBeanXX> getGoodsList() { return goodsList; }

            /**
             * The base item shape: a goods id, a cover picture, a name and a pack price.
             */
            public static class GoodsListBeanXX {
                private int goodsId;
                private String coverPic;
                private String name;
                private double packPrice;

                public int getGoodsId() { return goodsId; }
                public String getCoverPic() { return coverPic; }
                public String getName() { return name; }
                public double getPackPrice() { return packPrice; }
            }
        }

        public static class DiscountGoodsBean {
            private String discountPic;
            private List<GoodsListBeanX> goodsList;

            public String getDiscountPic() { return discountPic; }
            public List<GoodsListBeanX> getGoodsList() { return goodsList; }

            /**
             * An empty subclass gives the discount list its own element type while it inherits
             * every field and getter of GoodsListBeanXX.
             */
            public static class GoodsListBeanX extends CategoryGoodsListBean.GoodsListBeanXX {
            }
        }

        public static class PreGoodsBean {
            private String preSoldPic;
            private List<GoodsListBean> goodsList;

            public String getPreSoldPic() { return preSoldPic; }
            public List<GoodsListBean> getGoodsList() { return goodsList; }

            /**
             * An empty subclass for the pre-sale list, with the same inherited fields as the
             * discount items.
             */
            public static class GoodsListBean extends CategoryGoodsListBean.GoodsListBeanXX {
            }
        }
    }
}
