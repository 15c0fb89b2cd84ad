/*
 * Renders system messages whose msg_type is 1 as a relative time built from show_date, the text
 * content, and an avatar image that uses the default drawable as its placeholder.
 */
package cn.valsaro.valsaro.business.message.system.adapter;

import android.content.Context;

import cn.valsaro.libraries.recyclerview.holder.ItemViewDelegate;
import cn.valsaro.libraries.recyclerview.holder.RecyclerViewHolder;
import cn.valsaro.libraries.util.DateUtil;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.retrofit.service.beans.MessageSystemBean;

/**
 * This is the type 1 of system message list.
 */
public class SystemMessageType1Delegate implements ItemViewDelegate<MessageSystemBean.DataBean> {
    private Context context;

    public SystemMessageType1Delegate(Context context){
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_system_message_type_1;
    }

    @Override
    public void convert(RecyclerViewHolder holder, MessageSystemBean.DataBean bean, int position) {
            // show_date must hold a numeric string, because Long.parseLong throws
            // NumberFormatException on null, empty or non-numeric text, and binding this row would
            // then fail.
            holder.setText(R.id.tvTime, DateUtil.formatRelativeTime(Long.parseLong(bean.getShow_date())));
            holder.setText(R.id.tvContent, bean.getContent());
            //loadimage
            holder.loadImage(R.id.cricleImgHeadLeft, bean.getAvatar(),R.drawable.nb_img_default);
    }

    @Override
    public boolean matchesItem(MessageSystemBean.DataBean bean, int position) {
        return bean.getMsg_type() == 1;
    }
}
