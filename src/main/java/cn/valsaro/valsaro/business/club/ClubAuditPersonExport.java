/*
 * Displays one exported CSV file, whose name and path arrive as the intent extras "filename" and
 * "filepath". Tapping the underlined file name builds a viewer intent with FileUtil and hands the
 * file to another app. The send icon opens an action sheet whose only item shares the file to
 * WeChat through ShareHelper, with the file name used as both the share title and the text.
 */
package cn.valsaro.valsaro.business.club;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.util.FileUtil;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.dialog.ActionSheetDialog;
import cn.valsaro.valsaro.common.dialog.ActionSheetItem;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.share.ShareHelper;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ClubAuditPersonExport extends BaseActivity {

    @BindView(R.id.tvTitle)
    TextView mTvTitle; //标题

    @BindView(R.id.imgLeft)
    ImageView mImgLeft;

    @BindView(R.id.imgRight)
    ImageView mImgRight;

    @BindView(R.id.tvCsvName)
    TextView mTvCsvName;

    private Context context10;
    ActionSheetDialog shareDialog;
    private String fileName;
    private String filePath;
    @Override
    public int getTitleLayoutId() {
        return R.layout.action_bar_title_export;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_club_audit_person_export;
    }

    @Override
    public void initView() {
        context10 = this;

        setSkinImage(mImgRight, R.drawable.nb_icon_send);

        mTvTitle.setText(context10.getString(R.string.club_active_export_excel));
        // setFlags replaces every paint flag with the underline flag alone, which clears
        // antialiasing, so it is switched back on right after.
        mTvCsvName.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTvCsvName.getPaint().setAntiAlias(true);
        fileName = getIntent().getStringExtra("filename");
        filePath = getIntent().getStringExtra("filepath");
        mTvCsvName.setText(fileName);
    }

    @Override
    public void setupActivityComponent(ActivityComponent activityComponent) {

    }

    @OnClick({R.id.imgLeft, R.id.llFileCsv, R.id.imgRight})
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.imgLeft:
                finish();
                break;

            case R.id.llFileCsv:
                // A null path does nothing; a path to a missing file shows a toast. A null intent
                // from FileUtil also does nothing, and having no app that can open the file gives
                // the not-found toast instead of a crash.
                if (filePath != null) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        Intent intent = FileUtil.getOpenFileIntent(context10, filePath);
                        if (intent == null) {
                            return;
                        }
                        try {
                            context10.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            ToastUtils.showToast(this, R.string.black_box_activity_not_found_exception);
                        } catch (Exception e) {
                            ToastUtils.showToast(this, e.getMessage());
                        }
                    }else {
                        ToastUtils.showToast(context10, "文件不存在");
                    }
                }
                break;

            case R.id.imgRight: //分享csv
                shareCsv(context10);
                break;
        }
    }

    public void shareCsv(Context context) {
        // The position of an item in shareItems is the which value passed to the click listener,
        // so WeChat is index 0.
        ActionSheetItem wechat = new ActionSheetItem(Wechat.NAME, context10.getString(R.string.share_platform_wechat),R.drawable.nb_share_wechat);

        List<ActionSheetItem> shareItems = new ArrayList<>();
        shareItems.add(wechat);

        shareDialog = new ActionSheetDialog.ActionSheetDialogBuilder(context)
                .init()
                .setItems(shareItems,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Both the title and the default text are the file name. Any tap
                                // closes the sheet, whether or not it matched the WeChat index.
                                String title = ClubAuditPersonExport.this.fileName;
                                String defText = ClubAuditPersonExport.this.fileName;
                                if (which == 0) {
                                    Platform platform = ShareSDK.getPlatform(Wechat.NAME);
                                    ShareHelper.getInstance(context10)
                                            .shareFile(platform.getName(), title, defText, R.drawable.ic_csv, filePath);
                                }
                                shareDialog.dismissDialog();
                            }
                        })
                .setCancelButton(context.getString(R.string.window_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                shareDialog.dismissDialog();
                            }
                        })
                .create();
        shareDialog.showDialog();
    }
}
