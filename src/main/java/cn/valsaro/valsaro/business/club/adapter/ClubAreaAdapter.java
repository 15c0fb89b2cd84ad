/*
 * Lists club member items as selectable rows under sticky headers grouped by the first character
 * of each item's address. The sticky header decoration calls getHeaderId to group rows and the
 * header create and bind methods to draw each group title. Row binding either highlights the
 * current filter text or shows the plain title, and it shows a check mark for the single selected
 * row. A row tap records the selected position, clears the previous choice, tells the
 * AreaSelectListener and rebinds the whole list, so selection state lives both in selectedPosition
 * and in each item's checked flag.
 */
package cn.valsaro.valsaro.business.club.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.club.mvp.ClubMemberItem;

import java.util.List;

public class ClubAreaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaderAdapter<RecyclerView.ViewHolder> {
    private boolean enabled = true;

    private Context context;
    private LayoutInflater inflater;
    private List<ClubMemberItem> items;
    private AreaSelectListener listener;

    /**
     * -1 means no row has been tapped yet; otherwise it holds the last tapped adapter position.
     */
    private int selectedPosition = -1;

    /**
     * '\0' marks that no letter has been recorded yet.
     */
    private char lastLetter = '\0';
    private int letterGroupIndex = 0;

    /**
     * Empty means no filter, so rows show their plain title. setItemsAndFilter stores the filter
     * in lowercase.
     */
    private String filterText = "";

    public interface AreaSelectListener {
        public void onAreaSelected(ClubMemberItem item);
    }

    public ClubAreaAdapter(Context context, List<ClubMemberItem> items) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
    }

    /**
     * 查找位置
     */
    public int findPosition(String areaCode) {
        // Linear scan that returns the first position whose address equals areaCode exactly, or -1
        // when none matches or the list is empty.
        for (int i = 0; i < getItemCount(); i++) {
            ClubMemberItem item = items.get(i);
            if (item.getAddress().equals(areaCode)) {
                return i;
            }
        }

        return -1;
    }


    @Override
    public long getHeaderId(int position) {
        // The header id is the first letter of the address, so a position always gets the same
        // id whatever the call order. An empty address makes charAt(0) throw.
        ClubMemberItem item = items.get(position);
        char firstLetter = item.getAddress().charAt(0);
        return firstLetter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // The header holder is always an AreaHeaderViewHolder, which is what makes the cast in
        // onBindHeaderViewHolder hold.
        return createHeaderViewHolder(parent);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHeader((AreaHeaderViewHolder) holder, position);
    }


    public AreaHeaderViewHolder createHeaderViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.club_letter_group_header, parent, false);
        return new AreaHeaderViewHolder(view);
    }

    /**
     * The header text is the full address of the position it is bound for, while grouping uses
     * only the first character of that address.
     */
    public void bindHeader(AreaHeaderViewHolder holder, int position) {
        ClubMemberItem item = items.get(position);
        holder.titleView.setText(item.getAddress());
    }


    public void setListener(AreaSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAreaViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindArea((AreaViewHolder) viewHolder, position);
    }

    public AreaViewHolder createAreaViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.club_select_area_list, parent, false);
        return new AreaViewHolder(view);
    }

    public void bindArea(AreaViewHolder holder, final int position) {
        final ClubMemberItem item = items.get(position);
        // With a filter, the matched text is the title followed by the initials in parentheses,
        // for example "Foo(f)", so a filter can hit either the name or its initials.
        if (!TextUtils.isEmpty(filterText)) {
            String text = item.title + "(" + item.titleInitial + ")";
            StringUtils.setHighlightText(context, filterText, text, holder.nameView);
        } else {
            holder.nameView.setText(item.getTitle());
        }
        holder.checkedView.setVisibility(View.GONE);
        // The position is captured when the row is bound. Unchecking the previous row only when it
        // differs means a second tap on the same row keeps its flag. notifyDataSetChanged then
        // rebinds every row so the check-mark rules below are applied again.
        holder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPosition != -1) {
                    if (selectedPosition != position) {
                        items.get(selectedPosition).setChecked(false);
                    }
                }
                selectedPosition = position;
                if (listener != null) {
                    listener.onAreaSelected(item);
                }
                notifyDataSetChanged();
            }
        });
        // The check mark follows the item's flag at first. Once another row has been selected,
        // this row is forced unchecked and its flag is cleared, so only the selected position can
        // keep a visible mark.
        if (item.isChecked()) {
            holder.checkedView.setVisibility(View.VISIBLE);
        } else {
            holder.checkedView.setVisibility(View.GONE);
        }
        //隐藏选择框
        if (selectedPosition != position && selectedPosition != -1) {
            holder.checkedView.setVisibility(View.GONE);
            item.setChecked(false);
        }
    }

    public List<ClubMemberItem> getItems() {
        return items;
    }

    public void setItems(List<ClubMemberItem> items) {
        this.items = items;
    }

    public void setItemsAndFilter(List<ClubMemberItem> items, String filter) {
        // A null list clears the current list in place instead of replacing it, so the list object
        // passed in earlier is emptied too.
        if (items == null) {
            this.items.clear();
        } else {
            this.items = items;
        }
        // The filter is lowercased before it is stored, so "Bei" is kept as "bei". A null filter
        // throws here, before any refresh happens.
        this.filterText = filter.toLowerCase();
        notifyDataSetChanged();
    }

    /**
     * groupTitleView is looked up but never set by bindArea, so rows show only the name, check
     * mark and click area.
     */
    static class AreaViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView checkedView;
        private LinearLayout rowView;
        private TextView groupTitleView;

        public AreaViewHolder(View itemView) {
            super(itemView);

            groupTitleView = (TextView) itemView.findViewById(R.id.tvGroupTitle);
            nameView = (TextView) itemView.findViewById(R.id.tvAreaName);
            checkedView = (ImageView) itemView.findViewById(R.id.imgChecked);
            rowView = (LinearLayout) itemView.findViewById(R.id.llItem);
        }
    }

    static class AreaHeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        private AreaHeaderViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tvGroupTitle);
        }
    }

}
