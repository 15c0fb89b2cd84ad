/*
 * Form for adding club details: real name, phone, SN, ID number, district, and a type spinner.
 * Submit opens a confirmation AlertDialog, and confirming runs submitClubInfo, which reads the
 * fields and shows a single-button result dialog. Tapping the district field or its icon shows a
 * toast, and the type icon opens the spinner.
 */
package cn.valsaro.valsaro.business.club;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.dialog.AlertDialog;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.insurance.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClubAddActivity extends BaseActivity {


    @BindView(R.id.edtRealName)
    EditText mEdtRealName;
    @BindView(R.id.edtPhone)
    EditText mEdtPhone;
    @BindView(R.id.edtSn)
    EditText mEdtSn;
    @BindView(R.id.edtID)
    EditText mEdtID;
    @BindView(R.id.spSpinner)
    Spinner mSpinner;
    @BindView(R.id.edtDistrict)
    EditText mEdtDistrict;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.imgLeft)
    ImageView mImgLeft;

    private Context context5;

    /**
     * Backed by a list that starts empty and gets no items in initView.
     */
    private ArrayAdapter<String> spinnerAdapter;
    private AlertDialog submitDialog;
    /**
     * Kept in a field so its own button listener can dismiss it.
     */
    private CustomDialog resultDialog;

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public void inject(ActivityComponent activityComponent) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_club_add;
    }

    @Override
    public void initView() {
        context5 = this;
        mTvTitle.setText(R.string.club_add_title);


        List<String> data_list = new ArrayList<>();
        // The selected item uses the spinner_list_country_code layout, and the open list uses the
        // platform's dropdown item layout.
        spinnerAdapter = new ArrayAdapter(context5, R.layout.spinner_list_country_code, data_list);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(spinnerAdapter);
        spinnerAdapter.notifyDataSetChanged();
    }

    /**
     * Reads the five text fields as plain strings, so empty fields come through as empty strings.
     * It then shows the result dialog.
     */
    public void submitClubInfo() {
        String real_name = mEdtRealName.getText().toString();
        String tel = mEdtPhone.getText().toString();
        String wnumber = mEdtSn.getText().toString();
        String id_card = mEdtID.getText().toString();
        String address = mEdtDistrict.getText().toString();
        Map<String, String> map = new HashMap<>();
        map.put("real_name", real_name);
        map.put("tel", tel);
        map.put("wnumber", wnumber);
        map.put("id_card", id_card);
        map.put("address", address);

        showResultDialog();
    }

    @OnClick({R.id.imgLeft, R.id.tvSubmit, 2131297793, R.id.imgType, R.id.edtDistrict, R.id.imgDistrictSelect})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgLeft:
                this.finish();
                break;
            case R.id.tvSubmit:
                // A new confirmation dialog is built on each submit tap. Only the positive button
                // runs submitClubInfo, and the negative listener is empty.
                submitDialog = new AlertDialog.Builder(context5)
                        .setGravity(Gravity.CENTER).setMessage(getString(R.string.club_add_dlg_msg))
                        .setPositiveButton(context5.getString(R.string.club_add_dlg_sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                submitClubInfo();
                            }
                        })
                        .setNegativeButton(context5.getString(R.string.club_add_dlg_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create();
                submitDialog.show();

                break;
            // The district icon and the district field share one handler.
            case R.id.imgDistrictSelect:
            case R.id.edtDistrict:
                ToastUtils.showToast(context5, "地区选择");
                break;
            case R.id.imgType:
                // The type icon opens the spinner's dropdown by simulating a click on the spinner.
                mSpinner.performClick();
                break;
        }
    }

    public void showResultDialog() {
        // A new result dialog is built each time and stored before show(), so the single button
        // can dismiss it.
        resultDialog = new CustomDialog.Builder(context5).setSingleButton().setTitle(getString(R.string.club_add_result_dlg_title))
                .setMessage(getString(R.string.club_add_result_dlg_msg))
                .setPositiveButton(context5.getString(R.string.club_add_result_dlg_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        resultDialog.dismiss();
                    }
                })
                .build();
        resultDialog.show();
    }
}
