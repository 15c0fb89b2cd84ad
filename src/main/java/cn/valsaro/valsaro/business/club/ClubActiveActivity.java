/*
 * Shows a refreshable, pageable list of club activities filtered by status and area, with two
 * popups placed in the filter bar. The activity hands itself to both popups as their listener and
 * to the presenter as its view. The status and area callbacks store the picked items, and
 * onDataRefreshed repaints the filter headers. Once both popups are closed, the picked ids become
 * the query codes and the list is fetched again. Mode 2 replaces the list and mode 1 appends to
 * it.
 */
package cn.valsaro.valsaro.business.club;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.recyclerview.adapter.ItemClickListeners;
import cn.valsaro.libraries.recyclerview.xrecyclerview.XRecyclerView;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.club.adapter.ClubActiveAdapter;
import cn.valsaro.valsaro.business.club.mvp.ClubActiveListPresenter;
import cn.valsaro.valsaro.business.club.mvp.ClubActiveListView;
import cn.valsaro.valsaro.business.club.mvp.ClubDetailView;
import cn.valsaro.valsaro.business.club.mvp.ClubMemberItem;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.retrofit.service.beans.ClubActiveInfo;

import java.util.ArrayList;
import java.util.List;

public class ClubActiveActivity extends BaseActivity implements XRecyclerView.LoadingListener, ClubDetailView, ClubActiveListView {

    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.rlSelect)
    RelativeLayout mRlSelect;
    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;
    @BindView(R.id.tvStatus)
    TextView mTvStatus;
    @BindView(R.id.imgStatus)
    ImageView mImgStatus;
    @BindView(R.id.tvArea)
    TextView mTvArea;
    @BindView(R.id.imgArea)
    ImageView mImgArea;

    /**
     * Both popups are created in initView, and updateFilterViews and onClick dereference them, so
     * neither may run before initView.
     */
    private StatusSelectPopup statusFilter;
    private AreaSelectPopup areaFilter;

    /**
     * Last picked status and area; while null, the header text and the query codes stay as they
     * were.
     */
    private StatusSelectPopup.StatusItem statusOption;
    private ClubMemberItem areaOption;

    /**
     * Query codes sent with every search. Status starts at 0, and initView turns the area code
     * into an empty string before the first query.
     */
    private int statusCode = 0;
    private String areaCode = null;

    private Context context2;
    private ClubActiveListPresenter presenter;

    public ClubActiveAdapter adapter;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_club_active_all;
    }

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public void setDataSnapshot(ActivityComponent activityComponent) {
    }

    /**
     * Marks each filter header as selected while its popup is open, and shows the picked label
     * once the popup is closed. Only when both popups are closed are the picked ids copied into
     * the query codes and a replacing search (mode 2) started. For example, a status pick with id
     * 3 yields searchActives(areaCode, 3, 2), and showActiveList then clears the list and scrolls
     * to the top. An area pick whose club id is null keeps the previous area code.
     */
    public void updateFilterViews() {
        if (statusFilter.isShowing()) {
            mTvStatus.setSelected(true);
            mImgStatus.setSelected(true);
        } else {
            mTvStatus.setSelected(false);
            mImgStatus.setSelected(false);
            if (statusOption != null) {
                mTvStatus.setText(statusOption.getLabel());
            }
        }

        if (areaFilter.isShowing()) {
            mTvArea.setSelected(true);
            mImgArea.setSelected(true);
        } else {
            mTvArea.setSelected(false);
            mImgArea.setSelected(false);
            if (areaOption != null) {
                mTvArea.setText(areaOption.getTitle());
            }
        }
        if (!statusFilter.isShowing() && !areaFilter.isShowing()) {
            if (areaOption != null && areaOption.getClubId() != null) {
                areaCode = areaOption.getClubId();
            }
            if (statusOption != null) {
                statusCode = statusOption.getId();
            }
            presenter.searchActives(areaCode, statusCode, 2);
        }
    }

    /**
     * Opening one filter first closes the other, so at most one popup shows at a time; tapping the
     * header of the open filter toggles it shut.
     */
    @OnClick({R.id.imgLeft, R.id.llArea, R.id.llStatus})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.llStatus:
                if (areaFilter.isShowing()) {
                    areaFilter.toggle();
                }
                statusFilter.toggle();
                break;
            case R.id.llArea:
                if (statusFilter.isShowing()) {
                    statusFilter.toggle();
                }
                areaFilter.toggle();
                break;

        }
    }


    @Override
    public void initView() {
        context2 = this;
        mTvTitle.setText(R.string.club_main_active_all);
        presenter = new ClubActiveListPresenter(this);

        statusFilter = new StatusSelectPopup(context2);
        statusFilter.init();
        statusFilter.setListener(this);
        mRlSelect.addView(statusFilter.getRootView());

        // The area popup is put in the mode that includes an all-areas entry, which matches the
        // all-areas header text set below.
        areaFilter = new AreaSelectPopup(context2);
        //全部活动显示全部地区
        areaFilter.setMode(AreaSelectPopup.MODE_WITH_ALL);
        areaFilter.init();
        areaFilter.setListener(this);

        // After this, areaCode is never null, because later assignments copy only non-null club
        // ids.
        if (areaCode == null) {
            areaCode = "";
        }
        mTvArea.setText(R.string.club_active_area_all);
        areaFilter.setSelectedClubId(areaCode);
        mRlSelect.addView(areaFilter.getRootView());

        adapter = new ClubActiveAdapter(this, new ArrayList<ClubActiveInfo>());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context2));
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLoadingListener(this);
        // Shows the pull-to-refresh indicator for the first load; hideProgress ends it.
        mRecyclerView.setRefreshing(true);
        mRecyclerView.setRefreshEnable(true);
        mRecyclerView.setLoadEnable(true);

        // Taps are ignored, and returning false from a long press leaves that press unconsumed.
        adapter.setOnItemClickListener(new ItemClickListeners.ItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, Object data, int position) {
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, Object data, int position) {

                return false;
            }
        });

        // First load uses all areas, status 0 and the replacing mode 2.
        presenter.searchActives(areaCode, statusCode, 2);
    }

    /**
     * Re-evaluating the filters here also starts a new search whenever both popups are closed at
     * the time of the call.
     */
    @Override
    public void onDataRefreshed() {
        updateFilterViews();
    }


    /**
     * Ends both the refresh and the load-more indicators, because the same callback serves either
     * kind of request.
     */
    @Override
    public void hideProgress() {
        mRecyclerView.refreshComplete();
        mRecyclerView.loadMoreComplete();
    }

    @Override
    public void showClubDetail(ClubMemberItem detail) {
        areaOption = detail;
    }


    @Override
    public void showClubMembers(StatusSelectPopup.StatusItem status) {
        statusOption = status;

    }

    /**
     * Mode 1 asks for the next page with the current codes, and showActiveList appends that page.
     */
    @Override
    public void onLoadMore() {
        presenter.searchActives(areaCode, statusCode, 1);
    }

    @Override
    public void onRefresh() {
        presenter.searchActives(areaCode, statusCode, 2);
    }

    /**
     * Mode 2 empties the adapter and scrolls to the top before adding, so a refresh replaces the
     * list; any other mode appends. notifyDataSetChanged then redraws the whole list in either
     * case.
     */
    @Override
    public void showActiveList(List<ClubActiveInfo> clubActiveInfo, int refreshMode) {
        if (refreshMode == 2) {
            adapter.clearData();
            mRecyclerView.scrollToPosition(0);
        }
        adapter.addData(clubActiveInfo);
        adapter.notifyDataSetChanged();
    }
}
