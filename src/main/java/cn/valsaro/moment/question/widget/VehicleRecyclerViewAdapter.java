/*
 * Supplies both lists of the two-list vehicle picker: its own adapter methods draw one row per
 * category, and its SectionedRecyclerDelegate methods draw each category's sub-vehicle rows for
 * SectionedRecyclerAdapter. At construction it builds a map of category name to sub-vehicle list
 * and computes one Section per category, storing the flat header position, the section index and
 * the title, and summing the item count. It also tracks the highlighted category and the selected
 * sub-vehicle, and derives from the selection the start positions used to scroll both lists.
 */
package cn.valsaro.moment.question.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.valsaro.moment.R;

import com.bumptech.glide.Glide;
import com.bytedance.applog.tracker.Tracker;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class VehicleRecyclerViewAdapter extends RecyclerView.Adapter implements SectionedRecyclerAdapter.SectionedRecyclerDelegate {
    /**
     * View type of category rows in the category list.
     */
    public static final int TYPE_BANNER = 0;
    /**
     * View type of sub-vehicle rows; it differs from the header type 0 used by
     * SectionedRecyclerAdapter.
     */
    public static final int TYPE_SECTION_ITEM = 1;
    private final LayoutInflater mLayoutInflater;
    private List<VehicleCategoryBean> mVehicleCategoryBeans;
    private View.OnClickListener mClickListener;
    private OnSectionClickListener mOnSectionClickListener;
    private LinkedHashMap<String, List<VehicleCategoryBean.SubVehicleTypeBean>> mSectionedHashMap;
    private VehicleCategoryBean mVehicleSelected;
    private VehicleCategoryBean.SubVehicleTypeBean selectedSubVehicle;
    /**
     * Total sub-vehicle rows across all categories, excluding headers.
     */
    private int sectionedItemCount = 0;

    public VehicleRecyclerViewAdapter(Context context, List<VehicleCategoryBean> beans) {
        this.mVehicleCategoryBeans = beans;
        mLayoutInflater = LayoutInflater.from(context);
        init();
    }

    /**
     * Clears the section list shared through the delegate interface before refilling it. Keys are
     * category names, so categories with equal names share one map entry holding the later list.
     */
    private void init() {
        mSectionedHashMap = new LinkedHashMap<>();
        mSections.clear();
        for (int i = 0; i < mVehicleCategoryBeans.size(); i++) {
            mSectionedHashMap.put(mVehicleCategoryBeans.get(i).categoryName, mVehicleCategoryBeans.get(i).lst);
        }
        calculateSectionPosition();
    }

    public VehicleCategoryBean.SubVehicleTypeBean getSelectedSubVehicle() {
        return selectedSubVehicle;
    }

    public void setSelectedSubVehicle(VehicleCategoryBean.SubVehicleTypeBean selectedSubVehicle) {
        this.selectedSubVehicle = selectedSubVehicle;
    }

    /**
     * Index of the category whose categoryId equals the selected sub-vehicle's pid, or -1 when
     * nothing is selected or no category matches.
     */
    public int getCurPosInCategory() {
        if (selectedSubVehicle == null) {
            return -1;
        }
        for (int i = 0; i < mVehicleCategoryBeans.size(); i++) {
            VehicleCategoryBean categoryBean = mVehicleCategoryBeans.get(i);
            if (Objects.equals(categoryBean.categoryId, selectedSubVehicle.pid)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Flat header position of the selected sub-vehicle's category in the sectioned list: each
     * earlier category adds its item count plus one header row. Example: categories of 3 and 2
     * items put the second header at 3 + 1 = 4.
     */
    public int getSectionPosInSubCategory() {
        if (selectedSubVehicle == null) {
            return -1;
        }
        int offset = 0;
        for (int i = 0; i < mVehicleCategoryBeans.size(); i++) {
            VehicleCategoryBean categoryBean = mVehicleCategoryBeans.get(i);
            if (selectedSubVehicle.pid.equals(categoryBean.categoryId)) {
                return offset;
            }
            offset += categoryBean.lst.size() + 1;
        }
        return -1;
    }

    protected void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        this.mClickListener = onItemClickListener;
    }

    public void setOnSectionClickListener(OnSectionClickListener onSectionClickListener) {
        this.mOnSectionClickListener = onSectionClickListener;
    }

    /**
     * Position is an index into the category list; reselecting the highlighted category does
     * nothing. Otherwise the highlight moves to the new category and the whole list rebinds.
     */
    public void onSectionSelected(int position) {
        VehicleCategoryBean categoryBean = mVehicleCategoryBeans.get(position);
        if (categoryBean == mVehicleSelected) {
            return;
        }
        categoryBean.setSelected(true);
        if (mVehicleSelected != null) {
            mVehicleSelected.setSelected(false);
        }
        mVehicleSelected = categoryBean;
        notifyDataSetChanged();
    }

    /**
     * Each header sits after all earlier items and earlier headers, so firstPosition is count +
     * sectionedCount. Example: categories A with 3 items and B with 2 give A at 0 with index 0, B
     * at 3 + 1 = 4 with index 1, and sectionedItemCount 5.
     */
    private void calculateSectionPosition() {
        Set<String> keySet = mSectionedHashMap.keySet();

        String[] keyArray = new String[keySet.size()];//创建一个长度为集合长度的数组
        keySet.toArray(keyArray);//将各key转为数组存储
        int count = 0;
        int sectionedCount = 0;
        for (int i = 0; i < keyArray.length; i++) {
            String categoryName = keyArray[i];
            SectionedRecyclerAdapter.Section section = new SectionedRecyclerAdapter.Section(count + sectionedCount, sectionedCount, categoryName);
            mSections.add(section);
            count += mSectionedHashMap.get(categoryName).size();
            sectionedCount++;
        }
        this.sectionedItemCount = count;
    }

    @Override
    public List<SectionedRecyclerAdapter.Section> getSections() {
        return mSections;
    }

    @Override
    public RecyclerView.ViewHolder onCreateSectionedItemViewHolder(ViewGroup parent, int viewType) {
        return new SectionItemViewHolder(mLayoutInflater.inflate(R.layout.item_vehicle_section_item, parent, false));
    }

    @Override
    public void onBindSectionedItemViewHolder(RecyclerView.ViewHolder holder, int section, int position) {
        List<VehicleCategoryBean.SubVehicleTypeBean> subCategoryList = mVehicleCategoryBeans.get(section).lst;
        final VehicleCategoryBean.SubVehicleTypeBean subVehicleTypeBean = subCategoryList.get(position);
        SectionItemViewHolder sectionItemViewHolder = (SectionItemViewHolder) holder;
        sectionItemViewHolder.mTextView.setText(subVehicleTypeBean.categoryName);
        if (position == subCategoryList.size() - 1) {
            sectionItemViewHolder.mSplit.setVisibility(View.GONE);
        } else {
            sectionItemViewHolder.mSplit.setVisibility(View.VISIBLE);
        }
        if (selectedSubVehicle != null && selectedSubVehicle.categoryId.equals(subVehicleTypeBean.categoryId)) {
            sectionItemViewHolder.selectedImageView.setVisibility(View.VISIBLE);
        } else {
            sectionItemViewHolder.selectedImageView.setVisibility(View.GONE);
        }
        // Recreated on every bind so the click reports the sub-vehicle currently shown in this
        // holder.
        holder.itemView.setOnClickListener(view -> {
            Tracker.onClick(view);
            if (mOnSectionClickListener != null) {
                mOnSectionClickListener.onSectionItemClick(view, subVehicleTypeBean);
            }
        });
    }

    @Override
    public int getSectionedItemCount() {
        return sectionedItemCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BannerViewHolder(mLayoutInflater.inflate(R.layout.item_vehicle_category, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
        BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
        final VehicleCategoryBean vehicle = mVehicleCategoryBeans.get(i);
        // Whichever category row binds first while nothing is highlighted becomes the highlighted
        // category.
        if (mVehicleSelected == null) {
            mVehicleSelected = vehicle;
            vehicle.setSelected(true);
        }
        Glide.with(bannerViewHolder.mImageView).load(vehicle.img).into(bannerViewHolder.mImageView);
        bannerViewHolder.mTextView.setText(vehicle.categoryName);
        // The category name tag is what VehicleRecyclerView looks up to find the matching header
        // in the sectioned list.
        holder.itemView.setTag(vehicle.categoryName);
        bannerViewHolder.mTextView.setSelected(vehicle.isSelected);
        holder.itemView.setOnClickListener(view -> {
            Tracker.onClick(view);
            // Stores the category index on the row before calling the click listener, which reads
            // it back to highlight this category.
            view.setTag(R.id.question_vehicle_category_position, i);
            if (mClickListener != null) {
                mClickListener.onClick(view);
            }
            if (mOnSectionClickListener != null) {
                mOnSectionClickListener.onSectionClick(view, vehicle);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mVehicleCategoryBeans.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Category rows have a single layout, so onCreateViewHolder ignores the view type.
        return TYPE_BANNER;
    }

    @Override
    public int getSectionedItemViewType(int positionToSectionedPosition, int sectionedPositionToInnerPosition) {
        // Every sub-vehicle row uses one layout, whatever its section or position.
        return TYPE_SECTION_ITEM;
    }

    public class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageView;
        TextView mTextView;

        public BannerViewHolder(View v) {
            super(v);
            mImageView = v.findViewById(R.id.item_image);
            mTextView = v.findViewById(R.id.item_name);
        }
    }

    public class SectionItemViewHolder extends RecyclerView.ViewHolder {
        TextView mTextView;
        ImageView selectedImageView;
        View mSplit;

        public SectionItemViewHolder(View view) {
            super(view);
            mTextView = view.findViewById(R.id.tvName);
            mSplit = view.findViewById(R.id.v_split);
            selectedImageView = view.findViewById(R.id.iv_vehicle_selected);
        }
    }

    /**
     * Callbacks for taps on a category row and on a sub-vehicle row; each is called only when a
     * listener has been set.
     */
    public interface OnSectionClickListener {
        void onSectionClick(View view, VehicleCategoryBean vehicleCategoryBean);
        void onSectionItemClick(View view, VehicleCategoryBean.SubVehicleTypeBean bean);
    }
}
