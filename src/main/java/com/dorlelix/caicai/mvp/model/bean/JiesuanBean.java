/*
 * Holds a response with a total amount, bag and goods lists, and a coupon list. Bags print as
 * their name, so a list of them can feed a text picker directly. Coupons implement Parcelable, so
 * the coupon list can be put in an Intent or Bundle and rebuilt on the other side.
 */
package com.dorlelix.caicai.mvp.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class JiesuanBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private double amount;
        private List<BagListBean> bagList;
        private List<GoodsListBean> goodsList;
        /**
         * couponList is declared as ArrayList, the type that Intent and Bundle parcelable-list
         * methods take, so it can be passed on without copying it into another list.
         */
        private ArrayList<CouponListBean> couponList;

        public double getAmount() { return amount; }
        public List<BagListBean> getBagList() { return bagList; }
        public List<GoodsListBean> getGoodsList() { return goodsList; }
        public ArrayList<CouponListBean> getCouponList() { return couponList; }

        public static class BagListBean {
            private int bagId;
            private double price;
            private String name;

            /**
             * Declaring the three-argument constructor removes the implicit default one, so this
             * keeps no-argument instantiation possible.
             */
            public BagListBean() {}

            /**
             * Builds an entry from an explicit id, price and name instead of from parsed data.
             */
            public BagListBean(int bagId, double price, String name) {
                this.bagId = bagId;
                this.price = price;
                this.name = name;
            }

            public int getBagId() { return bagId; }
            public double getPrice() { return price; }
            public String getName() { return name; }

            // The bag picker shows each entry by its name.
            @Override
            public String toString() { return name; }
        }

        public static class GoodsListBean {
            private String coverPic;
            private String name;
            private double packPrice;
            private int goodsNum;
            private String takeDate;

            public String getCoverPic() { return coverPic; }
            public String getName() { return name; }
            public double getPackPrice() { return packPrice; }
            public int getGoodsNum() { return goodsNum; }
            public String getTakeDate() { return takeDate; }
        }

        /**
         * Implements Parcelable by writing and reading its four fields in one fixed order.
         */
        public static class CouponListBean implements Parcelable {
            private int couponId;
            private double money;
            private String name;
            private String endTime;

            public int getCouponId() { return couponId; }
            public double getMoney() { return money; }
            public String getName() { return name; }
            public String getEndTime() { return endTime; }

            /**
             * The platform finds this through a public static field named exactly CREATOR when
             * unparcelling, so renaming it breaks reading.
             */
            public static final Creator<CouponListBean> CREATOR = new Creator<CouponListBean>() {
                @Override
                public CouponListBean createFromParcel(Parcel in) {
                    // Fields are read back in the order writeToParcel writes them: the int id, the
                    // double money, then the name and end time strings. Changing one side without
                    // the other mixes up the values.
                    CouponListBean bean = new CouponListBean();
                    bean.couponId = in.readInt();
                    // For example, a coupon with id 7 and money 5.0 is written as 7, then 5.0,
                    // then its two strings, and reading restores the same values.
                    bean.money = in.readDouble();
                    // readString returns null when null was written, so a null name or end time
                    // survives the round trip.
                    bean.name = in.readString();
                    bean.endTime = in.readString();
                    return bean;
                }

                @Override
                public CouponListBean[] newArray(int size) { return new CouponListBean[size]; }
            };

            /**
             * Returns 0 because no field holds a file descriptor.
             */
            @Override
            public int describeContents() { return 0; }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // A new field must be appended here and read at the same position in
                // createFromParcel.
                dest.writeInt(couponId);
                dest.writeDouble(money);
                dest.writeString(name);
                dest.writeString(endTime);
            }
        }
    }
}
