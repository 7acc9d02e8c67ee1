/*
 * Shows a product's detail pictures from a list of image URLs, one row per URL.
 */
package com.dorlelix.caicai.adapter;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorlelix.caicai.R;
import com.dorlelix.caicai.utils.DisplayManager;
import com.dorlelix.caicai.utils.FrescoUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class GoodsDetailPicAdapter extends CommonAdapter<String> {
    public GoodsDetailPicAdapter(Context context, int layoutId, List<String> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, String url, int position) {
        SimpleDraweeView cover = holder.getView(R.id.cover);
        cover.setImageURI(url);
        // The helper gets the view, the same URL and a target width of the screen width minus 20.
        // For example, a screen width of 1080 gives 1060.
        FrescoUtils.setControllerListener(cover, url, DisplayManager.INSTANCE.getScreenWidth() - 20);
    }
}
