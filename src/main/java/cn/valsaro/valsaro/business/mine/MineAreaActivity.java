/*
 * Lets the user choose a server region from a list and, after a confirmation dialog, switches the
 * app over to it. The adapter is filled from AreaBean.getServerRegion() and reports the user's
 * choice back through setSelectedRegion, the AreaSelectListener callback. Confirming points
 * RetrofitClient at the chosen region, resets SessionManager, logs out any signed-in account,
 * clears the unit confirmation and restarts the session before closing. With no region chosen, the
 * confirm button just closes the screen.
 */
package cn.valsaro.valsaro.business.mine;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.dialog.AlertDialog;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.mine.adapter.AreaAdapter;
import cn.valsaro.valsaro.business.mine.model.LogoutHelper;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.retrofit.RetrofitClient;
import cn.valsaro.valsaro.common.retrofit.service.beans.AreaBean;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.config2.SessionManager;
import cn.valsaro.valsaro.config2.UnitSettings;
import cn.valsaro.valsaro.config2.session.AccountManager;

import java.util.ArrayList;

public class MineAreaActivity extends BaseActivity implements AreaAdapter.AreaSelectListener {
    private Context context;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tvRight)
    TextView mTvSure;
    @BindView(R.id.rvArea)
    RecyclerView mRecyclerView;
    private AreaAdapter adapter;
    /**
     * Set only by the adapter through setSelectedRegion. While it is null or empty, tvRight closes
     * the screen without any dialog.
     */
    private String selectedRegion;

    @Override
    public void inject(ActivityComponent component) {

    }

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.activity_nfans_publish_title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_area;
    }

    @Override
    public void initView() {
        context = this;
        mTvTitle.setText(R.string.mine_area_title);
        mTvSure.setText(R.string.window_sure);
        // The adapter starts empty and gets its listener before any data is added or
        // updateSelection runs.
        adapter = new AreaAdapter(context, new ArrayList<>());
        adapter.setAreaSelectListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(adapter);
        // The order matters: regions are loaded, then the selection is worked out against them,
        // and only then is the list redrawn.
        adapter.addData(AreaBean.getServerRegion());
        adapter.updateSelection();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setSelectedRegion(String selectedRegion) {
        this.selectedRegion = selectedRegion;
    }

    @OnClick({R.id.tvCancel, R.id.tvRight, R.id.llPrivacy})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llPrivacy:
                Intent intent = new Intent(context, MinePrivacyActivity.class);
                startActivity(intent);
                break;
            case R.id.tvCancel:
                finish();
                break;
            case R.id.tvRight:
                // The switch is offered only when a region has been chosen.
                if (!StringUtils.isEmpty(selectedRegion)) {
                    new AlertDialog.Builder(context)
                            .setTitle(R.string.mine_area_dlg_title)
                            .setMessage(R.string.mine_area_dlg_msg)
                            .setNegativeButton(R.string.window_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // do nothing
                                }
                            })
                            .setPositiveButton(getString(R.string.mine_area_dlg_ok),
                                    ContextCompat.getColor(context, R.color.color_nb_primary),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The new region is set on the network client before
                                            // the session is reset and restarted, so the restart
                                            // uses it.
                                            RetrofitClient.getInstance().setRegion(selectedRegion);
                                            // Both session flags are cleared before reset() and
                                            // restart(), which stops state from the old region
                                            // from being treated as loaded.
                                            SessionManager.getInstance().setInitialized(false);
                                            SessionManager.getInstance().setDataLoaded(false);
                                            SessionManager.getInstance().reset();

                                            // A logout happens only when an account is signed in.
                                            // It runs both the quiet helper logout and the
                                            // application-wide logout.
                                            if (AccountManager.getInstance(context).isLogin()) {
                                                new LogoutHelper(context).logoutQuietly();
                                                BaseApplication.getInstance().logout();
                                            }

                                            // Unit settings are marked unconfirmed for the new
                                            // region.
                                            UnitSettings.getInstance(context).setConfirmed(false);
                                            // The restart is passed the value "3" as given.
                                            SessionManager.getInstance().restart(context, "3");
                                            MineAreaActivity.this.finish();
                                        }
                                    }).create().show();
                    // Returning here keeps the screen open behind the dialog. Cancel leaves the
                    // user on this list, and only the positive button finishes the activity.
                    return;
                }
                finish();
                break;
        }
    }
}
