/*
 * Binds DeviceSettingItem objects to settings menu rows: the icon, the label resolved from its
 * string resource, a new badge toggled by the item's flag, and an optional second line of text.
 */
package cn.valsaro.valsaro.business.device.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.recyclerview.holder.RecyclerViewHolder;
import cn.valsaro.valsaro.R;

import java.util.List;

/**
 * Description: 设备设置选项adapter
 */


public class DeviceSettingMenuAdapter extends BaseRecyclerAdapter<DeviceSettingItem> {

    public DeviceSettingMenuAdapter(Context context, List<DeviceSettingItem> items) {
        super(context, R.layout.list_device_setting_item, items);
    }

    @Override
    protected void convert(RecyclerViewHolder holder, DeviceSettingItem item, int position) {
        final int iconRes = item.getIconRes();
        final int nameRes = item.getNameRes();

        holder.setImageResource(R.id.imgMenuIcon, iconRes);
        holder.setText(R.id.imgMenuName, context.getString(nameRes));
        TextView tvSecondInfo = (TextView) holder.getView(R.id.tvSecondInfo);
        // Both branches set visibility because rows are reused and may still carry the badge state
        // of a previous item.
        if (item.isNewFlag()) {
            holder.setVisible(R.id.imgNew, true);
        } else {
            holder.setVisible(R.id.imgNew, false);
        }

        if (item.getSecondInfo() != null) {
            //显示第二行文字
            tvSecondInfo.setVisibility(View.VISIBLE);
            holder.setText(R.id.tvSecondInfo, item.getSecondInfo());

        } else {
            // INVISIBLE rather than GONE keeps the space of the second line, so rows without one
            // keep the same layout.
            tvSecondInfo.setVisibility(View.INVISIBLE);
        }
    }

}
