/*
 * Binds a moment in search results. The avatar opens the author's page, the time is shown as
 * relative time, pictures go into a nested three-column RecyclerView, and name and content are
 * highlighted with the keyword from setKeyword. Feed types 3 and 4 show only the first picture
 * through NFansImageAdapter2 and open NFansDetailActivity by feed id. Other types use
 * NFansImageAdapter, cap the grid at three with a total-count label when there are more, and open
 * ImageGalleryActivity on the tapped picture.
 */
package cn.valsaro.valsaro.business.nfans.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.recyclerview.adapter.ItemClickListeners;
import cn.valsaro.libraries.recyclerview.holder.RecyclerViewHolder;
import cn.valsaro.libraries.util.DateUtil;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.nfans.detail.NFansDetailActivity;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.image.ImageGalleryActivity;
import cn.valsaro.valsaro.common.retrofit.service.beans.NFansInfoBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchMomentAdapter extends BaseRecyclerAdapter<NFansInfoBean> {

    /**
     * Span count of every GridLayoutManager built for the nested picture list.
     */
    private final int columnCount = 3;//列数
    private Context context;
    /**
     * Empty by default, which turns highlighting off. It is read during each bind, so a new
     * keyword shows only on rows bound afterwards.
     */
    private String keyword = "";

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public SearchMomentAdapter(Context context, List<NFansInfoBean> datas) {
        super(context, R.layout.list_search_main_item_moment, datas);
        this.context = context;
    }

    @Override
    protected void convert(RecyclerViewHolder helper, final NFansInfoBean momentBean, int position) {

        helper.setImageUrl(R.id.circleImgHead, momentBean.getAvatar(), R.drawable.nb_default_header);
        // The listener captures this bind's bean, so a recycled view opens the user of the moment
        // it currently shows.
        helper.setOnClickListener(R.id.circleImgHead, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (momentBean != null) {
                    BaseApplication.appComponent.openUserPage(momentBean.getUid(), momentBean.getUsername());
                }
            }
        });
        // createDate must parse as a long; a non-numeric value throws NumberFormatException.
        helper.setText(R.id.tvTime, DateUtil.formatRelativeTime(Long.parseLong(momentBean.getCreateDate())));
        RecyclerView rvContainer = helper.getView(R.id.rvMultiImg);
        TextView tvImgCount = helper.getView(R.id.tvImgCount);
        int size = momentBean.getPicList().size();
        if (size > 0) {
            // The click handlers below capture this list, so the gallery receives every URL, not
            // only the ones displayed.
            final List<String> list = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                list.add(momentBean.getPicList().get(i).getImgUrl());
            }

            if (momentBean.getFeedsType() == 3 || momentBean.getFeedsType() == 4) {
                // subList(0, 1) is valid because size > 0 here, so exactly one cell is shown. A
                // new child adapter and layout manager are built on every bind in both branches.
                NFansImageAdapter2 multiImageAdapter = new NFansImageAdapter2(context, list.subList(0, 1));
                rvContainer.setLayoutManager(new GridLayoutManager(context, columnCount));
                tvImgCount.setVisibility(View.GONE);
                rvContainer.setAdapter(multiImageAdapter);
                rvContainer.setVisibility(View.VISIBLE);
                //设置子项点击监听
                multiImageAdapter.setOnItemClickListener(new ItemClickListeners.ItemClickListener() {
                    @Override
                    public void onItemClick(View view, RecyclerView.ViewHolder holder, Object data, int position) {
                        // Any tap opens the detail screen by feed id; the tapped position and data
                        // are not used.
                        Intent intent = new Intent();
                        intent.setClass(context, NFansDetailActivity.class);
                        intent.putExtra("feed_id", momentBean.getFeedsId());
                        context.startActivity(intent);
                    }

                    @Override
                    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, Object data, int position) {
                        return false;
                    }
                });
            } else {
                NFansImageAdapter multiImageAdapter;
                //超过三张,只显示前三张
                if (size > 3) {
                    // For example, five pictures give a child adapter holding all five URLs with
                    // setMaxCount(3) and a label formatted with 5. With three or fewer pictures,
                    // no cap is set and the label is hidden.
                    multiImageAdapter = new NFansImageAdapter(context, list);
                    multiImageAdapter.setMaxCount(3);
                    rvContainer.setLayoutManager(new GridLayoutManager(context, columnCount));
                    tvImgCount.setText(String.format(context.getResources().getString(R.string.search_main_img_count), size));
                    tvImgCount.setVisibility(View.VISIBLE);
                } else {
                    multiImageAdapter = new NFansImageAdapter(context, list);
                    rvContainer.setLayoutManager(new GridLayoutManager(context, columnCount));
                    tvImgCount.setVisibility(View.GONE);
                }
                rvContainer.setAdapter(multiImageAdapter);
                rvContainer.setVisibility(View.VISIBLE);
                //设置子项点击监听
                multiImageAdapter.setOnItemClickListener(new ItemClickListeners.ItemClickListener() {
                    @Override
                    public void onItemClick(View view, RecyclerView.ViewHolder holder, Object data, int position) {
                        //跳转到多图预览界面
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // The cast works because the list is an ArrayList, which is Serializable.
                        // selectNum carries the tapped position in the child grid.
                        bundle.putSerializable("imgList", (Serializable) list);
                        bundle.putInt("selectNum", position);
                        intent.putExtras(bundle);
                        intent.setClass(context, ImageGalleryActivity.class);
                        context.startActivity(intent);
                    }

                    @Override
                    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, Object data, int position) {
                        return false;
                    }
                });
            }
        } else {
            // Hides both views so a recycled row does not show the previous moment's pictures.
            helper.getView(R.id.tvImgCount).setVisibility(View.GONE);
            helper.getView(R.id.rvMultiImg).setVisibility(View.GONE);
        }
        // Name and content are written as plain text first, then highlighted through
        // highlightKeyword when both the keyword and that field are non-empty.
        helper.setText(R.id.tvName, momentBean.getUsername());
        helper.setText(R.id.tvContent, momentBean.getContent());
        if (!TextUtils.isEmpty(keyword)) {
            if (!TextUtils.isEmpty(momentBean.getUsername())) {
                StringUtils.highlightKeyword(context, keyword, momentBean.getUsername(), (TextView) helper.getView(R.id.tvName));
            }
            if (!TextUtils.isEmpty(momentBean.getContent())) {
                StringUtils.highlightKeyword(context, keyword, momentBean.getContent(), (TextView) helper.getView(R.id.tvContent));
            }
        }
    }
}
