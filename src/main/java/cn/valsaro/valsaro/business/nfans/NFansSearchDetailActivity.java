/*
 * Shows a single result type in full, with refresh and paging. The launching intent supplies
 * "typeData" (0 for users, 1 for moments) and "searchKey". Those two values pick the title from
 * NFansSearchActivity.searchTitles and decide which adapter is built over the presenter's list.
 * Box edits, c_ and d_ all call presenter.searchUsers or searchMoments with the current key and a
 * second argument of 2 or 1. Results return through showUserResults or showMomentResults.
 */
package cn.valsaro.valsaro.business.nfans;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.recyclerview.xrecyclerview.XRecyclerView;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.nfans.adapter.MomentResultAdapter;
import cn.valsaro.valsaro.business.nfans.adapter.UserResultAdapter;
import cn.valsaro.valsaro.business.nfans.detail.NFansDetailActivity;
import cn.valsaro.valsaro.business.nfans.presenter.SearchDetailContract;
import cn.valsaro.valsaro.business.nfans.presenter.SearchDetailPresenter;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.retrofit.service.beans.NFansInfoBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.UserBaseInfo;

import java.util.List;

public class NFansSearchDetailActivity extends BaseActivity
        implements XRecyclerView.LoadingListener, SearchDetailContract.SearchDetailView {
    @BindView(R.id.imgDeleteText)
    ImageView mImgDeleteText;
    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;
    @BindView(R.id.etSearch)
    EditText mEtSearch;
    @BindView(R.id.llMain)
    LinearLayout mLlMain;
    @BindView(R.id.tvItemTitle)
    TextView mTvItemTitle;

    /**
     * -1 when the intent has no "typeData". Only 0 and 1 create an adapter and a query path.
     */
    private int searchType ;
    /**
     * Starts as the intent's key and is replaced by the trimmed box text on every edit, so c_ and
     * d_ always query the latest text.
     */
    private String searchKey ;
    private Context context;
    private SearchDetailPresenter presenter;
    /**
     * Only the adapter matching searchType is created and the other stays null. showUserResults
     * therefore belongs on a users screen and showMomentResults on a moments screen.
     */
    private UserResultAdapter userAdapter;
    private MomentResultAdapter momentAdapter;

    @Override
    public void inject(ActivityComponent activityComponent) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_nfans_search_detail;
    }

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.layout_search_bar;
    }

    @Override
    public void stopRefreshing() {
        mRecyclerView.A();
        mRecyclerView.z();
    }

    @Override
    public void showUserResults(List<UserBaseInfo> userResultList) {
        // Replaces the adapter's data and keyword, then redraws the whole list.
        userAdapter.setData(userResultList);
        userAdapter.setKeyword(searchKey);
        userAdapter.notifyDataSetChanged();
    }

    @Override
    public void showMomentResults(List<NFansInfoBean> moments) {
        momentAdapter.setData(moments);
        momentAdapter.setKeyword(searchKey);
        momentAdapter.notifyDataSetChanged();
    }

    @Override
    public void c_() {
        switch (searchType){
            case 0:
                presenter.searchUsers(searchKey,2);
                break;
            case 1:
                presenter.searchMoments(searchKey,2);
                break;
            default:
                break;
        }
    }

    @Override
    public void d_() {
        switch (searchType){
            case 0:
                presenter.searchUsers(searchKey,1);
                break;
            case 1:
                presenter.searchMoments(searchKey,1);
                break;
            default:
                break;
        }
    }

    @Override
    public void initView() {
        context = this;
        // getStringExtra yields null when the extra is missing. The setSelection call at the end
        // of initView needs a non-null key, and NFansSearchActivity's load-more always supplies
        // one.
        searchKey = getIntent().getStringExtra("searchKey");
        searchType = getIntent().getIntExtra("typeData",-1);
        // Returning here leaves presenter, adapters and the watcher unset. c_ and d_ then reach
        // their default branch and never touch the null presenter.
        if(searchType == -1){
            return;
        }
        mTvItemTitle.setText(NFansSearchActivity.searchTitles[searchType]);
        presenter = new SearchDetailPresenter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Without an item animator, the full notifyDataSetChanged redraws show no change
        // animation.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setRefreshEnable(true);
        mRecyclerView.setLoadEnable(true);
        mRecyclerView.setLoadingListener(this);
        mRecyclerView.setRefreshing(true);
        switch (searchType){
            case 0:
                // The adapter starts on the presenter's own user list.
                userAdapter = new UserResultAdapter(context, presenter.getUserList());
                userAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {

                    @Override
                    public void onItemClick(View parent, RecyclerView.ViewHolder holder, Object item, int position) {
                        // As on the main screen, a tap that hides the keyboard goes no further;
                        // the next tap opens the profile.
                        if (BaseApplication.inputMethodManager.hideSoftInputFromWindow(mEtSearch.getWindowToken(),
                                0)) {
                            StringUtils.hideSoftInput(BaseApplication.inputMethodManager,
                                    NFansSearchDetailActivity.this);
                        } else {

                            BaseApplication.appConfig.openUserPage(((UserBaseInfo)item).getUid(), ((UserBaseInfo)item).getUserName());

                        }
                    }

                    @Override
                    public boolean onItemLongClick(View parent, RecyclerView.ViewHolder holder, Object item, int position) {
                        return false;
                    }
                });
                mRecyclerView.setAdapter(userAdapter);
                break;
            case 1:
                momentAdapter = new MomentResultAdapter(context,presenter.getMomentList());
                momentAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View parent, RecyclerView.ViewHolder holder, Object item, int position) {
                        if (BaseApplication.inputMethodManager.hideSoftInputFromWindow(mEtSearch.getWindowToken(),
                                0)) {
                            StringUtils.hideSoftInput(BaseApplication.inputMethodManager,
                                    NFansSearchDetailActivity.this);
                        } else {
                            Intent i = new Intent();
                            i.setClass(context,NFansDetailActivity.class);
                            // the list position includes the refresh header
                            i.putExtra("feed_id",presenter.getMomentList().get(position-1).getFeedsId());
                            startActivity(i);
                        }
                    }

                    @Override
                    public boolean onItemLongClick(View parent, RecyclerView.ViewHolder holder, Object item, int position) {
                        return false;
                    }
                });
                mRecyclerView.setAdapter(momentAdapter);
                break;
        }
        // Must be attached before the setText below so that setting the initial key fires the
        // first query.
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The key is trimmed, but emptiness is tested on the raw text. Spaces alone
                // therefore still send a query with an empty key.
                searchKey = mEtSearch.getText().toString().trim();
                if (s.length() == 0) {
                    mImgDeleteText.setVisibility(View.INVISIBLE);
                } else {
                    mImgDeleteText.setVisibility(View.VISIBLE);
                    switch (searchType){
                        case 0:
                            presenter.searchUsers(searchKey,2);
                            break;
                        case 1:
                            presenter.searchMoments(searchKey,2);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        // Triggers afterTextChanged, which starts the first search with argument 2. setSelection
        // then puts the cursor after the key.
        mEtSearch.setText(searchKey);
        mEtSearch.setSelection(searchKey.length());
        // touchListener is a field initialised when the activity is constructed, so it already
        // exists here even though it is declared below.
        mLlMain.setOnTouchListener(touchListener);
    }

    View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            StringUtils.hideSoftInput(BaseApplication.inputMethodManager,
                    NFansSearchDetailActivity.this);
            // Returning false lets the container still handle the touch.
            return false;
        }
    };

    @OnClick({R.id.imgDeleteText, R.id.tvCancel})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgDeleteText:
                // Goes through the empty branch of the watcher: the icon hides, no query runs and
                // the list keeps its previous results.
                mEtSearch.setText("");
                break;
            case R.id.tvCancel:
                finish();
                break;
        }
    }
    @Override
    protected void onPause() {
        // Dismisses the keyboard before the screen loses the foreground, for example when an item
        // opens NFansDetailActivity.
        StringUtils.hideSoftInput(BaseApplication.inputMethodManager,
                NFansSearchDetailActivity.this);
        super.onPause();
    }
}
