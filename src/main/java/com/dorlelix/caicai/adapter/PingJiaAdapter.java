/*
 * Binds a list of order comment items into rows that each show a cover image, a name and an
 * editable comment box. It keeps each row's typed text in a per-position map so recycled views
 * show the right text. Each holder's EditText gets two input filters and one watcher when it is
 * created. Binding tags the box with its position and restores the stored text, and the watcher
 * then records real edits and forwards them to an optional SaveEditListener. Text is keyed by
 * adapter position, so the map stays matched to rows only while the list's order stays fixed.
 */
package com.dorlelix.caicai.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorlelix.caicai.R;
import com.dorlelix.caicai.mvp.model.bean.OrderCommentBean;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PingJiaAdapter extends RecyclerView.Adapter<PingJiaAdapter.MyViewHolder> {

    private Context mContext;
    List<OrderCommentBean.DataBean> mDatas;
    /** The text typed in each row, put back when a recycled view is bound to the row. */
    private SparseArray<String> texts = new SparseArray<>();

    public PingJiaAdapter(Context context, List<OrderCommentBean.DataBean> datas) {
        this.mContext = context;
        mDatas = datas;
    }

    @NonNull
    @Override
    public PingJiaAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_pingjia, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The tag must be set before setText, because setText fires the watcher, which reads this
        // tag to learn which row it is handling; in the other order a recycled view would file the
        // restored text under its old position.
        holder.et_content.setTag(position);
        holder.et_content.setText(texts.get(position, ""));
        holder.tv_name.setText(mDatas.get(position).getName());
        holder.iv_cover.setImageURI(mDatas.get(position).getCoverPic());
    }


    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView iv_cover;
        TextView tv_name;
        EditText et_content;

        public MyViewHolder(View view) {
            super(view);
            iv_cover = view.findViewById(R.id.iv_cover);
            tv_name = view.findViewById(R.id.tv_name);
            et_content = view.findViewById(R.id.et_content);
            // The custom filter drops any inserted chunk holding a disallowed character, and the
            // length filter caps the box at 80 characters in total.
            et_content.setFilters(new InputFilter[]{inputFilter, new InputFilter.LengthFilter(80)});
            // One watcher per holder, created once; it finds its current row through the
            // EditText's tag rather than a stored position, so it stays correct after the holder
            // is rebound.
            et_content.addTextChangedListener(new TextSwitcher(this));
        }
    }

    /**
     * Accepts or rejects each insertion as a whole: returning null keeps the source text unchanged
     * and returning an empty string discards all of it, so pasting ten characters with one
     * disallowed among them inserts nothing.
     */
    InputFilter inputFilter = new InputFilter() {
        // A negated character class, so a find succeeds on the first character lying outside the
        // allowed set.
        Pattern pattern = Pattern.compile(
                "[^a-zA-Z0-9\\u4E00-\\u9FA5_,.?!:;\u2026~_\\-\"\"/@*+'()<>{}/[/]()<>{}\\[\\]=%&$|\\/\u2640\u2642#\u00a5\u00a3\u00a2\u20ac\"^` \uff0c\u3002\uff1f\uff01\uff1a\uff1b\u2026\u2026\uff5e\u201c\u201d\u3001\u201c\uff08\uff09\u201d\u3001\uff08\u2014\u2014\uff09\u2018\u2019\uff20\u2018\u00b7\u2019\uff06\uff0a\uff03\u300a\u300b\uffe5\u300a\u3008\u3009\u300b\u3008\uff04\u3009\uff3b\uff3d\uffe1\uff3b\uff3d\uff5b\uff5d\uff5b\uff5d\uffe0\u3010\u3011\u3010\u3011\uff05\u3016\u3017\u3016\u3017\uff0f\u3014\u3015\u3014\u3015\uff3c\u300e\u300f\u300e\u300f\uff3e\u300c\u300d\u300c\u300d\uff5c\ufe41\ufe42\uff40\uff0e]");

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            Matcher matcher = pattern.matcher(source);
            if (!matcher.find()) {
                return null;
            } else {
                return "";
            }
        }
    };

    public interface SaveEditListener {
        void SaveEdit(int position, String edit);
    }

    /**
     * Optional; when null, edits are still stored in the map but reported to no one.
     */
    private SaveEditListener saveEditListener;

    public SaveEditListener getSaveEditListener() {
        return saveEditListener;
    }

    public void setSaveEditListener(SaveEditListener saveEditListener) {
        this.saveEditListener = saveEditListener;
    }

    class TextSwitcher implements TextWatcher {

        private MyViewHolder mHolder;

        public TextSwitcher(MyViewHolder holder) {
            mHolder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            int position = Integer.parseInt(mHolder.et_content.getTag().toString());
            // The row's own text, put back on bind, is no edit.
            if (editable.toString().equals(texts.get(position, ""))) {
                return;
            }
            // Stored before notifying, so the map already holds the new text when the listener
            // runs.
            texts.put(position, editable.toString());
            if(saveEditListener != null){
                saveEditListener.SaveEdit(position,editable.toString());
            }

        }
    }
}
