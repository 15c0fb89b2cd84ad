/*
 * Feeds text rows from a list of strings to a HorizontalPickerView and recolours rows as the
 * picker's selection moves. Each row is inflated from list_vio_menu_item and drawn in white. The
 * listener from getSelectionListener turns the row that lost selection white and the new row
 * primary.
 */
package cn.valsaro.valsaro.business.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valsaro.libraries.widget.HorizontalPickerView;
import cn.valsaro.valsaro.R;

import java.util.ArrayList;

public class MenuItemAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> items;

    /**
     * Either argument may be null, and each is checked separately, so one row can be recoloured
     * without the other.
     */
    private HorizontalPickerView.OnSelectedChangedListener selectionListener = new HorizontalPickerView.OnSelectedChangedListener() {

		@Override
		public void onSelectedChanged(View child, View oldChild) {
			if(oldChild != null){
				TextView tvValue = (TextView) oldChild
						.findViewById(R.id.tvValue);
				tvValue.setTextColor(context.getResources().getColor(
						R.color.color_white));
			}
			if(child != null){
				TextView tvValue = (TextView) child
						.findViewById(R.id.tvValue);
				tvValue.setTextColor(context.getResources().getColor(
						R.color.color_nb_primary));
			}
		}

    };

    public MenuItemAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
    }
    
	public HorizontalPickerView.OnSelectedChangedListener getSelectionListener() {
		return selectionListener;
	}



	@Override
    public int getCount() {
        // A null list counts as empty rather than failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Unlike getCount, this needs a non-null list and an in-range position.
        String item = items.get(position);
        // A recycled view is reused, so only new rows are inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_vio_menu_item, null);
        }
        TextView tvValue = (TextView) convertView.findViewById(R.id.tvValue);
        tvValue.setText(item);
        // Resetting to white stops a recycled view from keeping the highlight of a row it showed
        // before.
        tvValue.setTextColor(context.getResources().getColor(
				R.color.color_white));
        return convertView;
    }
}
