package cn.valsaro.libraries.recyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import cn.valsaro.libraries.recyclerview.holder.RecyclerViewHolder;

/**
 * Adapter of one item layout over a list of T: subclasses fill each item in {@link #convert}.
 * A click (long click) on an item goes to the {@link OnItemClickListener}.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    protected Context mContext;
    /** The same context as mContext, under the name some adapters use. */
    protected Context context;
    protected int mLayoutId;
    protected List<T> mDatas;
    protected OnItemClickListener mOnItemClickListener;

    public BaseRecyclerAdapter(Context context, int layoutId, List<T> datas) {
        mContext = context;
        this.context = context;
        mLayoutId = layoutId;
        mDatas = datas != null ? datas : new ArrayList<T>();
    }

    protected abstract void convert(RecyclerViewHolder holder, T item, int position);

    /**
     * Gives a view of an item the resource of a skinnable attribute ("background"); without a skin
     * library the resource is applied as it is.
     */
    protected void addViewAttr(View view, String attrName, int resId) {
        if ("background".equals(attrName)) {
            view.setBackgroundResource(resId);
        }
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        return new RecyclerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, int position) {
        final T item = mDatas.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (mOnItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(v, holder, mDatas.get(pos), pos);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int pos = holder.getAdapterPosition();
                return mOnItemClickListener != null && pos != RecyclerView.NO_POSITION
                        && mOnItemClickListener.onItemLongClick(v, holder, mDatas.get(pos), pos);
            }
        });
        convert(holder, item, position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public T getItem(int position) {
        return mDatas.get(position);
    }

    public List<T> getDatas() {
        return mDatas;
    }

    public List<T> getData() {
        return mDatas;
    }

    /** Replaces the items. */
    public void setData(List<T> datas) {
        if (datas == mDatas) {
            notifyDataSetChanged();
            return;
        }
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /** Appends the items. */
    public void addData(List<T> datas) {
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public void addAll(List<T> datas) {
        addData(datas);
    }

    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    public void clearData() {
        clear();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, Object data, int position);

        default boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, Object data, int position) {
            return false;
        }
    }
}
