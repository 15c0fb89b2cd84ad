/*
 * Shows after-sales phone numbers as titled groups in nested lists and lets the user call one
 * after confirming in a dialog. initView sets the context, hands GroupAdapter an empty list and
 * starts loadRepairPhones, whose result is passed to the adapter when the response code is 1. Each
 * group row builds its own ContentAdapter for that group's contents. Tapping a number opens
 * showCallDialog, which stores the number in phoneNumber so onRequestPermissionsResult can still
 * dial it when CALL_PHONE has to be requested first.
 */
package cn.valsaro.valsaro.business.mine;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import butterknife.BindView;

import cn.valsaro.libraries.dialog.AlertDialog;
import cn.valsaro.libraries.recyclerview.adapter.RecyclerAdapter;
import cn.valsaro.libraries.recyclerview.holder.ViewHolder;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseFragment;
import cn.valsaro.valsaro.common.retrofit.ApiSubscriber;
import cn.valsaro.valsaro.common.retrofit.RetrofitClient;
import cn.valsaro.valsaro.common.retrofit.service.RepairPhoneService;
import cn.valsaro.valsaro.common.retrofit.service.beans.RepairPhoneBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 售后服务
 */
public class MineRepairPhoneFragment extends BaseFragment {
    /**
     * Host activity, set in initView and used for dialogs, toasts and both adapters, so it is null
     * until initView runs.
     */
    private Context context;

    @BindView(R.id.recyclerView) RecyclerView mRecyclerView;

    /**
     * Only the empty starting list given to GroupAdapter; loaded data goes to adapter.setData, not
     * into this list.
     */
    private List<RepairPhoneBean.DataBean> phones;
    private GroupAdapter adapter;
    private AlertDialog dialog;
    /**
     * Last number passed to showCallDialog; onRequestPermissionsResult dials it once permission is
     * granted, because the dialog's click handler has already returned by then.
     */
    private String phoneNumber;

    /**
     * 加载售后电话
     */
    public void loadRepairPhones() {
        RepairPhoneService service = RetrofitClient.getInstance().getRetrofit().create(RepairPhoneService.class);
        RetrofitClient.getInstance().subscribe(service.getRepairPhones(), new ApiSubscriber<RepairPhoneBean>() {
            @Override public void onSuccess(RepairPhoneBean repairPhoneBean) {
                super.onSuccess(repairPhoneBean);
                // Only code 1 updates the rows; any other code leaves the list as it was, with
                // whatever ApiSubscriber.onSuccess does.
                switch(repairPhoneBean.getCode()) {
                    case 1:
                        adapter.setData(repairPhoneBean.getData());
                        adapter.refresh();
                        break;
                }
            }

            @Override public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Outer list with one row per DataBean, showing its title above a nested list of that group's
     * numbers.
     */
    public class GroupAdapter extends RecyclerAdapter<RepairPhoneBean.DataBean> {
        public GroupAdapter(Context context, List<RepairPhoneBean.DataBean> datas) {
            super(context, R.layout.fragment_repair_phone_item, datas);
        }

        @Override protected void convert(ViewHolder viewHolder, RepairPhoneBean.DataBean item, int position) {
            viewHolder.setText(R.id.tvTitle, item.getTitle());

            // A new layout manager and ContentAdapter are set on every bind, so a recycled row
            // shows this item's contents and not those of the group it showed before.
            RecyclerView recyclerView = (RecyclerView) viewHolder.getView(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            ContentAdapter contentAdapter = new ContentAdapter(mContext, item.getContent());
            recyclerView.setAdapter(contentAdapter);
            contentAdapter.refresh();
        }

    }

    public class ContentAdapter extends RecyclerAdapter<RepairPhoneBean.DataBean.ContentBean> {

        /**
         * Kept so convert can tell which row is the last one.
         */
        List<RepairPhoneBean.DataBean.ContentBean> contents;
        public ContentAdapter(Context context, List<RepairPhoneBean.DataBean.ContentBean> datas) {
            super(context, R.layout.fragment_repair_phone_item_2, datas);
            contents = datas;
        }

        @Override protected void convert(ViewHolder viewHolder, final RepairPhoneBean.DataBean.ContentBean item, int position) {
            viewHolder.setText(R.id.tvSaleTel, item.getTitle() + ": " + item.getPhoneNumber());
            viewHolder.setText(R.id.tvSaleTime, item.getServiceTime());
            // The final item is captured so each row's listener dials its own number.
            viewHolder.setOnClickListener(R.id.llSaleTel, new View.OnClickListener() {
                @Override public void onClick(View view) {
                    showCallDialog(item.getPhoneNumber());
                }
            });

            // With 3 contents, only position 2 (3 - 1) hides its divider, so the last row has no
            // bottom line.
            if (position == contents.size() - 1) { // 移除底部线
                viewHolder.setVisible(R.id.vDivider, false);
            }
        }
    }

    public void showCallDialog(final String phoneNo) {
        this.phoneNumber = phoneNo;
        dialog = new AlertDialog.Builder(context)
                .setGravity(Gravity.CENTER)
                .setTitle(context.getString(R.string.service_repair_phone_call_tip))
                .setMessage(phoneNo)
                .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialogInterface, int i) {
                        // The dialog closes first; if permission is granted or not needed the call
                        // starts at once, otherwise checkCallPermission has already sent a request
                        // and a toast shows while dialing waits for onRequestPermissionsResult.
                        dialog.dismiss();
                        if (checkCallPermission()) {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNo));
                            startActivity(intent);
                        } else {
                            ToastUtils.showToast(context, context.getString(R.string.service_repair_phone_permission));
                        }
                    }
                })
                .setNegativeButton(R.string.window_cancel, new DialogInterface.OnClickListener() {

                    @Override public void onClick(DialogInterface dialogInterface, int i) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * True means dialing can go ahead now; false means a request with code 2005 was sent and the
     * answer comes to onRequestPermissionsResult.
     */
    public boolean checkCallPermission() {
        // 6.0 及以上需动态申请权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            requestPermissions(new String[] { Manifest.permission.CALL_PHONE }, 2005);
            return false;
        }
    }

    @Override
    public int getTitleBarLayoutId() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine_repair_phone;
    }

    @Override
    public void initView() {
        // Set first, because the adapter built below and every later dialog and toast use it.
        context = getActivity();

        phones = new ArrayList<>();
        loadRepairPhones();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new GroupAdapter(context, phones);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch(requestCode) {
            case 2005:
                // Dials only when the first result is CALL_PHONE and granted; empty arrays, which
                // Android delivers when the request is interrupted, fall to the toast.
                if (permissions.length > 0 && grantResults.length > 0
                        && permissions[0].equals(Manifest.permission.CALL_PHONE) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber)));
                } else {
                    ToastUtils.showToast(context, R.string.service_repair_phone_permission);
                }
                break;
        }
    }
}
