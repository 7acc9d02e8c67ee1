/*
 * Holds a list of entries, each with a cover picture, a name, an introduction and a URL string;
 * none of them can be changed once filled.
 */
package com.dorlelix.caicai.mvp.model.bean;

import java.util.List;

public class CaiPuBean {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String coverPic;
        private String name;
        private String introduction;
        private String cookbookUrl;

        public String getCoverPic() { return coverPic; }
        public String getName() { return name; }
        public String getIntroduction() { return introduction; }
        public String getCookbookUrl() { return cookbookUrl; }
    }
}
