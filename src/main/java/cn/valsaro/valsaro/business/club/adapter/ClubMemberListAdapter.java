/*
 * Binds club members with name and avatar, shows a leader tag only for confirmed leaders and opens
 * the member's user center on a row tap.
 */
package cn.valsaro.valsaro.business.club.adapter;

import android.content.Context;
import android.view.View;

import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.recyclerview.holder.RecyclerViewHolder;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.retrofit.service.beans.ClubMemberInfo;

import java.util.List;

public class ClubMemberListAdapter extends BaseRecyclerAdapter<ClubMemberInfo> {
    private Context context;

    public ClubMemberListAdapter(Context context, List<ClubMemberInfo> list) {
        super(context,R.layout.activity_club_member_list,list);
        this.context=context;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, final ClubMemberInfo item, int position) {
        holder.setText(R.id.tvName,item.getUsername());
        // Both conditions must hold: isLeader 1 with leaderStatus 2. isLeader 1 with any other
        // status hides the tag, and so does isLeader 0 with status 2.
        if (item.getIsLeader() == 1 && item.getLeaderStatus() == 2) {
            holder.setVisible(R.id.tvLeaderTag, true);
        } else {
            holder.setVisible(R.id.tvLeaderTag, false);
        }
        holder.setImageUrl(R.id.imgAvatar, item.getAvatar(), R.drawable.nb_img_default);
        holder.setOnClickListener(R.id.layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入个人中心
                BaseApplication.appComponent.openUserCenter(item.getUid(),item.getUsername());
            }
        });
    }
}
