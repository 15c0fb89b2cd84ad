/*
 * Shows club areas grouped under letter sections, with a side bar of letters for jumping to a
 * section. initView connects the RecyclerView and the letter bar to one ClubAreaAdapter that
 * shares the areas list, then calls loadClubAreas. That method fetches the list from ClubService
 * under a loading dialog and refills the list in place. Tapping an area opens the club home
 * screen. The search bar hands the current list to ClubSearchActivity, and an OK result from that
 * screen closes this one too.
 */
package cn.valsaro.valsaro.business.club;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.libraries.widget.pinnedheader.BladeView;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.club.adapter.ClubAreaAdapter;
import cn.valsaro.valsaro.business.club.mvp.ClubAreaItem;
import cn.valsaro.valsaro.business.club.mvp.ClubAreaView;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.retrofit.ApiSubscriber;
import cn.valsaro.valsaro.common.retrofit.RetrofitClient;
import cn.valsaro.valsaro.common.retrofit.service.ClubService;
import cn.valsaro.valsaro.common.retrofit.service.beans.ClubAreaBean;

import com.example.thinkpad.dialog.LoadingDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClubSelectAreaActivity extends BaseActivity implements ClubAreaAdapter.ClubSelectListener, ClubAreaView {
    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.letterView)
    BladeView mLetterView;
    @BindView(R.id.lvPinnedHeader)
    RecyclerView mRecyclerView;

    private Context mContext;
    private ClubAreaAdapter adapter;
    private LinearLayoutManager layoutManager;
    private LoadingDialog loadingDialog;
    /**
     * Request code for ClubSearchActivity. onActivityResult compares against this field to
     * recognise the search screen's result.
     */
    private int requestCode = 2000;
    /**
     * Labels for the letter bar: "#" followed by A to Z, 27 entries. Each is compared against
     * ClubAreaItem sections when tapped.
     */
    private String[] letters = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
            "S", "T", "U", "V", "W", "X", "Y", "Z"};
    /**
     * When non-empty, loadClubAreas marks the area whose club id equals the trimmed keyword as
     * selected. With the empty default, every item is unselected.
     */
    private String searchKeyword = "";

    /**
     * Backing list shared with the adapter. It is cleared and refilled in place on each successful
     * load, and is also passed to the search screen.
     */
    List<ClubAreaItem> areas = new ArrayList<>();

    @Override
    public int getTitleLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_club_select_area;
    }

    @Override
    public void setListener(ClubContract.Listener listener) {
    }


    @Override
    public void inject(ActivityComponent activityComponent) {
    }

    @Override
    public void initView() {
        mContext = this;
        mTvTitle.setText(R.string.club_main_area_title);

        // The adapter receives this same list object, so later changes to areas reach it once
        // notifyDataSetChanged runs.
        adapter = new ClubAreaAdapter(mContext, areas);

        layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnClubSelectListener(this);

        // The decoration is built from the same adapter and added at index 0, which puts it ahead
        // of any other decorations on the list.
        final ca.barrenechea.widget.recyclerview.decoration.b_2 headersDecor =
                new ca.barrenechea.widget.recyclerview.decoration.b_2(adapter);
        mRecyclerView.addItemDecoration(headersDecor, 0);


        mLetterView.setItem(letters);

        mLetterView.setOnItemClickListener(new BladeView.OnItemClickListener() {
            @Override
            public void onItemClick(String s) {
                if (s == null) {
                    return;
                }

                List<ClubAreaItem> list = adapter.getData();
                if (list == null) {
                    return;
                }
                // Finds the first item whose section equals the tapped letter and scrolls so the
                // position reported for that section sits at the top. A -1 position keeps
                // scanning, and a letter with no matching item leaves the list where it is. For
                // example, tapping "C" with items in sections A, B and C scrolls to whatever
                // position getPositionForSection returns for "C".
                for (int i = 0; i < list.size(); i++) {
                    if (s.equals(list.get(i).getSection())) {
                        int position = adapter.getPositionForSection(list.get(i).getSection());
                        if (position != -1) {
                            layoutManager.scrollToPositionWithOffset(position, 0);
                            return;
                        }
                    }
                }
            }
        });

        // Loading starts only after the adapter and letter bar are set up, because the success
        // handler updates both.
        loadClubAreas();
    }

    @OnClick({R.id.imgLeft, R.id.llSearchBar})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.llSearchBar:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The cast holds because areas is created as an ArrayList. The list is sent as it
                // currently stands, even if loading has not finished.
                bundle.putSerializable("bundle", (Serializable) areas);
                intent.putExtras(bundle);
                intent.setClass(mContext, ClubSearchActivity.class);
                startActivityForResult(intent, requestCode);
                break;
        }
    }

    public void loadClubAreas() {
        // Dismisses any dialog still showing from an earlier call before the field is replaced, so
        // a reload does not leave the old spinner on screen.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // The dialog is cancellable, and its cancel listener only dismisses the dialog; it does
        // not touch the request.
        loadingDialog = LoadingDialog.create(mContext).setStyle(LoadingDialog.Style.SPIN_INDETERMINATE).setCancellable(true).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
        loadingDialog.show();

        ClubService clubService = RetrofitClient.getInstance().getRetrofit().create(ClubService.class);
        RetrofitClient.getInstance().subscribe(clubService.getClubAreaList(), new ApiSubscriber<ClubAreaBean>() {
            @Override
            public void onSuccess(ClubAreaBean response) {
                super.onSuccess(response);

                int code = response.getCode();

                // Any code other than 1 counts as failure. The letter bar is hidden, the server
                // description is shown if present, and the current list is left unchanged.
                if (code != 1) {
                    mLetterView.setVisibility(View.GONE);
                    if (!StringUtils.isEmpty(response.getDescription())) {
                        ToastUtils.showToast(mContext, response.getDescription());
                    }
                    return;
                }

                mLetterView.setVisibility(View.VISIBLE);
                List<ClubAreaBean.DataBean> data = response.getData();
                // The list is cleared only after a successful response, so a failed reload keeps
                // the previous entries.
                areas.clear();

                for (int i = 0; i < data.size(); i++) {
                    ClubAreaItem item = new ClubAreaItem(data.get(i).getClubId(), data.get(i).getName(), data.get(i).getSection());

                    if (!TextUtils.isEmpty(searchKeyword) && data.get(i).getClubId().equals(searchKeyword.trim())) {
                        item.setSelected(true);
                    } else {
                        item.setSelected(false);
                    }
                    areas.add(item);
                }

                adapter.setData(areas);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onNext(ClubAreaBean response) {
                super.onNext(response);
                // Dismissal is repeated in onNext, onCompleted and onError. The isShowing guard
                // turns every call after the first into a no-op.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void openClubHome(ClubAreaItem clubInfo) {
        Intent intent = new Intent();
        intent.putExtra("club_id", clubInfo.getClubId());
        intent.setClass(mContext, ClubHomeActivity.class);
        mContext.startActivity(intent);
        finish();
    }

    @Override
    public void onEmpty() {
    }

    @Override
    public void onAreaSelected(ClubAreaItem areaInfo) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            finish();
        }
    }
}
