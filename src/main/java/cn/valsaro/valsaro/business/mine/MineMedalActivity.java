/*
 * Shows the user's medals: regular medals go into a fixed set of eight image slots, and memorial
 * medals go into a three-column grid, both filled from one medal-list request. initView sets up
 * the adapter, collects the eight slots in order, then calls loadMedals. When the response has
 * code 1, loadMedals hands both lists to showMedals. showMedals keeps the lists in fields that
 * showMedalDetail reads by index, so the detail dialogs only work after a load has filled them.
 */
package cn.valsaro.valsaro.business.mine;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.image.ImageLoader;
import cn.valsaro.libraries.image.ImageOptions;
import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.recyclerview.adapter.RecyclerAdapter;
import cn.valsaro.libraries.recyclerview.base.ViewHolder;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.insurance.MedalDetailDialog;
import cn.valsaro.valsaro.common.retrofit.ApiSubscriber;
import cn.valsaro.valsaro.common.retrofit.RetrofitClient;
import cn.valsaro.valsaro.common.retrofit.service.beans.MedalListBean;
import cn.valsaro.valsaro.common.retrofit.service.MedalService;

import com.example.thinkpad.dialog.ProgressHud;

import java.util.ArrayList;
import java.util.List;

public class MineMedalActivity extends BaseActivity {
    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.llActMedal)
    LinearLayout mLlActMedal;
    @BindView(R.id.ScrollView)
    ScrollView mScrollView;

    @BindView(R.id.imageView0)
    ImageView mImageView0;
    @BindView(R.id.imageView1)
    ImageView mImageView1;
    @BindView(R.id.imageView2)
    ImageView mImageView2;
    @BindView(R.id.imageView3)
    ImageView mImageView3;
    @BindView(R.id.imageView4)
    ImageView mImageView4;
    @BindView(R.id.imageView5)
    ImageView mImageView5;
    @BindView(R.id.imageView6)
    ImageView mImageView6;
    @BindView(R.id.imageView7)
    ImageView mImageView7;



    private ProgressHud loadingDialog;
    private Context context;
    private MedalAdapter adapter;
    private String uid;


    /**
     * Regular medals from the last code-1 response. Index i matches slot i in medalImageViews,
     * which is why onClick passes slot numbers straight to showMedalDetail.
     */
    List<MedalListBean.DataBean.MedalBean> medals;
    /**
     * Memorial medals shown by the adapter. This is set only when the response list is non-empty,
     * so adapter positions and list indexes stay in step.
     */
    List<MedalListBean.DataBean.MedalBean> memorialMedals;
    /**
     * The eight slot views in slot order, built in initView. showMedals loads the image of medal i
     * into entry i.
     */
    private List<ImageView> medalImageViews;
    private MedalDetailDialog medalDetailDialog;

    /**
     * The back arrow closes the screen. Each of the eight slots opens the detail of the regular
     * medal at its own index, using source 1.
     */
    @OnClick({R.id.imgLeft, R.id.imageView0, R.id.imageView1, R.id.imageView2, R.id.imageView3,
            R.id.imageView4, R.id.imageView5, R.id.imageView6, R.id.imageView7})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.imageView0:
                showMedalDetail(1, 0);
                break;
            case R.id.imageView1:
                showMedalDetail(1, 1);
                break;
            case R.id.imageView2:
                showMedalDetail(1, 2);
                break;
            case R.id.imageView3:
                showMedalDetail(1, 3);
                break;
            case R.id.imageView4:
                showMedalDetail(1, 4);
                break;
            case R.id.imageView5:
                showMedalDetail(1, 5);
                break;
            case R.id.imageView6:
                showMedalDetail(1, 6);
                break;
            case R.id.imageView7:
                showMedalDetail(1, 7);
                break;
        }
    }

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.action_bar_title;
    }

    /**
     * param picks the source list: 1 is the regular medals behind the fixed slots, 2 is the
     * memorial medals in the grid, and any other value does nothing. Each call builds a new dialog
     * from the medal's image, title, description, time and owned flag.
     */
    public void showMedalDetail( int param, int position) {
        switch (param){
            case 1:
                // Slots can outnumber medals. For example, with 5 medals returned, tapping slot 6
                // gives 6 >= 5, so the method returns without a dialog.
                if (medals == null || position >= medals.size()){
                    return;
                }
                medalDetailDialog= new MedalDetailDialog(context);
                medalDetailDialog.builder()
                        .setImage(medals.get(position).getMedalImg())
                        .setTitle(medals.get(position).getTitle())
                        .setDescribe(medals.get(position).getDescribe())
                        .setTime(medals.get(position).getTime())
                        .setHave(medals.get(position).isHave())
                        .show();
                break;
            case 2:
                // Positions here come from adapter rows, which showMedals fills from this same
                // list.
                if (memorialMedals == null){
                    return;
                }
                medalDetailDialog= new MedalDetailDialog(context);
                medalDetailDialog.builder()
                        .setImage(memorialMedals.get(position).getMedalImg())
                        .setTitle(memorialMedals.get(position).getTitle())
                        .setDescribe(memorialMedals.get(position).getDescribe())
                        .setTime(memorialMedals.get(position).getTime())
                        .setHave(memorialMedals.get(position).isHave())
                        .show();
                break;
        }
    }

    /**
     * Nothing is injected; loadMedals gets the service from the RetrofitClient instance instead.
     */
    @Override
    public void inject(ActivityComponent activityComponent) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_medal;
    }

    @Override
    public void initView() {
        context = this;
        // The user id comes from the "uid" extra and is sent with the request in loadMedals; it is
        // null if the extra is absent.
        uid = getIntent().getStringExtra("uid");
        mTvTitle.setText(getString(R.string.mine_medal_title));


        // The adapter starts empty and showMedals fills it later; the grid lays out three memorial
        // medals per row.
        adapter = new MedalAdapter(context, new ArrayList<>());
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public boolean onItemLongClick(View itemView, RecyclerView.ViewHolder holder, Object object, int position) {
                return false;
            }

            @Override
            public void onItemClick(View itemView, RecyclerView.ViewHolder holder, Object object, int position) {
                showMedalDetail(2, position);
            }
        });

        // The order matters: the position in this list is the medal index that showMedals and
        // showMedalDetail use.
        medalImageViews = new ArrayList<>();
        medalImageViews.add(mImageView0);
        medalImageViews.add(mImageView1);
        medalImageViews.add(mImageView2);
        medalImageViews.add(mImageView3);
        medalImageViews.add(mImageView4);
        medalImageViews.add(mImageView5);
        medalImageViews.add(mImageView6);
        medalImageViews.add(mImageView7);

        loadMedals();
    }

    public void loadMedals() {
        // A new cancellable HUD is created for each load. showMedals dismisses it on a code 1
        // response; other codes and request errors dismiss it directly.
        loadingDialog = ProgressHud.create(context).setStyle(ProgressHud.Style.SPIN_INDETERMINATE).setCancellable(true);
        if (!loadingDialog.isShowing()) loadingDialog.show();
        MedalService service = RetrofitClient.getInstance().getRetrofit().create(MedalService.class);

        // The medal list for uid is fetched, and the result comes back through this subscriber.
        RetrofitClient.getInstance().request(service.getMedalList(uid), new ApiSubscriber<MedalListBean>() {
            @Override
            public void onNext(MedalListBean medalListBean) {
                super.onNext(medalListBean);

                // Any code other than 1 counts as failure. The HUD is closed, the server's
                // description is shown as a toast if it is non-empty, and the stored lists keep
                // their earlier contents.
                if (medalListBean.getCode() != 1) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (!StringUtils.isEmpty(medalListBean.getDescription())) {
                        ToastUtils.showToast(MineMedalActivity.this.context, medalListBean.getDescription());
                    }
                    return;
                }
                List<MedalListBean.DataBean.MedalBean> medals = medalListBean.getData().getMedal();
                List<MedalListBean.DataBean.MedalBean> memorialMedals = medalListBean.getData().getMemorialMedal();
                // Both lists are passed on even if one is null; showMedals handles each one
                // separately.
                showMedals(medals, memorialMedals);
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onResult(MedalListBean medalListBean) {
                super.onResult(medalListBean);
            }
        });
    }

    /**
     * Closes the HUD first, then fills the slots and the memorial section independently of each
     * other.
     */
    public void showMedals(List<MedalListBean.DataBean.MedalBean> medals, List<MedalListBean.DataBean.MedalBean> memorialMedals) {
        if (loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        if (medals != null) {
            this.medals = medals;
            // The loop stops at the shorter of the two lists. With 10 medals only the first 8 get
            // images; with 3 medals, slots 3 to 7 are left untouched.
            for (int i = 0; i < medals.size() && i < medalImageViews.size(); i++) {
                ImageLoader.getInstance().load(context, new ImageOptions.ImageOptionsBuilder()
                        .setUrl(medals.get(i).getMedalImg())
                        .setImageView(medalImageViews.get(i)).build());
            }
        }
        // A missing or empty memorial list hides the whole section; the field and the adapter then
        // keep what they held before.
        if (memorialMedals != null && memorialMedals.size() > 0) {
            mLlActMedal.setVisibility(View.VISIBLE);
            this.memorialMedals = memorialMedals;
            // Clearing before adding means a reload replaces the rows instead of adding to them.
            adapter.clearData();
            adapter.addData(memorialMedals);
            adapter.notifyDataSetChanged();
        } else {
            mLlActMedal.setVisibility(View.GONE);
        }
    }

    /**
     * Binds each memorial row by loading the medal's image URL into the row's imageView; no text
     * is bound.
     */
    public class MedalAdapter extends RecyclerAdapter<MedalListBean.DataBean.MedalBean> {
        public MedalAdapter(Context context, List<MedalListBean.DataBean.MedalBean> datas) {
            super(context, R.layout.list_medal_act_item, datas);
        }

        @Override
        protected void convert(ViewHolder viewHolder, MedalListBean.DataBean.MedalBean data, int position) {
            viewHolder.setImageUrl(R.id.imageView, data.getMedalImg());
        }
    }
}
