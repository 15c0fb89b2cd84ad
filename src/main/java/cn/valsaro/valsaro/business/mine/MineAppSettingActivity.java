/*
 * Settings screen that shows how much cached data the app holds, deletes it after the user
 * confirms, opens the area and about screens, and starts logout. On start, initView requests
 * storage permission, and the permission result triggers updateCacheSize, which adds up five
 * folders and shows the total. Clearing goes from a confirm dialog to clearCache, which asks for
 * the same permission, deletes only if it is granted, and then measures again. Whether the logout
 * row shows is decided in initView from BaseApplication.appConfig and again in every onResume from
 * AccountManager.getInstance(context). onLogout is the MineAppSettingView callback that clears the
 * stored user and closes the screen.
 */
package cn.valsaro.valsaro.business.mine;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.dialog.AlertDialog;
import cn.valsaro.libraries.util.FileUtil;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.mine.model.LogoutHelper;
import cn.valsaro.valsaro.business.mine.model.MineAppSettingView;
import cn.valsaro.valsaro.business.nfans.NFansManager;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.retrofit.service.beans.AreaBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.UserAuthInfoBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.UserInfoBean;
import cn.valsaro.valsaro.config.AppConstants;
import cn.valsaro.valsaro.config2.session.AccountManager;

import java.io.File;

import rx.functions.Action1;

public class MineAppSettingActivity extends BaseActivity implements MineAppSettingView {
    /**
     * Set to this in initView and used later by the permission callbacks, dialogs and intents; it
     * is null before initView runs.
     */
    Context context;
    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.llRegion)
    LinearLayout mLlRegion;
    @BindView(R.id.tvRegion)
    TextView mTvRegion;
    @BindView(R.id.tvCacheSize)
    TextView mTvCacheSize;
    @BindView(R.id.llLoginOut)
    LinearLayout mLlLoginOut;

    /**
     * Nothing is injected; this activity builds or looks up everything it uses.
     */
    @Override
    public void inject(ActivityComponent component) {

    }

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_app_setting;
    }

    /**
     * The view callbacks showMessage, showError and showLoading do nothing on this screen.
     */
    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showError(String message) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void initView() {
        context = this;
        mTvTitle.setText(R.string.mine_item_setting);
        // The cache size label is filled only when the permission result arrives, so until then it
        // keeps the text from the layout.
        requestStoragePermission();
        if (BaseApplication.appConfig.isLogin()) {
            mLlLoginOut.setVisibility(View.VISIBLE);
        } else {
            mLlLoginOut.setVisibility(View.GONE);
        }
        // The region row is hidden on every start, while onResume still fills in its text.
        mLlRegion.setVisibility(View.GONE);
    }

    /**
     * Each folder is measured separately and the sizes are added as longs before one formatted
     * value is shown. For example, an internal cache of 2 MB, an external cache of 0, CACHE_PATH 3
     * MB, the NFans cache 1 MB and TEMP_PATH 0 give 6 MB, which is passed to formatSize.
     * getExternalCacheDir can return null when shared storage is unavailable.
     */
    public void updateCacheSize() {
        long cacheSize1 = FileUtil.getFolderSize(context.getApplicationContext().getCacheDir());
        long cacheSize2 = FileUtil.getFolderSize(context.getApplicationContext().getExternalCacheDir());
        long cacheSize3 = FileUtil.getFolderSize(new File(AppConstants.CACHE_PATH));
        long cacheSize4 = FileUtil.getFolderSize(new File(NFansManager.getInstance().cachePath));
        long cacheSize5 = FileUtil.getFolderSize(new File(AppConstants.TEMP_PATH));
        long cacheSize = cacheSize1 + cacheSize2 + cacheSize3 + cacheSize4 + cacheSize5;
        mTvCacheSize.setText(FileUtil.formatSize(cacheSize));
    }

    // Cache size is shown whether or not the permission was granted
    public void requestStoragePermission() {
        // The granted flag is ignored, so the size is computed even when permission is denied.
        requestPermissionsObservable(R.string.permission_disable_error_sd_card, "android.permission.WRITE_EXTERNAL_STORAGE")
                .a(rx.android.b.a_2.a())
                .a(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isPermissionGranted) {
                        updateCacheSize();
                    }
                }, new Action1<Throwable>() {
                    // Errors from the permission request are swallowed, which leaves the size
                    // label unchanged.
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    // 清空缓存
    public void clearCache() {
        requestPermissionsObservable(R.string.permission_disable_error_sd_card, "android.permission.WRITE_EXTERNAL_STORAGE")
                .a(rx.android.b.a_2.a())
                .a(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isPermissionGranted) {
                        // On denial nothing is deleted and the label is not recomputed.
                        if (isPermissionGranted) {
                            // FileUtil clears the context caches plus the two app paths. The NFans
                            // cache is cleared through its own manager. The size is then measured
                            // again so the label shows what remains.
                            FileUtil.clearCache(context,
                                    new String[]{AppConstants.CACHE_PATH, AppConstants.TEMP_PATH});
                            NFansManager.getInstance().clearCache();
                            updateCacheSize();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    @Override
    public void onLogout() {
        // Stored user info is cleared before the application-wide logout, and only then is the
        // screen closed.
        BaseApplication.appConfig.clearUserInfo();
        BaseApplication.getInstance().logout();
        finish();
    }

    /**
     * One handler serves all seven rows. The password row is bound here but does nothing.
     */
    @OnClick({R.id.imgLeft, R.id.llItemModifyPwd, R.id.llClearCache, R.id.llLanguage,
            R.id.llAbout, R.id.llRegion, R.id.llLoginOut})
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.llRegion:
                intent = new Intent(context, MineAreaActivity.class);
                startActivity(intent);
                break;
            case R.id.llItemModifyPwd:
                break;
            case R.id.llClearCache:
                // Files are deleted only from the positive button. The negative button just
                // dismisses the dialog.
                new AlertDialog.Builder(context)
                        .setTitle(R.string.mine_app_setting_clear_cache)
                        .setMessage(R.string.mine_app_setting_clear_cache_dlg_msg)
                        .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                clearCache();
                            }
                        })
                        .setNegativeButton(R.string.window_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // do nothing
                            }
                        }).create().show();
                break;
            case R.id.llLanguage:
                ToastUtils.showToast(context, getString(R.string.function_developing));
                break;
            case R.id.llAbout:
                intent = new Intent(context, MineAboutActivity.class);
                startActivity(intent);
                break;
            case R.id.llLoginOut:
                // LogoutHelper carries out the logout; onLogout is the callback that finishes this
                // screen.
                new LogoutHelper(context).logout();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The region name is read again on each resume, so a region chosen in MineAreaActivity
        // shows on return.
        mTvRegion.setText(AreaBean.getRegionName(context));
        // Checking here as well as in initView keeps the logout row correct after a logout or
        // login that happens while this screen is in the background.
        if (!AccountManager.getInstance(context).isLogin()) {
            mLlLoginOut.setVisibility(View.GONE);
        } else {
            mLlLoginOut.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both onUserAuthLoaded overloads are required by MineAppSettingView but do nothing here.
     */
    @Override
    public void onUserAuthLoaded(UserInfoBean.DataBean dataBean) {

    }

    @Override
    public void onUserAuthLoaded(UserAuthInfoBean.DataBean dataBean) {

    }
}
