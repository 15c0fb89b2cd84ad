/*
 * Feeds a RecyclerView with Area rows grouped under sticky letter headers and tracks one selected
 * row. Header ids, header text and letter lookup all read the first character of each area's
 * pinyin. Selection is held in two places: the selected flag on each Area and the selectedPosition
 * index. A row click updates both, tells the listener, then rebinds every row so that colors and
 * check marks follow the flags. setSelectedArea only seeds the first selection, and that selection
 * is applied lazily while rows bind.
 */
package cn.valsaro.valsaro.business.login;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter;
import cn.valsaro.valsaro.R;
import solid.ren.skinlibrary.c_2;

import java.io.Serializable;
import java.util.List;

public class AreaAdapter extends RecyclerView.Adapter implements StickyHeaderAdapter {

    /**
     * Stays true until the first bind that matches selectedArea. Nothing in this class sets it
     * back to true, so after that match a later setSelectedArea no longer marks any row.
     */
    private boolean pendingSelection = true;
    /**
     * Index into areas of the row last marked selected, or -1 before any selection. The click
     * handler uses it to clear the previous row's flag.
     */
    private int selectedPosition = -1;
    private LayoutInflater inflater;
    private Context context;
    private List<Area> areas;
    private Area selectedArea;
    private OnAreaSelectedListener listener;


    public AreaAdapter(Context context, List<Area> areas) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.areas = areas;
    }


    @Override
    public int getItemCount() {
        return areas.size();
    }

    /**
     * Scans linearly and returns the first index whose pinyin starts with letter, or -1 if none
     * does. For example, pinyins B, C, C with letter 'C' give 1. The comparison is case-sensitive,
     * and every pinyin must be non-empty or charAt(0) throws.
     */
    public int getPositionForLetter(char letter) {
        for (int i = 0; i < getItemCount(); i++) {
            Area area = areas.get(i);
            if (area.getPinyin().charAt(0) == letter) {
                return i;
            }
        }
        return -1;
    }

    // Uses the first letter of the pinyin as the section id
    @Override
    public long getHeaderId(int position) {
        // The id depends only on position. For example, pinyins A, A, B give ids 'A', 'A', 'B'.
        char curLetter = areas.get(position).getPinyin().charAt(0);
        // The char widens to a long, so 'A' becomes 65.
        return curLetter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return createHeaderViewHolder(parent);
    }

    public interface OnAreaSelectedListener {
        void onAreaSelected(Area area);
    }

    /**
     * Serializable value for one area. The selected flag is mutable and is set by the adapter, so
     * the same object carries selection state wherever it is shared.
     */
    public static class Area implements Serializable {
        private String code;
        private String name;
        private String pinyin;
        private String dialCode;
        private boolean selected;

        public Area(String code, String name, String pinyin, String dialCode) {
            this.code = code;
            this.name = name;
            this.pinyin = pinyin;
            this.dialCode = dialCode;
        }

        public String getCode() {
            return this.code;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isSelected() {
            return selected;
        }

        public String getName() {
            return name;
        }

        public String getPinyin() {
            return pinyin;
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tvGroupTitle);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAreaViewHolder(parent, viewType);
    }

    static class AreaViewHolder extends RecyclerView.ViewHolder {
        public TextView areaName;
        public ImageView checkImage;
        public ImageView flagImage;
        public LinearLayout layout;

        public AreaViewHolder(View itemView) {
            super(itemView);
            areaName = (TextView) itemView.findViewById(R.id.tvArea);
            checkImage = (ImageView) itemView.findViewById(R.id.imgCheck);
            flagImage = (ImageView) itemView.findViewById(R.id.imgArea);
            layout = (LinearLayout) itemView.findViewById(R.id.llLayout);
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder ignores viewType and always builds an
        // AreaViewHolder.
        bindAreaViewHolder((AreaViewHolder) holder, position);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHeaderViewHolder((HeaderViewHolder) holder, position);
    }

    public void bindHeaderViewHolder(HeaderViewHolder headerViewHolder, int position) {
        Area area = areas.get(position);
        // Appending an empty string turns the char into a one-character String. Passing the char
        // alone would widen it to int and pick the resource-id overload of setText.
        headerViewHolder.titleView.setText(area.getPinyin().charAt(0) + "");
    }

    public HeaderViewHolder createHeaderViewHolder(ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the view itself; parent still
        // supplies the layout params.
        final View view = inflater.inflate(R.layout.club_letter_group_header, parent, false);
        return new HeaderViewHolder(view);
    }

    public void setOnAreaSelectedListener(OnAreaSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectedArea(Area selectedArea) {
        this.selectedArea = selectedArea;
        // Rebinds all rows so the pending-selection check in bindAreaViewHolder runs against the
        // new area.
        notifyDataSetChanged();
    }

    public void bindAreaViewHolder(AreaViewHolder holder, int position) {
        final Area area = areas.get(position);
        holder.areaName.setText(area.getName());
        // Marks the initially selected area once, on the first bind that matches it
        if (pendingSelection && selectedArea != null && selectedArea.getPinyin().equals(area.getPinyin())) {
            area.setSelected(true);
            selectedPosition = position;
            pendingSelection = false;
        }

        holder.checkImage.setVisibility(View.GONE);
        holder.areaName.setText(area.getName());
        final int pos = position;
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the old row's flag only when a different row was selected. For example,
                // with selectedPosition 3, a click on 5 unselects area 3, while clicking 3 again
                // just keeps it selected.
                if (selectedPosition != -1 && selectedPosition != pos) {
                    areas.get(selectedPosition).setSelected(false);
                }
                selectedPosition = pos;
                area.setSelected(true);
                if (listener != null) {
                    listener.onAreaSelected(area);
                }
                // Refreshes the whole list because both the old row and the new row must rebind to
                // swap their colors and check marks.
                notifyDataSetChanged();
            }
        });

        // Reads the flag on the Area, not selectedPosition, so an Area already flagged true when
        // handed in is drawn as selected.
        if (area.isSelected()) {
            holder.areaName.setTextColor(ContextCompat.getColor(context, R.color.color_nb_primary));
            holder.checkImage.setVisibility(View.VISIBLE);
        } else {
            int color;
            // For unselected rows, the text color depends on c_2.c(context): true picks
            // color_white_80 and false picks color_black_80.
            if (c_2.c(context)) {
                color = R.color.color_white_80;
            } else {
                color = R.color.color_black_80;
            }
            holder.areaName.setTextColor(ContextCompat.getColor(context, color));
            holder.checkImage.setVisibility(View.GONE);
        }

    }

    public List<Area> getAreas() {
        return areas;
    }

    public AreaViewHolder createAreaViewHolder(ViewGroup parent, int viewType) {
        return new AreaAdapter.AreaViewHolder(inflater
                .inflate(R.layout.activity_nfans_area_list, parent, false));
    }

    public void setAreas(List<Area> areas) {
        // Replaces the list by reference; selectedPosition and pendingSelection keep their current
        // values.
        this.areas = areas;
        notifyDataSetChanged();
    }

}
