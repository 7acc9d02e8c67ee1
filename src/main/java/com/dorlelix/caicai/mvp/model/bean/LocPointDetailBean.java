/*
 * Holds one point's detail: name, picture, address, phone, start and end times as strings, and
 * coordinates as doubles.
 */
package com.dorlelix.caicai.mvp.model.bean;

public class LocPointDetailBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String name;
        private String picture;
        private String address;
        private String tel;
        private String startTime;
        private String endTime;
        /**
         * The coordinates are doubles and can be used directly, but an unset value reads as 0.0,
         * which is a real position and not a marker for a missing value.
         */
        private double latitude;
        private double longitude;

        public String getName() { return name; }
        public String getPicture() { return picture; }
        public String getAddress() { return address; }
        public String getTel() { return tel; }
        public String getStartTime() { return startTime; }
        public String getEndTime() { return endTime; }
        public double getLatitude() { return latitude; }
        public double getLongitude() { return longitude; }
    }
}
