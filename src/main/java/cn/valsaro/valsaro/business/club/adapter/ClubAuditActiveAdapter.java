/*
 * Binds activities waiting for audit into the same row layout used by ClubActiveAdapter. Each row
 * shows title, publisher, start time, address, headcount text and image, and its status text is
 * always set to the in-review string, whatever the item's own state.
 */
package cn.valsaro.valsaro.business.club.adapter;

import android.content.Context;

import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.recyclerview.holder.RecyclerViewHolder;
import cn.valsaro.libraries.util.DateUtil;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.retrofit.service.beans.ClubAuditActiveBean;

import java.util.List;

public class ClubAuditActiveAdapter extends BaseRecyclerAdapter<ClubAuditActiveBean.DataBean> {
    private Context context;

    public ClubAuditActiveAdapter(Context context, List<ClubAuditActiveBean.DataBean> list) {
        super(context,R.layout.list_club_audit_active_item,list);
        this.context=context;
    }


    @Override
    protected void convert(RecyclerViewHolder holder, ClubAuditActiveBean.DataBean item, int position) {
        holder.setText(R.id.tvTheme,item.getTitle());
        holder.setImageUrl(R.id.imgInitiator,item.getAvatar(),R.drawable.nb_default_header);
        holder.setText(R.id.tvInitiator,item.getUsername());
        // Unlike ClubActiveAdapter, the start time comes from the bean already numeric, so no
        // string parsing is needed.
        holder.setText(R.id.tvTime, DateUtil.formatTimestamp(item.getActivityStartTime(), DateUtil.defaultPattern));
        holder.setText(R.id.tvLocation,item.getAddress());
        String content;
        // A non-empty need value is inserted into the count template; an empty one selects the
        // no-limit string, which takes no argument.
        if(StringUtils.isNotEmpty(item.getNeedPeople())){
            content=context.getString(R.string.club_audit_active_need_count,item.getNeedPeople());
        }else{
            content=context.getString(R.string.club_audit_active_need_count_max);
        }
        holder.setText(R.id.tvPersonNum,content);
        holder.setImageUrl(R.id.imgActivity,item.getImg(),R.drawable.nb_default_header);

        //待审核
        holder.setText(R.id.tvMineStatus,context.getString(R.string.mine_club_auditing));
    }
}
