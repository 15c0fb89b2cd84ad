/*
 * Binds members who signed up for an activity, with a select box per row and a tap on the avatar
 * to open that member's user center. The adapter never changes an item's selection itself: a tap
 * on the select area reports the position and the wanted new state to the SelectChangeListener,
 * and the owner must update the item and refresh the list for the icon to change.
 */
package cn.valsaro.valsaro.business.club.adapter;

import android.content.Context;
import android.view.View;

import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.recyclerview.holder.RecyclerViewHolder;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.retrofit.service.beans.ClubMemberDetailInfo;

import java.util.List;

/**
 *
 * 功能描述 俱乐部人员报名审核适配器
 */
public class ClubMemberDetailAdapter extends BaseRecyclerAdapter<ClubMemberDetailInfo> {

    private Context context;
    private SelectChangeListener selectListener;

    /**
     * The listener is called on every select tap without a null check, so it must be given here.
     */
    public ClubMemberDetailAdapter(Context context, List<ClubMemberDetailInfo> list, SelectChangeListener selectListener) {
        super(context, R.layout.list_club_audit_person_detail_item, list);
        this.context = context;
        this.selectListener = selectListener;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, final ClubMemberDetailInfo item, final int position) {
        holder.setImageUrl(R.id.imgInitiator, item.getAvatar(), R.drawable.nb_img_default);
        holder.setText(R.id.tvName, item.getUsername());
        holder.setText(R.id.tvDeviceType, item.getVehicleName());
        // Both the arrow and the select area are set visible on every bind, because
        // ClubMemberEditAdapter hides the select area in this same layout and holders may carry
        // that state.
        holder.setVisibility(R.id.imgGo,View.VISIBLE);
        holder.setVisibility(R.id.llSelect,View.VISIBLE);
        holder.setImageResource(R.id.imgSelect, item.isSelect() ? R.drawable.nb_icon_check_blue : R.drawable.nb_icon_check_false);

        holder.setOnClickListener(R.id.llSelect, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the inverse of the current flag: an item that is selected now reports
                // false.
                selectListener.onSelectChanged(position,!item.isSelect());
            }
        });

        holder.setOnClickListener(R.id.imgInitiator, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入个人中心首页
                BaseApplication.appComponent.openUserCenter(item.getUid(),item.getUsername());
            }
        });
    }

    public interface SelectChangeListener {
        void onSelectChanged(int position, boolean isSelect);
    }
}
