/*
 * Produces one row per string in the list, and each row's item_tile shows the same fixed text
 * whatever the string holds.
 */
package com.dorlelix.caicai.adapter;

import android.content.Context;

import com.dorlelix.caicai.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class MeAdapter extends CommonAdapter<String> {

    public MeAdapter(Context context, int layoutId, List<String> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, String s, int position) {
        holder.setText(R.id.item_tile, "测试");
    }
}
