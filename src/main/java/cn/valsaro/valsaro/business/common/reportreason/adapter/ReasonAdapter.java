/*
 * Binds each NbReasonInfo to an activity_report_item row, showing its reason text and a blue or
 * unchecked check icon depending on its select flag.
 */
package cn.valsaro.valsaro.business.common.reportreason.adapter;

import android.content.Context;

import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.recyclerview.holder.RecyclerViewHolder;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.retrofit.service.beans.NbReasonInfo;

import java.util.List;

public class ReasonAdapter extends BaseRecyclerAdapter<NbReasonInfo> {

    private Context context;

    public ReasonAdapter(Context context, List<NbReasonInfo> list) {
        super(context, R.layout.activity_report_item, list);
        this.context = context;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, NbReasonInfo item, int pos) {
        holder.setText(R.id.tvContent, item.getReason());
        // Only the icon depends on isSelect, so changing an item's flag shows up the next time
        // that row is bound.
        holder.setImageResource(R.id.imgReasonCheck, item.isSelect() ? R.drawable.nb_icon_check_blue : R.drawable.nb_icon_check_false);
    }

}
