/*
 * Lists top-up records, one row each, with the creation time, a payment-method label and the
 * amount followed by 元.
 */
package com.dorlelix.caicai.adapter;

import android.content.Context;

import com.dorlelix.caicai.R;
import com.dorlelix.caicai.mvp.model.bean.DepositeBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class DepositAdapter extends CommonAdapter<DepositeBean.DataBean> {
    public DepositAdapter(Context context, int layoutId, List<DepositeBean.DataBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, DepositeBean.DataBean dataBean, int position) {
        holder.setText(R.id.tv_time,dataBean.getCreateTime());
        // Only a pay type of exactly 2 gets the 支付宝 label. Every other value, including unexpected
        // ones, gets the 微信 label, so the field is always overwritten.
        if (dataBean.getPayType()==2){
            holder.setText(R.id.tv_type,"支付宝支付");
        }else {
            holder.setText(R.id.tv_type,"微信支付");
        }
        holder.setText(R.id.tv_money,dataBean.getMoney()+"元");
    }
}
