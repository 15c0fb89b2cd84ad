/*
 * Wraps a base RecyclerView adapter that also implements SectionedRecyclerDelegate and interleaves
 * header rows with its items, so one flat list shows a title row before each group. Sections live
 * in a SparseArray keyed by the flat position of their header row; a flat position is either such
 * a key (a header) or is mapped, via the last header before it, to a section index and an item
 * index inside that section, which the delegate receives for view type, binding and ids. The
 * constructor pulls the sections from the delegate and observes the base adapter, and any base
 * change forces a full refresh here.
 */
package cn.valsaro.moment.question.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * Simple RecyclerView.Adapter decorator that allows sections to be added
 * to an adapter of some arbitrary content.
 *
 * Sections are shown in a list, and map to positions in the base adapter.
 *
 * This adapter requires a base adapter implementing SectionedRecyclerDelegate,
 * which takes care of rendering the section item entries.
 */
public class SectionedRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG = "SectionedRecyclerAdapter";

    /**
     * View type reserved for header rows; a delegate view type equal to 0 would also be routed to
     * header inflation in onCreateViewHolder.
     */
    private static final int SECTION_TYPE = 0;
    /**
     * When false, getItemCount reports 0; the observer sets it from whether the base adapter has
     * any items.
     */
    private boolean mValid = true;
    private int mSectionResourceId;
    private int mTextResourceId;
    private RecyclerView.Adapter mBaseAdapter;
    /**
     * Key is the flat position of the header row, including earlier headers, so lookups by adapter
     * position hit headers directly.
     */
    private SparseArray<Section> mSections = new SparseArray<>();
    /**
     * Header title to header flat position; with repeated titles the last section put wins.
     */
    private Map<String, Integer> mKeyPositionMap = new HashMap<>();
    private LayoutInflater mLayoutInflater;
    //保存对基类adapter的数据变化的监听
    private RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {

        // Each callback ignores the given range and refreshes everything, because one base change
        // can shift the flat positions of every later header.
        @Override
        public void onChanged() {
            mValid = mBaseAdapter.getItemCount() > 0;
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            mValid = mBaseAdapter.getItemCount() > 0;
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            mValid = mBaseAdapter.getItemCount() > 0;
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            mValid = mBaseAdapter.getItemCount() > 0;
            notifyDataSetChanged();
        }
    };
    private SectionedRecyclerDelegate delegate;

    /**
     * Sections are read from the delegate only here and in explicit setSections calls; the
     * observer is registered last, after the section table is filled.
     */
    public SectionedRecyclerAdapter(Context context, int sectionResourceId, int textResourceId, RecyclerView.Adapter baseAdapter) {
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSectionResourceId = sectionResourceId;
        mTextResourceId = textResourceId;
        mBaseAdapter = baseAdapter;
        if (!(mBaseAdapter instanceof SectionedRecyclerDelegate)) {
            throw new IllegalArgumentException("The base adapter has not implement the SectionedRecyclerDelegate, please call setSections first");
        }
        delegate = (SectionedRecyclerDelegate) mBaseAdapter;
        setSections(delegate.getSections());
        registerAdapterDataObserver();
    }

    public void registerAdapterDataObserver() {
        mBaseAdapter.registerAdapterDataObserver(mDataObserver);
    }

    /**
     * Pair with registerAdapterDataObserver around base adapter changes that should not trigger a
     * refresh of this adapter.
     */
    public void unRegisterAdapterDataObserver() {
        mBaseAdapter.unregisterAdapterDataObserver(mDataObserver);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int typeView) {
        if (typeView == SECTION_TYPE) {
            final View view = mLayoutInflater.inflate(mSectionResourceId, parent, false);
            return new SectionViewHolder(view, mTextResourceId);

        } else {
            return delegate.onCreateSectionedItemViewHolder(parent, typeView);
        }

    }

    /**
     * Header rows show the section title; item rows get the section index and the item index
     * within that section.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder sectionViewHolder, int position) {
        if (isSectionHeaderPosition(position)) {
            ((SectionViewHolder) sectionViewHolder).title.setText(mSections.get(position).title);
        } else {
            delegate.onBindSectionedItemViewHolder(sectionViewHolder, positionToSectionedPosition(position), sectionedPositionToInnerPosition(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeaderPosition(position)
                ? SECTION_TYPE
                : delegate.getSectionedItemViewType(positionToSectionedPosition(position), sectionedPositionToInnerPosition(position));
    }

    /**
     * Returns null when no section has this title.
     */
    public Integer getSectionPosition(String key){
        return mKeyPositionMap.get(key);
    }

    /**
     * Sorts the caller's list in place by firstPosition so the position walks below see headers in
     * ascending order; a second section with the same firstPosition replaces the first in the
     * SparseArray.
     */
    public void setSections(List<Section> sections) {
        mSections.clear();
        mKeyPositionMap.clear();

        Collections.sort(sections, new Comparator<Section>() {
            @Override
            public int compare(Section o, Section o1) {
                return (o.firstPosition == o1.firstPosition)
                        ? 0
                        : ((o.firstPosition < o1.firstPosition) ? -1 : 1);
            }
        });

        for (Section section : sections) {
            mSections.append(section.firstPosition, section);
            String title = section.title.toString();
            mKeyPositionMap.put(title,section.firstPosition);

        }

        notifyDataSetChanged();
    }

    /**
     * Takes the last header at or before the position, or the last header when none lies after it.
     * Example with headers at 0 and 4: position 2 stops at the header at 4 and steps back to the
     * one at 0; position 6 finds none greater and keeps the header at 4.
     */
    public int positionToSectionedPosition(int position) {
        Section section = null;
        for (int i = 0; i < mSections.size(); i++) {

            section = mSections.valueAt(i);

            if (section.firstPosition > position) {
                section = mSections.valueAt(i - 1);
                break;
            }
        }

        return section.indexSection;
    }

    /**
     * Distance from the section's header, minus one for the header row itself. Example: headers at
     * 0 and 4, position 5 gives 5 - 4 - 1 = 0, the first item of the second section; a header
     * position gives -1.
     */
    public int sectionedPositionToInnerPosition(int position) {
        if (isSectionHeaderPosition(position)) {
            return -1;
        }

        Section section = null;
        for (int i = 0; i < mSections.size(); i++) {
            section = mSections.valueAt(i);
            if (section.firstPosition > position) {
                section = mSections.valueAt(i - 1);
                break;
            }
        }

        return position - section.firstPosition - 1;

    }

    public boolean isSectionHeaderPosition(int position) {
        return mSections.get(position) != null;
    }

    /**
     * Header ids count down from Integer.MAX_VALUE by header index (first header MAX_VALUE, second
     * MAX_VALUE - 1); item ids come from the delegate.
     */
    @Override
    public long getItemId(int position) {
        return isSectionHeaderPosition(position)
                ? Integer.MAX_VALUE - mSections.indexOfKey(position)
                : delegate.getSectionedItemId(positionToSectionedPosition(position), sectionedPositionToInnerPosition(position));
    }

    /**
     * Items plus one row per section. Example: sections of 3 and 2 items give 5 + 2 = 7 rows.
     */
    @Override
    public int getItemCount() {
        return (mValid ? delegate.getSectionedItemCount() + mSections.size() : 0);
    }

    /**
     * The list declared inside this interface is implicitly public static final, so every
     * implementing instance shares the same list.
     */
    public interface SectionedRecyclerDelegate {

        // Shared section list used by implementing adapters
        List<Section> mSections = new ArrayList<>();

        List<Section> getSections();

        int getSectionedItemCount();

        void onBindSectionedItemViewHolder(RecyclerView.ViewHolder holder, int section, int position);

        RecyclerView.ViewHolder onCreateSectionedItemViewHolder(ViewGroup parent, int viewType);

        int getSectionedItemViewType(int positionToSectionedPosition, int sectionedPositionToInnerPosition);

        /**
         * Defaults to the item index within its section, so items in different sections can share
         * an id.
         */
        default int getSectionedItemId(int section, int position) {
            return position;
        }
    }

    public static class Section {
        int firstPosition;
        int indexSection;
        CharSequence title;

        /**
         * The second argument becomes indexSection, the zero-based section index handed to the
         * delegate.
         */
        public Section(int firstPosition, int sectionedPosition, CharSequence title) {
            this.firstPosition = firstPosition;
            this.title = title;
            this.indexSection = sectionedPosition;
        }

        public CharSequence getTitle() {
            return title;
        }
    }

    public static class SectionViewHolder extends RecyclerView.ViewHolder {

        public TextView title;

        public SectionViewHolder(View view, int mTextResourceid) {
            super(view);
            // Looks up the title view using the text resource id given to the outer adapter.
            title = view.findViewById(mTextResourceid);
        }
    }

}
