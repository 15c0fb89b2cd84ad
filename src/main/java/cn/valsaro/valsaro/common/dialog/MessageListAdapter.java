/*
 * Binds each string of the list to the tvInfo text of a dialog_message_list_item row, while
 * BaseRecyclerAdapter handles row creation.
 */
package cn.valsaro.valsaro.common.dialog;

import android.content.Context;

import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.recyclerview.holder.RecyclerViewHolder;
import cn.valsaro.valsaro.R;

import java.util.List;

public class MessageListAdapter extends BaseRecyclerAdapter<String> {

    public MessageListAdapter(Context context, List<String> list) {
        super(context, R.layout.dialog_message_list_item, list);
    }

    @Override
    protected void convert(RecyclerViewHolder holder, String s, int position) {
        holder.setText(R.id.tvInfo, s);
    }
}
