/*
 * Lists areas fetched from the server, lets the user pick one and toggle translation, and saves
 * both choices when the confirm view is tapped. initView builds an empty adapter, seeds the switch
 * from the stored translation flag, then calls loadAreas to fill the list. The adapter reports the
 * picked area back through setSelectedArea, and the switch listener updates translationEnabled.
 * Nothing is persisted until confirm, which writes both values to UnitSettings, posts a type-6
 * NFansEvent on RxBus and closes the screen; cancel only closes it.
 */
package cn.valsaro.valsaro.business.nfans.area;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.utils.ToastUtils;
import cn.valsaro.libraries.utils.StringUtil;
import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.widget.SwitchView;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.nfans.event.NFansEvent;
import cn.valsaro.valsaro.config.UnitSettings;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.retrofit.ApiSubscriber;
import cn.valsaro.valsaro.common.retrofit.RetrofitClient;
import cn.valsaro.valsaro.common.retrofit.service.beans.NFansAreaBean;
import cn.valsaro.valsaro.common.retrofit.service.AreaService;
import cn.valsaro.libraries.bus.RxBus;

import java.util.ArrayList;

import rx.Observable;

public class NFansAreaActivity extends BaseActivity implements NFansAreaAdapter.OnAreaSelectedListener {

    @BindView(R.id.rvArea)
    RecyclerView mRecyclerView;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tvRight)
    TextView mTvSure;
    @BindView(R.id.svTranslation)
    SwitchView mSvTranslation;


    /**
     * Holds the activity itself, set at the start of initView, and used for the adapter, toasts
     * and settings access.
     */
    private Context context;
    /**
     * Starts from the stored setting and follows the switch; it is only written back when confirm
     * is tapped.
     */
    private boolean translationEnabled;
    private NFansAreaAdapter adapter;
    /**
     * Stays null until the adapter calls setSelectedArea; if the user never picks, confirm leaves
     * the stored area unchanged.
     */
    private String selectedArea;

    @Override
    public void inject(ActivityComponent activityComponent) {
    }

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.activity_nfans_publish_title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_nfans_area;
    }

    @Override
    public void initView() {
        context = this;
        mTvTitle.setText(R.string.nfans_area_title);
        mTvSure.setText(R.string.nfans_area_join);
        // Starts with an empty list; rows appear only after loadAreas succeeds.
        adapter = new NFansAreaAdapter(context, new ArrayList<>());
        adapter.setOnAreaSelectedListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(adapter);
        // Only marks the tapped bean as checked; selectedArea is not touched here but through the
        // OnAreaSelectedListener callback.
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder vh, Object o, int position) {
                ((NFansAreaBean.AreaBean) o).setCheck(true);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder vh, Object o, int position) {
                return false;
            }
        });
        // Because the switch is seeded from the stored value, confirming without touching it
        // writes the same value back.
        translationEnabled = UnitSettings.getInstance(context).getTranslationEnabled();
        mSvTranslation.setChecked(translationEnabled);
        mSvTranslation.setOnChangeListener(new SwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                translationEnabled = isChecked;
            }
        });
        loadAreas();
    }

    /**
     * Builds the response handler first, then creates AreaService from the shared Retrofit
     * instance and hands the request to the client to run.
     */
    private void loadAreas() {
        ApiSubscriber<NFansAreaBean> subscriber = new ApiSubscriber<NFansAreaBean>() {
            @Override
            public void onSuccess(NFansAreaBean response) {
                handleResult(response);
            }

            public void handleResult(NFansAreaBean response) {
                super.onSuccess(response);
                // A code other than 1 is a failure and shows the server description only when it
                // is non-empty; a success with null data changes nothing.
                if (response.getCode() != 1) {
                    if (!StringUtil.isEmpty(response.getDescription())) {
                        ToastUtils.show(context, response.getDescription());
                    }
                } else if (response.getData() != null) {
                    // Areas and sign are replaced together before the selection is cleared and the
                    // list is redrawn.
                    adapter.setAreas(response.getData());
                    adapter.setSign(response.getSign());
                    adapter.clearSelection();
                    adapter.notifyDataSetChanged();
                }
            }
        };
        RetrofitClient client = RetrofitClient.getInstance();
        AreaService service = client.getRetrofit().create(AreaService.class);
        Observable<NFansAreaBean> observable = service.getAreas();
        client.subscribe(observable, subscriber);
    }

    @OnClick({R.id.tvCancel, R.id.tvRight})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvRight:
                if (!StringUtil.isEmpty(selectedArea)) {
                    UnitSettings.getInstance(context).setNfansArea(selectedArea);
                }
                UnitSettings.getInstance(context).setTranslationEnabled(translationEnabled);
                NFansEvent nFansEvent = new NFansEvent();
                nFansEvent.setType(6);
                RxBus.getInstance().post(nFansEvent);
            // The confirm case has no break, so after saving it falls through here and the screen
            // closes in both cases.
            case R.id.tvCancel:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Called by the adapter through OnAreaSelectedListener; the value is only saved when confirm
     * is tapped.
     */
    @Override
    public void setSelectedArea(String area) {
        this.selectedArea = area;
    }
}
