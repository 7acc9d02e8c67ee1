/*
 * Draws category tabs as text whose colour and background depend on the bean's tag: 0 gives grey
 * text on the default border, and any other value gives white text on the main background.
 */
package com.dorlelix.caicai.adapter;

import android.content.Context;

import com.dorlelix.caicai.R;
import com.dorlelix.caicai.mvp.model.bean.GoodsCategroyBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class TopAdapter extends CommonAdapter<GoodsCategroyBean.DataBean> {
    public TopAdapter(Context context, int layoutId, List<GoodsCategroyBean.DataBean> list) {
        super(context, layoutId, list);
    }

    @Override
    protected void convert(ViewHolder holder, GoodsCategroyBean.DataBean dataBean, int i) {
        holder.setText(R.id.tv_top, dataBean.getName());
        // Both branches set colour and background so a recycled view never keeps the other state.
        if (dataBean.getTag() == 0) {
            holder.setTextColor(R.id.tv_top, mContext.getResources().getColor(R.color.grey2));
            holder.setBackgroundRes(R.id.tv_top, R.drawable.border_cate_top_detault);
        } else {
            holder.setTextColor(R.id.tv_top, mContext.getResources().getColor(R.color.white));
            holder.setBackgroundRes(R.id.tv_top, R.drawable.border_cate_top_main);
        }
    }
}
