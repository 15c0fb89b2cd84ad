package cn.valsaro.valsaro.business.common;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import cn.valsaro.libraries.dialog.AlertDialog;
import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.libraries.image.ImageLoader;
import cn.valsaro.libraries.image.ImageOptions;
import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.common.adapter.ReasonAdapter;
import cn.valsaro.valsaro.business.common.mvp.NbReportView;
import cn.valsaro.valsaro.business.common.mvp.ReportPresenter;
import cn.valsaro.valsaro.business.nfans.event.NFansEvent;
import cn.valsaro.valsaro.common.dialog.CustomDialog;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.retrofit.service.beans.NFansInfoBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.NbReasonInfo;
import cn.valsaro.valsaro.common.retrofit.service.beans.UserInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for reporting a feed (type 1) or a user (type 2), deleting a feed (type 5) or banning a
 * user (type 6), with reasons laid out in a two-column grid.
 */
public class NbReportActivity extends BaseActivity implements NbReportView {
    @BindView(R.id.rvReason)
    RecyclerView mRecyclerView;
    @BindView(R.id.edtReportReason)
    EditText mEdtReportReason;
    @BindView(R.id.tvReportName)
    TextView mTvReportName;
    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.tvSubmit)
    TextView mTvSubmit;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tvUserName)
    TextView mTvUserName;
    @BindView(R.id.tvUserSign)
    TextView mTvUserSignature;
    @BindView(R.id.imgAvatar)
    ImageView mImgAvatar;
    @BindView(R.id.llPersonal)
    LinearLayout mLlPersonal;
    @BindView(R.id.tvReportContent)
    TextView mTvReportContent;

    private Context context;
    private ReasonAdapter adapter;
    private ReportPresenter presenter;

    private int type;
    private int position;

    private String uid;
    private String feedsId;
    private int selectedIndex = -1;
    private List<NbReasonInfo> reasons;
    private CustomDialog reportDialog;
    private AlertDialog banDialog;
    private NFansInfoBean fansInfo;
    private int color;

    @Override
    public int getActionBarLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_report;
    }

    @Override
    public void inject(ActivityComponent activityComponent) {

    }

    /**
     * Read from the "nfan_type" extra. It is only passed back in the type 5 delete event.
     */
    private int nfansType;

    @Override
    public void initView() {
        context = this;
        presenter = new ReportPresenter(this);
        mTvSubmit.setEnabled(false);
        mLlPersonal.setVisibility(View.GONE);
        mTvReportContent.setVisibility(View.GONE);
        // Touching the background hides the keyboard. The listener returns false so the touch is
        // not consumed.
        findViewById(R.id.llMain).setOnTouchListener(touchListener);

        type = getIntent().getIntExtra("type", -1);
        nfansType = getIntent().getIntExtra("nfan_type", -1);
        switch (type) {
            case 1:
            case 2:
                mTvTitle.setText(context.getString(R.string.report));
                break;
            case 5:
                mTvTitle.setText(context.getString(R.string.nfans_more_delete));
                break;
            case 6:
                mTvTitle.setText(context.getString(R.string.nfans_more_ban_post));
                break;
        }
        color = ContextCompat.getColor(context, R.color.color_nb_primary);

        reasons = new ArrayList<>();

        adapter = new ReasonAdapter(context, reasons);
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        mRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Single-selection toggle, the same as the reason screen: the clicked item flips and the
        // previously clicked one is cleared.
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, Object item, int position) {
                NbReasonInfo nbReportInfo = (NbReasonInfo) item;
                adapter.getDatas().get(position).setSelect(!nbReportInfo.isSelect());
                if (selectedIndex != -1 && selectedIndex != position) {
                    adapter.getDatas().get(selectedIndex).setSelect(false);
                }
                selectedIndex = position;
                // Non-zero here, because a click needs an item to exist.
                int len = adapter.getDatas().size();
                for (int i = 0; i < len; i++) {
                    if (adapter.getDatas().get(i).isSelect()) {
                        mTvSubmit.setEnabled(true);
                        break;
                    } else {
                        mTvSubmit.setEnabled(false);
                    }
                }
                adapter.notifyDataSetChanged();
                // The last reason is the free-text one. Only while it is selected is the edit box
                // shown and its text required.
                if (adapter.getDatas().get(len - 1).isSelect()) {
                    mEdtReportReason.setVisibility(View.VISIBLE);
                    if (mEdtReportReason.length() != 0)
                        mTvSubmit.setEnabled(true);
                    else
                        mTvSubmit.setEnabled(false);
                } else {
                    mEdtReportReason.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, Object item, int position) {
                return false;
            }
        });
        switch (type) {
            case 1:
                mTvReportContent.setVisibility(View.VISIBLE);
                // Reasons are requested before the extra is read, so the list still loads even
                // when the "report" extra is missing. uid and feedsId then stay null.
                presenter.getReasons(1);
                fansInfo = (NFansInfoBean) getIntent().getSerializableExtra("report");
                if (fansInfo == null) {
                    return;
                }
                uid = fansInfo.getUid();
                feedsId = fansInfo.getFeedsId();
                mTvReportName.setText(Html.fromHtml(getResources().getString(R.string.report_name, TextUtils.htmlEncode(String.valueOf(fansInfo.getUsername())))));
                String content = "";
                // Preview text falls back on feed type: the feed's own text if present, else a
                // picture label for type 2, else a video label for types 3 and 4, else empty.
                if (!StringUtils.isEmpty(fansInfo.getContent())) {
                    content = fansInfo.getContent();
                } else if (fansInfo.getFeedsType() == 2) {
                    content = getString(R.string.report_content_pic);
                } else if (fansInfo.getFeedsType() == 3 || fansInfo.getFeedsType() == 4) {
                    content = getString(R.string.report_content_video);
                }
                // The resolved color int is written as decimal text into the font tag, followed by
                // the name, a colon string and the preview text.
                String reportContent = new StringBuilder()
                        .append("<font color=").append(color).append(">")
                        .append(TextUtils.htmlEncode(String.valueOf(fansInfo.getUsername())))
                        .append("</font>")
                        .append(getResources().getString(R.string.punctuation_colon))
                        .append(TextUtils.htmlEncode(content)).toString();
                mTvReportContent.setText(Html.fromHtml(reportContent));
                break;
            case 2:
                mLlPersonal.setVisibility(View.VISIBLE);
                presenter.getReasons(2);
                // Types 2 and 6 target a user, so the user id also fills feedsId.
                UserInfoBean.DataBean bean = (UserInfoBean.DataBean) getIntent().getSerializableExtra("report");
                if (bean == null) {
                    return;
                }
                uid = bean.getUid();
                feedsId = bean.getUid();
                mTvReportName.setText(Html.fromHtml(getResources().getString(R.string.report_name_user, bean.getUsername())));
                ImageLoader.getInstance().load(context, new ImageOptions.ImageOptionsBuilder().url(bean.getAvatar())
                        .imageView(mImgAvatar).placeholder(R.drawable.nb_default_header).build());
                mTvUserName.setText(bean.getUsername());
                if (!StringUtils.isEmpty(bean.getSign())) {
                    mTvUserSignature.setText(bean.getSign());
                } else {
                    mTvUserSignature.setText(context.getString(R.string.mine_default_signature));
                }
                break;
            case 5:
                // Feed position in the calling list, -1 if absent. It is returned in the delete
                // event.
                position = getIntent().getIntExtra("position", -1);
                mTvReportContent.setVisibility(View.VISIBLE);
                presenter.getReasons(5);
                fansInfo = (NFansInfoBean) getIntent().getSerializableExtra("report");
                if (fansInfo == null) {
                    return;
                }
                uid = fansInfo.getUid();
                feedsId = fansInfo.getFeedsId();
                mTvReportName.setText(Html.fromHtml(getResources()
                        .getString(R.string.delete_name, TextUtils.htmlEncode(String.valueOf(fansInfo.getUsername())))));
                String contentReport = "";
                if (!StringUtils.isEmpty(fansInfo.getContent())) {
                    contentReport = fansInfo.getContent();
                } else if (fansInfo.getFeedsType() == 2) {
                    contentReport = getString(R.string.report_content_pic);
                } else if (fansInfo.getFeedsType() == 3 || fansInfo.getFeedsType() == 4) {
                    contentReport = getString(R.string.report_content_video);
                }
                String deleteContent = new StringBuilder()
                        .append("<font color=").append(color).append(">")
                        .append(TextUtils.htmlEncode(String.valueOf(fansInfo.getUsername())))
                        .append("</font>")
                        .append(getResources().getString(R.string.punctuation_colon))
                        .append(TextUtils.htmlEncode(contentReport)).toString();
                mTvReportContent.setText(Html.fromHtml(deleteContent));
                break;
            case 6:
                mLlPersonal.setVisibility(View.VISIBLE);
                presenter.getReasons(6);
                UserInfoBean.DataBean ban = (UserInfoBean.DataBean) getIntent().getSerializableExtra("report");
                if (ban == null) {
                    return;
                }
                uid = ban.getUid();
                feedsId = ban.getUid();
                mTvReportName.setText(Html.fromHtml(getResources()
                        .getString(R.string.ban_name_user, ban.getUsername())));
                ImageLoader.getInstance().load(context, new ImageOptions.ImageOptionsBuilder().url(ban.getAvatar())
                        .imageView(mImgAvatar).placeholder(R.drawable.nb_default_header).build());
                mTvUserName.setText(ban.getUsername());
                if (!StringUtils.isEmpty(ban.getSign())) {
                    mTvUserSignature.setText(ban.getSign());
                } else {
                    mTvUserSignature.setText(context.getString(R.string.mine_default_signature));
                }
                break;
        }
    }

    @Override
    public void onReportResult(int position) {
        // Types 1 and 2 show a confirmation dialog and finish only when it is dismissed. Types 5
        // and 6 finish at once.
        switch (type) {
            case 1:
            case 2:
                reportDialog = new CustomDialog.Builder(context)
                        .init()
                        .setTitle(getString(R.string.report_success_dlg_title))
                        .setMessage(getString(R.string.report_success_dlg_msg))
                        .setPositiveButton(context.getString(R.string.window_sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                reportDialog.dismissDialog();
                                finish();
                            }
                        })
                        .build();
                reportDialog.showDialog();
                break;
            case 5:
                finish();
                // The position sent is the one read from the intent, not the callback argument.
                NFansEvent event = new NFansEvent();
                Bundle bundle = new Bundle();
                // Bundle keys "feed_position" and "feed_type" are what a receiver of the event
                // type 4 reads.
                bundle.putInt("feed_position", this.position);
                bundle.putSerializable("feed_type", nfansType);
                event.setType(4);
                event.setBundle(bundle);
                RxBus.getInstance().post(event);
                break;
            case 6:
                finish();
                break;
        }
    }

    @Override
    public void showReasons(List<NbReasonInfo> nbReportInfos) {
        adapter.clear();
        adapter.addAll(nbReportInfos);
        adapter.notifyDataSetChanged();
    }

    @OnTextChanged(value = R.id.edtReportReason, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterTextChanged(Editable editable) {
        if (mEdtReportReason.getVisibility() == View.VISIBLE) {
            if (mEdtReportReason.length() != 0)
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

                // Builds a comma-joined list with a trailing comma, e.g. ids 3 and 7 give "3,7,".
                // The substring calls strip that last comma, so at least one reason must be
                // selected.
                reasonIds = "";
                for (int i = 0; i < adapter.getDatas().size(); i++) {
                    NbReasonInfo nbReasonInfo = adapter.getDatas().get(i);
                    if (nbReasonInfo.isSelect()) {
                        reasonIds += nbReasonInfo.getId() + ",";
                    }
                }

                // Stored in a field because the ban dialog reads it later, when its button is
                // pressed.
                content = mEdtReportReason.getText().toString();

                switch (type) {
                    case 1:
                    case 2:
                        presenter.report(uid, type, feedsId
                                , reasonIds.substring(0, reasonIds.length() - 1), content);
                        break;
                    case 5:
                        presenter.deleteFeed(feedsId
                                , reasonIds.substring(0, reasonIds.length() - 1)
                                , content, position);
                        break;
                    case 6:
                        // Banning runs only after the user confirms. Cancel just closes the
                        // dialog.
                        banDialog = new AlertDialog.Builder(context)
                                .setMessage(context.getString(R.string.ban_success_dlg_msg))
                                .setPositiveButton(context.getString(R.string.window_sure), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Reads the reasonIds and content fields when the button
                                        // is pressed, so they hold the values from this submit.
                                        presenter.banUser(uid, 1
                                                , reasonIds.substring(0, reasonIds.length() - 1)
                                                , content);
                                    }
                                })
                                .setNegativeButton(R.string.window_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .create();
                        banDialog.show();
                        break;
                }
                break;
        }
    }

    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            StringUtils.hideSoftInput(BaseApplication.inputMethodManager,NbReportActivity.this);
            return false;
        }
    };
    String reasonIds = "";
    String content;

    @Override
    protected void onPause() {
        // Hides the keyboard before the activity leaves the foreground.
        StringUtils.hideSoftInput(BaseApplication.inputMethodManager,NbReportActivity.this);
        super.onPause();
    }
}
