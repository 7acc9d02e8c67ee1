/*
 * Binds notice rows for a RecyclerView, showing title, body, publish time and a red unread mark
 * driven by the isRead flag. Tapping a row sets the flag, redraws the list and opens the detail
 * screen for that notice.
 */
package com.dorlelix.caicai.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dorlelix.caicai.R;
import com.dorlelix.caicai.mvp.model.bean.NoticeBean;
import com.dorlelix.caicai.ui.activity.ContentDetailActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * @描述 通知 Adapter
 */
public class NoticeAdapter extends CommonAdapter<NoticeBean.DataBean> {

    public NoticeAdapter(Context context, int layoutId, List<NoticeBean.DataBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, final NoticeBean.DataBean dataBean, int position) {
        holder.setText(R.id.tv_title, dataBean.getTitle());
        holder.setText(R.id.tv_content, dataBean.getContent());
        holder.setText(R.id.tv_time, dataBean.getPublishTime());
        if (dataBean.isIsRead()){
            holder.getView(R.id.red_mark_unread).setVisibility(View.GONE);
        }else {
            holder.getView(R.id.red_mark_unread).setVisibility(View.VISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks only the local bean; notifyDataSetChanged rebinds all rows so the mark is
                // gone on return. Type 1 is passed with the notice id, where MsgAdapter passes 2.
                dataBean.setIsRead(true);
                notifyDataSetChanged();
                mContext.startActivity(new Intent(mContext,ContentDetailActivity.class).putExtra("id",dataBean.getNoticeId()).putExtra("type",1));
            }
        });
    }
}
