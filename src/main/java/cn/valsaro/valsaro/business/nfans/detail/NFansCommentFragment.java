/*
 * Shows a paged list of comments for a detail screen and turns taps on them into bus events.
 * newInstance packs three values into the arguments Bundle; initViews reads them back and passes
 * the first and third to the adapter. The host pushes each loaded page in through showComments.
 * Tapping a comment posts a type-2 NFansEvent carrying the comment and its position when the user
 * is logged in, and otherwise asks for login; a long press copies the comment text.
 */
package cn.valsaro.valsaro.business.nfans.detail;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import cn.valsaro.libraries.utils.ToastUtils;
import cn.valsaro.libraries.utils.StringUtil;
import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.recyclerview.xrecyclerview.XRecyclerView;
import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.nfans.event.NFansEvent;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.base.BaseFragment;
import cn.valsaro.valsaro.common.retrofit.service.beans.NFansInfoBean;

import java.util.ArrayList;
import java.util.List;

public class NFansCommentFragment extends BaseFragment {
    /**
     * Bundle keys shared by newInstance and initViews; both sides must use the same constant for
     * each value.
     */
    private static final String CURRENT_TYPE = "param1";
    private static final String IMAGE_URL ="param2";
    private static final String PARSE_COUNT ="param3";


    @BindView(R.id.rvComment)
    XRecyclerView mRvComment;

    private NFansCommentAdapter adapter;
    private List<NFansInfoBean.CommentBean> comments;
    private String argOne;
    private String argTwo;
    /**
     * Stays 0 when the fragment has no arguments.
     */
    private int argThree;

    /**
     * Must be used instead of the constructor so that initViews finds the arguments; without them
     * argOne and argTwo stay null and argThree 0.
     */
    public static NFansCommentFragment newInstance(String param1, String param2,int param3) {
        NFansCommentFragment fragment = new NFansCommentFragment();
        Bundle args = new Bundle();
        args.putString(CURRENT_TYPE, param1);
        args.putString(IMAGE_URL, param2);
        args.putInt(PARSE_COUNT, param3);
        fragment.setArguments(args);
        return fragment;
    }

    public NFansCommentAdapter getAdapter() {
        return adapter;
    }

    /**
     * Page 2 is treated as a fresh first load and clears the list before adding, while any other
     * page appends: calling with 10 comments and page 2, then 10 more and page 3, leaves 20 rows.
     * A null or empty list adds nothing.
     */
    public void showComments(List<NFansInfoBean.CommentBean> comments,int currentPage) {
        if (currentPage==2){
            adapter.clear();
        }
        if (comments!=null&&comments.size()>0) {
            adapter.addAll(comments);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getTitleLayoutId() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_reply_list;
    }

    @Override
    public void initViews() {
        if (getArguments() != null) {
            argOne = getArguments().getString(CURRENT_TYPE);
            argTwo = getArguments().getString(IMAGE_URL);
            argThree = getArguments().getInt(PARSE_COUNT);
        }
        // Arguments are read above because the adapter needs argOne and argThree when it is built
        // here.
        comments=new ArrayList<>();
        adapter=new NFansCommentAdapter(context, comments,argOne,argThree);
        mRvComment.setLayoutManager(new LinearLayoutManager(context));
        mRvComment.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder vh, Object bean,int position) {
                NFansInfoBean.CommentBean commentBean= (NFansInfoBean.CommentBean) bean;
                // Login is checked on every tap, so logging in while the screen is open takes
                // effect on the next tap.
                if (BaseApplication.appConfig.isLoggedIn()){
                    NFansEvent commentEvent=new NFansEvent();
                    commentEvent.setType(2);
                    Bundle bundle=new Bundle();
                    // Receivers get the tapped comment and its adapter position under the keys
                    // comment and position.
                    bundle.putSerializable("comment",commentBean);
                    bundle.putInt("position",position);
                    commentEvent.setExtras(bundle);
                    RxBus.getInstance().post(commentEvent);
                }else{
                    BaseApplication.appConfig.requestLogin();
                }

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder vh, Object o,int position) {
                NFansInfoBean.CommentBean commentBean= (NFansInfoBean.CommentBean) o;
                StringUtil.copyToClipboard(context,commentBean.getContent());
                ToastUtils.show(context, R.string.nfans_more_copy_clipboard);
                // Returning true marks the long press as handled.
                return true;
            }
        });
    }
}
