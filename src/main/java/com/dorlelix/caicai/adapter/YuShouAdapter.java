/*
 * Binds pre-sale goods rows and runs a one-second countdown in each bound row until the sale ends.
 * Each item carries a remaining-seconds count measured at load time. An observer resets the load
 * time whenever notifyDataSetChanged is called, and binding subtracts the time elapsed since then.
 * A holder keeps its own timer, cancelled on rebind, and every started timer is also kept in a map
 * so that cancelAllTimers can stop them all.
 */
package com.dorlelix.caicai.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorlelix.caicai.R;
import com.dorlelix.caicai.mvp.model.bean.YuShouBean;
import com.dorlelix.caicai.ui.activity.ProductDetailActivity;
import com.dorlelix.caicai.utils.TimeUtils;

import java.util.List;

public class YuShouAdapter extends RecyclerView.Adapter<YuShouAdapter.ViewHolder> {
    private List<YuShouBean.DataBean> mDatas;
    /**
     * Keyed by the hash code of each row's time view, so a rebound holder overwrites its old entry
     * rather than adding another.
     */
    private SparseArray<CountDownTimer> countDownMap;
    /** When the list was last filled: its remaining seconds count from then. */
    private long loadedAt = SystemClock.elapsedRealtime();

    public YuShouAdapter(Context context, List<YuShouBean.DataBean> datas) {
        mDatas = datas;
        countDownMap = new SparseArray<>();
        // Only onChanged is overridden, so range notifications such as item inserts leave loadedAt
        // unchanged.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                loadedAt = SystemClock.elapsedRealtime();
            }
        });
    }
    /**
     * 取消所有的timer
     */
    public void cancelAllTimers() {
        if (countDownMap == null) {
            return;
        }
        Log.e("TAG", "size :  " +  countDownMap.size());
        // Cancels each timer but does not clear the map, so its entries remain.
        int keyCount = countDownMap.size();
        for (int i = 0; i < keyCount; i++) {
            CountDownTimer timer = countDownMap.get(countDownMap.keyAt(i));
            if (timer != null) {
                timer.cancel();
            }
        }
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_yushou, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final YuShouBean.DataBean data = mDatas.get(position);
        holder.tv_title.setText(data.getName());
        holder.tv_desc.setText(data.getIntroduction());
        holder.tv_price.setText(data.getPackPrice() + "元/份");
        holder.img_cover.setImageURI(data.getCoverPic());
        // Example: 120 remaining seconds and 30 s since the load give 120000 - 30000 = 90000 ms.
        // Elapsed realtime keeps counting through deep sleep and ignores wall-clock changes.
        long maxTime = 1000L * data.getRemainingSecond() - (SystemClock.elapsedRealtime() - loadedAt);
        // The holder may still carry a timer from a previous row; without cancelling it, both
        // timers would write into the same time view.
        if (null != holder.countDownTimer) {
            holder.countDownTimer.cancel();
        }
        // Zero or less means the sale has already ended, so no timer starts and the ended text
        // shows at once.
        if (maxTime > 0) {
            holder.countDownTimer = new CountDownTimer(maxTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    SpannableString spanString = new SpannableString("距结束 " + TimeUtils.stringForTime(millisUntilFinished));
                    ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FFFFFF"));
                    // Colours the first three characters, the label before the space, and leaves
                    // the time text in the view's own colour.
                    spanString.setSpan(span, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.tv_time.setText(spanString);
                    Log.e("TAG", data.getName() + " :  " + millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    holder.tv_time.setText("已结束");
                }
            }.start();
            // Stored so that cancelAllTimers can reach it.
            countDownMap.put(holder.tv_time.hashCode(), holder.countDownTimer);
        } else {
            holder.tv_time.setText("已结束");
        }
        holder.lay_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getContext().startActivity(new Intent(v.getContext(),
                        ProductDetailActivity.class).putExtra("goodsId", data.getGoodsId()).putExtra("type", 2));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        if (mDatas == null || mDatas.isEmpty()) {
            return 0;
        }
        return mDatas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_title;
        public SimpleDraweeView img_cover;
        public TextView tv_desc;
        public TextView tv_price;
        public TextView tv_time;
        public LinearLayout lay_root;
        public CountDownTimer countDownTimer;

        public ViewHolder(View view) {
            super(view);
            img_cover = view.findViewById(R.id.iv_cover);
            tv_title = view.findViewById(R.id.tv_title);
            tv_desc = view.findViewById(R.id.tv_duide);
            tv_price = view.findViewById(R.id.tv_price);
            tv_time = view.findViewById(R.id.tv_time);
            lay_root = view.findViewById(R.id.lay_root);
        }
    }
}
