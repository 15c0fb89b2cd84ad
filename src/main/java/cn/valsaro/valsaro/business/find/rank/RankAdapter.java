/*
 * Binds each ranking entry to a row of the rank list: avatar, name, device model, rank number,
 * gender and flag icons, praise state and count, and a mileage shown in one of two unit modes.
 * Each adapter owns its own RankPresenter. Taps on the praise area go through that presenter,
 * which reports back to the RankItemListener given at construction. Avatar taps open the user's
 * page through the application component.
 */
package cn.valsaro.valsaro.business.find.rank;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.recyclerview.holder.RecyclerViewHolder;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.capability.SettingsStore;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.retrofit.service.beans.RankInfoBean;

import java.util.List;

public class RankAdapter extends BaseRecyclerAdapter<RankInfoBean> {

    private Context context;

    private RankPresenter presenter;

    private int rankType;

    /**
     * Rows inflate R.layout.activity_rank_item; rankType is kept so that every praise request from
     * this list carries the same ranking type.
     */
    public RankAdapter(Context context, List<RankInfoBean> datas, int rankType, RankItemListener listener) {
        super(context, R.layout.activity_rank_item, datas);
        this.context = context;
        this.rankType = rankType;
        presenter = new RankPresenter(listener);
    }

    /**
     * Because row holders are recycled, the gender icon, rank views and praise icon are set in
     * every branch; a branch that left one untouched would show the previous item's state.
     */
    @Override
    protected void convert(RecyclerViewHolder holder, final RankInfoBean item, final int position) {
        //bind rank data by item
        holder.setImageUrl(R.id.imgAvatar, item.getAvatar(), R.drawable.nb_img_default);
        holder.setText(R.id.tvName, item.getUsername());
        holder.setOnClickListener(R.id.imgAvatar,new View.OnClickListener(){//点击头像，进入个人详细页

            @Override
            public void onClick(View v) {
                BaseApplication.appComponent.openUserPage(item.getUid(),item.getUsername());
            }
        });
        // The model name is looked up by the item's serial number, and the default device-type
        // string is used when the lookup returns null.
        String devType = ScooterManager.getInstance().getModelName(item.getSn()) != null ? ScooterManager.getInstance().getModelName(item.getSn()) :
                context.getString(R.string.dev_type_default);
        holder.setText(R.id.tvDevType, devType);
        // Mileage text is red for adapter positions 1, 2 and 3 and blue for every other position,
        // including position 0.
        if (position==3 ||position ==1||position ==2)
            holder.setTextColor(R.id.tvMileage, ContextCompat.getColor(context, R.color.color_red));
        else
            holder.setTextColor(R.id.tvMileage, ContextCompat.getColor(context, R.color.color_style_button_blue));


        // The numeric label is always shown and the rank image always hidden; the label is the raw
        // adapter position, so index 4 reads "4".
        holder.setVisible(R.id.imgRank, false);
        holder.setVisible(R.id.tvRank, true);
        holder.setText(R.id.tvRank, "" + position);
        holder.setOnClickListener(R.id.llPraise, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row position is passed along so the presenter can hand it back through
                // onPraise, letting the listener update that row.
                presenter.praise(item.getSn(),item.getUid(), rankType,position);
            }
        });

        // A gender of "1" shows the male icon and "2" the female icon; null or any other value
        // hides the icon.
        if (item.getGender()!=null){
            holder.setVisible(R.id.imgGender, true);
            if(item.getGender().equals("1")){
                holder.setImageResource(R.id.imgGender, R.drawable.sex_male);
            }else if(item.getGender().equals("2")) {
                holder.setImageResource(R.id.imgGender, R.drawable.sex_female);
            }else {
                holder.setVisible(R.id.imgGender, false);
            }
        }else {
            holder.setVisible(R.id.imgGender, false);
        }

        // getIsPraise() must not be null here, because equals is called on it directly; "1" marks
        // an entry this user has already praised.
        if(item.getIsPraise().equals("1")){//赞过
            holder.setImageResource(R.id.imgPraise, R.drawable.nb_icon_like);
        }else {
            applyAttr(holder.getView(R.id.imgPraise), "src", R.drawable.nb_icon_like_default);
        }

        //图片
        holder.setImageResource(R.id.imgNation,StringUtils.getFlagRes(item.getCountryCode()));

        String mileage = item.getMileage();
        // When the mileage is empty, both mileage views are left with whatever text they already
        // held.
        if (!StringUtils.isEmpty(mileage)) {
            // A unit setting of 0 shows the server value unchanged with the metric label. Any
            // other value converts the number.
            if (SettingsStore.getInstance(context).getUnit() == 0) {
                holder.setText(R.id.tvMileage, mileage);
                holder.setText(R.id.tvMileageUnit, context.getString(R.string.unit_metric_mileage));
            } else {
                // The value is scaled by 0.621 and formatted to two decimals, so "10" becomes
                // "6.21". A mileage that is not a number makes parseFloat throw
                // NumberFormatException.
                holder.setText(R.id.tvMileage, String.format("%.2f", Float.parseFloat(mileage)*0.621));
                holder.setText(R.id.tvMileageUnit, context.getString(R.string.unit_inch_mileage));
            }
        }

        holder.setText(R.id.tvPraise, "" + item.getPraiseCount());
    }
}
