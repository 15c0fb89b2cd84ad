/*
 * Shows the members waiting for audit in one club activity as a paged list, and lets the organiser
 * select members to admit through ClubAuditPresenter or pick one member to refuse through
 * NbReasonActivity. loadMembers asks ClubService for one page at a time. The page starts after
 * lastMemberId, and a refresh resets that value to "0" and empties the adapter first. Each
 * ClubMemberDetailInfo in memberList carries its own selected flag; memberList is given to the
 * adapter at construction, and the selection, counting and uid-joining helpers all read it. After
 * every selection change and every finished load, allSelected, the select-all icon and the refuse
 * button are worked out again from memberList. A Bundle posted on RxBus with action_club_refresh
 * set to true, as the member info screen does, triggers a refresh. That subscription is released
 * in onDestroy.
 */
package cn.valsaro.valsaro.business.club;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.dialog.AlertDialog;
import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.recyclerview.xrecyclerview.XRecyclerView;
import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.club.adapter.ClubMemberAdapter;
import cn.valsaro.valsaro.business.club.presenter.ClubAuditPresenter;
import cn.valsaro.valsaro.business.club.presenter.ClubAuditView;
import cn.valsaro.valsaro.business.common.NbReasonActivity;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.retrofit.ApiSubscriber;
import cn.valsaro.valsaro.common.retrofit.RetrofitClient;
import cn.valsaro.valsaro.common.retrofit.service.ClubService;
import cn.valsaro.valsaro.common.retrofit.service.beans.ClubAuditPersonDetailBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.ClubMemberDetailInfo;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class ClubAuditPersonDetailActivity extends BaseActivity implements XRecyclerView.LoadingListener, ClubAuditView {

    @BindView(R.id.tvTitle)
    TextView mTvTitle; //标题

    @BindView(R.id.llExport)
    LinearLayout mLlExport; //导出记录

    @BindView(R.id.tvEnrol)
    TextView mTvEnrol; //报名人数

    @BindView(R.id.tvAudit)
    TextView mTvAudit; //审核人数

    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;

    @BindView(R.id.llBottom)
    LinearLayout mLlBottom; //底部按钮view

    @BindView(R.id.imgSelect)
    ImageView mImgSelectAll;

    @BindView(R.id.tvRefuse)
    TextView mTvRefuse;

    @BindView(R.id.imgLeft)
    ImageView mImgLeft;

    private List<ClubMemberDetailInfo> memberList = new ArrayList<>(); //用于显示的成员列表
    private String activeId = "";
    private String clubId = "";

    private ClubMemberAdapter adapter;
    private boolean allSelected = false;
    /**
     * Paging cursor sent as the start point of each request. loadMembers(2) sets it to "0", and
     * onMembersLoaded sets it to the id of the last member on each non-empty page.
     */
    private String lastMemberId = "";
    private Context context9;
    /**
     * Set only in showProgress, so it stays 0 until the first successful load. Until then any pass
     * attempt with at least one selection exceeds it and is rejected.
     */
    private int neededCount = 0; //还可以录取的人数
    private Subscription busSubscription;
    private ClubAuditPresenter auditPresenter;
    private AlertDialog mAlertDialog;

    @Override
    public int getTitleLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_club_audit_person_detail;
    }

    @Override
    public void initView() {

        context9 = this;
        mTvTitle.setText(context9.getString(R.string.club_active_excel));

        clubId = getIntent().getStringExtra("club_id");
        activeId = getIntent().getStringExtra("club_active_id");
        // With a missing id the screen only shows a toast and returns, so the presenter, adapter,
        // list setup and RxBus subscription are never created.
        if (StringUtils.isEmpty(clubId)) {
            ToastUtils.showToast(context9, "clubId is null");
            return;
        }
        if (StringUtils.isEmpty(activeId)) {
            ToastUtils.showToast(context9, "actId is null");
            return;
        }

        auditPresenter = new ClubAuditPresenter(this);
        adapter = new ClubMemberAdapter(context9, memberList, new ClubMemberAdapter.OnSelectListener() {
            @Override
            public void onSelect(int position, boolean isChecked) {
                // The callback position is one ahead of the memberList index, so position 1 is
                // memberList.get(0). The same offset is used in the item click handler below.
                memberList.get(position - 1).setSelect(isChecked);
                adapter.notifyDataSetChanged();
                allSelected = isAllSelected();
                updateSelectAllIcon();
                updateRefuseButton();
            }
        });

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, Object item, int position) {
                // Opens the single-member info screen with club_audit_has false, so that screen
                // hides its pass and refuse buttons.
                Intent intent = new Intent();
                intent.putExtra("club_target_id", memberList.get(position - 1).getUid());
                intent.putExtra("club_active_id", memberList.get(position - 1).getActId());
                intent.putExtra("club_audit_has", false);
                intent.setClass(context9, ClubAuditPersonInfoActivity.class);
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, Object item, int position) {
                return false;
            }
        });
        mLlBottom.setVisibility(View.VISIBLE);
        mLlExport.setVisibility(View.GONE);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context9));
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setRefreshEnable(true);
        mRecyclerView.setLoadingListener(this);
        mRecyclerView.setRefreshing(true);

        // Any screen can post a Bundle on RxBus; only one whose action_club_refresh is true
        // reloads this list from the start.
        busSubscription = RxBus.getInstance().toObservable(Bundle.class).subscribe(new Action1<Bundle>() {
            @Override
            public void call(Bundle bundle) {
                boolean needUpdate = bundle.getBoolean("action_club_refresh"); //判断是否需要更新界面
                if (needUpdate) {
                    onRefresh();
                }
            }
        });
    }

    @Override
    public void setupActivityComponent(ActivityComponent activityComponent) {

    }

    //下拉刷新，清空本地成员列表，并从服务器获取
    @Override
    public void onRefresh() {
        // Action id 2 means refresh from the start, and 1 means append the next page after
        // lastMemberId.
        loadMembers(2);
    }

    //上拉加载，从服务器获取数据
    @Override
    public void onLoadMore() {
        loadMembers(1);
    }


    //获取成员列表
    public void loadMembers(final int actionId) {
        // Resetting the cursor makes the request start from the beginning again; onMembersLoaded
        // then clears the adapter for the same action id.
        if (actionId == 2) {
            lastMemberId = "0";
        }
        ClubService clubService = RetrofitClient.getInstance().getRetrofit().create(ClubService.class);
        RetrofitClient.getInstance().request(clubService.getAuditMemberList(clubId, activeId, lastMemberId, "0", "0"), new ApiSubscriber<ClubAuditPersonDetailBean>() {
            @Override
            public void onSuccess(ClubAuditPersonDetailBean bean) {
                super.onSuccess(bean);
                // A result code other than 1 shows the server's description, if there is one, and
                // leaves the list, cursor and progress text unchanged.
                if (bean.getCode() != 1) {
                    if (!StringUtils.isEmpty(bean.getDescription())) {
                        ToastUtils.showToast(context9, bean.getDescription());
                    }
                    return;
                }
                onMembersLoaded(bean.getData().getMemberList(), actionId);
                showProgress(bean.getData());
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                onLoadFinished();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                onLoadFinished();
            }
        });
    }

    //更新指定的录取进度
    public void showProgress(ClubAuditPersonDetailBean.DataBean data) {
        // Concatenating with "" turns a null need count into the text "null" before the numeric
        // check. For example, need 10 with 4 checked shows 4/10 and leaves neededCount at 6. A
        // non-numeric need uses the no-limit text, and 999999 serves as the cap for the pass
        // check.
        if (StringUtils.isNumeric("" + data.getNeedPeople())) {
            mTvEnrol.setText(context9.getString(R.string.club_audit_person_progress, data.getCheckedCount(), data.getNeedPeople()));
            neededCount = Integer.parseInt(data.getNeedPeople()) - Integer.parseInt(data.getCheckedCount());
        } else {
            mTvEnrol.setText(context9.getString(R.string.club_audit_person_progress_max, data.getCheckedCount()));
            neededCount = 999999;
        }
        mTvAudit.setText(context9.getString(R.string.club_audit_person_auditing, data.getCheckingCount()));
    }

    //显示获取到的成员信息
    public void onMembersLoaded(List<ClubMemberDetailInfo> memberList, int actionId) {
        // Only a refresh empties the adapter; a load-more page is appended to the rows already
        // shown.
        if (actionId == 2) {
            adapter.clear();
            mRecyclerView.a(0);
        }
        // The last member's id becomes the cursor for the next onLoadMore. An empty page keeps the
        // old cursor and only shows the no-more toast.
        if (memberList.size() > 0) {
            lastMemberId = memberList.get(memberList.size() - 1).getId();
        } else {
            ToastUtils.showToast(context9, context9.getString(R.string.no_more));
        }
        adapter.addData(memberList);
        adapter.notifyDataSetChanged();
    }

    //设置全部成员的选中状态
    public void setAllSelected(boolean flag) {
        // Only the model flags and allSelected change here; callers must notify the adapter and
        // update the icons themselves.
        if (memberList != null) {
            for (int i = 0, len = memberList.size(); i < len; i++) {
                memberList.get(i).setSelect(flag);
            }
        }
        allSelected = flag;
    }

    //遍历检查是否全部选中
    public boolean isAllSelected() {
        // An empty list counts as fully selected, but onLoadFinished hides the bottom bar in that
        // case, so the checked icon is not visible.
        for (int i = 0, len = memberList.size(); i < len; i++) {
            if (!memberList.get(i).isSelect()) {
                return false;
            }
        }
        return true;
    }

    private void updateSelectAllIcon() {
        if (allSelected) {
            mImgSelectAll.setBackgroundResource(R.drawable.nb_icon_check_blue);
        } else {
            mImgSelectAll.setBackgroundResource(R.drawable.nb_icon_check_false);
        }
    }

    //仅选中一人时才可拒绝
    private void updateRefuseButton() {
        int selectedCount = 0;
        for (int i = 0, len = memberList.size(); i < len; i++) {
            if (memberList.get(i).isSelect()) {
                selectedCount++;
                if (selectedCount > 1) {
                    break;
                }
            }
        }
        if (selectedCount == 1){
            mTvRefuse.setEnabled(true);
            dynamicAddView(mTvRefuse, "textColor", R.color.color_club_bottom_text);
        } else {
            mTvRefuse.setEnabled(false);
            dynamicAddView(mTvRefuse, "textColor", R.color.color_text_black_30);
        }

    }

    //获取选中成员的数量
    public int getSelectedCount() {
        // Counts every selected member with no early stop, because the pass check compares the
        // full count with neededCount.
        int result = 0;
        if (memberList != null) {
            for (int i = 0, len = memberList.size(); i < len; i++) {
                if (memberList.get(i).isSelect()) {
                    result++;
                }
            }
        }
        return result;
    }

    //将选中成员的id组成以逗号为分隔的字符串
    public String getSelectedUids() {
        // Members with uids a and b selected give "a,b," and the trailing comma is then cut,
        // giving "a,b". With nothing selected the result stays "", which the refuse handler tests
        // for.
        String result = "";
        if (memberList != null) {
            for (int i = 0, len = memberList.size(); i < len; i++) {
                if (memberList.get(i).isSelect()) {
                    result += memberList.get(i).getUid() + ",";
                }
            }
        }
        if (!TextUtils.isEmpty(result)) result = result.substring(0, result.length() - 1);
        return result;
    }

    //完成下拉刷新、上拉加载，及之后的操作
    public void onLoadFinished() {
        mRecyclerView.z();
        mRecyclerView.A();

        // After every load the select-all state and both buttons are worked out again from the
        // current memberList. The bottom bar is hidden when the list is empty.
        allSelected = isAllSelected();
        mLlBottom.setVisibility(memberList.size() == 0 ? View.GONE : View.VISIBLE);
        updateSelectAllIcon();
        updateRefuseButton();
    }

    @Override
    public void onPassSuccess() {
        // After a successful pass the list reloads from the first page, which drops the members
        // just admitted and clears the selection with them.
        allSelected = false;
        loadMembers(2);
    }

    @Override
    public void onAuditFailed() {
    }

    @Override
    public void onRefuseSuccess() {
        // Same reload as after a pass, so refused members leave the list.
        allSelected = false;
        loadMembers(2);
    }

    //显示确认的Dialog
    private void showConfirmDialog(boolean equalToNeeded){
        String text;
        // The clear-list tip is shown when the selection exactly fills the remaining places;
        // otherwise the normal pass tip is shown.
        if (equalToNeeded){
            text = context9.getString(R.string.club_audit_clear_list_tip);
        } else {
            text = context9.getString(R.string.club_audit_person_pass_tip);
        }
        mAlertDialog = new AlertDialog.Builder(context9)
                .setGravity(Gravity.CENTER)
                .setMessage(text)
                .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sends all currently selected uids joined by commas; the outcome comes
                        // back through onPassSuccess or onAuditFailed.
                        auditPresenter.audit(activeId, getSelectedUids(), "1", "", 1);
                    }
                })
                .setNegativeButton(R.string.window_cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mAlertDialog.dismiss();
                    }
                })
                .create();

        mAlertDialog.show();
    }

    @OnClick({R.id.llSelect, R.id.tvRefuse, R.id.tvPass, R.id.imgLeft})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llSelect: //全选按钮
                // Select-all toggles the state and applies it to every loaded member, then hands
                // the list back to the adapter so each row redraws its check state.
                allSelected = !allSelected;
                setAllSelected(allSelected);
                adapter.setData(memberList);
                adapter.notifyDataSetChanged();
                updateSelectAllIcon();
                updateRefuseButton();
                break;

            case R.id.tvRefuse: //拒绝加入

                // The refuse button is enabled only when exactly one member is selected, so this
                // normally sends one uid. Request code 1000 ties the result to onActivityResult.
                if (!StringUtils.isEmpty(getSelectedUids())) {
                    Intent intent = new Intent();
                    intent.setClass(context9, NbReasonActivity.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("club_active_id", activeId);
                    intent.putExtra("club_target_id", getSelectedUids());
                    startActivityForResult(intent, 1000);
                } else {
                    ToastUtils.showToast(context9, context9.getString(R.string.club_audit_person_emply_tip));
                }
                break;

            case R.id.tvPass: //选中录取
                // Example with neededCount 6: no selection shows a toast, 7 is rejected as too
                // many, 6 asks the clear-list confirmation, and 1 to 5 ask the normal one.
                int selectedCount = getSelectedCount();
                if (selectedCount == 0) {
                    ToastUtils.showToast(context9, context9.getString(R.string.club_audit_person_emply_tip));
                    return;
                }
                if (selectedCount > neededCount) {
                    ToastUtils.showToast(context9, context9.getString(R.string.club_audit_exceed_need_count_tip));
                    return;
                }

                if (selectedCount == neededCount) {//与剩余需要录取的人数相等时提示
                    showConfirmDialog(true);
                } else {
                    showConfirmDialog(false);
                }

                break;

            case R.id.imgLeft:
                finish();
                break;

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Once a refusal is confirmed, this screen closes.
        if(requestCode == 1000 && resultCode == RESULT_OK){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The subscription is null when initView returned early for a missing id, hence the null
        // check.
        if (busSubscription != null && !busSubscription.isUnsubscribed()) {
            busSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
