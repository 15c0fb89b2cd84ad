/*
 * Shows a ranking in club screens: the viewer's own row (rank, mileage in the chosen unit, name,
 * device and avatar) and a list of all ranked entries through RankAdapter. It implements the
 * RankView callbacks: bindRank fills both parts from one response, and onPraise updates a single
 * row locally. The presenter is created in initView, and the love callbacks do nothing here.
 */
package cn.valsaro.valsaro.business.club;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.valsaro.libraries.bluetooth.BluetoothManager;
import cn.valsaro.libraries.image.ImageLoader;
import cn.valsaro.libraries.image.ImageOptions;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonres.widget.CircleImageView;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.find.rank.RankAdapter;
import cn.valsaro.valsaro.business.find.rank.RankPresenter;
import cn.valsaro.valsaro.business.find.rank.RankView;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.retrofit.service.beans.RankBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.RankInfoBean;
import cn.valsaro.valsaro.config2.UnitSettings;

import java.util.ArrayList;

public class ClubMemberRankActivity extends BaseActivity implements RankView {
    private Context context;
    /**
     * Never assigned in this class, so the adapter is built with 0.
     */
    private int rankType;
    private RankPresenter presenter;

    @BindView(R.id.imgLeft) ImageView mImgLeft;
    @BindView(R.id.tvTitle) TextView mTvTitle;
    @BindView(R.id.lvRank) RecyclerView mRecyclerView;
    @BindView(R.id.llUnLogin) LinearLayout mLlUnLogin;

    @BindView(R.id.tvRank) TextView mTvRank;
    @BindView(R.id.tvMileage) TextView mTvMileage;
    @BindView(R.id.tvMileageUnit) TextView mTvMileageUnit;
    @BindView(R.id.tvName) TextView mTvName;
    @BindView(R.id.tvDevice) TextView mTvDevice;
    @BindView(R.id.imgSelfHead) CircleImageView mImgSelfHead;

    public RankAdapter rankAdapter;

    @Override public int getLayoutId() {
        return R.layout.activity_club_member_rank;
    }

    @Override public void initView() {
        context = this;

        mTvTitle.setText(getString(R.string.club_rank_title));

        // The not-logged-in panel is hidden on this screen.
        mLlUnLogin.setVisibility(View.GONE);

        rankAdapter = new RankAdapter(context, new ArrayList<RankInfoBean>(), rankType, this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(rankAdapter);

        presenter = new RankPresenter(this);

    }

    @Override public void setupComponent(ActivityComponent activityComponent) {
    }

    @Override public int getActionBarLayoutId() {
        return R.layout.action_bar_title;
    }


    @Override public void onPraise(int position) {
        // The position indexes the adapter's data list; the item is marked praised ("1") and its
        // count goes up by one locally, and only that row is redrawn.
        RankInfoBean infoBean = (RankInfoBean) rankAdapter.getData().get(position);
        infoBean.setIsPraise("1");
        infoBean.setPraiseCount(infoBean.getPraiseCount() + 1);

        rankAdapter.refreshItem(position);
    }


    @Override public void bindRank(RankBean.DataBean rankBean) {
        final String rank = rankBean.getRankMine().getRank();
        // Rank is compared as a string: empty or "0" shows a dash placeholder, "1" to "3" is red
        // and any other rank is black.
        if (!StringUtils.isEmpty(rank) && !rank.equals("0")) {
            mTvRank.setText(rank);
            if (rank.equals("1") || rank.equals("2") || rank.equals("3")) {
                mTvRank.setTextColor(ContextCompat.getColor(context, R.color.color_red));
            } else {
                mTvRank.setTextColor(ContextCompat.getColor(context, R.color.color_black));
            }
        } else {
            mTvRank.setText("——");
        }

        final  String mileage = rankBean.getRankMine().getMileage();
        if (!StringUtils.isEmpty(mileage)) {
            // A nonzero unit type shows miles as km * 0.621 with two decimals, e.g. "10" becomes
            // 6.21, and a non-numeric string makes parseFloat throw; type 0 shows the server
            // string unchanged with the metric unit.
            if (UnitSettings.getInstance(context).getUnitType() != 0) {
                float km = Float.parseFloat(mileage);
                double mi = km * 0.621;
                mTvMileage.setText(String.format("%.2f", mi));
                mTvMileageUnit.setText(getString(R.string.unit_inch_mileage));
            } else {
                mTvMileage.setText(mileage);
                mTvMileageUnit.setText(getString(R.string.unit_metric_mileage));
            }
        } else {
            // With no mileage the value is a placeholder, but the unit label still follows the
            // unit setting.
            mTvMileage.setText("——");

            if (UnitSettings.getInstance(context).getUnitType() != 0) {
                mTvMileageUnit.setText(getString(R.string.unit_inch_mileage));
            } else {
                mTvMileageUnit.setText(getString(R.string.unit_metric_mileage));
            }
        }

        mTvName.setText(rankBean.getRankMine().getUsername());

        final String sn = rankBean.getRankMine().getSn();
        // The device label is looked up from the serial through BluetoothManager; an empty serial
        // or an unknown device shows the default label.
        if (StringUtils.isEmpty(sn) || BluetoothManager.getInstance().getDeviceName(sn) == null) {
            mTvDevice.setText(getString(R.string.dev_type_default));
        } else {
            mTvDevice.setText(BluetoothManager.getInstance().getDeviceName(sn));
        }

        ImageLoader.getInstance().load(context, new ImageOptions.Builder().placeholder(R.drawable.nb_default_header).url(rankBean.getRankMine().getAvatar()).imageView(mImgSelfHead).build());

        // A non-empty ranking replaces the list; an empty one only hides the view and leaves the
        // old items in the adapter.
        if (rankBean.getRankAll().size() > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            rankAdapter.clear();
            rankAdapter.addAll(rankBean.getRankAll());
            rankAdapter.refresh();
        } else {
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Love status is not used by this screen.
     */
    @Override public void onLoveStatus(boolean loveStatus) {
    }

    @Override public void onLoveRemove(boolean loveRemove) {

    }
}
