/*
 * Holds a single result whose data object carries a user id and token, profile fields, a location,
 * and a delivery id with its name and address.
 */
package com.dorlelix.caicai.mvp.model.bean;

public class LoginBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        /**
         * Every field, ids and coordinates included, is a string, so any numeric use needs
         * parsing, and an absent field is null.
         */
        private String id;
        /**
         * The token is only held here; nothing in this class stores or refreshes it.
         */
        private String token;
        private String avatar;
        private String nickname;
        private String latitude;
        private String longitude;
        private String districtName;
        private String deliveryId;
        private String name;
        private String address;

        public String getId() { return id; }
        public String getToken() { return token; }
        public String getAvatar() { return avatar; }
        public String getNickname() { return nickname; }
        public String getLatitude() { return latitude; }
        public String getLongitude() { return longitude; }
        public String getDistrictName() { return districtName; }
        public String getDeliveryId() { return deliveryId; }
        public String getName() { return name; }
        public String getAddress() { return address; }
    }
}
