/*
 * Holds one user profile: avatar, nickname, phone, address, integer sex and level codes, a money
 * balance and a coupon count.
 */
package com.dorlelix.caicai.mvp.model.bean;

public class PersonBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String avatar;
        private String nickname;
        private String phone;
        private String address;
        private int sex;
        private int level;
        /**
         * moneyNum is a double, so it needs formatting to two decimal places for display;
         * couponCount is a plain int.
         */
        private double moneyNum;
        private int couponCount;

        public String getAvatar() { return avatar; }
        public String getNickname() { return nickname; }
        public String getPhone() { return phone; }
        public String getAddress() { return address; }
        public int getSex() { return sex; }
        public int getLevel() { return level; }
        public double getMoneyNum() { return moneyNum; }
        public int getCouponCount() { return couponCount; }
    }
}
