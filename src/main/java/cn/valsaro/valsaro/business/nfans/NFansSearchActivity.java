/*
 * Builds a grouped search page: each non-empty edit of the search box sends the text to a
 * presenter created with this activity as its view. The view callbacks then append one titled
 * section per result type into llMain, or empty it through clearResults. Every section is inflated
 * from the same item layout and gets a "load more" row only when its results exceed that type's
 * limit. That row opens NFansSearchDetailActivity with the type index and key. Taps on the scroll
 * view or on an item, and pausing the screen, each dismiss the soft keyboard.
 */
package cn.valsaro.valsaro.business.nfans;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.nfans.adapter.MomentResultAdapter;
import cn.valsaro.valsaro.business.nfans.adapter.UserResultAdapter;
import cn.valsaro.valsaro.business.nfans.detail.NFansDetailActivity;
import cn.valsaro.valsaro.business.nfans.presenter.SearchMainContract;
import cn.valsaro.valsaro.business.nfans.presenter.SearchMainPresenter;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.retrofit.service.beans.NFansInfoBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.UserBaseInfo;

import java.util.List;

public class NFansSearchActivity extends BaseActivity implements SearchMainContract.SearchMainView {
    @BindView(R.id.etSearch)
    EditText mEtSearch;
    @BindView(R.id.imgDeleteText)
    ImageView mImgDeleteText;
    @BindView(R.id.scrollView)
    ScrollView mScrollView;
    @BindView(R.id.llMain)
    LinearLayout mLlMain;

    private Context context;
    private SearchMainPresenter presenter;
    private String searchText;
    /**
     * Order matters: index 0 is users, 1 moments and 2 other users. The same index goes out as
     * "typeData", and the detail screen reads its title from this public array with it.
     */
    public static int[] searchTitles = {R.string.search_main_item_title_user,
                                            R.string.search_main_item_title_moment,
                                            R.string.search_main_item_title_ot_user};
    /**
     * Per-section thresholds: a section whose result count is strictly greater than its limit
     * shows the load-more row.
     */
    private final int userLimit = 3;
    private final int momentLimit = 1;
    private final int otherUserLimit = 3;
    /**
     * Returning false leaves the touch unconsumed, so the scroll view still scrolls after the
     * keyboard is hidden.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            StringUtils.hideSoftInput(BaseApplication.inputMethodManager,
                    NFansSearchActivity.this);
            return false;
        }
    };


    /**
     * Nothing is injected; the presenter is built directly in initView.
     */
    @Override
    public void inject(ActivityComponent activityComponent) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_nfans_search;
    }

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.layout_search_bar;
    }

    @Override
    public void showUserResults(List<UserBaseInfo> userResultList,final String searchKey) {
        // Inflated with no parent, so the section is detached until addView attaches it to llMain.
        View userHeader = LayoutInflater.from(context).inflate(R.layout.view_search_main_item_user,null);
        TextView mTvItemTitle = (TextView) userHeader.findViewById(R.id.tvItemTitle);
        LinearLayout llLoadMore = (LinearLayout) userHeader.findViewById(R.id.llLoadMore);
        mTvItemTitle.setText(context.getString(searchTitles[0]));
        RecyclerView recyclerView = (RecyclerView) userHeader.findViewById(R.id.XRecyclerView);
        UserResultAdapter adapter ;
        if(userResultList.size()>userLimit){
            adapter = new UserResultAdapter(context, userResultList);
            adapter.setMaxCount(userLimit);
            llLoadMore.setVisibility(View.VISIBLE);
            llLoadMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent();
                    // 0 selects the users case in the detail screen's switch. searchKey is the key
                    // this callback received, which may differ from what the box holds by the time
                    // of the click.
                    i.putExtra("typeData",0);
                    i.putExtra("searchKey",searchKey);
                    i.setClass(context,NFansSearchDetailActivity.class);
                    context.startActivity(i);
                }
            });
        }else {
            adapter = new UserResultAdapter(context, userResultList);
            llLoadMore.setVisibility(View.GONE);
        }
        adapter.setKeyword(searchKey);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View parent, RecyclerView.ViewHolder holder, Object item, int position) {
                // If hideSoftInputFromWindow reports it hid the keyboard, the tap is spent on
                // dismissing it. Only a tap made with the keyboard already down opens the user's
                // page.
                if (BaseApplication.inputMethodManager.hideSoftInputFromWindow(mEtSearch.getWindowToken(),
                        0)) {
                    StringUtils.hideSoftInput(BaseApplication.inputMethodManager,
                            NFansSearchActivity.this);
                } else {
                    BaseApplication.appConfig.openUserPage(((UserBaseInfo)item).getUid(), ((UserBaseInfo)item).getUserName());

                }
            }

            @Override
            public boolean onItemLongClick(View parent, RecyclerView.ViewHolder holder, Object item, int position) {
                return false;
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Sections accumulate in call order, so a second callback without clearResults in between
        // adds a duplicate section beneath the first.
        addView(userHeader);

    }


    @Override
    public void showMomentResults(final List<NFansInfoBean> moments,final String searchKey) {
        View momentHeader = LayoutInflater.from(context).inflate(R.layout.view_search_main_item_user,null);
        TextView mTvItemTitle = (TextView) momentHeader.findViewById(R.id.tvItemTitle);
        LinearLayout llLoadMore = (LinearLayout) momentHeader.findViewById(R.id.llLoadMore);
        mTvItemTitle.setText(context.getString(searchTitles[1]));
        RecyclerView recyclerView = (RecyclerView) momentHeader.findViewById(R.id.XRecyclerView);
        MomentResultAdapter adapter ;
        if(moments.size()>momentLimit){
            adapter = new MomentResultAdapter(context,moments);
            adapter.setMaxCount(momentLimit);
            llLoadMore.setVisibility(View.VISIBLE);
            llLoadMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent();
                    i.putExtra("typeData",1);
                    i.putExtra("searchKey",searchKey);
                    i.setClass(context,NFansSearchDetailActivity.class);
                    context.startActivity(i);
                }
            });
        }else {
            adapter = new MomentResultAdapter(context,moments);
            llLoadMore.setVisibility(View.GONE);
        }
        adapter.setKeyword(searchKey);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View parent, RecyclerView.ViewHolder holder, Object item, int position) {
                if (BaseApplication.inputMethodManager.hideSoftInputFromWindow(mEtSearch.getWindowToken(),
                        0)) {
                    StringUtils.hideSoftInput(BaseApplication.inputMethodManager,
                            NFansSearchActivity.this);
                } else {
                    Intent i = new Intent();
                    i.setClass(context,NFansDetailActivity.class);
                    // Reads the feed id by position from the full list passed in; the parameter is
                    // final so this listener can capture it.
                    i.putExtra("feed_id",moments.get(position).getFeedsId());
                    startActivity(i);
                }
            }

            @Override
            public boolean onItemLongClick(View parent, RecyclerView.ViewHolder holder, Object item, int position) {
                return false;
            }
        });
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        addView(momentHeader);

    }

    public void addView(View v){
        mLlMain.addView(v);

    }

    @Override
    public void initView() {
        // Set before the presenter exists, because every callback inflates and builds adapters
        // with it.
        context = this;
        presenter = new SearchMainPresenter(this);
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                searchText = mEtSearch.getText().toString();
                // Emptying the box only hides the delete icon. No query is sent, and sections
                // already shown stay until clearResults runs.
                if (s.length() == 0) {
                    mImgDeleteText.setVisibility(View.INVISIBLE);
                } else {
                    mImgDeleteText.setVisibility(View.VISIBLE);
                    // Each non-empty change, keystroke by keystroke and untrimmed, sends its own
                    // search.
                    presenter.search(searchText);
                }
            }
        });
        // The scroll view, not llMain, gets the listener, since it receives the touches over the
        // results.
        mScrollView.setOnTouchListener(touchListener);
    }

    @Override
    public void clearResults() {
      // Removes every section added through addView.
      mLlMain.removeAllViews();
    }



    @Override
    public void showEmptyState() {

    }

    @OnClick({R.id.imgDeleteText, R.id.tvCancel})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgDeleteText:
                // Goes through the TextWatcher's empty branch, so the icon hides and no search
                // runs.
                mEtSearch.setText("");
                break;
            case R.id.tvCancel:
                finish();
                break;
        }
    }
    @Override
    protected void onPause() {
        // Hides the keyboard whenever the screen leaves the foreground, including when load-more
        // or an item opens another activity.
        StringUtils.hideSoftInput(BaseApplication.inputMethodManager,
                NFansSearchActivity.this);
        super.onPause();
    }

}
