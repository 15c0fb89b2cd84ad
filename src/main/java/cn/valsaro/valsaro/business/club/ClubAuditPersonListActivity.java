/*
 * Shows the sign-up list for one club activity, pages it from the server and exports it to a CSV
 * file. initView reads the club and activity ids from the intent and decides audit rights. It
 * wires the list so that refresh and load-more both go through loadMembers, which passes each page
 * to appendMembers and the counts to updateProgress. The lastId cursor is shared between these
 * calls: a refresh resets it and each non-empty page advances it. Export first asks for storage
 * permission, then writes the members list to a file and opens the export screen with the file's
 * name and path.
 */
package cn.valsaro.valsaro.business.club;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.recyclerview.xrecyclerview.XRecyclerView;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.libraries.util.DateUtils;
import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.config.AppConstants;
import cn.valsaro.valsaro.business.club.adapter.ClubAuditPersonAdapter;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.retrofit.RetrofitClient;
import cn.valsaro.valsaro.common.retrofit.ApiSubscriber;
import cn.valsaro.valsaro.common.retrofit.service.beans.ClubAuditPersonDetailBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.ClubMemberDetailInfo;
import cn.valsaro.valsaro.common.retrofit.service.ClubService;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import com.example.thinkpad.dialog.LoadingDialog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 俱乐部报名人详情
 */
public class ClubAuditPersonListActivity extends BaseActivity implements XRecyclerView.LoadingListener {

    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;
    @BindView(R.id.llBottom)
    LinearLayout mLlBottom;
    @BindView(R.id.imgSelect)
    ImageView mImgSelectAll;
    @BindView(R.id.llExport)
    LinearLayout mLlExport;
    @BindView(R.id.tvEnrol)
    TextView mTvEnrol;
    @BindView(R.id.tvAudit)
    TextView mTvAudit;

    private ClubAuditPersonAdapter adapter;
    /**
     * Handed to the adapter when it is built; the row click handler and the CSV export both read
     * members from this list.
     */
    private List<ClubMemberDetailInfo> members = new ArrayList<>();
    private Context mContext;
    private String activeId = "";// 对应俱乐部动态id
    private String activeName = "";// 对应俱乐部动态名称
    private String clubId = "";//俱乐部id
    private boolean canAudit;//是否有审核权限
    /**
     * Paging cursor sent with each request: "0" on a refresh, otherwise the id of the last member
     * received so far.
     */
    private String lastId = "";
    /**
     * Holds the RxBus refresh subscription so onDestroy can release it.
     */
    private Subscription subscription;
    private int publishStatus = 0;
    /**
     * Activity status, 4 unless the intent supplies one; it is only forwarded to the member detail
     * screen.
     */
    private int activeStatus = 4;

    /**
     * Opened anew by each export and flushed and closed by closeExportWriter.
     */
    protected BufferedWriter writer;
    private String usernameTitle;// "用户名";
    private String realNameTitle;// "姓名";
    private String genderTitle;// "性别";
    private String wechatTitle;// "微信号";
    private String phoneTitle;// "电话号码";
    private String typeTitle;// "车型";
    private String signTitle;//"签名"
    /**
     * Gender labels from resources; index 0 is used for sex code 1 and index 1 for sex code 2.
     */
    private String[] genderItems;

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public void inject(ActivityComponent activityComponent) {

    }

    /**
     * loadType 2 is a refresh that restarts from the first page, while 1 (load more) continues
     * from lastId. With code 1 the page and the counts are applied; with any other code the server
     * description is toasted if it has one. onError and onCompleted both call stopLoading to clear
     * the list's spinners.
     */
    public void loadMembers(final int loadType) {
        if (loadType == 2) {
            lastId = "0";
        }

        ClubService service = RetrofitClient.getInstance().getRetrofit().create(ClubService.class);
        Observable<ClubAuditPersonDetailBean> observable = service.getAuditPersonList(clubId, activeId, lastId, "1", "0");
        RetrofitClient.getInstance().toSubscribe(observable, new ApiSubscriber<ClubAuditPersonDetailBean>() {
            @Override
            public void onResponse(ClubAuditPersonDetailBean clubAuditPersonDetailBean) {
                super.onResponse(clubAuditPersonDetailBean);
                if (clubAuditPersonDetailBean.getCode() == 1) {
                    appendMembers(clubAuditPersonDetailBean.getData().getMemberList(), loadType);
                    updateProgress(clubAuditPersonDetailBean.getData());
                } else {
                    if (!StringUtils.isEmpty(clubAuditPersonDetailBean.getDescription())) {
                        ToastUtils.showToast(mContext, clubAuditPersonDetailBean.getDescription());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ClubAuditPersonListActivity.this.stopLoading();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                ClubAuditPersonListActivity.this.stopLoading();
            }
        });

    }

    /**
     * If needPeople, turned into text, is numeric, the label shows checked against needed, e.g. 5
     * checked of 20 needed fills the progress string with 5 and 20. Otherwise the no-limit string
     * shows only the checked count. The auditing label always shows the pending count.
     */
    public void updateProgress(ClubAuditPersonDetailBean.DataBean data) {
        if (StringUtils.isNumeric(data.getNeedPeople() + "")) {
            mTvEnrol.setText(mContext.getString(R.string.club_audit_person_progress, data.getCheckedCount(), data.getNeedPeople()));
        } else {
            mTvEnrol.setText(mContext.getString(R.string.club_audit_person_progress_max, data.getCheckedCount()));
        }
        mTvAudit.setText(mContext.getString(R.string.club_audit_person_auditing, data.getCheckingCount()));
    }

    public void appendMembers(List<ClubMemberDetailInfo> list, int loadType) {
        // A refresh drops the old rows and jumps back to the top before the new page is added.
        if (loadType == 2) {
            adapter.clear();
            mRecyclerView.scrollToPosition(0);
        }
        // An empty page leaves lastId unchanged, so the next load-more sends the same cursor
        // again; the user is told there is no more data.
        if (list.size() > 0) {
            lastId = list.get(list.size() - 1).getId();
        } else {
            ToastUtils.showToast(mContext, mContext.getString(R.string.no_more));
        }
        adapter.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_club_audit_person_detail;
    }

    @Override
    public void onRefresh() {
        // 刷新
        loadMembers(2);
    }

    @Override
    public void initView() {
        mContext = this;
        mTvTitle.setText(mContext.getString(R.string.club_active_excel));
        genderItems = getResources().getStringArray(R.array.gender_item);

        // 获取前页面传过来的参数和基本信息
        clubId = getIntent().getStringExtra("club_id");
        activeId = getIntent().getStringExtra("club_active_id");
        publishStatus = getIntent().getIntExtra("club_publish_status", 0);
        activeStatus = getIntent().getIntExtra("club_active_status", 4);
        activeName = getIntent().getStringExtra("club_active_name");

        // Audit rights go to the leader of this same club, to an admin, or to anyone when
        // publishStatus is 1; they control both row clicks and the export button.
        if ((clubId != null && clubId.equals(ClubUserInfo.getInstance().getMyClubId()) && ClubUserInfo.getInstance().isLeader())
                || ClubUserInfo.getInstance().isAdmin() || publishStatus == 1) {
            canAudit = true;
        } else {
            canAudit = false;
        }

        // Without a club id or an activity id the screen stops here with a toast: no adapter is
        // made and the list is never wired, so nothing loads.
        if (StringUtils.isEmpty(clubId)) {
            ToastUtils.showToast(mContext, "clubId is null");
            return;
        }

        if (StringUtils.isEmpty(activeId)) {
            ToastUtils.showToast(mContext, "actId is null");
            return;
        }

        adapter = new ClubAuditPersonAdapter(mContext, members, clubId, publishStatus);
        // 有审核权限才能审核成员，没有就只显示报名人员列表
        if (canAudit) {
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, RecyclerView.ViewHolder holder, Object o, int position) {
                    // xml布局中，recyclerview中第一个view是headview，所以这里position要减1
                    Intent intent = new Intent();
                    intent.putExtra("club_target_id", members.get(position - 1).getUid());
                    intent.putExtra("club_active_id", members.get(position - 1).getActId());
                    intent.putExtra("club_active_status", activeStatus);
                    // Tells the detail screen it was opened by a user with audit rights.
                    intent.putExtra("club_audit_has", true);
                    intent.setClass(mContext, ClubAuditPersonInfoActivity.class);
                    startActivity(intent);
                }

                @Override
                public boolean onItemLongClick(View itemView, RecyclerView.ViewHolder holder, Object o, int position) {
                    return false;
                }
            });
        } else {
            // Clears the click listener so rows do nothing for viewers without audit rights.
            adapter.setOnItemClickListener((BaseRecyclerAdapter.OnItemClickListener) null);
        }

        // 底部审核的操作默认隐藏
        mLlBottom.setVisibility(View.GONE);

        // 导出文件按钮的显示与隐藏
        if (canAudit) {
            mLlExport.setVisibility(View.VISIBLE);
        } else {
            mLlExport.setVisibility(View.GONE);
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setRefreshEnable(true);
        mRecyclerView.setLoadingListener(this);
        // Starts with the refresh indicator shown; stopLoading clears it once a request ends.
        mRecyclerView.setRefreshing(true);

        // Any Bundle posted on RxBus with action_club_refresh set to true reloads the list from
        // the first page.
        subscription = RxBus.getInstance().toObservable(Bundle.class).subscribe(new Action1<Bundle>() {
            @Override
            public void call(Bundle bundle) {
                if (bundle.getBoolean("action_club_refresh")) {
                    onRefresh();
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        // 加载
        loadMembers(1);
    }

    /**
     * Ends both the pull-to-refresh and the load-more states, since one request path serves both.
     */
    public void stopLoading() {
        mRecyclerView.refreshComplete();
        mRecyclerView.loadMoreComplete();
    }

    /**
     * The export runs on the main thread only when write permission for storage is granted; a
     * denial or an error does nothing here.
     */
    public void requestExport() {
        requestPermissionsObservable(R.string.permission_disable_error_sd_card, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            exportToCsv();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    private LoadingDialog loadingDialog;

    public void exportToCsv() {
        // The loading dialog is built once and reused by later exports; closeExportWriter
        // dismisses it.
        if (null == loadingDialog) {
            loadingDialog = LoadingDialog.create(mContext)
                    .setStyle(LoadingDialog.Style.SPIN_INDETERMINATE)
                    .setCancellable(true);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // The name is the activity name in angle brackets, an underscore, today's date as
        // yyyy-MM-dd and .csv, e.g. "<Ride>_" followed by the date; the file goes under
        // AppConstants.ROOT_PATH.
        fileName = "<" + activeName + ">" + "_" + DateUtils.getCurrentDate("yyyy-MM-dd") + ".csv";
        filePath = AppConstants.ROOT_PATH + fileName;
        usernameTitle = mContext.getString(R.string.mine_setting_username_title);
        realNameTitle = mContext.getString(R.string.club_add_realname);
        genderTitle = mContext.getString(R.string.mine_setting_gender_title);
        wechatTitle = mContext.getString(R.string.club_attend_wx);
        phoneTitle = mContext.getString(R.string.mine_setting_phone_title);
        typeTitle = mContext.getString(R.string.club_add_type);
        signTitle = mContext.getString(R.string.mine_sign);

        try {
            File rootFile = new File(filePath);
            if (rootFile.exists()) {
                rootFile.createNewFile();
            }
            writer = new BufferedWriter(new FileWriter(filePath));
            // Writes U+FEFF as the first character, a byte order mark that lets readers detect the
            // Unicode text.
            writer.write(0xFEFF);
            // Header row with seven column titles.
            String content = usernameTitle + "," + realNameTitle + "," + genderTitle + "," + wechatTitle
                    + "," + phoneTitle + "," + typeTitle + "," + signTitle
                    + "\n";
            writer.write(content);
            for (int i = 0; i < members.size(); i++) {
                ClubMemberDetailInfo info = members.get(i);
                String genreStr = "";
                // Sex codes 1 and 2 map to the two gender labels; any other code leaves the cell
                // empty.
                if (info.getSex() == 1) {
                    genreStr = genderItems[0];
                } else if (info.getSex() == 2) {
                    genreStr = genderItems[1];
                }
                // Each row fills six quoted cells and ends with an empty seventh cell under the
                // signature title, so rows have the same number of columns as the header.
                String eachLineContent = csvField(info.getUsername()) + "," + csvField(info.getRealName())
                        + "," + csvField(genreStr) + "," + csvField(info.getWechat()) + ","
                        + csvField(info.getTel()) + "," + csvField(info.getVehicleName())
                        + ","
                        + "\n";
                writer.write(eachLineContent);
            }
        } catch (IOException e) {
            // On a write failure the dialog and the writer are closed, the error is toasted, and
            // the export screen is not opened.
            closeExportWriter();
            ToastUtils.showToast(mContext, e.toString());
            return;
        }
        // Closing flushes the written rows before the file name and path are handed to the export
        // screen.
        closeExportWriter();
        Intent intent = new Intent(mContext, ClubAuditPersonExport.class);
        intent.putExtra("filename", fileName);
        intent.putExtra("filepath", filePath);
        startActivity(intent);
    }

    /**
     * Quotes every cell and doubles inner quotes, so commas and quotes in a value stay inside one
     * cell, e.g. a"b becomes "a""b". A null value is written as the text null.
     */
    private static String csvField(Object value) {
        return "\"" + String.valueOf(value).replace("\"", "\"\"") + "\"";
    }

    /**
     * Used by both the success path and the failure path of exportToCsv; an error on flush or
     * close is only printed.
     */
    protected void closeExportWriter() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (writer != null) {
            try {
                writer.flush();
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @OnClick({R.id.imgLeft, R.id.llExport})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            // The export button is visible only to users with audit rights.
            case R.id.llExport:
                requestExport();
                break;
        }
    }

    private String fileName;
    private String filePath;

    @Override
    protected void onDestroy() {
        // Releases the RxBus subscription so refresh events stop reaching a destroyed screen.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

}
