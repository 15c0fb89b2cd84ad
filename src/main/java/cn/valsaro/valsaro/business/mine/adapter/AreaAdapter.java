/*
 * Lists areas in a RecyclerView with a single selection: the row whose AreaBean is checked shows
 * the primary text colour and a check icon. selectedPosition tracks the checked row, so a tap can
 * uncheck it, check the tapped bean, report its area code to the OnAreaSelectListener and redraw
 * all rows. selectDefaultArea, effective once, preselects the area saved in UserSession and falls
 * back to the first row.
 */
package cn.valsaro.valsaro.business.mine.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.recyclerview.holder.RecyclerViewHolder;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.retrofit.service.beans.AreaBean;
import cn.valsaro.valsaro.user.UserSession;

import java.util.List;

public class AreaAdapter extends BaseRecyclerAdapter<AreaBean> {
    private OnAreaSelectListener listener;

    public interface OnAreaSelectListener {
        void onAreaSelected(String area);
    }

    private List<AreaBean> areas;
    private Context context;
    private String savedArea;
    /**
     * True until selectDefaultArea has checked a row; later calls then do nothing.
     */
    private boolean defaultPending = true;
    /**
     * -1 means no row is checked yet.
     */
    private int selectedPosition = -1;

    public AreaAdapter(Context context, List<AreaBean> data) {
        super(context, R.layout.activity_nfans_area_list, data);
        this.context = context;
        areas = data;
        savedArea = UserSession.getInstance(context).getServeRegion();
    }

    @Override
    protected void convert(RecyclerViewHolder holder, AreaBean data, final int position) {
        final AreaBean bean = areas.get(position);
        TextView tvArea = (TextView) holder.getView(R.id.tvArea);
        tvArea.setText(bean.getName());

        holder.setOnClickListener(R.id.llLayout, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Unchecks only the previous row; tapping the same row again keeps it checked and
                // still notifies the listener.
                if (selectedPosition != -1 && selectedPosition != position) {
                    areas.get(selectedPosition).setCheck(false);
                }
                selectedPosition = position;
                bean.setCheck(true);
                if (listener != null) {
                    listener.onAreaSelected(bean.getArea());
                }
                // Full refresh so both the old and the new row rebind with their colours and icon.
                notifyDataSetChanged();
            }

        });

        if (bean.isCheck()) {
            addSkinAttr(tvArea, "textColor", R.color.color_nb_primary);
            holder.setVisible(R.id.imgCheck, true);
        } else {
            addSkinAttr(tvArea, "textColor", R.color.color_text_black_90);
            holder.setVisible(R.id.imgCheck, false);
        }
    }

    public void setListener(OnAreaSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void setData(List date) {
        super.setData(date);
    }

    /**
     * 选择默认地区
     */
    public void selectDefaultArea() {
        // Example: areas with codes A, B, C and saved B checks index 1 and returns; saved X or an
        // empty saved value reaches i == 2 with no match and checks index 0. An empty list checks
        // nothing and leaves defaultPending true.
        if (defaultPending) {
            for (int i = 0; i < areas.size(); i++) {
                AreaBean bean = areas.get(i);
                if (!StringUtils.isEmpty(savedArea) && savedArea.equals(bean.getArea())) {
                    bean.setCheck(true);
                    selectedPosition = i;
                    defaultPending = false;
                    return;
                } else {
                    if (i == areas.size() - 1) {
                        selectedPosition = 0;
                        areas.get(selectedPosition).setCheck(true);
                        defaultPending = false;
                    }
                }
            }
        }
    }

}
