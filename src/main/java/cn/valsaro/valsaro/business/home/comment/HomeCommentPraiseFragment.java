/*
 * Shows, in a pull-to-refresh, load-more XRecyclerView, the PraiseBean entries for one comment,
 * and opens a chat when a row is tapped. initViews reads the three arguments set by newInstance,
 * builds a DetailCommentPresenter and a PraiseAdapter, and requests the first page with type 2.
 * appendPraises replaces the rows on type 2 and appends on any other type. c_ passes type 2 and d_
 * passes type 1. Of the DetailCommentView callbacks, only appendPraises and hideLoading have
 * bodies here.
 */
package cn.valsaro.valsaro.business.home.comment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import cn.valsaro.libraries.recyclerview.adapter.ItemClickListeners;
import cn.valsaro.libraries.recyclerview.xrecyclerview.XRecyclerView;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.home.comment.adapter.PraiseAdapter;
import cn.valsaro.valsaro.business.home.comment.presenter.DetailCommentPresenter;
import cn.valsaro.valsaro.business.home.comment.presenter.DetailCommentView;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.base.LazyFragment;
import cn.valsaro.valsaro.common.retrofit.service.beans.HomeCommentBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.PraiseBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.ReplyBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link HomeCommentPraiseFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HomeCommentPraiseFragment extends LazyFragment implements XRecyclerView.LoadingListener, DetailCommentView {

    @BindView(R.id.rvComment)
    XRecyclerView mRvComment;

    private DetailCommentPresenter requester;
    /**
     * Passed to the adapter in initViews and not touched again in this class; rows change only
     * through adapter.clear and addAll.
     */
    private List<PraiseBean.DataBean> praiseList;
    private PraiseAdapter adapter;

    /**
     * Filled from the arguments in initViews and passed, as (param3, param1, param2), to every
     * loadPraises call. If no arguments were set, they stay null, null and 0.
     */
    private String param1;
    private String param2;
    private int param3;

    public HomeCommentPraiseFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @param param3 Parameter 3.
     * @return A new instance of fragment HomeCommentPraiseFragment.
     */
    public static HomeCommentPraiseFragment newInstance(String param1, String param2, int param3) {
        // The values go into the arguments Bundle under "param1" to "param3", the keys initViews
        // reads back. The framework keeps fragment arguments when it recreates a fragment through
        // the empty constructor.
        HomeCommentPraiseFragment fragment = new HomeCommentPraiseFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        args.putInt("param3", param3);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void showDetail(HomeCommentBean homeCommentBean) {

    }

    @Override
    public void appendReplies(List<ReplyBean.DataBean> dataBeans, int type) {

    }

    @Override
    public void removeItem(int position) {

    }

    @Override
    public void appendPraises(List<PraiseBean.DataBean> dataBeans, int type) {
        // Type 2 clears before adding, so it replaces the rows; any other type only appends.
        // Example: with 10 rows, type 1 with 5 items gives 15, and type 2 with 5 items gives 5.
        if (type == 2)
            adapter.clear();
        // Null or empty input adds nothing and skips the notify call.
        if (dataBeans != null && dataBeans.size() > 0) {
            adapter.addAll(dataBeans);
            adapter.notifyDataChanged();
        }
    }

    @Override
    public void onSendSuccess() {

    }

    @Override
    public void c_() {
        // Type 2, the value appendPraises treats as replace.
        requester.loadPraises(param3, param1, param2, 2);
    }

    @Override
    public void d_() {
        // Type 1, the value appendPraises treats as append.
        requester.loadPraises(param3, param1, param2, 1);
        mRvComment.z();
        mRvComment.A();
    }

    @Override
    public int getHeaderLayoutId() {
        return 0;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_home_reply_list;
    }

    @Override
    public void initViews() {
        if (getArguments() != null) {
            param1 = getArguments().getString("param1");
            param2 = getArguments().getString("param2");
            param3 = getArguments().getInt("param3");
        }
        // The presenter, list and adapter are created here, not in the constructor, so every
        // method that uses them depends on initViews having run first.
        requester = new DetailCommentPresenter(context);
        praiseList = new ArrayList<>();
        adapter = new PraiseAdapter(context, praiseList);
        adapter.setItemClickListener(new ItemClickListeners.ItemClickListener() {
            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder rvTypeHolder, Object data, int position) {
                return false;
            }

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder rvTypeHolder, Object data, int position) {
                // Rows hold PraiseBean.DataBean items, the type appendPraises adds. A null item is
                // ignored, otherwise its uid and name are passed to startChat.
                PraiseBean.DataBean dataBean = (PraiseBean.DataBean) data;
                if (dataBean != null) {
                    BaseApplication.appComponent.startChat(dataBean.getPraiseUid(), dataBean.getPraiseName());
                }
            }
        });
        mRvComment.setLayoutManager(new LinearLayoutManager(context));
        mRvComment.setAdapter(adapter);
        mRvComment.setLoadingListener(this);
        mRvComment.setLoadEnable(true);
        mRvComment.setRefreshEnable(true);
        // The first request uses type 2, so the first page replaces the empty list.
        requester.loadPraises(param3, param1, param2, 2);
    }

    @Override
    public void initData() {

    }

    @Override
    public void hideLoading() {
        // unbind in the view binding sets mRvComment to null, so this check covers calls that come
        // after the view has been cleared.
        if (mRvComment != null) {
            mRvComment.z();
            mRvComment.A();
        }
    }


}
