/*
 * Fills one row of the nearby-people list for each NearbyInfoBean, showing the avatar, a gender
 * icon, the name, a relative time and a formatted distance.
 */
package cn.valsaro.valsaro.business.find.nearby;

import android.content.Context;

import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.recyclerview.holder.RecyclerViewHolder;
import cn.valsaro.libraries.util.DateUtil;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.retrofit.service.beans.NearbyBean;

import java.util.List;

public class NearbyListAdapter extends BaseRecyclerAdapter<NearbyBean.NearbyInfoBean> {
    public NearbyListAdapter(Context context, List<NearbyBean.NearbyInfoBean> list) {
        // Every row is inflated from R.layout.activity_nearby_list.
        super(context, R.layout.activity_nearby_list, list);
    }

    @Override
    protected void convert(RecyclerViewHolder holder, NearbyBean.NearbyInfoBean nearbyInfoBean, int position) {

        holder.setImageUrl(R.id.imgHead, nearbyInfoBean.getAvatar(), R.drawable.nb_default_header);

        // Each branch sets visibility explicitly, because a recycled holder may still show the
        // icon from an earlier row. Gender "2" shows the female icon, "1" shows the male icon, and
        // null or any other value hides it.
        if (nearbyInfoBean.getGender() != null) {
            if (nearbyInfoBean.getGender().equals("2")) {
                holder.setImageResource(R.id.imgGender, R.drawable.sex_female);
                holder.setVisible(R.id.imgGender, true);
            } else if (nearbyInfoBean.getGender().equals("1")) {
                holder.setImageResource(R.id.imgGender, R.drawable.sex_male);
                holder.setVisible(R.id.imgGender, true);
            } else {
                holder.setVisible(R.id.imgGender, false);
            }
        } else {
            holder.setVisible(R.id.imgGender, false);
        }
        holder.setText(R.id.group_name, nearbyInfoBean.getUsername());
        // The time string is handed to DateUtil together with the pattern yyyy-MM-dd HH:mm:ss.
        holder.setText(R.id.group_time, DateUtil.formatRelativeTimeWithPattern(nearbyInfoBean.getTime(),
                "yyyy-MM-dd HH:mm:ss"));
        holder.setText(R.id.group_distance, formatDistance(nearbyInfoBean.getDistance()));

    }

    /**
     * Values under 1 are multiplied by 1000 and values over 1000 are divided by 1000 and shown as
     * km. Anything from 1 to 1000 is printed unchanged as m. For example, 0.35 gives 350.0m, 250
     * gives 250.0m and 2500 gives 2.5km. %4.1f pads to four characters, so 5 becomes " 5.0m".
     */
    private String formatDistance(double distance) {
        String unit = "m";
        if (distance < 1) {
            distance *= 1000;
            unit = "m";
        } else if (distance > 1000) {
            distance /= 1000;
            unit = "km";
        }
        return String.format("%4.1f%s", distance, unit);
    }
}
