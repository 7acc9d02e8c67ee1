/*
 * Shows a product's comments, one row each. Each row has the commenter's avatar loaded from a URI,
 * their nickname, the comment time and the comment text. Every bind overwrites all four views, so
 * a recycled row carries nothing over from an earlier comment.
 */
package com.dorlelix.caicai.adapter;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorlelix.caicai.R;
import com.dorlelix.caicai.mvp.model.bean.GoodsDetailBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class GoodsDetailCommentAdapter extends CommonAdapter<GoodsDetailBean.DataBean.CommentListBean> {
    public GoodsDetailCommentAdapter(Context context, int layoutId, List<GoodsDetailBean.DataBean.CommentListBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, GoodsDetailBean.DataBean.CommentListBean commentListBean, int position) {
        SimpleDraweeView cover = holder.getView(R.id.cover);
        // The avatar URI is handed straight to the image view, which loads it itself.
        cover.setImageURI(commentListBean.getAvatar());
        holder.setText(R.id.tv_name,commentListBean.getNickname());
        holder.setText(R.id.tv_time,commentListBean.getCreateTime());
        holder.setText(R.id.tv_comment,commentListBean.getContent());
    }
}
