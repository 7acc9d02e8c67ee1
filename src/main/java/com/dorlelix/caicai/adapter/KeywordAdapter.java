/*
 * Fills each keyword row's title view with the item's name and nothing else. No click handler is
 * set here, and the row count follows the list passed to the constructor.
 */
package com.dorlelix.caicai.adapter;

import android.content.Context;

import com.dorlelix.caicai.R;
import com.dorlelix.caicai.mvp.model.bean.KeyWordsBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class KeywordAdapter extends CommonAdapter<KeyWordsBean.DataBean> {
    public KeywordAdapter(Context context, int layoutId, List<KeyWordsBean.DataBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, KeyWordsBean.DataBean dataBean, int position) {
        holder.setText(R.id.title, dataBean.getName());
    }
}
