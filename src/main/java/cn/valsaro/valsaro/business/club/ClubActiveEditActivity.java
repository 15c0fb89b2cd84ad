/*
 * Runs the form for creating a new club activity or editing an existing one, posts it to the club
 * service, and shows the result. initView fills the form from an optional serialized activity in
 * the intent; when that activity is present the screen is in edit mode. Field editors open another
 * screen through onClick and send their values back through onActivityResult, and the time fields
 * use a picker. On submit, validateInput runs before submitForm; if a newly cropped cover exists,
 * submitForm uploads it first and then calls sendActive. The progressDialog and subscription
 * fields are shared across these steps so that cancelling the dialog or destroying the screen can
 * stop a pending request.
 */
package cn.valsaro.valsaro.business.club;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import cn.valsaro.libraries.image.ImageLoader;
import cn.valsaro.libraries.image.ImageOptions;
import cn.valsaro.libraries.util.DateUtils;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.dialog.CustomDialog;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.retrofit.ApiSubscriber;
import cn.valsaro.valsaro.common.retrofit.RetrofitClient;
import cn.valsaro.valsaro.common.retrofit.service.ApiResponse;
import cn.valsaro.valsaro.common.retrofit.service.ClubService;
import cn.valsaro.valsaro.common.retrofit.service.beans.ClubActiveInfo;
import cn.valsaro.valsaro.common.ui.BaseActivity2;
import cn.valsaro.valsaro.common.ui.photo.CropResult;
import cn.valsaro.valsaro.common.widget.ScrollEditText;
import cn.valsaro.valsaro.common.widget.webview.NbWebActivity;
import cn.valsaro.valsaro.config.ApiConfig;
import cn.valsaro.valsaro.helper.AreaPicker;
import cn.valsaro.valsaro.helper.UploadManager;

import com.example.thinkpad.dialog.LoadingDialog;
import com.lvfq.pickerview.TimePickerView;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;

/**
 * Which mode the screen is in depends only on whether activeInfo is null; almost every branch
 * below checks it.
 */
public class ClubActiveEditActivity extends BaseActivity2 {
    public static final String TAG = "ClubActiveEditActivity";
    @BindView(R.id.edtTitle)
    EditText mEdtTitle;
    @BindView(R.id.edtDetail)
    ScrollEditText mEdtDetail;
    @BindView(R.id.tvLocation)
    TextView mTvLocation;
    @BindView(R.id.tvCost)
    TextView mTvCost;
    @BindView(R.id.tvNum)
    TextView mTvNum;
    @BindView(R.id.tvPrize)
    TextView mTvPrize;
    @BindView(R.id.edtNotice)
    ScrollEditText mEdtNotice;
    @BindView(R.id.tvStartTime)
    TextView mTvStartTime;
    @BindView(R.id.tvEndTime)
    TextView mTvEndTime;
    @BindView(R.id.tvEndJoin)
    TextView mTvEndJoin;

    @BindView(R.id.imgCover)
    ImageView mImgCover;
    @BindView(R.id.tvCostDetail)
    TextView mTvCostDetail;
    @BindView(R.id.tvSubmit)
    TextView mTvSubmit;
    @BindView(R.id.tvRule)
    TextView mTvRule;
    @BindView(R.id.imgCheck)
    ImageView mImgCheck;

    /**
     * Photo menu labels, loaded from resources in initView.
     */
    public String[] photoItems;

    private Context context;

    @BindDrawable(R.drawable.nb_icon_check_false)
    Drawable mResInvisible;

    @BindDrawable(R.drawable.nb_icon_check_blue)
    Drawable mResVisible;

    @BindView(R.id.imgLeft)
    ImageView mImgLeft;

    @BindView(R.id.tvTitle)
    TextView mTvTitle;

    private LoadingDialog progressDialog;
    private Subscription subscription;
    private CustomDialog alertDialog;

    /**
     * Path of the cover the user has just cropped, set in onCoverReady; when it is non-null,
     * submitForm uploads it before sending.
     */
    private String localImagePath;
    /**
     * Activity being edited, taken from the intent; null means a new activity.
     */
    private ClubActiveInfo activeInfo;

    /**
     * Longest title onTextChanged allows; longer input is cut back to this length.
     */
    private int maxTitleLength = 30;
    /**
     * Existing cover URL of the edited activity; validateInput accepts it in place of a new local
     * image.
     */
    private String coverUrl;

    @Override
    public int getLayoutId() {
        return R.layout.activity_club_active_edit;
    }

    @Override
    public void initView() {
        // The anonymous listeners and toasts below use this as their Context.
        context = this;
        mTvTitle.setText(R.string.club_active_launch_title);

        // A missing extra leaves activeInfo null, and the screen then creates a new activity.
        activeInfo = (ClubActiveInfo) getIntent().getSerializableExtra("active_info");

        photoItems = getResources().getStringArray(R.array.photo_item);

        mTvRule.setText(Html.fromHtml(getString(R.string.club_active_edit_agreement)));

        // Submit is turned off here, but the agreed check at the end of initView turns it back on,
        // because agreed starts true.
        mTvSubmit.setEnabled(false);

        if (activeInfo != null) {
            mTvTitle.setText(R.string.club_active_edit);

            coverUrl = activeInfo.getImg();
            ImageLoader.getInstance().display(context, new ImageOptions.Builder().url(activeInfo.getImg()).placeholder(R.drawable.nb_img_default).imageView(mImgCover).build());
            mEdtTitle.setText(activeInfo.getTitle());
            mTvNum.setText(activeInfo.getNeedPeopleNum());
            mTvLocation.setText(activeInfo.getAddress());
            // The stored times must be numeric strings; anything else makes Long.parseLong throw
            // NumberFormatException before the rest of the form is filled.
            mTvStartTime.setText(DateUtils.formatTime(Long.parseLong(activeInfo.getStartTime()), DateUtils.DATE_TIME_FORMAT));
            mTvEndTime.setText(DateUtils.formatTime(Long.parseLong(activeInfo.getEndTime()), DateUtils.DATE_TIME_FORMAT));
            mTvEndJoin.setText(DateUtils.formatTime(Long.parseLong(activeInfo.getJoinEndTime()), DateUtils.DATE_TIME_FORMAT));
            if (!StringUtils.isEmpty(activeInfo.getCost())) {
                mTvCost.setText(activeInfo.getCost());
            }
            if (!StringUtils.isEmpty(activeInfo.getCostDetail())) {
                mTvCostDetail.setText(activeInfo.getCostDetail());
            } else {
                // With no stored cost detail, a fixed default text is shown; the cost click
                // handler does not pass this default on to the editor.
                mTvCostDetail.setText("线下AA");
            }
            if (!StringUtils.isEmpty(activeInfo.getPrize())) {
                mTvPrize.setText(activeInfo.getPrize());
            }
            if (!StringUtils.isEmpty(activeInfo.getDetail())) {
                mEdtDetail.setText(activeInfo.getDetail());
            }
            if (!StringUtils.isEmpty(activeInfo.getNotice())) {
                mEdtNotice.setText(activeInfo.getNotice());
            }


        }


        // 900 by 600 matches the 3:2 ratio set next, since 900 / 600 = 1.5.
        getPhotoPicker().setOutputSize(900, 600);
        getPhotoPicker().setAspectRatio(3, 2);

        // This syncs the checkbox icon and the submit button with agreed; the imgCheck click
        // handler repeats the same logic each time it toggles the value.
        if (agreed) {
            mImgCheck.setImageDrawable(mResVisible);
            mTvSubmit.setEnabled(true);
        } else {
            mImgCheck.setImageDrawable(mResInvisible);
            mTvSubmit.setEnabled(false);
        }
    }

    /**
     * The field initializer runs at construction, before initView reads it, so the agreement
     * starts checked.
     */
    private boolean agreed = true;

    /**
     * Checks the form in a fixed order and stops at the first failure, showing one toast; returns
     * true only when every check passes. Only the title and detail failures move focus.
     */
    public boolean validateInput() {
        String title = mEdtTitle.getText().toString().trim();
        String detail = mEdtDetail.getText().toString().trim();
        String location = mTvLocation.getText().toString().trim();
        String startTime = mTvStartTime.getText().toString().trim();
        String endTime = mTvEndTime.getText().toString().trim();
        String endJoin = mTvEndJoin.getText().toString().trim();
        boolean cancel = false;
        View focusView = null;

        if (StringUtils.isEmpty(title)) {
            focusView = mEdtTitle;
            cancel = true;
        } else if (StringUtils.isEmpty(detail)) {
            focusView = mEdtDetail;
            cancel = true;
        } else if (activeInfo == null && StringUtils.isEmpty(localImagePath)) {
            cancel = true;
            ToastUtils.showToast(context, "请选择上传图片");

        } else if (activeInfo != null && !StringUtils.isEmpty(activeInfo.getActiveId()) && StringUtils.isEmpty(coverUrl) && StringUtils.isEmpty(localImagePath)) {
            cancel = true;
            ToastUtils.showToast(context, "请选择上传图片");

        } else if (StringUtils.isEmpty(endJoin)) {
            cancel = true;
            ToastUtils.showToast(context, "报名截止时间未设置");
        } else if (StringUtils.isEmpty(startTime)) {
            cancel = true;
            ToastUtils.showToast(context, "活动开始时间未设置");
        } else if (StringUtils.isEmpty(endTime)) {
            cancel = true;
            ToastUtils.showToast(context, "活动结束时间未设置");

        } else {
            // All three times are parsed with the same format so they can be compared. For
            // example, join end 10:00 and start 09:00 fail the first check; start 10:00 and end
            // 10:00 fail the second, because end must be strictly later.
            Long startTimeLong = DateUtils.parseTime(startTime, DateUtils.DATE_TIME_FORMAT);
            Long endTimeLong = DateUtils.parseTime(endTime, DateUtils.DATE_TIME_FORMAT);
            Long endJoinLong = DateUtils.parseTime(endJoin, DateUtils.DATE_TIME_FORMAT);
            if (startTimeLong < endJoinLong) {
                cancel = true;
                ToastUtils.showToast(context, "活动开始时间不能早于报名截止时间");
            } else if (endTimeLong <= startTimeLong) {
                cancel = true;
                ToastUtils.showToast(context, "活动结束时间不能早于活动开始时间");
            } else if (StringUtils.isEmpty(location)) {
                cancel = true;
                ToastUtils.showToast(context, "请填写地址");
            }

        }

        // focusView is set only by the title and detail checks, so this generic prompt appears
        // only for those two.
        if (focusView != null) {
            focusView.requestFocus();
            ToastUtils.showToast(context, "请填写活动信息");
        }

        return !cancel;
    }

    /**
     * Posts the finished parameter map to the club service while a cancellable spinner is shown.
     * Cancelling the spinner unsubscribes the request, so no result dialog or toast follows.
     */
    public void sendActive(Map<String, Object> params) {
        // Closes any dialog still showing, such as the upload spinner, before replacing the shared
        // field.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        progressDialog = LoadingDialog.create(context).setStyle(LoadingDialog.Style.SPIN_INDETERMINATE).setCancellable(true).setCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (subscription != null && !subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
        progressDialog.show();

        ClubService clubService = RetrofitClient.getInstance().getRetrofit().create(ClubService.class);

        // The subscription is stored so the cancel listener and onDestroy can stop it.
        subscription = RetrofitClient.getInstance().subscribe(clubService.submitActive(params), new ApiSubscriber<ApiResponse>() {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                // Code 1 counts as success and opens the result dialog; any other code shows the
                // server description, and shows nothing if that is empty.
                if (response.getCode() == 1) {
                    showResultDialog();

                } else {
                    if (!StringUtils.isEmpty(response.getDescription())) {
                        ToastUtils.showToast(context, response.getDescription());
                    }
                }
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                // The spinner is dismissed in onNext, onCompleted and onError, so whichever of
                // these runs closes it; the isShowing guard makes repeat calls harmless.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });

    }


    /**
     * Collects the trimmed field values into the request map, then uploads the cover first when
     * there is one. It expects validateInput to have passed already.
     */
    public void submitForm() {
        String title = mEdtTitle.getText().toString().trim();
        String detail = mEdtDetail.getText().toString().trim();
        String location = mTvLocation.getText().toString().trim();
        String cost = mTvCost.getText().toString().trim();
        String needNum = mTvNum.getText().toString().trim();
        String prize = mTvPrize.getText().toString().trim();
        String notice = mEdtNotice.getText().toString().trim();
        String startTime = mTvStartTime.getText().toString().trim();
        String endTime = mTvEndTime.getText().toString().trim();
        String endJoin = mTvEndJoin.getText().toString().trim();

        final Map<String, Object> params = new HashMap<String, Object>();

        // A club id from the current user wins; only when it is empty in edit mode is the
        // activity's own club id used.
        String clubId = ClubUserInfo.getInstance().getClubId();
        if (activeInfo != null && StringUtils.isEmpty(clubId)) {
            clubId = activeInfo.getClubId();
        }
        params.put("club_id", clubId);
        params.put("title", title);
        params.put("introduce", detail);
        params.put("address", location);
        // Times are sent as values parsed from the displayed text, not as the text itself.
        params.put("activity_start_time", DateUtils.parseTime(startTime, DateUtils.DATE_TIME_FORMAT));
        params.put("activity_end_time", DateUtils.parseTime(endTime, DateUtils.DATE_TIME_FORMAT));
        params.put("join_end_time", DateUtils.parseTime(endJoin, DateUtils.DATE_TIME_FORMAT));
        params.put("cost", cost);
        params.put("need_people", needNum);
        params.put("prize", prize);
        params.put("notice", notice);
        // Only an edit with a known id sends act_id; without it the request has no activity id.
        if (activeInfo != null && activeInfo.getActiveId() != null) {
            params.put("act_id", activeInfo.getActiveId());
        }

        // A cropped image must be uploaded first; its URL is added to params as "img" before
        // sendActive runs.
        if (localImagePath != null) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // This cancel listener only closes the spinner; the upload keeps running, but
            // onSuccess then sees the dialog is gone and does not submit.
            progressDialog = LoadingDialog.create(context).setStyle(LoadingDialog.Style.SPIN_INDETERMINATE).setCancellable(true).setCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });
            progressDialog.show();
            // Keeps a reference to this spinner, because progressDialog may be replaced before the
            // upload finishes.
            final LoadingDialog uploadDialog = progressDialog;

            UploadManager.getInstance().upload(context, "img", localImagePath, null, new UploadManager.UploadCallback() {
                @Override
                public void onFailure() {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ToastUtils.showToast(context, context.getString(R.string.publish_image_error_tip));
                }

                @Override
                public void onSuccess(String url) {
                    params.put("img", url);
                    // If the user cancelled the upload spinner, the form is not submitted, even
                    // though the URL was already put into params.
                    if (!uploadDialog.isShowing()) {
                        return;
                    }
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    sendActive(params);
                }
            });
        } else {
            // With no new image, only an edit of an existing activity is sent, and it is sent
            // without an "img" value. A new activity gets a toast here, though validateInput
            // normally stops that case earlier.
            if (activeInfo != null && activeInfo.getActiveId() != null) {
                sendActive(params);
            } else {
                ToastUtils.showToast(context, "需要选择上传图片");
            }
        }
    }

    /**
     * Shows a dialog that cannot be cancelled; its only button closes it and finishes the screen.
     */
    public void showResultDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(context)
                .init()
                .setCancelable(false)
                .setTitle(getString(R.string.club_add_result_dlg_title))
                .setPositiveButton(context.getString(R.string.club_add_result_dlg_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        ClubActiveEditActivity.this.finish();
                    }
                });

        // The extra message appears only for users who are neither owner nor manager, and only
        // when creating an activity or when the edited one's audit status is not 2.
        if (!ClubUserInfo.getInstance().isClubOwner() && !ClubUserInfo.getInstance().isClubManager() && (activeInfo == null || (activeInfo != null && activeInfo.getAuditStatus() != 2))) {
            builder.setMessage(getString(R.string.club_active_edit_msg));
        }

        alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code matches the code onClick sent to the item editor, and the value comes
        // back in the "content" extra. A cancelled or empty result leaves the field unchanged.
        if (resultCode == RESULT_OK && data != null) {
            String content = data.getStringExtra("content");
            switch (requestCode) {
                case 1001:
                    mTvLocation.setText(content);
                    break;
                case 1002:
                    // Only the cost text is updated here; mTvCostDetail keeps its value.
                    mTvCost.setText(content);
                    break;
                case 1003:
                    mTvNum.setText(content);
                    break;
                case 1004:
                    mTvPrize.setText(content);
                    break;
            }
        }

    }

    /**
     * One handler serves every clickable row; the soft keyboard is hidden first so pickers and
     * dialogs are not covered.
     */
    @OnClick({R.id.imgLeft, R.id.imgCover, R.id.tvSubmit, R.id.imgCheck, R.id.tvRule, R.id.llLocation, R.id.llCost, R.id.llNum, R.id.llPrize, R.id.llStartTime, R.id.llEndTime, R.id.llEndJoin})
    public void onClick(View view) {
        StringUtils.hideSoftInput(BaseApplication.appContext, this);
        Intent intent;

        switch (view.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.imgCover:
                getPhotoPicker().show();
                break;
            case R.id.tvSubmit:
                if (validateInput()) {
                    submitForm();
                }
                break;
            case R.id.imgCheck:
                // Unchecking the agreement turns submit off, so validateInput cannot run until it
                // is checked again.
                agreed = !agreed;
                if (agreed) {
                    mImgCheck.setImageDrawable(mResVisible);
                    mTvSubmit.setEnabled(true);
                } else {
                    mImgCheck.setImageDrawable(mResInvisible);
                    mTvSubmit.setEnabled(false);
                }
                break;
            case R.id.tvRule:
                Bundle bundle = new Bundle();
                bundle.putString("web_url", ApiConfig.CLUB_ACTIVE_AGREEMENT_URL);
                bundle.putString("web_title", getString(R.string.club_active_edit_agreement_title));
                intent = new Intent(context, NbWebActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
                break;
            case R.id.llLocation:
                intent = new Intent(context, ClubActiveEditItemActivity.class);
                intent.putExtra("code", 1001);
                intent.putExtra("value", mTvLocation.getText().toString());
                startActivityForResult(intent, 1001);
                break;
            case R.id.llCost:
                intent = new Intent(context, ClubActiveEditItemActivity.class);
                intent.putExtra("code", 1002);
                // In edit mode, the editor is pre-filled only with values the activity really had.
                // For example, a stored cost of "0", or any zero amount, sends an empty cost, and
                // an empty stored detail keeps the default text from initView out of the editor.
                // New activities pass the current text as is.
                String cost = "";
                String costDetail = "";
                if (activeInfo != null) {
                    if (!StringUtils.isEmpty(activeInfo.getCost()) && !activeInfo.getCost().equals("0") && !StringUtils.isZeroAmount(activeInfo.getCost())) {
                        cost = mTvCost.getText().toString();
                    }
                    if (!StringUtils.isEmpty(activeInfo.getCostDetail())) {
                        costDetail = mTvCostDetail.getText().toString();
                    }
                } else {
                    cost = mTvCost.getText().toString();
                    costDetail = mTvCostDetail.getText().toString();
                }
                intent.putExtra("cost", cost);
                intent.putExtra("value", costDetail);
                startActivityForResult(intent, 1002);
                break;
            case R.id.llNum:
                intent = new Intent(context, ClubActiveEditItemActivity.class);
                intent.putExtra("code", 1003);
                String needPeopleNum = "";
                // The editor gets the current people count for a new activity, or when the edited
                // one has a stored value; otherwise it gets an empty string.
                if (activeInfo == null || !StringUtils.isEmpty(activeInfo.getNeedPeopleNum())) {
                    needPeopleNum = mTvNum.getText().toString();
                }
                intent.putExtra("value", needPeopleNum);

                startActivityForResult(intent, 1003);
                break;
            case R.id.llPrize:
                intent = new Intent(context, ClubActiveEditItemActivity.class);
                intent.putExtra("code", 1004);
                String prize = "";
                // Same rule as the people count: prefill only for a new activity or a non-empty
                // stored prize.
                if (activeInfo == null || !StringUtils.isEmpty(activeInfo.getPrize())) {
                    prize = mTvPrize.getText().toString();
                }
                intent.putExtra("value", prize);

                startActivityForResult(intent, 1004);
                break;
            case R.id.llStartTime:
                AreaPicker.init();
                AreaPicker.showTimePicker(context, TimePickerView.Type.ALL, mTvStartTime.getText().toString(), "yyyy-MM-dd HH:mm", new AreaPicker.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(String date) {
                        Long timestamp = DateUtils.parseTime(date, "yyyy-MM-dd HH:mm");
                        // Now is taken in whole seconds and compared with the parsed picker value.
                        // Only new activities reject a past time; edits may keep past times.
                        Long nowTimestamp = System.currentTimeMillis() / 1000;

                        if (activeInfo == null && timestamp < nowTimestamp) {
                            ToastUtils.showToast(context, context.getString(R.string.club_active_select_time_error_tip));
                        } else {
                            mTvStartTime.setText(date);
                        }
                    }
                });
                break;
            case R.id.llEndTime:
                AreaPicker.init();
                AreaPicker.showTimePicker(context, TimePickerView.Type.ALL, mTvEndTime.getText().toString(), "yyyy-MM-dd HH:mm", new AreaPicker.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(String date) {
                        Long timestamp = DateUtils.parseTime(date, "yyyy-MM-dd HH:mm");
                        // Same past-time rule as the start time, applied to the end time.
                        Long nowTimestamp = System.currentTimeMillis() / 1000;

                        if (activeInfo == null && timestamp < nowTimestamp) {
                            ToastUtils.showToast(context, context.getString(R.string.club_active_select_time_error_tip));
                        } else {
                            mTvEndTime.setText(date);
                        }
                    }
                });
                break;
            case R.id.llEndJoin:
                AreaPicker.init();
                AreaPicker.showTimePicker(context, TimePickerView.Type.ALL, mTvEndJoin.getText().toString(), "yyyy-MM-dd HH:mm", new AreaPicker.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(String date) {
                        Long timestamp = DateUtils.parseTime(date, "yyyy-MM-dd HH:mm");
                        // Same past-time rule, applied to the join deadline.
                        Long nowTimestamp = System.currentTimeMillis() / 1000;

                        if (activeInfo == null && timestamp < nowTimestamp) {
                            ToastUtils.showToast(context, context.getString(R.string.club_active_select_time_error_tip));
                        } else {
                            mTvEndJoin.setText(date);
                        }
                    }
                });
                break;

        }
    }

    /**
     * Keeps the title at maxTitleLength characters and puts the cursor back where it was, moved
     * back only if it now lies past the end.
     */
    @OnTextChanged(value = R.id.edtTitle, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Editable editable = mEdtTitle.getText();
        int len = editable.length();

        // For example, pasting to reach 35 characters with the cursor at 35 cuts the text to 30
        // and puts the cursor at 30. The setText below fires this callback again, but with length
        // 30 it does nothing, so there is no loop.
        if (len > maxTitleLength) {
            int selEndIndex = Selection.getSelectionEnd(editable);
            String str = editable.toString();
            //截取新字符串
            String newStr = str.substring(0, maxTitleLength);
            mEdtTitle.setText(newStr);
            editable = mEdtTitle.getText();

            //新字符串的长度
            int newLen = editable.length();
            //旧光标位置超过字符串长度
            if (selEndIndex > newLen) {
                selEndIndex = editable.length();
            }
            //设置新光标所在的位置
            Selection.setSelection(editable, selEndIndex);

            ToastUtils.showToast(context, context.getString(R.string.publish_max_tip, maxTitleLength));

        }
    }

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.action_bar_title;
    }

    /**
     * Stores the cropped file path and shows it as a preview. coverUrl is left as it was, but
     * submitForm checks localImagePath first, so the new image replaces the old cover.
     */
    @Override
    public void onCoverReady(CropResult info) {
        super.onCoverReady(info);
        if (info != null) {
            if (info.getPath() != null) {
                localImagePath = info.getPath();
                if (localImagePath != null) {
                    ImageLoader.getInstance().display(this, new ImageOptions.Builder().url(localImagePath).imageView(mImgCover).build());
                }
            }

        }
    }

    /**
     * Stops a pending submit so its callbacks do not touch dialogs or views after the screen has
     * gone. The upload callback is not cancelled here.
     */
    @Override
    protected void onDestroy() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void injectComponent(ActivityComponent activityComponent) {

    }
}
