/*
 * Lists setting option strings with their backslashes removed. The row at selectedPosition gets a
 * visible marker and the primary color, and every other row gets an invisible marker and white
 * text.
 */
package cn.valsaro.valsaro.business.device.nbvio.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.recyclerview.holder.RecyclerViewHolder;
import cn.valsaro.valsaro.R;

import java.util.List;

public class SettingOptionAdapter extends BaseRecyclerAdapter<String> {

    private Context context;
    private List<String> options;
    /**
     * Defaults to 0, so the first row is highlighted until setSelectedPosition is called; an index
     * outside the list highlights no row.
     */
    private int selectedPosition;

    public SettingOptionAdapter(Context context, List<String> list) {
        super(context, R.layout.menu_vio_cloud_default_setting_second_item_v2, list);
        this.options = list;
        this.context = context;
    }

    private String removeBackslash(String info) {
        // Removes every backslash, so the text a\b becomes ab. The option must be non-null, since
        // contains is called on it.
        if (info.contains("\\")) {
            return info.replace("\\", "");
        } else {
            return info;
        }
    }

    @Override
    protected void convert(RecyclerViewHolder holder, String option, int position) {
        ImageView imgSelect = (ImageView) holder.getView(R.id.imgOptionGO);
        TextView tvOption = (TextView) holder.getView(R.id.tvOption);

        tvOption.setText(removeBackslash(option));

        if (position == selectedPosition) {
            imgSelect.setVisibility(View.VISIBLE);
            tvOption.setTextColor(ContextCompat.getColor(context, R.color.color_nb_primary));
        } else {
            // INVISIBLE keeps the marker's layout space, unlike GONE.
            imgSelect.setVisibility(View.INVISIBLE);
            tvOption.setTextColor(ContextCompat.getColor(context, R.color.color_white));
        }
    }

    /**
     * Only stores the index; the caller must refresh the adapter before the highlight moves.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
