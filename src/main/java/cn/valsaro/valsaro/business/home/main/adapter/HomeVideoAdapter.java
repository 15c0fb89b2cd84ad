/*
 * Binds each home video item to one row of the video item layout and wires two taps per row.
 * Tapping the avatar opens the poster's profile through the application component. Tapping the
 * more icon builds and shows a dialog with one report entry, which opens NbReportActivity with the
 * item. All rows share the single reportDialog field, so only one such dialog is tracked at a
 * time.
 */
package cn.valsaro.valsaro.business.home.main.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.valsaro.libraries.recyclerview.holder.RecyclerViewHolder;
import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.util.DateUtil;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.common.NbReportActivity;
import cn.valsaro.valsaro.common.dialog.ShareDialog;
import cn.valsaro.valsaro.common.dialog.ShareItem;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.retrofit.service.beans.HomeVideoBean;

import java.util.ArrayList;
import java.util.List;

public class HomeVideoAdapter extends BaseRecyclerAdapter<HomeVideoBean.DataBean> {

    /**
     * Holds the most recently built report dialog. The dialog's own button listeners dismiss it
     * through this field, and a new tap replaces it.
     */
    private ShareDialog reportDialog;

    public HomeVideoAdapter(Context context, List<HomeVideoBean.DataBean> dataList) {
        super(context, R.layout.list_home_video_item, dataList);
    }

    @Override protected void convert(RecyclerViewHolder holder, final HomeVideoBean.DataBean bean, int position) {
        // Only the row at position 1 hides its divider, and every other position, including 0,
        // shows it. The else branch is needed because holders are recycled: a holder that once hid
        // the divider would otherwise keep it hidden at another position.
        if (position == 1) {
            holder.setVisible(R.id.vDivider, false);
        } else {
            holder.setVisible(R.id.vDivider, true);
        }
        holder.loadImage(R.id.imgVideoCover, bean.getThumbImg(), R.drawable.nb_img_default);
        holder.loadImage(R.id.imgHead, bean.getAvatar(), R.drawable.nb_default_header);
        holder.setText(R.id.tvUserName, bean.getUserName());
        // Unlike the news item, the time arrives as a string and is parsed to a long here, so a
        // non-numeric value throws NumberFormatException while the row is bound.
        holder.setText(R.id.tvTime, DateUtil.formatRelativeTime(Long.parseLong(bean.getTime())));
        holder.setText(R.id.tvVideoTitle, bean.getTitle());
        holder.setText(R.id.tvOnlooker, bean.getAmount());
        holder.setText(R.id.tvVideoDuration, bean.getDuration());
        holder.setText(R.id.tvCommentCount, bean.getCommentCount());

        holder.setOnClickListener(R.id.imgHead, new View.OnClickListener() {
            @Override public void onClick(View v) {
                BaseApplication.appComponent.openUserProfile(bean.getUid(), bean.getUserName());
            }
        });

        holder.setOnClickListener(R.id.imgMore, new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The dialog gets a one-item list whose only entry is the report action, with an
                // empty first argument and the report label and icon.
                ShareItem item = new ShareItem("", mContext.getString(R.string.report), R.drawable.nb_share_report);
                List<ShareItem> reportItems = new ArrayList<>();
                reportItems.add(item);

                // Dismiss any dialog still showing before the field is overwritten. Otherwise the
                // old dialog would stay on screen with nothing left referring to it.
                if (reportDialog != null && reportDialog.isShowing()) {
                    reportDialog.dismissDialog();
                }

                reportDialog = new ShareDialog.ShareDialogBuilder(mContext)
                        .inflateView()
                        .setPlatformClickListener(new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setOtherPlatforms(reportItems, new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                Intent noticeIntent = new Intent(mContext, NbReportActivity.class);
                                Bundle bundle = new Bundle();

                                // The whole item is passed as a Serializable under "report", with
                                // type fixed at 4 for reports started from this list.
                                bundle.putSerializable("report", bean);
                                bundle.putInt("type", 4);

                                noticeIntent.putExtras(bundle);
                                mContext.startActivity(noticeIntent);
                                // The listener runs after build has assigned the field, so this
                                // dismisses the dialog that was just shown.
                                reportDialog.dismissDialog();
                            }
                        }).setButton(mContext.getString(R.string.window_cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override public void onClick(DialogInterface dialog, int which) {
                                        ToastUtils.showToast(mContext, R.string.window_cancel);
                                        reportDialog.dismissDialog();
                                    }
                                }).build();

                reportDialog.show();
            }
        });
    }
}
