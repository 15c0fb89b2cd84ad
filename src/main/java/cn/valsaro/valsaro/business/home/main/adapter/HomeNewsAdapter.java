/*
 * Binds each home news item to one row of the news item layout, filling the cover image, title,
 * comment count and a relative time built from the item's time value.
 */
package cn.valsaro.valsaro.business.home.main.adapter;

import android.content.Context;

import cn.valsaro.libraries.recyclerview.holder.RecyclerViewHolder;
import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.util.DateUtil;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.retrofit.service.beans.HomeNewsBean;

import java.util.List;

public class HomeNewsAdapter extends BaseRecyclerAdapter<HomeNewsBean.DataBean> {
    public HomeNewsAdapter(Context context, List<HomeNewsBean.DataBean> dataList) {
        super(context, R.layout.list_home_news_item, dataList);
    }

    @Override protected void convert(RecyclerViewHolder holder, final HomeNewsBean.DataBean bean, int position) {
        // The third argument is the drawable handed to the holder as the fallback for the cover.
        holder.loadImage(R.id.imgNewsCover, bean.getCover(), R.drawable.nb_img_default);
        holder.setText(R.id.tvNewsTitle, bean.getTitle());
        holder.setText(R.id.tvCommentCount, bean.getCommentCount());
        holder.setText(R.id.tvNewsTime, DateUtil.formatRelativeTime(bean.getTime()));
    }
}
