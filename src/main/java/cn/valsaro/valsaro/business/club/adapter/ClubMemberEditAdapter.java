/*
 * Binds club members for the create and manage club screens in the same row layout as the sign-up
 * review list, always hiding the select box. Whether the arrow icon shows is decided per row from
 * the ClubInfo2 singleton and the mode. Tapping the avatar opens that member's user center.
 */
package cn.valsaro.valsaro.business.club.adapter;

import android.content.Context;
import android.view.View;

import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.recyclerview.holder.RecyclerViewHolder;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.club.ClubInfo2;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.retrofit.service.beans.ClubMemberDetailInfo;

import java.util.List;

/**
 * 功能 创建俱乐部界面成员列表
 */
public class ClubMemberEditAdapter extends BaseRecyclerAdapter<ClubMemberDetailInfo> {

    private int mode = 0;
    private Context context;
    /**
     * Compared with the club id held by ClubInfo2 to decide whether the arrow shows.
     */
    private String currentUid;

    /**
     * @param uid  俱乐部id
     * @param mode 0 创建俱乐部 1 俱乐部管理
     */
    public ClubMemberEditAdapter(Context context, List<ClubMemberDetailInfo> list, String uid, int mode) {
        super(context, R.layout.list_club_audit_person_detail_item, list);
        this.context = context;
        this.currentUid = uid;
        this.mode = mode;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, final ClubMemberDetailInfo item, final int position) {
        holder.setImageUrl(R.id.imgInitiator, item.getAvatar(), R.drawable.nb_img_default);
        holder.setText(R.id.tvName, item.getUsername());
        holder.setText(R.id.tvDeviceType, item.getVehicleName());
        holder.setVisibility(R.id.llSelect, View.GONE);
        boolean showArrow = false;
        // The arrow shows when the given id matches the singleton's club id and that club is
        // active, or when the club is paid or the screen is in manage mode. For example, mode 0
        // with a different id and an unpaid club hides it, while mode 1 always shows it.
        if (currentUid.equals(ClubInfo2.getInstance().getClubId()) && ClubInfo2.getInstance().isActive()) {
            showArrow = true;
        }
        if (ClubInfo2.getInstance().isPaidClub() || mode == 1) {
            showArrow = true;
        }
        holder.setVisibility(R.id.imgGo, showArrow ? View.VISIBLE : View.GONE);

        holder.setOnClickListener(R.id.imgInitiator, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //狗头进入个人中心首页
                BaseApplication.appComponent.openUserCenter(item.getUid(), item.getUsername());
            }
        });
    }
}
