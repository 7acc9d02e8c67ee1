/*
 * Binds search results into rows with cover, name, per-pack price and a per-unit price line, and
 * shows an extra tag view only for items of type 3. Tapping a row opens the product detail screen
 * for its goods id. Tapping the add icon reports the item, its cover URL and the cover's window
 * position to an optional OnItemAddedListener.
 */
package com.dorlelix.caicai.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorlelix.caicai.R;
import com.dorlelix.caicai.mvp.model.bean.SearchBean;
import com.dorlelix.caicai.ui.activity.ProductDetailActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 搜索结果列表
 */
public class SearchResultAdapter extends CommonAdapter<SearchBean.DataBean> {

    public SearchResultAdapter(Context context, int layoutId, List<SearchBean.DataBean> list) {
        super(context, layoutId, list);
    }

    @Override
    protected void convert(ViewHolder holder, final SearchBean.DataBean dataBean, int i) {
        final SimpleDraweeView simpleDraweeView = holder.getView(R.id.iv_cover);
        simpleDraweeView.setImageURI(dataBean.getCoverPic());
        holder.setText(R.id.tv_title, dataBean.getName());
        holder.setText(R.id.tv_price, dataBean.getPackPrice() + "元/份");
        holder.setText(R.id.tv_heji, "折合" + dataBean.getUnitPrice() + "元/" + dataBean.getUnit());
        // Visibility is set in both branches because rows are recycled; setting it only for type 3
        // would leave the tag showing on reused rows.
        if (dataBean.getType() == 3) {
            holder.getView(R.id.tv_tag).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.tv_tag).setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, ProductDetailActivity.class).putExtra("goodsId", dataBean.getGoodsId()));
            }
        });
        holder.getView(R.id.add_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemAddedListener != null) {
                    // getLocationInWindow fills this array with the cover's x then y in window
                    // pixels, measured at click time so any scrolling since binding is reflected.
                    int[] parentLoc = new int[2];
                    simpleDraweeView.getLocationInWindow(parentLoc);
                    onItemAddedListener.onItemAdded(dataBean, dataBean.getCoverPic(), parentLoc);
                }
            }
        });
    }

    public interface OnItemAddedListener {
        void onItemAdded(SearchBean.DataBean item, String url, int[] parentLoc);
    }

    /**
     * When null, tapping the add icon does nothing; the row click still opens the detail screen.
     */
    private OnItemAddedListener onItemAddedListener;

    public void setOnItemAddedListener(OnItemAddedListener onItemAddedListener) {
        this.onItemAddedListener = onItemAddedListener;
    }
}
