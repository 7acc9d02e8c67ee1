/*
 * Builds the home feed, where each row is a category with a cover picture and a horizontal nested
 * list of that category's goods. Add taps in the nested list are forwarded to one outer listener,
 * together with the item, its image URL and a start location. Tapping the cover posts the category
 * id event and then a code-5 message on the default EventBus.
 */
package com.dorlelix.caicai.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorlelix.caicai.R;
import com.dorlelix.caicai.event.EventCateMsg;
import com.dorlelix.caicai.event.EventMsg;
import com.dorlelix.caicai.mvp.model.bean.HomeBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomeAdapter extends CommonAdapter<HomeBean.DataBean.CategoryGoodsListBean> {
    /**
     * Holds only the inner adapter created by the most recent bind. Each row's RecyclerView keeps
     * its own adapter reference.
     */
    private InnerAdapter innerAdapter;
    /**
     * Null until setOnInnerItemAddedListener is called; while null, nested add taps are dropped.
     */
    private OnInnerItemAddedListener onInnerItemAddedListener;

    public HomeAdapter(Context context, int layoutId, List<HomeBean.DataBean.CategoryGoodsListBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, final HomeBean.DataBean.CategoryGoodsListBean categoryGoodsListBean, int position) {
        SimpleDraweeView cover = holder.getView(R.id.top_cover);
        cover.setImageURI(categoryGoodsListBean.getPicture());
        RecyclerView recyclerView = holder.getView(R.id.inner_recy);
        // A new layout manager and inner adapter are made on every bind, because a recycled row
        // must show a different category's goods.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        innerAdapter = new InnerAdapter(mContext,R.layout.item_inner,categoryGoodsListBean.getGoodsList());
        // The inner callback wraps the outer listener instead of passing it in directly, so the
        // outer listener is read at tap time and may be set or replaced after rows are bound.
        innerAdapter.setOnItemAddedListener(new InnerAdapter.OnItemAddedListener() {
            @Override
            public void onItemAdded(HomeBean.DataBean.CategoryGoodsListBean.GoodsListBeanXX bean, String url, int[] startLocation) {
                if (onInnerItemAddedListener != null) {
                    onInnerItemAddedListener.onInnerItemAdded(bean, url, startLocation);
                }
            }
        });
        recyclerView.setAdapter(innerAdapter);
        // This click listener is replaced on each bind, so it always posts the id of the category
        // the row currently shows.
        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new EventCateMsg(categoryGoodsListBean.getCategoryId()));
                EventBus.getDefault().post(new EventMsg(5));
            }
        });
    }

    public void setOnInnerItemAddedListener(OnInnerItemAddedListener onInnerItemAddedListener){
        this.onInnerItemAddedListener = onInnerItemAddedListener;
    }

    public interface OnInnerItemAddedListener {
        void onInnerItemAdded(HomeBean.DataBean.CategoryGoodsListBean.GoodsListBeanXX bean,String url,int[] startLocation);
    }
}
