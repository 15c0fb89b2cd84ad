/*
 * Supplies DialogItem rows to a list: setItems holds the list, getCount and getItem read it, and
 * getView inflates a row or reuses a recycled one, then copies each item's text and text color
 * into its single label.
 */
package cn.valsaro.libraries.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valsaro.libraries.R;

import java.util.ArrayList;

public class SingleChoiceAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<DialogItem> items;
    private int selectedIndex = -1;

    public SingleChoiceAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setItems(ArrayList<DialogItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so a list bound before setItems shows nothing rather
        // than failing.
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
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row is inflated and searched with findViewById; the holder is stored as the
        // view's tag so a recycled row skips that lookup.
        if (view == null) {
            view = inflater.inflate(R.layout.nb_dialog_single_choice, null);
            holder = new ViewHolder();
            holder.label = view.findViewById(R.id.text);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        DialogItem item = items.get(position);
        holder.label.setText(item.getText());
        holder.label.setTextColor(item.getTextColor());

        return view;
    }

    public class ViewHolder {
        TextView label;
    }

}
