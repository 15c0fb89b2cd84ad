/*
 * Adapter that fills list_main_find_active_item rows from ClubActiveInfo entries with an image,
 * title, address, formatted start time and participant counts.
 */
package cn.valsaro.valsaro.business.find.adapter;

import android.content.Context;
import android.text.Html;

import cn.valsaro.libraries.util.DateUtil;
import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.recyclerview.holder.RecyclerViewHolder;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.retrofit.service.beans.ClubActiveInfo;

import java.util.List;

public class ClubActiveAdapter extends BaseRecyclerAdapter<ClubActiveInfo> {

    /**
     * Same list instance as the one passed to the base adapter.
     */
    private List<ClubActiveInfo> items;

    public ClubActiveAdapter(Context context, List<ClubActiveInfo> list) {
        super(context, R.layout.list_main_find_active_item, list);
        items = list;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, ClubActiveInfo bean, int position) {
        // nb_img_default is passed along with the image URL for rows whose image is not shown.
        holder.setImage(R.id.imgActive, bean.getImg(), R.drawable.nb_img_default);
        holder.setText(R.id.tvTitle, bean.getTitle());
        holder.setText(R.id.tvLocation, bean.getAddress());
        // startTime is a numeric string; a null or non-numeric value throws NumberFormatException
        // from Long.parseLong while the row is being bound.
        holder.setText(R.id.tvTime,
                DateUtil.formatTimestamp(Long.parseLong(bean.getStartTime()), "yyyy-MM-dd HH:mm"));
        // The confirmed-join count and the needed-people count fill the string resource, and
        // Html.fromHtml renders any markup in it.
        holder.setText(R.id.tvNum,
                Html.fromHtml(context.getString(R.string.find_club_info_menu_club_item_num, bean.getJoinConfirmNum(), bean.getNeedPeopleNum())));
    }
}
