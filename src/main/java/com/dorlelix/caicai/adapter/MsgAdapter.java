/*
 * Binds message rows for a RecyclerView: title, body, time and an unread mark that shows unless
 * the status is 2. Tapping a row marks it read locally, redraws the list and opens the detail
 * screen for that message.
 */
package com.dorlelix.caicai.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dorlelix.caicai.R;
import com.dorlelix.caicai.mvp.model.bean.MessageBean;
import com.dorlelix.caicai.ui.activity.ContentDetailActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * @描述 消息 Adapter
 */
public class MsgAdapter extends CommonAdapter<MessageBean.DataBean> {

    public MsgAdapter(Context context, int layoutId, List<MessageBean.DataBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, final MessageBean.DataBean dataBean, int position) {
        holder.setText(R.id.tv_title, dataBean.getTitle());
        holder.setText(R.id.tv_content, dataBean.getContent());
        holder.setText(R.id.tv_time, dataBean.getCreateTime());

        // Only status 2 counts as read; any other value, unknown ones included, shows the red
        // mark.
        if (dataBean.getStatus()==2){
            holder.getView(R.id.red_mark_unread).setVisibility(View.GONE);
        }else {
            holder.getView(R.id.red_mark_unread).setVisibility(View.VISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Changes only the local bean; notifyDataSetChanged rebinds every row so the mark
                // hides. The detail screen gets the message id and type 2, where NoticeAdapter
                // passes 1.
                dataBean.setStatus(2);
                notifyDataSetChanged();
                mContext.startActivity(new Intent(mContext,ContentDetailActivity.class).putExtra("id",dataBean.getMessageId()).putExtra("type",2));
            }
        });
    }
}
