/*
 * Binds club activity rows into one shared row layout and shows status badges that depend on a
 * list mode passed at construction. The two-argument constructor leaves mode at 0, which gives the
 * general list; 1 shows the user's own sign-up status and 2 shows the audit state of activities
 * the user launched. For every row, convert first fills the common fields, then runs the
 * mode-specific status block, and finally switches on the activity status to pick the status
 * image. That last switch runs after the mode block and so has the final say on the title color.
 * Tapping a row opens ClubActiveDetailActivity with the activity id.
 */
package cn.valsaro.valsaro.business.club.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.recyclerview.holder.RecyclerViewHolder;
import cn.valsaro.libraries.util.DateUtil;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.club.ClubActiveDetailActivity;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.retrofit.service.beans.ClubActiveInfo;

import java.util.List;

public class ClubActiveAdapter extends BaseRecyclerAdapter<ClubActiveInfo> {

    private Context context;

    /* 1: 活动发起, 2: 活动审核, 其他: 通用活动列表 */
    private int mode;

    /**
     * Leaves mode at its default of 0, so rows take the final else branch in convert: the activity
     * status image shows and the personal status row is hidden.
     */
    public ClubActiveAdapter(Context context, List<ClubActiveInfo> list) {
        super(context, R.layout.list_club_audit_active_item, list);
        this.context = context;
    }

    public ClubActiveAdapter(Context context, List<ClubActiveInfo> list, int mode) {
        super(context, R.layout.list_club_audit_active_item, list);
        this.context = context;
        this.mode = mode;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, final ClubActiveInfo item, final int position) {
        holder.setText(R.id.tvTheme, item.getTitle());
        holder.setText(R.id.tvInitiator, item.getPublisherName());
        holder.setImageUrl(R.id.imgActivity, item.getImg(), R.drawable.nb_img_default);
        holder.setImageUrl(R.id.imgInitiator, item.getPublisherAvatar(), R.drawable.nb_default_header);
        // The start time arrives as a string and is parsed as a long before formatting, so a
        // non-numeric value makes Long.parseLong throw NumberFormatException while the row is
        // being bound.
        holder.setText(R.id.tvTime, DateUtil.formatTimestamp(Long.parseLong(item.getStartTime()), DateUtil.defaultPattern));
        holder.setText(R.id.tvLocation, item.getAddress());

        //报名人数
        String currentNum;
        // Only a non-empty target count can be "full": with need "10" and confirmed "10" the label
        // becomes the enough string, while confirmed "7" gives "7/10". When the target is empty,
        // the label is built the same "joined/needed" way.
        if (StringUtils.isNotEmpty(item.getNeedPeopleNum())) {
            if (item.getNeedPeopleNum().equals(item.getJoinConfirmNum())) {
                currentNum = context.getString(R.string.club_active_attend_enough);
            } else {
                currentNum = item.getJoinConfirmNum() + "/" + item.getNeedPeopleNum();
            }
        } else {
            currentNum = item.getJoinConfirmNum() + "/" + item.getNeedPeopleNum();
        }
        holder.setText(R.id.tvPersonNum, currentNum);

        //审核状态
        holder.setVisible(R.id.tvReason, false);
        // The reason label was hidden just above on every bind because a recycled holder may still
        // show an earlier row's refusal reason. Only audit status 1 shows it again. A row tap
        // passes the activity id under the key act_id.
        holder.setOnClickListener(R.id.layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("act_id", item.getActiveId());
                intent.setClass(context, ClubActiveDetailActivity.class);
                context.startActivity(intent);
            }
        });
        // Both views are fetched here because applySkinAttr takes a view rather than a view id,
        // unlike the holder setters.
        final TextView titleView = (TextView) holder.getView(R.id.tvTheme);
        final TextView mineStatusView = (TextView) holder.getView(R.id.tvMineStatus);

        // In audit mode the initiator name always becomes the current user's name. The avatar is
        // swapped in only when the app has a non-empty avatar URL; otherwise the item's publisher
        // avatar set above stays.
        if (mode == 2) {
            //活动审核: 发起人显示为当前用户
            holder.setText(R.id.tvInitiator, BaseApplication.appComponent.getUserName());
            if (!StringUtils.isEmpty(BaseApplication.appComponent.getAvatarUrl())) {
                holder.setImageUrl(R.id.imgInitiator, BaseApplication.appComponent.getAvatarUrl(), R.drawable.nb_default_header);
            }
            holder.setVisible(R.id.llMineStatus, true);
            // Audit states are 0 in review, 1 refused, 2 passed and 3 withdrawn. Each sets the
            // icon, text and color of the personal status row, and only the passed state keeps the
            // activity status image visible.
            switch (item.getAuditStatus()) {
                case 0:
                    //审核中
                    holder.setVisible(R.id.imgStatus, false);
                    holder.setImageResource(R.id.imgMineStatus, R.drawable.nb_mine_active_auditing);
                    holder.setText(R.id.tvMineStatus, context.getString(R.string.mine_club_auditing));
                    holder.setTextColor(R.id.tvMineStatus, Color.parseColor("#ff6600"));
                    // The grey title set here is not final. If the activity status below is 1, 2
                    // or 3, the title is recolored primary and the method returns.
                    applySkinAttr(titleView, "textColor", R.color.color_text_black_40);
                    break;
                case 1:
                    //未通过
                    holder.setVisible(R.id.imgStatus, false);
                    holder.setImageResource(R.id.imgMineStatus, R.drawable.nb_mine_active_refuse);
                    holder.setText(R.id.tvMineStatus, context.getString(R.string.mine_club_refuse));
                    applySkinAttr(mineStatusView, "textColor", R.color.color_text_black_50);
                    applySkinAttr(titleView, "textColor", R.color.color_text_black_40);

                    //审核未通过原因
                    holder.setVisible(R.id.tvReason, true);
                    // The refusal reason is wrapped in parentheses, so "full" is shown as
                    // "(full)".
                    holder.setText(R.id.tvReason, "(" + item.getRefuseReason() + ")");
                    break;
                case 2:
                    //已通过,判断活动状态
                    holder.setVisible(R.id.imgStatus, true);
                    holder.setImageResource(R.id.imgMineStatus, R.drawable.nb_mine_active_pass);
                    holder.setText(R.id.tvMineStatus, context.getString(R.string.mine_club_pass));
                    holder.setTextColor(R.id.tvMineStatus, Color.parseColor("#10ac10"));
                    holder.setTextColor(R.id.tvTheme, ContextCompat.getColor(context, R.color.color_nb_primary));
                    break;
                case 3:
                    //已撤销
                    holder.setVisible(R.id.imgStatus, false);
                    holder.setImageResource(R.id.imgMineStatus, R.drawable.nb_mine_active_cancel);
                    holder.setText(R.id.tvMineStatus, context.getString(R.string.mine_club_cancel));
                    applySkinAttr(mineStatusView, "textColor", R.color.color_text_black_50);
                    applySkinAttr(titleView, "textColor", R.color.color_text_black_40);
                    break;
                // An unknown audit status hides both the activity status image and the whole
                // personal status row.
                default:
                    holder.setVisible(R.id.imgStatus, false);
                    holder.setVisible(R.id.llMineStatus, false);
                    break;
            }
        } else if (mode == 1) {
            //活动发起
            holder.setVisible(R.id.imgStatus, true); //人员审核
            // In launch mode the activity status image is always shown. Join status 0 means
            // sign-up in review and 1 means accepted; any other value hides the personal status
            // row.
            int joinstatus = item.getJoinStatus();
            holder.setVisible(R.id.llMineStatus, true);
            switch (joinstatus) {
                case 0:
                    holder.setImageResource(R.id.imgMineStatus, R.drawable.nb_mine_active_auditing);
                    holder.setText(R.id.tvMineStatus, context.getString(R.string.mine_club_attend_auditing)); //报名审核中
                    holder.setTextColor(R.id.tvMineStatus, Color.parseColor("#ff6600"));
                    break;
                case 1:
                    holder.setImageResource(R.id.imgMineStatus, R.drawable.nb_mine_active_pass);
                    holder.setText(R.id.tvMineStatus, context.getString(R.string.mine_club_attend_pass)); //报名审核通过
                    holder.setTextColor(R.id.tvMineStatus, Color.parseColor("#10ac10"));
                    break;
                default:
                    holder.setVisible(R.id.llMineStatus, false);
                    break;
            }
        } else {
            //隐藏报名状态
            holder.setVisible(R.id.imgStatus, true);
            holder.setVisible(R.id.llMineStatus, false);
        }

        // Statuses 1 to 3 set their image, color the title primary and return early. Status 4 sets
        // the ended image and falls through to the grey title below. For example, audit mode with
        // audit status 0 and activity status 2 ends with a primary title, not the grey one set
        // earlier.
        switch (item.getActiveStatus()) {
            case 1:
                //报名中
                holder.setImageResource(R.id.imgStatus, R.drawable.club_active_status_apply);
                holder.setTextColor(R.id.tvTheme, ContextCompat.getColor(context, R.color.color_nb_primary));
                return;
            case 2:
            case 3:
                //进行中
                holder.setImageResource(R.id.imgStatus, R.drawable.club_active_status_ing);
                holder.setTextColor(R.id.tvTheme, ContextCompat.getColor(context, R.color.color_nb_primary));
                return;
            case 4:
                //已结束
                holder.setImageResource(R.id.imgStatus, R.drawable.club_active_status_end);
        }
        // Only reached for activity status 4 or an unlisted status. For an unlisted status,
        // imgStatus keeps whatever image the recycled holder last had.
        applySkinAttr(titleView, "textColor", R.color.color_text_black_40);
    }
}
