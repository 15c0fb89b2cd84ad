/*
 * Shows a full-screen list of fixed status choices and reports the tapped one to the
 * ClubDetailView listener. createView builds four rows with the "all" row checked and hides the
 * view; toggle shows or hides it and always calls the listener, so setListener must come before
 * any tap or toggle. A tap records its position in selectedIndex, and the adapter's bind step uses
 * that index to clear the check on every other row it redraws.
 */
package cn.valsaro.valsaro.business.club;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.recyclerview.adapter.ItemClickListeners;
import cn.valsaro.libraries.recyclerview.holder.RecyclerViewHolder;
import cn.valsaro.libraries.widget.pinnedheader.BladeView;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.club.mvp.ClubDetailView;

import java.util.ArrayList;
import java.util.List;

public class StatusSelectPopup {
    public static int TYPE_SINGLE = 1;
    public static int TYPE_ALL = 2;

    private View rootView;
    private Context context;

    private ClubDetailView listener;

    private LinearLayout mainLayout;
    private StatusAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private BladeView bladeView;

    /**
     * Position of the last tapped row, -1 until the first tap; while it is -1, each row shows only
     * its own checked flag.
     */
    private int selectedIndex = -1;
    private int mode = TYPE_ALL;
    private String selectedId = "";

    public StatusSelectPopup(Context context) {
        this.context = context;
    }

    public StatusSelectPopup createView() {
        // Same layout as the area picker, inflated with no parent, so the caller attaches
        // getRootView() itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.club_select_area_view, null);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mainLayout = (LinearLayout) rootView.findViewById(R.id.llMain);
        // Tapping the backdrop layout closes the open popup.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggle();
            }
        });
        recyclerView = (RecyclerView) rootView.findViewById(R.id.lvPinnedHeader);
        List<StatusItem> itemList = new ArrayList<>();
        // Row ids are 0, 1, 3 and 4 in display order; only the first row starts checked.
        itemList.add(new StatusItem(0,context.getString(R.string.club_active_status_all), true));
        itemList.add(new StatusItem(1,context.getString(R.string.club_active_status_1), false));
        itemList.add(new StatusItem(3,context.getString(R.string.club_active_status_2), false));
        itemList.add(new StatusItem(4,context.getString(R.string.club_active_status_3), false));
        adapter = new StatusAdapter(context, itemList);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ItemClickListeners.ItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, Object o, int position) {
                // The listener hears about the choice before the popup closes; the full refresh
                // then lets convert clear the other rows.
                StatusItem item = (StatusItem) o;
                listener.showClubMembers(item);
                item.setChecked(true);
                selectedIndex = position;
                adapter.notifyDataSetChanged();
                toggle();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, Object o, int position) {
                return false;
            }
        });

        bladeView = (BladeView) rootView.findViewById(R.id.letterView);
        rootView.setVisibility(View.GONE);
        return this;
    }

    public void setListener(ClubDetailView listener) {
        this.listener = listener;
    }

    public View getRootView() {
        return rootView;
    }

    public boolean isShowing() {
        return rootView.getVisibility() == View.VISIBLE;
    }

    /**
     * Each call flips visibility and then notifies the listener, whichever way it went.
     */
    public void toggle() {
        if (rootView.getVisibility() == View.VISIBLE) {
            rootView.setVisibility(View.GONE);
        } else {
            rootView.setVisibility(View.VISIBLE);
        }
        listener.onDataRefreshed();
    }

    /**
     * One choice's id, label and checked flag; convert may clear the flag while binding.
     */
    public class StatusItem {
        private boolean checked;
        private String label;
        private int id;

        public StatusItem(int id, String label, boolean check) {
            this.label = label;
            this.id = id;
            checked = check;
        }

        public String getLabel() {
            return label;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public int getId() {
            return id;
        }

        public boolean isChecked() {
            return checked;
        }
    }

    /**
     * Binds each row through the shared row layout, driving the check image and the label's
     * selected state from the item.
     */
    public class StatusAdapter extends BaseRecyclerAdapter<StatusItem> {
        private Context context;

        public StatusAdapter(Context context, List<StatusItem> items) {
            super(context, R.layout.club_select_area_list, items);
            this.context = context;
        }

        @Override
        protected void convert(RecyclerViewHolder helper, StatusItem item, int position) {
            helper.setText(R.id.tvAreaName, item.getLabel());
            // Example: after a tap on position 2, rebinding position 0 first shows it checked from
            // its flag, then the check below clears both the display and the flag, so only
            // position 2 keeps the mark.
            if (item.isChecked()) {
                helper.setVisible(R.id.imgChecked, true);
                helper.getView(R.id.tvAreaName).setSelected(true);
            } else {
                helper.setVisible(R.id.imgChecked, false);
                helper.getView(R.id.tvAreaName).setSelected(false);
            }
            // only the last clicked row stays checked
            if (selectedIndex != position && selectedIndex != -1) {
                helper.getView(R.id.tvAreaName).setSelected(false);
                helper.setVisible(R.id.imgChecked, false);
                item.setChecked(false);
            }
        }
    }
}
