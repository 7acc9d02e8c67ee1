/*
 * Holds one response object whose nested data carries a logo, a name, descriptive text, and start
 * and end times, all kept as strings with no setters.
 */
package com.dorlelix.caicai.mvp.model.bean;

public class AboutUsBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String logo;
        private String name;
        private String about;
        private String startTime;
        private String endTime;

        public String getLogo() { return logo; }
        public String getName() { return name; }
        public String getAbout() { return about; }
        public String getStartTime() { return startTime; }
        public String getEndTime() { return endTime; }
    }
}
