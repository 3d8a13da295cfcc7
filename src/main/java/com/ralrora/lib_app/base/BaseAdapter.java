package com.ralrora.lib_app.base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrora.lib_app.utils.RemarkListHelper;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base list adapter: keeps the items in mData and reports row clicks to an OnItemClickCallBack.
 * Subclasses create their holders and call super.onBindViewHolder to get the row click.
 */
public abstract class BaseAdapter<VH extends BaseHolder, T> extends RecyclerView.Adapter<VH> {

    /** The items shown, in order; callers may edit it and notify themselves. */
    public List<T> mData = new ArrayList<>();

    protected OnItemClickCallBack onItemClickCallBack;

    protected final RemarkListHelper mRemarkListHelper = RemarkListHelper.Companion.getInstance();

    /**
     * Row click: the clicked view, the row's current adapter position and the row's holder.
     */
    public interface OnItemClickCallBack {
        void onItemClick(View view, int position, BaseHolder holder);
    }

    public void setOnItemClickCallBack(OnItemClickCallBack onItemClickCallBack) {
        this.onItemClickCallBack = onItemClickCallBack;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickCallBack != null) {
                // the row's current position; a SwipeRecyclerView lists its header rows before the items
                int current = holder.getAdapterPosition();
                if (v.getParent() instanceof SwipeRecyclerView) current -= ((SwipeRecyclerView) v.getParent()).getHeaderCount();
                onItemClickCallBack.onItemClick(v, current, holder);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public List<T> getData() {
        return mData;
    }

    /**
     * Replaces the items with a copy of data (null clears them) and redraws the list.
     */
    public void setData(List<T> data) {
        setDatas(data);
        notifyDataSetChanged();
    }

    /**
     * Replaces the items without notifying, for callers that dispatch a DiffUtil result first.
     */
    public void setDatas(List<T> data) {
        mData = data == null ? new ArrayList<>() : new ArrayList<>(data);
    }

    public void addData(T item) {
        mData.add(item);
        notifyItemInserted(mData.size() - 1);
    }

    /**
     * Appends the items; null adds nothing.
     */
    public void addData(List<T> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        int start = mData.size();
        mData.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    /**
     * Removes one row; the rows after it are rebound so their click positions stay right.
     */
    public void removePosition(int position) {
        mData.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mData.size() - position);
    }
}
