/*
 * Lists favourite goods. Each row has a cover, a name, the pack price per portion and the unit
 * price per jin. The row's add button reports the item and its cover view to a listener the host
 * registers. Tapping anywhere else on the row opens the product detail screen with the goods id
 * under the extra key "goodsId".
 */
package com.dorlelix.caicai.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorlelix.caicai.R;
import com.dorlelix.caicai.mvp.model.bean.FavoriteBean;
import com.dorlelix.caicai.ui.activity.ProductDetailActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class FavoriteAdapter extends CommonAdapter<FavoriteBean.DataBean.ListBean> {
    /**
     * Null until setOnItemAddedListener is called; while null, add taps do nothing.
     */
    private OnItemAddedListener onItemAddedListener;

    public FavoriteAdapter(Context context, int layoutId, List<FavoriteBean.DataBean.ListBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, final FavoriteBean.DataBean.ListBean dataBean, int position) {
        // Final so the add-button listener can pass this exact cover view on with the item.
        final SimpleDraweeView simpleDraweeView = holder.getView(R.id.cover);
        simpleDraweeView.setImageURI(dataBean.getCoverPic());
        int type = dataBean.getType();
        // Type 1 hides the tag and type 3 shows it. Other type values do not change its visibility
        // in this bind.
        if (type==1){
            holder.getView(R.id.tv_tag).setVisibility(View.GONE);
        }else if (type==3){
            holder.getView(R.id.tv_tag).setVisibility(View.VISIBLE);
        }
        holder.setText(R.id.tv_title, dataBean.getName());
        holder.setText(R.id.tv_pack_price, dataBean.getPackPrice()+"元"+"/份");
        holder.setText(R.id.tv_price, "折合" + dataBean.getUnitPrice() + "元" + "/斤");
        holder.getView(R.id.ibtn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one registered after the row was bound
                // still receives the tap.
                if (onItemAddedListener != null) {
                    onItemAddedListener.onItemAdded(dataBean, simpleDraweeView);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, ProductDetailActivity.class).putExtra("goodsId",dataBean.getGoodsId()));
            }
        });
    }

    public void setOnItemAddedListener(OnItemAddedListener onItemAddedListener){
        this.onItemAddedListener = onItemAddedListener;
    }

    /**
     * Implemented by whoever registers through setOnItemAddedListener, to receive the tapped item
     * together with its cover view.
     */
    public interface OnItemAddedListener{
        void onItemAdded(FavoriteBean.DataBean.ListBean bean, SimpleDraweeView imageView);
    }
}
