/*
 * Lists the users who praised a post in a recycler view inside a lazily loaded fragment.
 * newInstance stores the source id, name and type as arguments, and initViews reads them back,
 * builds the adapter and sets up the list. Callers push data in with appendPraises, which needs
 * initViews to have run first because that is where the adapter is created. Tapping a row opens
 * that user's page.
 */
package cn.valsaro.valsaro.business.nfans.detail;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import cn.valsaro.libraries.recyclerview.adapter.ItemClickListeners;
import cn.valsaro.libraries.recyclerview.xrecyclerview.XRecyclerView;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.base.LazyFragment;
import cn.valsaro.valsaro.common.retrofit.service.beans.NFansInfoBean;

import java.util.ArrayList;
import java.util.List;

public class NFansPraiseFragment extends LazyFragment {

    @BindView(R.id.rvComment)
    XRecyclerView mRvComment;

    private List<NFansInfoBean.PraiseBean> praises;

    private NFansPraiseAdapter praiseAdapter;

    private String sourceId;
    private String sourceName;
    private int sourceType;

    /**
     * The argument keys "param1" to "param3" must match the keys read in initViews.
     */
    public static NFansPraiseFragment newInstance(String sourceId, String sourceName, int sourceType) {
        NFansPraiseFragment fragment = new NFansPraiseFragment();
        Bundle args = new Bundle();
        args.putString("param1", sourceId);
        args.putString("param2", sourceName);
        args.putInt("param3", sourceType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Type 2 clears the current rows before adding, so it replaces the list; any other type
     * appends. A null or empty list adds nothing: with type 1 and an empty list the rows stay as
     * they were, while with type 2 they are cleared.
     */
    public void appendPraises(List<NFansInfoBean.PraiseBean> praiseList, int type) {
        if (type == 2) {
            praiseAdapter.clearData();
        }
        if (praiseList != null && praiseList.size() > 0) {
            praiseAdapter.addData(praiseList);
            praiseAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getHeaderLayoutId() {
        return 0;
    }

    @Override
    public int getContentLayoutId() {
        // The reply-list layout is reused here; it holds the rvComment view that mRvComment is
        // bound to.
        return R.layout.fragment_home_reply_list;
    }


    @Override
    public void initViews() {
        // Without arguments, for example when the fragment was built without newInstance, the
        // source fields keep their defaults of null and 0.
        if (getArguments() != null) {
            sourceId = getArguments().getString("param1");
            sourceName = getArguments().getString("param2");
            sourceType = getArguments().getInt("param3");
        }

        // A new empty list is handed to the adapter each time initViews runs, so earlier rows are
        // not carried over.
        this.praises = new ArrayList<>();
        this.praiseAdapter = new NFansPraiseAdapter(context, praises);

        praiseAdapter.setOnItemClickListener(new ItemClickListeners.ItemClickListener() {
            @Override
            public void onItemClick(View v, RecyclerView.ViewHolder viewHolder, Object data, int position) {
                // The data object is cast to PraiseBean, because this adapter holds only praise
                // entries.
                NFansInfoBean.PraiseBean result = (NFansInfoBean.PraiseBean) data;
                if (result != null) {
                    BaseApplication.appComponent.openUserPage(result.getUid(), result.getUsername());
                }
            }

            @Override
            public boolean onItemLongClick(View v, RecyclerView.ViewHolder viewHolder, Object data, int position) {
                return false;
            }
        });

        // A vertical linear layout manager is set before the adapter is attached.
        mRvComment.setLayoutManager(new LinearLayoutManager(context));
        mRvComment.setAdapter(praiseAdapter);
    }

}
