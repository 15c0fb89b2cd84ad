/*
 * Binds one row per activity that has sign-ups to review, showing title, creator and a progress
 * line of accepted versus needed people.
 */
package cn.valsaro.valsaro.business.club.adapter;

import android.content.Context;

import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.recyclerview.holder.RecyclerViewHolder;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.retrofit.service.beans.ClubAuditPersonBean;

import java.util.List;

public class ClubAuditPersonAdapter extends BaseRecyclerAdapter<ClubAuditPersonBean.DataBean> {

    private Context context;

    public ClubAuditPersonAdapter(Context context, List<ClubAuditPersonBean.DataBean> list) {
        super(context, R.layout.list_club_audit_person_item, list);
        this.context = context;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, ClubAuditPersonBean.DataBean item, int position) {
        holder.setText(R.id.tvTheme, item.getTitle());
        holder.setText(R.id.tvCreate, item.getUsername());
        String content;
        // Both templates take the checked count, and only the first also takes the needed count.
        // For example, 3 checked of "10" needed fills both values, while an empty need fills only
        // the 3.
        if (StringUtils.isNotEmpty(item.getNeedPeople())) {
            content = context.getString(R.string.club_audit_person_progress, item.getCheckedCount(), item.getNeedPeople());
        } else {
            content = context.getString(R.string.club_audit_person_progress_max, item.getCheckedCount());
        }
        holder.setText(R.id.tvEnrolled, content);
    }
}
