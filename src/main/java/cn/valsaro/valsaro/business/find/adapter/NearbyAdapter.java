/*
 * Adapter for nearby-user rows showing avatar, name, formatted distance and a follow button whose
 * look and click behaviour depend on followedStatus. Taps on the follow button go to the
 * OnAttentionClickListener with the row position, and taps on the whole row open the user's
 * profile through the application component.
 */
package cn.valsaro.valsaro.business.find.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.recyclerview.holder.RecyclerViewHolder;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.retrofit.service.beans.NearbyBean;

import java.util.List;

/**
 * 附近的人
 *
 */

public class NearbyAdapter extends BaseRecyclerAdapter<NearbyBean.NearbyInfoBean> {

    /**
     * Same list instance that the base adapter receives.
     */
    private List<NearbyBean.NearbyInfoBean> items;
    /**
     * Receives follow taps; it is not null-checked, so a null listener fails on the first tap.
     */
    private OnAttentionClickListener listener;

    public NearbyAdapter(Context context, List<NearbyBean.NearbyInfoBean> list, OnAttentionClickListener listener) {
        super(context, R.layout.list_main_find_nearby_item, list);
        items = list;
        this.listener = listener;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, NearbyBean.NearbyInfoBean bean, int position) {
        holder.setImage(R.id.imgAvatar, bean.getAvatar(), R.drawable.nb_img_default);
        holder.setText(R.id.tvName, bean.getUsername());
        holder.setText(R.id.tvMileage, formatDistance(bean.getDistance()));

        LinearLayout llAttention = (LinearLayout) holder.getView(R.id.llAttention);

        // Status 1 shows the followed text and icon in a dimmed colour, disables the button and
        // removes its click handler, so a recycled row cannot fire a stale listener.
        if (bean.getFollowedStatus() == 1) {  //已关注
            holder.setText(R.id.tvAttention, context.getString(R.string.attent_attented));
            setViewAttribute(holder.getView(R.id.imgAttention), "src", R.drawable.nb_ic_add_attented);
            setViewAttribute(holder.getView(R.id.tvAttention), "textColor", R.color.color_text_black_50);

            llAttention.setEnabled(false);
            holder.setOnClickListener(R.id.llAttention, (View.OnClickListener) null);
        } else if (bean.getFollowedStatus() == 0) {
            holder.setText(R.id.tvAttention, context.getString(R.string.attent_add_btn));
            holder.setImageResource(R.id.imgAttention, R.drawable.nb_ic_add_attention_blue);
            setViewAttribute(holder.getView(R.id.tvAttention), "textColor", R.color.nb_color_find_nearby);

            llAttention.setEnabled(true);
            holder.setOnClickListener(R.id.llAttention, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the position captured at bind time, not a position looked up at click
                    // time.
                    listener.onAttentionClick(position);
                }
            });
        }

        // The whole row opens the profile, whatever the follow state.
        holder.setOnClickListener(R.id.llLayout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.appComponent.openUserProfile(bean.getUid(), bean.getUsername());
            }
        });
    }

    /**
     * 距离转换
     */
    private String formatDistance(double value) {
        // Trace: 0.25 becomes 250.0 and gives "250.0m"; 12.3 stays and gives "12.3m"; 2500 becomes
        // 2.5 and gives " 2.5km". Values from 1 to 1000 inclusive keep their number.
        String result = "";
        if (value < 1) {
            result = "m";
            value *= 1000;
        } else if (value > 1000) {
            result = "km";
            value /= 1000;
        } else {
            result = "m";
        }

        // Width 4 with one decimal pads short numbers with a leading space, as in " 5.0m".
        return String.format("%4.1f%s", value, result);
    }

    /**
     * Implemented by the owner of the adapter to handle follow taps by row position.
     */
    public interface OnAttentionClickListener {
        void onAttentionClick(int pos);
    }
}
