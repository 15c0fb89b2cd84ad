/*
 * Adapts a list of KartModeItem to rows showing main text, second text, an icon, a lock mark and a
 * selection mark. setItems keeps the list by reference, setSecondInfos overwrites the second text
 * of the leading items, and selectedIndex picks the one row that is drawn as selected. None of
 * these setters call notifyDataSetChanged, so the list only shows their changes when it next
 * redraws.
 */
package cn.valsaro.valsaro.common.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valsaro.valsaro.R;

import java.util.ArrayList;

public class KartModeAdapter extends BaseAdapter{
    private LayoutInflater inflater;
    private ArrayList<KartModeItem> items;
    /**
     * 当前选中的项
     */
    private int selectedIndex = -1;
    public KartModeAdapter(Context context) {
        super();
        this.inflater = LayoutInflater.from(context);
    }
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }
    public void setItems(ArrayList<KartModeItem> items) {
        this.items = items;
    }
    /**
     * Pairs secInfos[i] with items[i]. For example, 3 strings on 5 items update positions 0 to 2,
     * and the other two keep their old text. An array longer than the list makes items.get go out
     * of range. Nothing happens while items is null.
     */
    public void setSecondInfos(String[] secInfos){
        if (items != null) {
            for (int i = 0; i < secInfos.length; i++) {
                items.get(i).setSecondInfo(secInfos[i]);
            }

        }
    }
    @Override
    public int getCount() {
        // With no list set the count is 0, so getView is never asked for rows.
        return items == null ? 0 : items.size();
    }
    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        KartModeViewHolder catchView;
        // A new row view gets a holder stored in its tag, so a recycled view skips the
        // findViewById calls.
        if (convertView == null) { // 缓存convertView
            convertView = inflater.inflate(R.layout.dialog_kart_mode_list_item, null);

            catchView = new KartModeViewHolder();
            catchView.infoView = (TextView) convertView.findViewById(R.id.tvInfo);
            catchView.secondInfoView = (TextView) convertView.findViewById(R.id.tvSecondInfo);
            catchView.iconView = (ImageView) convertView.findViewById(R.id.imgIcon);
            catchView.lockIcon = (ImageView) convertView.findViewById(R.id.imgLock);
            catchView.selectIcon = convertView.findViewById(R.id.select_icon);
            convertView.setTag(catchView);
        } else {
            catchView = (KartModeViewHolder) convertView.getTag();
        }

        KartModeItem item = items.get(position);
        // Every visual state is set in both branches, because a recycled row still shows the
        // previous item's lock, text and selection.
        if (item.isLocked()) {
            catchView.lockIcon.setVisibility(View.VISIBLE);
        } else {
            catchView.lockIcon.setVisibility(View.GONE);
        }
        catchView.secondInfoView.setText(item.getSecondInfo());
        catchView.infoView.setText(items.get(position).getInfo());
        catchView.iconView.setImageDrawable(items.get(position).getIcon());
        // The selected row shows its marker and puts the icon in the selected state. Other rows
        // use INVISIBLE, so the marker's space is kept and row layout does not shift.
        if (position == selectedIndex) {
            catchView.selectIcon.setVisibility(View.VISIBLE);
            catchView.iconView.setSelected(true);
        } else {
            catchView.selectIcon.setVisibility(View.INVISIBLE);
            catchView.iconView.setSelected(false);
        }

        return convertView;
    }
    public class KartModeViewHolder {
        TextView infoView;
        TextView secondInfoView;
        ImageView iconView;
        ImageView lockIcon;
        View selectIcon;
    }
}
