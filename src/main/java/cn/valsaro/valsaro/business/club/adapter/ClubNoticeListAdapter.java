/*
 * Binds club notices into rows showing the notice content, the author name and the notice time
 * formatted with the default date pattern.
 */
package cn.valsaro.valsaro.business.club.adapter;

import android.content.Context;

import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.recyclerview.holder.RecyclerViewHolder;
import cn.valsaro.libraries.util.DateUtil;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.retrofit.service.beans.ClubNoticeBean;

import java.util.List;

public class ClubNoticeListAdapter extends BaseRecyclerAdapter<ClubNoticeBean.DataBean.NoticeBean> {

    private Context context;

    public ClubNoticeListAdapter(Context context, List<ClubNoticeBean.DataBean.NoticeBean> list) {
        super(context, R.layout.activity_club_notice_list, list);
        this.context = context;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, ClubNoticeBean.DataBean.NoticeBean item, int position) {
        holder.setText(R.id.tvContent, item.getContent());
        // The time is stored as a string and parsed with Long.parseLong, so an empty or
        // non-numeric value throws NumberFormatException during binding.
        holder.setText(R.id.tvTime, DateUtil.formatTimestamp(Long.parseLong(item.getTime()), DateUtil.defaultPattern));
        holder.setText(R.id.tvName, item.getUsername());
    }
}
