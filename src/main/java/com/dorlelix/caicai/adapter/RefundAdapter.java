/*
 * Shows one refund per row with its creation time, goods name and amount, the amount followed by
 * the yuan character.
 */
package com.dorlelix.caicai.adapter;

import android.content.Context;

import com.dorlelix.caicai.R;
import com.dorlelix.caicai.mvp.model.bean.RefundBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class RefundAdapter extends CommonAdapter<RefundBean.DataBean> {

    public RefundAdapter(Context context, int layoutId, List<RefundBean.DataBean> list) {
        super(context, layoutId, list);
    }

    @Override
    protected void convert(ViewHolder holder, RefundBean.DataBean dataBean, int i) {

        holder.setText(R.id.tv_time, dataBean.getCreateTime());
        holder.setText(R.id.tv_type, dataBean.getGoodsName());
        // The money value is appended as the bean returns it, with no rounding or formatting.
        holder.setText(R.id.tv_money, dataBean.getMoney() + "元");
    }
}
