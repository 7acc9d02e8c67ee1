/*
 * Shows each reward record as a row holding its creation time as returned and its fee followed by
 * a currency suffix, so a fee of 5 is shown as 5元.
 */
package com.dorlelix.caicai.adapter;

import android.content.Context;

import com.dorlelix.caicai.R;
import com.dorlelix.caicai.mvp.model.bean.JiangliBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class JiangLiAdapter extends CommonAdapter<JiangliBean.DataBean> {
    public JiangLiAdapter(Context context, int layoutId, List<JiangliBean.DataBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, JiangliBean.DataBean dataBean, int position) {
        holder.setText(R.id.tv_time,dataBean.getCreateTime());
        holder.setText(R.id.tv_money,dataBean.getFee()+"元");
    }
}
