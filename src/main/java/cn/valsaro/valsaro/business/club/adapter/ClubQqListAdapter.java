/*
 * Binds club chat groups as rows of group name and group number. Tapping the add icon opens a
 * centered confirm dialog. Confirming it copies the number to the clipboard, then launches the app
 * with the hard-coded package name if it is installed, or shows a toast if it is not.
 */
package cn.valsaro.valsaro.business.club.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import cn.valsaro.libraries.dialog.CustomAlertDialog;
import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.recyclerview.holder.RecyclerViewHolder;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.retrofit.service.beans.ClubGroupBean;

import java.util.List;

public class ClubQqListAdapter extends BaseRecyclerAdapter<ClubGroupBean.DataBean.GroupBean> {
    private Context context;

    public ClubQqListAdapter(Context context, List<ClubGroupBean.DataBean.GroupBean> list) {
        super(context,R.layout.activity_club_qq_list,list);
        this.context=context;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, final ClubGroupBean.DataBean.GroupBean info, int position) {
        // The colon is appended here, so the title view shows "name:" before the number view.
        holder.setText(R.id.tvTitle,info.getName()+":");
        holder.setText(R.id.tvQQNumber,info.getNumber());
        holder.setOnClickListener(R.id.imgAdd, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomAlertDialog dialog=new CustomAlertDialog.Builder(context).setMessage(R.string.club_qq_copy_msg).setGravity(Gravity.CENTER).setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //复制群号
                        StringUtils.copyToClipboard(context,info.getNumber());
                        if(StringUtils.isAppInstalled(context,"com.tencent.mobileqq")){
                            // Launches the package's launcher activity rather than a screen inside
                            // it, so the user has to find the group and paste the number there.
                            Intent intent = context.getPackageManager() .getLaunchIntentForPackage("com.tencent.mobileqq");
                            context.startActivity(intent);
                        }else{
                            ToastUtils.showToast(context,R.string.club_qq_apk_uninstall);
                        }
                    }
                }).create();
                dialog.show();
            }
        });
    }
}
