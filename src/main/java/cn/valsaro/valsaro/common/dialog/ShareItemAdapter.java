/*
 * Binds ShareItem entries to recycler rows inflated from dialog_share_item; each row shows the
 * item's title as text and its icon resource as the image.
 */
package cn.valsaro.valsaro.common.dialog;

import android.content.Context;

import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.recyclerview.holder.RecyclerViewHolder;
import cn.valsaro.valsaro.R;

import java.util.List;

public class ShareItemAdapter extends BaseRecyclerAdapter<ShareItem> {
    public ShareItemAdapter(Context context, List<ShareItem> models) {
        super(context, R.layout.dialog_share_item, models);
    }

    /**
     * Only the item drives the row; position is not used.
     */
    @Override
    protected void convert(RecyclerViewHolder holder, ShareItem item, int position) {
        holder.setText(R.id.tvSharePlatform, item.getTitle());
        holder.setImageResource(R.id.imgSharePlatform, item.getIcon());
    }
}
