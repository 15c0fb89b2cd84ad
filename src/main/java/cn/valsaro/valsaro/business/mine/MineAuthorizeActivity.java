/*
 * Vehicle authorization screen. It shows the connected vehicle's model and serial, requests a
 * verification code with a 120-second countdown on the button, submits an authorization, and lists
 * existing authorizations with release actions. The serial sn is read from BluetoothManager in
 * initView only when a connected device exists, and every list request passes that sn to
 * AuthPresenter. Each onResume reloads the list. The result arrives in onAuthListLoaded, which
 * switches between the authorized and unauthorized panels, takes the current vehicle's entry out
 * of the list into currentAuth, and shows the rest. Release buttons, both on the current panel and
 * on each row, open MineAuthorizeReleaseActivity with the chosen entry under the key
 * "auth_vehicle".
 */
package cn.valsaro.valsaro.business.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import cn.valsaro.libraries.bluetooth.NbBluetoothDevice;
import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.recyclerview.adapter.RecyclerAdapter;
import cn.valsaro.libraries.recyclerview.holder.ViewHolder;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.libraries.vehicle.BluetoothManager;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.verify.presenter.AuthCodeRequester;
import cn.valsaro.valsaro.business.verify.presenter.AuthReleaseView;
import cn.valsaro.valsaro.business.mine.model.AuthListView;
import cn.valsaro.valsaro.business.mine.model.AuthPresenter;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.retrofit.service.beans.AuthListBean;
import cn.valsaro.valsaro.config2.session.AccountManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class MineAuthorizeActivity extends BaseActivity implements AuthReleaseView, AuthListView {
    private Context context;
    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.llInfo)
    LinearLayout mLlInfo;
    @BindView(R.id.edtType)
    EditText mEdtType;
    @BindView(R.id.edtSn)
    EditText mEdtSn;
    @BindView(R.id.edtPhone)
    EditText mEdtPhone;
    @BindView(R.id.edtEmail)
    EditText mEdtEmail;
    @BindView(R.id.edtCode)
    EditText mEdtCode;
    @BindView(R.id.tvGetCode)
    TextView mTvGetCode;
    @BindView(R.id.tvSubmit)
    TextView mTvSubmit;
    @BindView(R.id.llUnAuth)
    LinearLayout mLlUnAuth;
    @BindView(R.id.llAuth)
    LinearLayout mLlAuth;
    @BindView(R.id.tvType)
    TextView mTvType;
    @BindView(R.id.tvSn)
    TextView mTvSn;
    @BindView(R.id.tvRelease)
    TextView mTvRelease;
    @BindView(R.id.tvAuthedTitle)
    TextView mTvAuthedTitle;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.tvEmpty)
    TextView mTvEmpty;

    /**
     * Serial of the connected vehicle. It stays null when no connected device was found in
     * initView, and then onAuthListLoaded skips all panel updates.
     */
    private String sn;
    private AuthPresenter authPresenter;
    private AuthCodeRequester verifyCodeSender;
    private AuthorizeAdapter adapter;
    /**
     * The list entry whose serial equals sn, set in onAuthListLoaded. It is not cleared when a
     * later load has no match; the release button is hidden in that case.
     */
    private AuthListBean.DataBean.AuthBean currentAuth;

    /**
     * Seconds left before a new code may be requested; resetCountdown puts it back to 120.
     */
    private int countdown = 120;
    /**
     * Kept so that onCountdownCancelled and onDestroy can stop the ticks.
     */
    Subscription countdownSubscription;

    /**
     * The button shows "120s" and is disabled at once. Each tick lowers countdown by one: the
     * first tick shows 119s, the 119th shows 1s, and the 120th brings it to 0, which calls
     * resetCountdown to restore the label and enable the button.
     */
    private void startCountdown() {
        mTvGetCode.setText(countdown + "s");
        mTvGetCode.setEnabled(false);
        countdownSubscription = Observable.b(1L, TimeUnit.SECONDS)
                .b(rx.e.a_2.d())
                .a(rx.android.b.a_2.a())
                .a(120L).a(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // If the subscription was stopped, the tick skips the decrement and falls
                        // through to resetCountdown.
                        if (!countdownSubscription.isUnsubscribed()) {
                            countdown--;
                            if (countdown > 0) {
                                mTvGetCode.setText(countdown + "s");
                                mTvGetCode.setEnabled(false);
                                return;
                            }
                        }
                        resetCountdown();
                    }
                });
    }

    @Override
    public void inject(ActivityComponent component) {

    }

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_authorize;
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void initView() {
        context = this;
        mTvTitle.setText(getString(R.string.mine_item_certification));
        adapter = new AuthorizeAdapter(context, new ArrayList<AuthListBean.DataBean.AuthBean>());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, Object data, int position) {

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, Object data, int position) {
                return false;
            }
        });
        // The code requester and the presenter both report back to this activity through its view
        // interfaces.
        verifyCodeSender = new AuthCodeRequester(this);
        authPresenter = new AuthPresenter(this);
        // The device panel shows only for a device that exists and is connected. The model name is
        // looked up from the serial read from its vehicle info.
        NbBluetoothDevice current = BluetoothManager.getInstance().getCurrentDevice();
        if (current != null && current.isConnected()) {
            mLlInfo.setVisibility(View.VISIBLE);
            sn = BluetoothManager.getInstance().getVehicleInfo().getSerialNumber();
            mEdtType.setText(BluetoothManager.getInstance().getModelName(sn));
            mEdtSn.setText(sn);
        } else {
            mLlInfo.setVisibility(View.GONE);
        }

        // appConfig is the account manager. A null phone or email becomes "" so the fields never
        // show "null".
        AccountManager accountManager = BaseApplication.appConfig;
        String phone = accountManager.getPhone() == null ? "" : accountManager.getPhone();
        String email = accountManager.getEmail() == null ? "" : accountManager.getEmail();
        mEdtPhone.setText(phone);
        mEdtEmail.setText(email);
    }

    /**
     * loadAuthList and refreshAuthList both just request the list again for the current sn.
     */
    @Override
    public void loadAuthList() {
        authPresenter.getAuthList(sn);
    }

    @Override
    public void refreshAuthList() {
        authPresenter.getAuthList(sn);
    }

    @Override
    public void onAuthListLoaded(String code, List<AuthListBean.DataBean.AuthBean> authList) {
        // A null list is ignored completely, so the panels, hasAuth and the adapter all keep their
        // previous state.
        if (authList != null) {
            // hasAuth reflects the full list, counted before the current vehicle's entry is
            // removed.
            if (authList.size() > 0) {
                BaseApplication.appConfig.setHasAuth(true);
            } else {
                BaseApplication.appConfig.setHasAuth(false);
            }
            if (!StringUtils.isEmpty(sn)) {
                // Code "0" shows the unauthorized panel; any other code shows the authorized panel
                // with the model name and serial.
                if (code.equals("0")) {
                    // 未授权
                    mLlUnAuth.setVisibility(View.VISIBLE);
                    mLlAuth.setVisibility(View.GONE);
                } else {
                    // 已授权
                    mLlUnAuth.setVisibility(View.GONE);
                    mLlAuth.setVisibility(View.VISIBLE);
                    mTvType.setText(getString(R.string.mine_auth_vehicle) + ": " + BluetoothManager.getInstance().getModelName(sn));
                    mTvSn.setText(sn);
                }

                // The release button is hidden first and shown again only if an entry matches sn.
                // With an empty list the loop never runs and the title text is left as it was.
                mTvRelease.setVisibility(View.GONE);
                for (int i = 0; i < authList.size(); i++) {
                    if (authList.get(i).getSn().equals(sn)) {
                        currentAuth = authList.get(i);
                        mTvRelease.setVisibility(View.VISIBLE);
                        findViewById(R.id.llCurrent).setVisibility(View.VISIBLE);
                        // The match is removed so it is not listed twice, once in the current
                        // panel and again below. The break right after it keeps the index shift
                        // from affecting the loop.
                        authList.remove(i);
                        mTvAuthedTitle.setText(R.string.mine_auth_authed_other);
                        break;
                    } else {
                        mTvAuthedTitle.setText(R.string.mine_auth_authed);
                    }
                }
            }
            // The adapter is refilled with what remains. For example, three entries with one
            // matching sn give two rows, and zero remaining rows show tvEmpty instead of the list.
            adapter.clearData();
            adapter.addData(authList);
            adapter.notifyDataSetChanged();
            if (authList.size() > 0) {
                mRecyclerView.setVisibility(View.VISIBLE);
                mTvEmpty.setVisibility(View.GONE);
            } else {
                mRecyclerView.setVisibility(View.GONE);
                mTvEmpty.setVisibility(View.VISIBLE);
            }
        }
    }

    public void resetCountdown() {
        countdown = 120;
        mTvGetCode.setText(getString(R.string.verify_get));
        mTvGetCode.setEnabled(true);
    }

    @Override
    public void onCountdownCancelled() {
        if (countdownSubscription != null)
            countdownSubscription.unsubscribe();
        resetCountdown();
    }

    @OnClick({R.id.imgLeft, R.id.tvGetCode, R.id.tvSubmit, R.id.tvRelease})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.tvGetCode:
                // The countdown starts as soon as the request is sent, without waiting for its
                // result. The second argument is passed as "" and the last as 1.
                StringUtils.hideKeyboard(BaseApplication.inputMethodManager, this);
                String phone = mEdtPhone.getText().toString();
                String email = mEdtEmail.getText().toString();
                verifyCodeSender.sendVerifyCode(phone, "", email, 1);
                startCountdown();
                break;
            case R.id.tvSubmit:
                phone = mEdtPhone.getText().toString();
                email = mEdtEmail.getText().toString();
                String code = mEdtCode.getText().toString();
                // The device type is read at submit time, while sn comes from initView.
                int type = BluetoothManager.getInstance().getCurrentDevice().getType();
                authPresenter.authorize(sn, type, phone, email, code);
                break;
            case R.id.tvRelease:
                // Only an entry that matched the connected vehicle can be released from here.
                if (currentAuth != null) {
                    Intent intent = new Intent(context, MineAuthorizeReleaseActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("auth_vehicle", currentAuth);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Ticks are stopped before destruction so the callback no longer touches this screen's
        // views.
        if (countdownSubscription != null)
            this.countdownSubscription.unsubscribe();
        super.onDestroy();
    }

    @OnTextChanged(value = R.id.edtCode, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterTextChanged(Editable s) {
        // Submit is enabled only while the code field holds at least one character.
        mTvSubmit.setEnabled(mEdtCode.length() != 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means the list is current after returning from the release
        // screen.
        authPresenter.getAuthList(sn);
    }

    @Override
    protected void onPause() {
        StringUtils.hideKeyboard(BaseApplication.inputMethodManager, this);
        super.onPause();
    }

    /**
     * Each row shows the model name looked up from the entry's serial, the serial itself, and a
     * release button. That button opens the release screen with the row's entry under the same
     * "auth_vehicle" key that tvRelease uses.
     */
    public class AuthorizeAdapter extends RecyclerAdapter<AuthListBean.DataBean.AuthBean> {
        public AuthorizeAdapter(Context context, List<AuthListBean.DataBean.AuthBean> data) {
            super(context, R.layout.activity_mine_authorize_list, data);
        }

        @Override
        protected void bindItem(ViewHolder holder, final AuthListBean.DataBean.AuthBean bean, int position) {
            holder.setText(R.id.tvTitle, BluetoothManager.getInstance().getModelName(bean.getSn()));
            holder.setText(R.id.tvSn, bean.getSn());
            holder.setOnClickListener(R.id.tvRelease, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The adapter's own mContext is used, so rows can open the release screen
                    // without referring to the activity's context field.
                    Intent intent = new Intent(AuthorizeAdapter.this.mContext, MineAuthorizeReleaseActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("auth_vehicle", bean);
                    intent.putExtras(bundle);
                    AuthorizeAdapter.this.mContext.startActivity(intent);
                }
            });
        }
    }
}
