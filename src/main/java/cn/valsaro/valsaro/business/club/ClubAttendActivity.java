/*
 * Collects a member's sign-up details for a club activity and submits them. initView prefills the
 * form from ClubUserInfo and BaseApplication.appConfig and starts loadVehicleTypes, whose response
 * fills the vehicle-type spinner through fillUserInfo. The text watcher, the spinner listener and
 * the gender dialog each call refreshSubmitState, which enables the submit button. Submit opens a
 * confirmation dialog; confirming runs submitForm, which builds the request map for submitAttend.
 * A response code of 1 leads to showResultDialog, which stores the entered values in ClubUserInfo
 * and closes the screen when OK is pressed. Both requests share progressDialog, and each dismisses
 * any showing instance before creating its own.
 */
package cn.valsaro.valsaro.business.club;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.dialog.AlertDialog;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.insurance.CustomDialog;
import cn.valsaro.valsaro.common.retrofit.ApiSubscriber;
import cn.valsaro.valsaro.common.retrofit.RetrofitClient;
import cn.valsaro.valsaro.common.retrofit.service.ApiResponse;
import cn.valsaro.valsaro.common.retrofit.service.ClubService;
import cn.valsaro.valsaro.common.retrofit.service.beans.ClubActiveInfo;
import cn.valsaro.valsaro.common.retrofit.service.beans.ClubVehicleTypeBean;

import com.example.thinkpad.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClubAttendActivity extends BaseActivity {
    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.edtRealName)
    EditText mEdtRealName;
    @BindView(R.id.tvGender)
    TextView mTvGender;

    @BindView(R.id.spSpinner)
    Spinner mSpinner;
    @BindView(R.id.edtPhone)
    EditText mEdtPhone;
    @BindView(R.id.edtWX)
    EditText mEdtWX;
    @BindView(R.id.edtUsername)
    EditText mEdtUsername;
    @BindView(R.id.tvSubmit)
    TextView mTvSubmit;
    private Context context;
    /**
     * Labels come from a string array resource loaded in initView and are indexed by genderIndex,
     * both for display and in the selection dialog.
     */
    public String[] genderItems;           //性别选项值

    /**
     * Zero-based position in genderItems, sent as genderIndex + 1. Index 0 is sent as sex 1 and
     * index 1 as sex 2, the reverse of the appConfig mapping in initView.
     */
    int genderIndex = 0;

    /**
     * Set by fillUserInfo and by VehicleSelectListener. The id is sent with the form, while
     * refreshSubmitState only checks that the name is non-empty.
     */
    private String vehicleTypeId;
    private String vehicleTypeName;

    /**
     * Holds the same order as the entries added to vehicleTypeAdapter, so a spinner position
     * indexes this list directly. It stays null until the first successful response.
     */
    private List<ClubVehicleTypeBean.DataBean.VehicleType> vehicleTypes;

    @BindView(R.id.edtMessage)
    EditText mEdtMessage;

    /**
     * Read from the "active_info" intent extra; submitForm sends its active id as act_id.
     */
    ClubActiveInfo activeInfo;

    /**
     * These fields are snapshots taken in submitForm; realName and wechat are written back to
     * ClubUserInfo in showResultDialog after a successful submit.
     */
    private String username;
    private String realName;
    private String phone;

    private String wechat;

    /**
     * Shared by loadVehicleTypes and submitAttend; each replaces the reference only after
     * dismissing any instance still showing.
     */
    private LoadingDialog progressDialog;

    private String message;

    /**
     * Holds the last dialog built in onClick, so the gender choice listener can dismiss it through
     * this field.
     */
    private AlertDialog actionDialog;

    /**
     * Kept in a field so its own positive-button listener can dismiss it.
     */
    private CustomDialog resultDialog;

    /**
     * Starts empty in initView and is filled only by fillUserInfo.
     */
    private ArrayAdapter<String> vehicleTypeAdapter;

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public void inject(ActivityComponent activityComponent) {
    }

    /**
     * Fills the spinner and form from the vehicle-type response. The adapter is only appended to,
     * so a second call would list every type twice. An empty vehicle type list leaves no type
     * selected, so submit stays disabled.
     */
    public void fillUserInfo(ClubVehicleTypeBean.DataBean bean) {
        // This runs when the response arrives, so the server's real name and WeChat overwrite
        // whatever initView put in these fields.
        mEdtRealName.setText(bean.getClubUserInfo().getReaName());
        mEdtWX.setText(bean.getClubUserInfo().getWechat());
        // Defaults to the first type when the user has no saved type or the saved id matches none.
        // If the saved id equals the third entry's id, selectIndex becomes 2.
        int selectIndex = 0;
        vehicleTypes = bean.getVehicleType();
        for (int i = 0; i < vehicleTypes.size(); i++) {
            vehicleTypeAdapter.add(vehicleTypes.get(i).getTypeName());
            // The null check keeps equals from being called on a missing saved type.
            if (bean.getClubUserInfo().getVehicleType() != null) {
                if (bean.getClubUserInfo().getVehicleType().equals(vehicleTypes.get(i).getTypeId())) {
                    selectIndex = i;
                }
            }
        }
        // Without this guard, get(selectIndex) would throw on an empty list, because selectIndex
        // is 0.
        if (!vehicleTypes.isEmpty()) {
            vehicleTypeId = vehicleTypes.get(selectIndex).getTypeId();
            vehicleTypeName = vehicleTypes.get(selectIndex).getTypeName();
            mSpinner.setSelection(selectIndex);
        }
    }

    public void loadVehicleTypes(String clubId) {
        // Dismissing before the reference is replaced keeps an older dialog from staying on screen
        // with nothing pointing to it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Cancelling only dismisses the dialog; the request keeps running and its callbacks still
        // fire.
        progressDialog = LoadingDialog.create(context)
                .setStyle(LoadingDialog.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });

        progressDialog.show();

        ClubService clubService = RetrofitClient.getInstance().getRetrofit().create(ClubService.class);
        RetrofitClient.getInstance()
                .subscribe(clubService.getVehicleTypes(clubId), new ApiSubscriber<ClubVehicleTypeBean>() {
                    @Override
                    public void onResponse(ClubVehicleTypeBean response) {
                        super.onResponse(response);
                        // A code of 1 means success. Any other code shows the description when it
                        // is non-empty and then closes the activity.
                        if (response.getCode() != 1) {
                            if (!StringUtils.isEmpty(response.getDescription())) {
                                ToastUtils.showToast(context, response.getDescription());
                            }

                            finish();
                        } else {
                            fillUserInfo(response.getData());
                        }
                    }

                    @Override
                    public void onNext(ClubVehicleTypeBean response) {
                        super.onNext(response);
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
                        // A transport error closes the activity, as a non-1 code does.
                        finish();
                    }
                });
    }

    /**
     * Uses the same loading-dialog pattern as loadVehicleTypes. Here a failed code or error leaves
     * the form open, so the user can submit again.
     */
    public void submitAttend(Map<String, Object> params) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        progressDialog = LoadingDialog.create(context)
                .setStyle(LoadingDialog.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });

        progressDialog.show();

        ClubService clubService = RetrofitClient.getInstance().getRetrofit().create(ClubService.class);
        RetrofitClient.getInstance()
                .subscribe(clubService.attendActive(params), new ApiSubscriber<ApiResponse>() {
                    @Override
                    public void onResponse(ApiResponse response) {
                        super.onResponse(response);
                        if (response.getCode() != 1) {
                            if (!StringUtils.isEmpty(response.getDescription())) {
                                ToastUtils.showToast(context, response.getDescription());
                            }
                        } else {
                            // Only a code of 1 reaches the result dialog, which is also the only
                            // place the entered values are cached.
                            showResultDialog();
                        }
                    }

                    @Override
                    public void onNext(ApiResponse response) {
                        super.onNext(response);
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

    @Override
    public int getLayoutId() {
        return R.layout.activity_club_attend;
    }

    @Override
    public void initView() {
        // Assigned first because the adapter, dialogs and toasts below all use context.
        context = this;

        mTvTitle.setText(R.string.club_attend_title);
        genderItems = getResources().getStringArray(R.array.gender_item);

        List<String> options = new ArrayList<>();

        // The backing list starts empty, so the spinner shows nothing until fillUserInfo adds the
        // types.
        vehicleTypeAdapter = new ArrayAdapter<String>(context,
                R.layout.spinner_list_country_code, options);
        vehicleTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setOnItemSelectedListener(new VehicleSelectListener());
        mSpinner.setAdapter(vehicleTypeAdapter);

        // Passes the user id from ClubUserInfo as the request's club id parameter. The request
        // starts before the fields below are prefilled.
        loadVehicleTypes(ClubUserInfo.getInstance().getUserId());

        // The cast assumes the extra holds a ClubActiveInfo; submitForm dereferences it later.
        activeInfo = (ClubActiveInfo) this.getIntent().getSerializableExtra("active_info");

        vehicleTypeAdapter.notifyDataSetChanged();

        mEdtUsername.setText(BaseApplication.appConfig.getUserName());

        // Values cached by an earlier successful submit are filled in only when they are non-null.
        if (ClubUserInfo.getInstance().getRealName() != null) {
            mEdtRealName.setText(ClubUserInfo.getInstance().getRealName());
        }
        if (ClubUserInfo.getInstance().getWechat() != null) {
            mEdtWX.setText(ClubUserInfo.getInstance().getWechat());
        }
        // appConfig gender 1 selects index 0 and 2 selects index 1. Any other value keeps index 0
        // and leaves the gender text as the layout set it.
        if (BaseApplication.appConfig.getGender() == 1) {
            genderIndex = 0;
            mTvGender.setText(genderItems[genderIndex]);
        } else if (BaseApplication.appConfig.getGender() == 2) {
            genderIndex = 1;
            mTvGender.setText(genderItems[genderIndex]);
        }

        if (BaseApplication.appConfig.getPhone() != null) {
            mEdtPhone.setText(BaseApplication.appConfig.getPhone());
        }

        // Any touch on the main layout hides the keyboard. Returning false leaves the event
        // unconsumed, so other touch handling still runs.
        findViewById(R.id.llMain).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 点击之后收起输入法
                StringUtils.hideSoftInput(BaseApplication.inputMethodManager, ClubAttendActivity.this);
                return false;
            }
        });

        // The message field gets no watcher because it plays no part in refreshSubmitState.
        mEdtRealName.addTextChangedListener(textWatcher);
        mEdtPhone.addTextChangedListener(textWatcher);
        mEdtWX.addTextChangedListener(textWatcher);

        // At this point no vehicle type is set yet, so this call leaves submit disabled.
        refreshSubmitState();
    }

    /**
     * Only afterTextChanged does anything: it rechecks the submit state after every edit of the
     * watched fields.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            refreshSubmitState();
        }
    };

    public class VehicleSelectListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes vehicleTypes directly because the adapter entries were added in
            // the same order.
            vehicleTypeName = vehicleTypes.get(position).getTypeName();
            vehicleTypeId = vehicleTypes.get(position).getTypeId();
            refreshSubmitState();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }


    /**
     * Reads every field at confirm time rather than when it was edited, so the request matches
     * what is on screen.
     */
    public void submitForm() {
        username = mEdtUsername.getText().toString();
        realName = mEdtRealName.getText().toString();
        phone = mEdtPhone.getText().toString();
        wechat = mEdtWX.getText().toString();

        message = mEdtMessage.getText().toString();

        Map<String, Object> params = new HashMap<>();
        params.put("act_id", activeInfo.getActiveId());
        params.put("real_name", realName);
        // Converts the zero-based index to the sent value, so index 1 becomes sex 2.
        params.put("sex", genderIndex + 1);
        params.put("tel", phone);
        params.put("wechat", wechat);
        params.put("vehicle_type", vehicleTypeId);
        params.put("message", message);


        submitAttend(params);
    }

    public void showResultDialog() {
        // Caching these values lets the next visit's initView prefill real name and WeChat.
        ClubUserInfo.getInstance().setRealName(realName);
        ClubUserInfo.getInstance().setWechat(wechat);
        ClubUserInfo.getInstance().setVehicleType(vehicleTypeId);

        resultDialog = new CustomDialog.Builder(context).init()
                .setTitle(getString(R.string.club_attend_result_dlg_title))
                .setMessage(getString(R.string.club_attend_result_dlg_msg))
                .setPositiveButton(context.getString(R.string.club_add_result_dlg_sure), new DialogInterface.OnClickListener() {
                    // Closing the dialog also finishes the activity, returning the user to the
                    // previous screen.
                    public void onClick(DialogInterface dialog, int which) {
                        resultDialog.dismissDialog();
                        finish();
                    }
                })
                .create();

        resultDialog.showDialog();
    }

    /**
     * Enables submit only when real name, phone and WeChat are non-empty and a vehicle type name
     * is set. The gender text only has to be non-null, and the message is optional.
     */
    public void refreshSubmitState() {
        Editable name = mEdtRealName.getText();
        if (name != null
                && mEdtRealName.getText().length() > 0
                && mTvGender.getText() != null
                && mEdtRealName.getText().length() > 0
                && mEdtPhone.getText() != null
                && mEdtPhone.getText().length() > 0
                && mEdtWX.getText() != null
                && mEdtWX.getText().length() > 0
                && !TextUtils.isEmpty(vehicleTypeName)
                ) {
            mTvSubmit.setEnabled(true);
        } else {
            mTvSubmit.setEnabled(false);
        }
    }

    @OnClick({R.id.imgLeft, R.id.tvGender, R.id.tvSubmit, R.id.imgGenderSelect, R.id.imgDistrictSelect})
    public void onClick(View view) {
        AlertDialog.Builder builder = null;
        switch (view.getId()) {
            // The district image opens the vehicle-type spinner's picker.
            case R.id.imgDistrictSelect:
                mSpinner.performClick();
                return;
            case R.id.imgLeft:
                finish();
                return;
            case R.id.tvGender:
            case R.id.imgGenderSelect:
                //性别
                builder = new AlertDialog.Builder(context)
                        .setGravity(Gravity.START)
                        .setSingleChoiceItems(genderItems, genderIndex, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the chosen row, so it becomes the new index directly.
                                genderIndex = which;
                                mTvGender.setText(genderItems[genderIndex]);
                                actionDialog.dismiss();

                                refreshSubmitState();
                            }
                        });
                break;
            case R.id.tvSubmit:
                //提交
                builder = new AlertDialog.Builder(context)
                        .setGravity(Gravity.CENTER)
                        .setMessage(getString(R.string.club_attend_dlg_msg))
                        .setPositiveButton(context.getString(R.string.club_attend_dlg_sure), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                submitForm();
                            }
                        })
                        .setNegativeButton(context.getString(R.string.club_add_dlg_cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Nothing to do
                            }
                        });
                break;
            // Returning here keeps the null builder from reaching create below.
            default:
                return;
        }


        // The gender and submit branches share this create-and-show step, and the result is stored
        // so the choice listener can dismiss it.
        actionDialog = builder.create();
        actionDialog.show();
    }
}
