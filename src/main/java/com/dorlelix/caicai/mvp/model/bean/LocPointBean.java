/*
 * Holds a list of points, each with an id, a name, an address, a phone number, coordinates, a
 * distance and a mutable tag.
 */
package com.dorlelix.caicai.mvp.model.bean;

import java.util.List;

public class LocPointBean {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private int deliveryId;
        private String name;
        private String address;
        private String tel;
        /**
         * Latitude and longitude are strings here, unlike the doubles in LocPointDetailBean, so
         * callers must parse them before any numeric use.
         */
        private String latitude;
        private String longitude;
        /**
         * distance is a double supplied with each point; nothing here computes it from the
         * coordinates.
         */
        private double distance;
        private int tag;

        public int getDeliveryId() { return deliveryId; }
        public String getName() { return name; }
        public String getAddress() { return address; }
        public String getTel() { return tel; }
        public String getLatitude() { return latitude; }
        public String getLongitude() { return longitude; }
        public double getDistance() { return distance; }
        public int getTag() { return tag; }
        /**
         * setTag lets code holding the list mark an entry after parsing.
         */
        public void setTag(int tag) { this.tag = tag; }
    }
}
