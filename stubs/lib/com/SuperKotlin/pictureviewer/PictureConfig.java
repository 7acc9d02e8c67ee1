// Stand-in for PictureViewer's PictureConfig: the pictures to show and how.
package com.SuperKotlin.pictureviewer;

import java.io.Serializable;
import java.util.ArrayList;

public class PictureConfig implements Serializable {
    final ArrayList<String> list;
    final int position;
    final boolean isShowNumber;

    private PictureConfig(Builder builder) {
        list = builder.list;
        position = builder.position;
        isShowNumber = builder.isShowNumber;
    }

    public static class Builder {
        private ArrayList<String> list = new ArrayList<>();
        private int position;
        private boolean isShowNumber = true;

        public Builder setListData(ArrayList<String> list) {
            this.list = list;
            return this;
        }

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        public Builder setIsShowNumber(boolean isShowNumber) {
            this.isShowNumber = isShowNumber;
            return this;
        }

        // This stand-in has no download button; the callers turn it off.
        public Builder needDownload(boolean needDownload) {
            return this;
        }

        /**
         * The path is ignored here, unlike the library's builder, which keeps it as the folder
         * that downloaded pictures are saved into.
         */
        public Builder setDownloadPath(String path) {
            return this;
        }

        public PictureConfig build() {
            return new PictureConfig(this);
        }
    }
}
