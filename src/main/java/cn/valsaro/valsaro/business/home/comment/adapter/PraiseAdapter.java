/*
 * Binds each praise entry into one row of the praise list, showing the praiser's avatar, with the
 * default header image as fallback, and the praiser's name; rows have no click handling.
 */
package cn.valsaro.valsaro.business.home.comment.adapter;

import android.content.Context;

import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.recyclerview.holder.RecyclerViewHolder;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.retrofit.service.beans.PraiseBean;

import java.util.List;

/**
 * 赞
 */
public class PraiseAdapter extends BaseRecyclerAdapter<PraiseBean.DataBean> {

    public PraiseAdapter(Context context, List<PraiseBean.DataBean> datas) {
        super(context, R.layout.list_home_detail_comment_praise_item, datas);
    }

    @Override
    protected void convert(RecyclerViewHolder holder, PraiseBean.DataBean item, int position) {
        holder.setImage(R.id.imgPraiseHead, item.getPraiseAvatar(), R.drawable.nb_default_header);
        holder.setText(R.id.tvPraiseName, item.getPraiseName());
    }
}
