/*
 * Shows one ranking list page, selected by a period (1, 2 or 3) and a scope, with a header card
 * above the list for the current user's own rank, mileage, name, device model, avatar and city.
 * newInstance stores both numbers in the arguments and onCreate reads them back. initViews
 * inflates the header, wraps the adapter with it, creates the presenter and ends by calling
 * updateVisibility, which starts the first load. Results come back through the RankItemListener
 * methods: onRankLoaded fills the header and replaces the list, and onRefreshFinished stops the
 * spinner. Tapping the location row may ask for coarse location permission before the page is
 * reloaded.
 */
package cn.valsaro.valsaro.business.find.rank;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.libraries.image.ImageManager;
import cn.valsaro.libraries.image.ImageRequest;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.libraries.recyclerview.adapter.HeaderWrapperAdapter;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.commonres.widget.CircleImageView;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.capability.InitManager;
import cn.valsaro.valsaro.capability.SettingsStore;
import cn.valsaro.valsaro.user.UserSession;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.base.LazyFragment;
import cn.valsaro.valsaro.common.retrofit.service.beans.RankBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.RankInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜
 */
public class RankItemFragment extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RankItemListener {

    /**
     * Request code for the location permission prompt; because it is final with a constant
     * initializer it is a constant variable, which lets it serve as a case label in
     * onRequestPermissionsResult.
     */
    public final int locationPermissionCode = 2001;

    /**
     * Header views are looked up from the separately inflated header layout in initViews rather
     * than through binding, so they stay null until initViews has run.
     */
    TextView rankText;
    CircleImageView avatarView;
    TextView mileageText;
    TextView mileageUnitText;
    TextView nameText;
    TextView deviceText;
    LinearLayout selfInfoLayout;
    LinearLayout unLoginLayout;
    TextView locationText;
    LinearLayout locationLayout;
    LinearLayout rankInfoLayout;
    TextView rankInfoText;
    LinearLayout baseInfoLayout;
    LinearLayout dividerLayout;

    /**
     * Bound from the content layout by RankItemFragment_ViewBinding.
     */
    @BindView(R.id.lvRank)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshView)
    SwipeRefreshLayout mSwipeRefreshLayout;


    /**
     * The adapter is built over rankList, and onRankLoaded refreshes its contents through clear
     * and addAll rather than replacing the adapter.
     */
    RankAdapter rankAdapter;
    List<RankInfoBean> rankList;

    private RankPresenter rankPresenter;
    /**
     * Values 1, 2 and 3 pick the loading path in onRefresh and updateVisibility; any other value
     * loads nothing.
     */
    private int rankPeriod;// 排行榜日/周/总榜
    private int rankScope;// 排行范围
    /**
     * True only when rankScope is 0; computed once in onCreate.
     */
    private boolean isLocalScope;
    /**
     * Device serial read in initViews, with an empty value normalized to "".
     */
    private String deviceSn;


    public RankItemFragment() {
    }

    /**
     * @param param1 排行榜日/周/总榜
     * @param param2 排行范围
     * @return 新的RankItemFragment实例
     */
    public static RankItemFragment newInstance(int param1, int param2) {
        // The keys param1 and param2 must match the ones read in onCreate; for example
        // newInstance(2, 0) gives rankPeriod 2 with isLocalScope true.
        RankItemFragment fragment = new RankItemFragment();
        Bundle args = new Bundle();
        args.putInt("param1", param1);
        args.putInt("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both ints stay 0 and isLocalScope stays false, so no loading branch
        // matches.
        if (getArguments() != null) {
            rankPeriod = getArguments().getInt("param1");
            rankScope = getArguments().getInt("param2");

            isLocalScope = (rankScope == 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter is created in initViews, so it can still be null on an early resume.
        if (rankPresenter != null) {
            rankPresenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the spinner so it is not left running after the page is paused mid-refresh.
        if (mSwipeRefreshLayout != null) {
            // 停止刷新动画
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Presenter teardown follows the view's lifetime, matching its creation in initViews.
        if (rankPresenter != null) {
            rankPresenter.onDestroy();
        }
    }

    @Override
    public int getHeaderLayoutId() {
        return 0;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_rank_fragment;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llLocation:
                // Below API 23 permissions are granted at install time, so the check applies only
                // on M and later; the answer arrives in onRequestPermissionsResult under
                // locationPermissionCode.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, locationPermissionCode);
                } else {
                    requestLocation();
                }
                break;
            case R.id.llUnLogin:
                // The login request is posted on RxBus as a Bundle whose key and value are both
                // "login"; whoever subscribes decides how to present login.
                Bundle bundle = new Bundle();
                bundle.putString("login", "login");
                RxBus.getInstance().post(bundle);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Period 1 uses loadRank with only the device SN, and periods 2 and 3 use the paged call
        // with period and scope; rankPresenter is dereferenced directly, so this depends on
        // initViews having run.
        switch (rankPeriod) {
            case 1:
                rankPresenter.loadRank(deviceSn);
                break;
            case 2:
            case 3:
                rankPresenter.loadRankPage(deviceSn, rankPeriod, rankScope);
                break;
            default:
                break;
        }
    }

    private void updateVisibility() {
        // 按榜单类型加载数据，并切换定位和个人信息区域的显示
        switch (rankPeriod) {
            case 1:
                rankPresenter.loadRank(deviceSn);
                locationLayout.setVisibility(View.GONE);
                break;
            case 2:
                rankPresenter.loadRankPage(deviceSn, rankPeriod, rankScope);
                baseInfoLayout.setVisibility(View.VISIBLE);
                // On the week page the location row appears only for a logged-in user on the local
                // scope, and enabling it makes the row tappable.
                if (BaseApplication.appComponent.isLoggedIn() && isLocalScope) {
                    locationLayout.setVisibility(View.VISIBLE);
                    locationLayout.setEnabled(true);// 显示“定位”
                }else {
                    locationLayout.setVisibility(View.GONE);
                }
                break;
            case 3:
                rankPresenter.loadRankPage(deviceSn, rankPeriod, rankScope);
                if (!isLocalScope) {
                    locationLayout.setVisibility(View.GONE);
                } else {
                    locationLayout.setVisibility(View.VISIBLE);
                    locationLayout.setEnabled(true);// 显示“定位”
                }
                // Base info is hidden only when all three hold: logged in, the saved scope differs
                // from this page's scope, and this is not the local scope; e.g. logged in with
                // saved scope 0 on page scope 1 hides it.
                if (BaseApplication.appComponent.isLoggedIn() && SettingsStore.getInstance(context).getRankScope() != rankScope
                        && !isLocalScope) {
                    baseInfoLayout.setVisibility(View.GONE);
                } else {
                    baseInfoLayout.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * With a header, the list adapter is wrapped so the header takes the first adapter position;
     * that offset is why onPraise subtracts one.
     */
    private void setHeaderView(View header) {
        if (header != null) {
            HeaderWrapperAdapter headerAdapter = new HeaderWrapperAdapter(rankAdapter);
            headerAdapter.addHeaderView(header);
            mRecyclerView.setAdapter(headerAdapter);
        } else {
            mRecyclerView.setAdapter(rankAdapter);
        }
    }

    /**
     * Reads only the current visibilities, so it has to be called after they change; initViews and
     * onRankLoaded call it at their ends.
     */
    public void isResumedState() {
        // 有用户数据显示或者有滑动列表的时候才显示白色分割线
        if (baseInfoLayout.getVisibility() == View.VISIBLE && (rankInfoLayout.getVisibility() == View.VISIBLE || mRecyclerView.getVisibility() == View.VISIBLE)) {
            dividerLayout.setVisibility(View.VISIBLE);
        } else {
            dividerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initViews() {

        rankList = new ArrayList();
        // Inflated with a null parent, so the root layout params of the header are not resolved
        // against a parent here.
        View headerView = LayoutInflater.from(context).inflate(R.layout.activity_rank_header, null);
        rankText = headerView.findViewById(R.id.tvRank);
        avatarView = headerView.findViewById(R.id.imgSelfHead);
        mileageText = headerView.findViewById(R.id.tvMileage);
        mileageUnitText = headerView.findViewById(R.id.tvMileageUnit);
        nameText = headerView.findViewById(R.id.tvName);
        deviceText = headerView.findViewById(R.id.tvDevice);
        selfInfoLayout = headerView.findViewById(R.id.llSelfInfo);
        unLoginLayout = headerView.findViewById(R.id.llUnLogin);
        locationText = headerView.findViewById(R.id.tvLocation);
        locationLayout = headerView.findViewById(R.id.llLocation);
        rankInfoLayout = headerView.findViewById(R.id.llRankInfo);
        rankInfoText = headerView.findViewById(R.id.tvRankInfo);
        baseInfoLayout = headerView.findViewById(R.id.llBaseInfo);
        dividerLayout = headerView.findViewById(R.id.llDivider);

        // rankPeriod is passed so the adapter is built for this page's period, and this fragment
        // is passed as its callback target.
        rankAdapter = new RankAdapter(context, rankList, rankPeriod, this);

        // Must come after adapter creation, since setHeaderView wraps rankAdapter.
        setHeaderView(headerView);
        unLoginLayout.setOnClickListener(this);
        locationLayout.setOnClickListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Created before the updateVisibility call at the end of this method, which calls into it.
        rankPresenter = new RankPresenter(this);

        // 监听列表滚动
        mRecyclerView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // 仅在列表位于顶部时允许下拉刷新
                if (mRecyclerView.getScrollY() == 0) {
                    mSwipeRefreshLayout.setEnabled(true);
                } else {
                    mSwipeRefreshLayout.setEnabled(false);
                }
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_nb_primary);
        // The spinner is shown up front and stopped by onRefreshFinished or onPause.
        mSwipeRefreshLayout.setRefreshing(true);

        String sn = SettingsStore.getInstance(context).getDeviceSn();
        deviceSn = StringUtils.isEmpty(sn) ? "" : sn;

        // The header is first filled from locally stored account data so it is not blank while the
        // request is in flight; onRankLoaded overwrites these fields.
        if (!StringUtils.isEmpty(BaseApplication.appComponent.getUsername())) {
            nameText.setText(BaseApplication.appComponent.getUsername());
        }
        if (!StringUtils.isEmpty(deviceSn)) {
            if (ScooterManager.getInstance().getModelName(deviceSn) != null)
                deviceText.setText(ScooterManager.getInstance().getModelName(deviceSn));
        }
        if (!StringUtils.isEmpty(BaseApplication.appComponent.getAvatar())) {
            ImageManager.getInstance().load(context, new ImageRequest.Builder().placeholder(R.drawable.nb_default_header)
                    .url(BaseApplication.appComponent.getAvatar())
                    .view(avatarView)
                    .build());
        }

        // Only periods 1 and 2 show an explanation line; e.g. period 3 hides rankInfoLayout, which
        // also feeds the divider decision in isResumedState.
        if (rankPeriod == 1) {
            rankInfoLayout.setVisibility(View.VISIBLE);
            rankInfoText.setText(getString(R.string.rank_day_explain));
        } else if (rankPeriod == 2) {
            rankInfoLayout.setVisibility(View.VISIBLE);
            rankInfoText.setText(getString(R.string.rank_week_explain));
        } else {
            rankInfoLayout.setVisibility(View.GONE);
        }
        // Logged-in users see their own info block; everyone else sees the login prompt wired to
        // onClick.
        if (BaseApplication.appComponent.isLoggedIn()) {
            selfInfoLayout.setVisibility(View.VISIBLE);
            unLoginLayout.setVisibility(View.GONE);
        } else {
            selfInfoLayout.setVisibility(View.GONE);
            unLoginLayout.setVisibility(View.VISIBLE);
        }
        isResumedState();

        // Dashes are placeholders until onRankLoaded supplies real values.
        rankText.setText("——");
        mileageText.setText("——");

        // Runs last because it starts loading and toggles the location and base info rows set up
        // above.
        updateVisibility();

    }

    @Override
    public void onPraise(int position) {
        // Adapter positions count the header as 0, so the data index is position - 1; e.g. a tap
        // at position 3 updates item 2. The praise flag and count are changed locally instead of
        // reloading.
        RankInfoBean bean = (RankInfoBean) rankAdapter.getData().get(position - 1);
        bean.setIsPraise("1");
        bean.setPraiseCount(bean.getPraiseCount() + 1);
        rankAdapter.notifyItemChanged(position);
    }

    @Override
    public void onLoadFinished(boolean hasData) {

    }

    @Override
    public void onRefreshFinished(boolean hasData) {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case locationPermissionCode:
                // A prompt that returns an empty grantResults is treated as a denial.
                if (grantResults != null && grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestLocation();
                } else {
                    ToastUtils.showToast(context, context.getString(R.string.error_tip_get_location_fail));
                }
                break;
            case 2002:
                break;
            default:
                break;
        }
    }

    /**
     * Reloads the paged ranking once InitManager finishes loading credentials; the method returns
     * true at once, before the outcome arrives in the callback.
     */
    public boolean requestLocation() {
        InitManager.getInstance().loadCredentials(new InitManager.InitCallback() {
            @Override
            public void onSuccess() {
                rankPresenter.loadRankPage(deviceSn, rankPeriod, rankScope);
            }

            @Override
            public void onFailure() {
                ToastUtils.showToast(context, getString(R.string.location_tip_enable_failed));
            }
        });
        return true;
    }

    @Override
    public void onRankLoaded(RankBean.DataBean data) {
        // 排名
        if (StringUtils.isEmpty(data.getRankMine().getRank())||data.getRankMine().getRank().equals("0")) {
            rankText.setText("——");
        } else {
            rankText.setText(data.getRankMine().getRank());
            String rankStr = data.getRankMine().getRank();
            if (rankStr.equals("1") || rankStr.equals("2") || rankStr.equals("3")) {
                setTextColorSkin(rankText, R.color.color_red);
            } else {
                setTextColorSkin(rankText, R.color.color_text_black);
            }
        }
        // 里程
        String mileage = data.getRankMine().getMileage();
        if (!StringUtils.isEmpty(mileage)) {
            int unit = SettingsStore.getInstance(context).getUnit();
            // A nonzero unit setting converts the value by multiplying it by 0.621, e.g. "10"
            // becomes 6.21 and is shown as "6.21" in the default locale's format. Float.parseFloat
            // throws NumberFormatException for a non-numeric mileage string.
            if (unit != 0) {
                float m = Float.parseFloat(mileage);
                double inchM = m * 0.621;
                String inchMileage = String.format("%.2f", inchM);
                mileageText.setText(inchMileage);
                mileageUnitText.setText(getString(R.string.unit_inch_mileage));
            } else {
                mileageText.setText(mileage);
                mileageUnitText.setText(getString(R.string.unit_metric_mileage));
            }
        } else {
            // Even without mileage the unit label is set, so it matches the current unit setting.
            mileageText.setText("——");
            int unit = SettingsStore.getInstance(context).getUnit();
            if (unit != 0) {
                mileageUnitText.setText(getString(R.string.unit_inch_mileage));
            } else {
                mileageUnitText.setText(getString(R.string.unit_metric_mileage));
            }
        }
        // 用户名
        nameText.setText(data.getRankMine().getUsername());
        // 车型
        String sn = data.getRankMine().getSn();
        // Prefers the model of the SN in the response, then that of the locally stored SN, then a
        // default label.
        if (!StringUtils.isEmpty(sn) && ScooterManager.getInstance().getModelName(sn) != null) {
            deviceText.setText(ScooterManager.getInstance().getModelName(sn));
        } else if (!StringUtils.isEmpty(deviceSn) && ScooterManager.getInstance().getModelName(deviceSn) != null) {
            deviceText.setText(ScooterManager.getInstance().getModelName(deviceSn));
        } else {
            deviceText.setText(getString(R.string.dev_type_default));
        }
        // 头像
        String avatar = UserSession.getInstance(context).getAvatar();
        // Loads the server avatar when no local avatar is stored or the local one differs from it.
        if (StringUtils.isEmpty(avatar) || !avatar.equals(data.getRankMine().getAvatar())) {
            ImageManager.getInstance().load(context, new ImageRequest.Builder().placeholder(R.drawable.nb_default_header)
                    .url(data.getRankMine().getAvatar())
                    .view(avatarView)
                    .build());
        }
        // 地理位置
        if (!StringUtils.isEmpty(data.getRankMine().getCity())) {
            locationText.setText(getString(R.string.rank_location) + "  " + data.getRankMine().getCity());
            locationLayout.setEnabled(false);
        } else {
            // 无城市信息，显示可点击文字
            locationText.setText(Html.fromHtml(getString(R.string.rank_location_null)));
            locationLayout.setEnabled(true);
        }
        // 排行榜列表
        if (data.getRankAll().size() > 0) {
            rankAdapter.clear();
            rankAdapter.addAll(data.getRankAll());
        } else {
            rankAdapter.clear();
        }

        rankAdapter.notifyDataSetChanged();

        // Rechecked last because the list contents have just changed.
        isResumedState();
    }
}
