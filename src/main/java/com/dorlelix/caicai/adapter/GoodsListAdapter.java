/*
 * Lists the goods in a settlement result, one row each. Each row shows the cover image, the name,
 * the pack price after a currency sign and a space, and the quantity after an x.
 */
package com.dorlelix.caicai.adapter;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorlelix.caicai.R;
import com.dorlelix.caicai.mvp.model.bean.JiesuanBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class GoodsListAdapter extends CommonAdapter<JiesuanBean.DataBean.GoodsListBean> {
    public GoodsListAdapter(Context context, int layoutId, List<JiesuanBean.DataBean.GoodsListBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, JiesuanBean.DataBean.GoodsListBean goodsListBean, int position) {
        SimpleDraweeView simpleDraweeView = holder.getView(R.id.cover);
        simpleDraweeView.setImageURI(goodsListBean.getCoverPic());
        holder.setText(R.id.tv_name,goodsListBean.getName());
        holder.setText(R.id.tv_price,"￥ "+goodsListBean.getPackPrice());
        // The count is appended to the letter x, so a goods count of 3 shows as x3.
        holder.setText(R.id.tv_num,"x"+goodsListBean.getGoodsNum());
    }
}
