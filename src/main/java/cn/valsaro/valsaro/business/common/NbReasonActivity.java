package cn.valsaro.valsaro.business.common;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.club.mvp.ClubAuditPresenter;
import cn.valsaro.valsaro.business.club.mvp.ClubAuditView;
import cn.valsaro.valsaro.business.common.adapter.ReasonAdapter;
import cn.valsaro.valsaro.business.common.mvp.NbReasonView;
import cn.valsaro.valsaro.business.common.mvp.ReasonPresenter;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.retrofit.service.beans.ClubActiveInfo;
import cn.valsaro.valsaro.common.retrofit.service.beans.NbReasonInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for picking a reason to cancel attending an activity (type 0), cancel an activity (type
 * 1) or refuse a club request (type 2). The type comes from the "type" intent extra.
 */
public class NbReasonActivity extends BaseActivity implements ClubAuditView, NbReasonView {
    @BindView(R.id.rvReason)
    RecyclerView mRecyclerView;
    @BindView(R.id.edtReason)
    EditText mEdtReason;
    @BindView(R.id.tvReasonTitle)
    TextView mTvReasonTitle;
    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.tvSubmit)
    TextView mTvSubmit;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;

    private Context context;
    private ReasonAdapter adapter;
    private ReasonPresenter presenter;
    private ClubAuditPresenter clubPresenter;

    private int type;

    private String title;
    /**
     * Index of the last clicked reason, or -1 before any click. It keeps that index even if the
     * click deselected the item.
     */
    private int selectedIndex = -1;
    private int color;

    @Override
    public int getActionBarLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_reason;
    }

    @Override
    public void inject(ActivityComponent activityComponent) {

    }

    @Override
    public void initView() {
        context = this;
        presenter = new ReasonPresenter(this);
        clubPresenter = new ClubAuditPresenter(this);
        mTvTitle.setText(context.getString(R.string.report));
        mTvSubmit.setEnabled(false);

        // Touching the background hides the keyboard. Returning false lets the touch carry on to
        // normal handling.
        findViewById(R.id.llMain).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                StringUtils.hideSoftInput(BaseApplication.inputMethodManager,NbReasonActivity.this);
                return false;
            }
        });

        // Any type other than 0, 1 or 2 leaves title unset and loads no reasons.
        type = getIntent().getIntExtra("type", -1);
        switch (type) {
            case 0:
                title = context.getString(R.string.club_active_attend_cancel);
                break;
            case 1:
                title = context.getString(R.string.club_active_cancel);
                break;
            case 2:
                title = context.getString(R.string.club_refuse_reasons_title);
                break;
        }
        mTvTitle.setText(title);
        mTvReasonTitle.setText(context.getString(R.string.club_active_attend_cancel_reason, title));
        mEdtReason.setHint(context.getString(R.string.club_active_attend_cancel_reason_hint, title));
        color = ContextCompat.getColor(context, R.color.color_nb_primary);


        adapter = new ReasonAdapter(context, new ArrayList<>());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Keeps at most one reason selected: the clicked item is toggled and the previously
        // clicked one is cleared.
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, Object item, int position) {
                NbReasonInfo nbReportInfo = (NbReasonInfo) item;
                adapter.getDatas().get(position).setSelect(!nbReportInfo.isSelect());
                if (selectedIndex != -1 && selectedIndex != position) {
                    adapter.getDatas().get(selectedIndex).setSelect(false);
                }
                selectedIndex = position;
                // A click means the list has at least one item, so len - 1 is a valid index.
                int len = adapter.getDatas().size();
                // After the loop, submit is enabled only if some item is selected.
                for (int i = 0; i < adapter.getDatas().size(); i++) {
                    if (adapter.getDatas().get(i).isSelect()) {
                        mTvSubmit.setEnabled(true);
                        break;
                    } else {
                        mTvSubmit.setEnabled(false);
                    }
                }
                adapter.notifyDataSetChanged();
                // The last reason in the list is the free-text one. Picking it shows the edit box,
                // and submit then also needs non-empty text.
                if (adapter.getDatas().get(len - 1).isSelect()) {
                    mEdtReason.setVisibility(View.VISIBLE);
                    if (mEdtReason.length() != 0)
                        mTvSubmit.setEnabled(true);
                    else
                        mTvSubmit.setEnabled(false);
                } else {
                    mEdtReason.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, Object item, int position) {
                return false;
            }
        });
        // Only the three known types fetch a reason list; the list starts empty.
        switch (type) {
            case 0:
            case 1:
            case 2:
                presenter.getReasons(type);
                break;
        }
    }

    @Override
    public void onReportSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showReasons(List<NbReasonInfo> nbReportInfos) {
        adapter.clear();
        adapter.addAll(nbReportInfos);
        adapter.notifyDataSetChanged();
    }

    /**
     * Only acts while the edit box is shown, so typing has no effect on submit unless the last
     * reason is selected. Hidden text is kept and re-checked when that reason is picked again.
     */
    @OnTextChanged(value = R.id.edtReason, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterTextChanged(Editable editable) {
        if (mEdtReason.getVisibility() == View.VISIBLE) {
            if (mEdtReason.length() != 0)
                mTvSubmit.setEnabled(true);
            else {
                mTvSubmit.setEnabled(false);
            }
        }
    }

    @OnClick({R.id.imgLeft, R.id.tvSubmit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.tvSubmit:
                // Stays 0 with an empty string if no reason is selected, which the empty check
                // below then rejects.
                int reasonType = 0;
                String reportString = "";

                String content = mEdtReason.getText().toString();
                for (int i = 0; i < adapter.getDatas().size(); i++) {
                    NbReasonInfo nbReasonInfo = adapter.getDatas().get(i);
                    if (nbReasonInfo.isSelect()) {
                        reportString = nbReasonInfo.getReason();
                        reasonType = nbReasonInfo.getId();
                        break;
                    }
                }
                // Reason 99 takes the text typed by the user
                if (reasonType == 99) {
                    reportString = content;
                }
                switch (type) {
                    case 0: {
                        Intent intent = getIntent();
                        // Types 0 and 1 need a serialized ClubActiveInfo in the "info" extra and
                        // stop with a toast when it is absent.
                        ClubActiveInfo activeInfo = (ClubActiveInfo) intent.getSerializableExtra("info");
                        if (activeInfo == null) {
                            ToastUtils.showToast(context, "activeInfo is null");
                            return;
                        }

                        if (StringUtils.isEmpty(reportString)) {
                            ToastUtils.showToast(context, context.getString(R.string.club_audit_refuse_reason_tip));
                            return;
                        }
                        // The reason id is sent as its decimal string, e.g. 99 becomes "99".
                        presenter.cancelAttend(activeInfo.getClubId(), activeInfo.getActiveId(), reasonType + "", reportString);
                    }
                    break;
                    case 1: {
                        Intent intent = getIntent();
                        ClubActiveInfo activeInfo = (ClubActiveInfo) intent.getSerializableExtra("info");
                        if (activeInfo == null) {
                            ToastUtils.showToast(context, "activeInfo is null");
                            return;
                        }

                        if (StringUtils.isEmpty(reportString)) {
                            ToastUtils.showToast(context, context.getString(R.string.club_audit_refuse_reason_tip));
                            return;
                        }
                        presenter.cancelActive(activeInfo.getClubId(), activeInfo.getActiveId(), reasonType + "", reportString);
                    }
                    break;
                    case 2: {
                        Intent intent = getIntent();
                        if (intent != null) {
                            if (StringUtils.isEmpty(reportString)) {
                                ToastUtils.showToast(context, context.getString(R.string.club_audit_refuse_reason_tip));
                                return;
                            }
                            // The ids come from the "club_active_id" and "club_target_id" extras.
                            clubPresenter.audit(intent.getStringExtra("club_active_id"), intent.getStringExtra("club_target_id"),
                                    reasonType + "", reportString, 2);
                        } else {
                            ToastUtils.showToast(context, "getIntent() is null");

                        }
                    }
                    break;
                }

                break;
        }
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void onSubmitSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onLoadEmpty() {

    }

    /**
     * Hides the keyboard before the activity leaves the foreground.
     */
    @Override
    protected void onPause() {
        StringUtils.hideSoftInput(BaseApplication.inputMethodManager,NbReasonActivity.this);
        super.onPause();
    }
}
