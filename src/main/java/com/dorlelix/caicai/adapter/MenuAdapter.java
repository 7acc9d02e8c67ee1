/*
 * Renders goods categories as a menu whose rows show the category name and switch between two
 * looks by tag, using ViewHolder helpers to set the colours.
 */
package com.dorlelix.caicai.adapter;

import android.content.Context;

import com.dorlelix.caicai.R;
import com.dorlelix.caicai.mvp.model.bean.GoodsCategroyBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class MenuAdapter extends CommonAdapter<GoodsCategroyBean.DataBean> {

    public MenuAdapter(Context context, int layoutId, List<GoodsCategroyBean.DataBean> datas) {
        super(context, layoutId, datas);
    }

    //1：选中；0：取消选中
    @Override
    protected void convert(ViewHolder holder, GoodsCategroyBean.DataBean dataBean, int position) {
        holder.setText(R.id.mueu_name, dataBean.getName());
        // Tag 0 gives grey1 text on the backgroud colour, and any other value, including values
        // besides 1, gives colorPrimary text on white. Setting both colours in each branch stops
        // recycled rows keeping stale styling.
        if (dataBean.getTag() == 0) {
            holder.setTextColor(R.id.mueu_name, mContext.getResources().getColor(R.color.grey1));
            holder.setBackgroundColor(R.id.root_view, mContext.getResources().getColor(R.color.backgroud));
        }else {
            holder.setTextColor(R.id.mueu_name, mContext.getResources().getColor(R.color.colorPrimary));
            holder.setBackgroundColor(R.id.root_view, mContext.getResources().getColor(R.color.white));
        }
    }

}
