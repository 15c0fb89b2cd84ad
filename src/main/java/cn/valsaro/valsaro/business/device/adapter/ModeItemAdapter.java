/*
 * Supplies a HorizontalPickerView with rows built from a list of strings, inflating each from
 * list_vio_mode_item with white text. The listener exposed by getSelectionListener repaints the
 * deselected row white and the newly selected row in the primary colour. getView and this listener
 * share the tvValue id in that layout.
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

public class ModeItemAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> items;

    /**
     * A null child or oldChild is skipped on its own, so a change with only one side present still
     * colours that side.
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

    public ModeItemAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
    }


	/**
	 * @return the selectionListener
	 */
	public HorizontalPickerView.OnSelectedChangedListener getSelectionListener() {
		return selectionListener;
	}



	@Override
    public int getCount() {
        // A null list reports zero rows instead of throwing.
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
        // This has no null guard, so it needs a non-null list and a position below getCount.
        String item = items.get(position);
        // The view is only inflated when the picker has none to recycle.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_vio_mode_item, null);
        }
        TextView tvValue = (TextView) convertView.findViewById(R.id.tvValue);
        tvValue.setText(item);
        // White is set on every bind, so a reused row never shows a stale selection colour.
        tvValue.setTextColor(context.getResources().getColor(
				R.color.color_white));
        return convertView;
    }
}
