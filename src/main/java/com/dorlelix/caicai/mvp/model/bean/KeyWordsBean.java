/*
 * Holds a list of entries, each carrying only a name string.
 */
package com.dorlelix.caicai.mvp.model.bean;

import java.util.List;

public class KeyWordsBean {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String name;

        public String getName() { return name; }
    }
}
