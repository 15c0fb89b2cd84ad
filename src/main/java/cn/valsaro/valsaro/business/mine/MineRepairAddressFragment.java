/*
 * Fetches repair addresses through RepairApi and lists them in a RecyclerView, where each row can
 * carry an initial letter and a city header. Before the data reaches the adapter,
 * hideRepeatedInitialCity blanks any initial or city equal to the value from the previous row, so
 * a header shows only where the value changes. bindData then hides blank header parts, and hides
 * the whole header row when both parts are blank. lastInitial and lastCity carry the comparison
 * from row to row and are reset before each loaded batch.
 */
package cn.valsaro.valsaro.business.mine;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.recyclerview.holder.RecyclerViewHolder;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.LazyFragment;
import cn.valsaro.valsaro.common.retrofit.NbSubscriber;
import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.RepairApi;
import cn.valsaro.valsaro.common.retrofit.service.beans.RepairAddressBean;

import java.util.ArrayList;
import java.util.List;

public class MineRepairAddressFragment extends LazyFragment {

    private Context activityContext;
    private AddressAdapter adapter;
    /**
     * Empty list given to the adapter at creation; loaded data replaces it through
     * adapter.setData.
     */
    private List<RepairAddressBean.DataBean> addresses;
    /**
     * These persist across calls of hideRepeatedInitialCity; each full reload resets them first.
     */
    private String lastInitial = "";
    private String lastCity = "";

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * 判断首字母和城市是否重复，若重复则隐藏
     */
    public List<RepairAddressBean.DataBean> hideRepeatedInitialCity(List<RepairAddressBean.DataBean> addresses) {
        // Mutates the items in place and returns the same list; a null list throws at size().
        // Example: rows (A, Anqing), (A, Anqing), (A, Anshan), (B, Baoding) give (A, Anqing), ("",
        // ""), ("", Anshan), (B, Baoding). Row 3 keeps its city because only the initial matched,
        // which moves lastCity to Anshan. TextUtils.equals treats two nulls as equal.
        int size = addresses.size();
        for(int i=0;i<size;i++) {
            RepairAddressBean.DataBean address = addresses.get(i);
            // A blanked value leaves lastInitial or lastCity unchanged, so a run of equal values
            // is compared against its first row and not against the blank.
            if(TextUtils.equals(lastInitial,address.getInitial()) || TextUtils.equals(lastCity,address.getCity())) {
                if(TextUtils.equals(lastInitial,address.getInitial())){
                    address.setInitial("");
                } else {
                    lastInitial = address.getInitial();
                }
                if(TextUtils.equals(lastCity,address.getCity())) {
                    address.setCity("");
                } else {
                    lastCity = address.getCity();
                }
            } else {
                lastInitial = address.getInitial();
                lastCity = address.getCity();
            }
            addresses.set(i,address);
        }
        return addresses;
    }

    /**
     * Only response code 1 updates the list; other codes get just the NbSubscriber base handling.
     */
    public void isResumedState() {
        RepairApi repairApi = RetrofitManager.getInstance().getRetrofit().create(RepairApi.class);
        RetrofitManager.getInstance().subscribe(repairApi.getRepairAddress(),new NbSubscriber<RepairAddressBean>() {
            @Override
            public void onUnhandled(RepairAddressBean data) {
                super.onUnhandled(data);
                switch (data.getCode()) {
                    case 1:
                        // Reset so the first row of this batch is not compared against the last
                        // row of an earlier load.
                        lastInitial = "";
                        lastCity = "";
                        adapter.setData(hideRepeatedInitialCity(data.getData()));
                        adapter.notifyDataSetChanged();
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    @Override
    public int getHeaderLayoutId() {
        return 0;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_mine_repair_address;
    }

    @Override
    public void initViews() {
        activityContext = getActivity();
        addresses = new ArrayList<>();
        // The response callback uses adapter, which is assigned on the next line, so the response
        // must be handled only after initViews finishes.
        isResumedState();
        adapter = new AddressAdapter(activityContext,addresses);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activityContext));
        mRecyclerView.setAdapter(adapter);
    }

    public class AddressAdapter extends BaseRecyclerAdapter<RepairAddressBean.DataBean> {

        public AddressAdapter(Context context, List<RepairAddressBean.DataBean> list) {
            super(context, R.layout.fragment_repair_address_item, list);
        }

        @Override
        protected void bindData(RecyclerViewHolder holder, RepairAddressBean.DataBean address, int position) {
            // The header row is removed only when both parts are blank.
            if(TextUtils.isEmpty(address.getInitial()) && TextUtils.isEmpty(address.getCity())) {
                holder.setVisibility(R.id.llInitialCity, View.GONE);
            } else {
                holder.setVisibility(R.id.llInitialCity,View.VISIBLE);
            }
            if(TextUtils.isEmpty(address.getInitial())) {
                // INVISIBLE rather than GONE keeps the blank view's space in the layout.
                holder.setVisibility(R.id.tvInitial,View.INVISIBLE);
            } else {
                holder.setVisibility(R.id.tvInitial,View.VISIBLE);
            }
            if(TextUtils.isEmpty(address.getCity())) {
                holder.setVisibility(R.id.tvCity,View.INVISIBLE);
            } else {
                holder.setVisibility(R.id.tvCity,View.VISIBLE);
            }
            holder.setText(R.id.tvInitial,address.getInitial());
            holder.setText(R.id.tvCity, address.getCity());
            holder.setText(R.id.tvName, address.getName());
            holder.setText(R.id.tvAddress,address.getAddress());
        }
    }
}
