package cn.valsaro.libraries.recyclerview.adapter;

/**
 * Item click listeners of the list adapters, under the names the screens use; both are the
 * listener of {@link BaseRecyclerAdapter#setOnItemClickListener}.
 */
public class ItemClickListeners {

    public interface ItemClickListener extends BaseRecyclerAdapter.OnItemClickListener {
    }

    public interface OnItemClickListener extends BaseRecyclerAdapter.OnItemClickListener {
    }
}
