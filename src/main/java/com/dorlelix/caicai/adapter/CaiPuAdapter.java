/*
 * Shows recipe rows. Each row loads a cover image from a URI and sets a title and an introduction.
 * Tapping the row opens the recipe detail screen and hands it the recipe's page URL under the
 * extra key "url".
 */
package com.dorlelix.caicai.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorlelix.caicai.R;
import com.dorlelix.caicai.mvp.model.bean.CaiPuBean;
import com.dorlelix.caicai.ui.activity.CaiPuDetailActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class CaiPuAdapter extends CommonAdapter<CaiPuBean.DataBean> {
    public CaiPuAdapter(Context context, int layoutId, List<CaiPuBean.DataBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, CaiPuBean.DataBean dataBean, int position) {
        SimpleDraweeView simpleDraweeView = holder.getView(R.id.cover);
        simpleDraweeView.setImageURI(dataBean.getCoverPic());
        holder.setText(R.id.tv_title,dataBean.getName());
        holder.setText(R.id.tv_label,dataBean.getIntroduction());
        // Final so the per-bind click listener can capture it. The listener opens the URL of the
        // item the row shows now, and rebinding a recycled row replaces that listener.
        final String url = dataBean.getCookbookUrl();
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, CaiPuDetailActivity.class).putExtra("url",url));
            }
        });
    }
}
