/*
 * Shows areas as rows with a flag and a name, and keeps at most one row checked through the beans'
 * check flags. On a first load it can preselect a row. It chooses the stored local area, or the
 * device language if none is stored, and otherwise the default area given to `setArea`. `setArea`
 * must run before `selectDefaultArea` for that fallback to apply. Row taps update the check flags
 * and report the area code to the listener.
 */
package cn.valsaro.valsaro.business.nfans.area;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.recyclerview.holder.RecyclerViewHolder;
import cn.valsaro.libraries.util.DeviceInfo;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.capability.SettingsStore;
import cn.valsaro.valsaro.common.retrofit.service.beans.NFansAreaBean;

import java.util.List;

public class NFansAreaAdapter extends BaseRecyclerAdapter<NFansAreaBean.AreaBean> {

    private Context mContext;

    private List<NFansAreaBean.AreaBean> mAreas;

    /**
     * `selectDefaultArea` does work only while this is true. It turns false once a row is chosen,
     * so later calls keep the user's pick.
     */
    private boolean mFirstLoad = true;

    /**
     * Index into `mAreas` of the checked row; -1 means nothing is checked yet.
     */
    private int mCheckedPosition = -1;

    private String mLocalArea;

    /**
     * Default area handed over by `setArea`; `selectDefaultArea` checks it only when no row
     * matches the local area.
     */
    private String mPendingArea;

    private OnAreaSelectedListener mListener;

    public interface OnAreaSelectedListener {
        void onAreaSelected(String area);
    }

    public void setOnAreaSelectedListener(OnAreaSelectedListener listener) {
        mListener = listener;
    }

    public NFansAreaAdapter(Context context, List<NFansAreaBean.AreaBean> data) {
        super(context, R.layout.activity_nfans_area_list, data);
        mContext = context;
        mAreas = data;

        // 获取本地语言
        mLocalArea = SettingsStore.getInstance(mContext).getArea();
    }

    @Override
    protected void convert(RecyclerViewHolder holder, NFansAreaBean.AreaBean area, final int position) {

        // Reads the bean from `mAreas` by position, so the click handler marks the same object
        // that `selectDefaultArea` and later taps work on.
        final NFansAreaBean.AreaBean areaBean = mAreas.get(position);
        holder.setImageResource(R.id.imgArea, StringUtils.getFlagResId(areaBean.getArea().toUpperCase()));
        holder.setText(R.id.tvArea, areaBean.getName());
        holder.setOnClickListener(R.id.llLayout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single selection: tapping a new row unchecks the old one. For example, with row
                // 2 checked, a tap on row 5 clears row 2, checks row 5 and sets `mCheckedPosition`
                // to 5.
                if (mCheckedPosition != -1 && mCheckedPosition != position) {
                    mAreas.get(mCheckedPosition).setCheck(false);
                }
                mCheckedPosition = position;
                areaBean.setCheck(true);
                if (mListener != null) {
                    mListener.onAreaSelected(areaBean.getArea());
                }
                e();
            }
        });
        // The check icon follows the bean's flag, so rows show state changed by taps or by
        // `selectDefaultArea` once they are bound again.
        holder.setVisible(R.id.imgCheck, areaBean.isCheck());
    }

    /**
     * 设置分区列表数据，获取网络数据后调用
     * @param data 分区列表数据
     */
    @Override
    public void setData(List data) {
        super.setData(data);
    }

    /**
     * 选择显示语言
     * 1. 列表中有本地语言（本地未设置时为系统语言）时选中该项；
     * 2. 否则选中服务端返回的默认分区。
     */
    public void selectDefaultArea() {
        if (mFirstLoad) {
            for (int i = 0; i < mAreas.size(); i++) {
                NFansAreaBean.AreaBean areaBean = mAreas.get(i);

                // 列表中有本地语言，直接使用
                if ((!StringUtils.isEmpty(mLocalArea) && mLocalArea.equals(areaBean.getArea()))
                    || StringUtils.isEmpty(mLocalArea) && DeviceInfo.getLanguage2().equals(areaBean.getArea())) {
                    areaBean.setCheck(true);
                    // 记录位置
                    mCheckedPosition = i;
                    mFirstLoad = false;
                    break;
                }
                // 记录默认分区的位置
                else {
                    if (areaBean.getArea().equals(mPendingArea)) {
                        mCheckedPosition = i;
                    }
                    // 上面没有获取到，就选择默认分区
                    if (i == mAreas.size() - 1 && mCheckedPosition != -1) {
                        mAreas.get(mCheckedPosition).setCheck(true);
                        mFirstLoad = false;
                        break;
                    }
                }
            }
        }
    }

    /**
     * 设置默认分区，本地未设置语言时同时保存为本地语言
     * @param area
     */
    public void setArea(String area) {
        // 本地语言
        String localArea = SettingsStore.getInstance(mContext).getArea();
        // Saves the area as the local one only when nothing is stored yet, so an existing stored
        // choice is not overwritten.
        if (TextUtils.isEmpty(localArea)) {
            mLocalArea = area;
            SettingsStore.getInstance(mContext).setArea(area);
        }

        // 暂时存储默认分区
        mPendingArea = area;
    }
}
