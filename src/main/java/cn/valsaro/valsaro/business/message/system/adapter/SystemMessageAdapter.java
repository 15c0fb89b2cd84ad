/*
 * Registers three item delegates on the list adapter, one for each system message type. Each
 * delegate's matchesItem compares the bean's msg_type with 1, 2 or 3, which picks the layout that
 * renders that row.
 */
package cn.valsaro.valsaro.business.message.system.adapter;

import android.content.Context;

import cn.valsaro.libraries.recyclerview.adapter.ItemClickListeners;
import cn.valsaro.valsaro.common.retrofit.service.beans.MessageSystemBean;

import java.util.List;

/**
 * This is system message list adapter.
 */
public class SystemMessageAdapter extends ItemClickListeners<MessageSystemBean.DataBean> {
    public SystemMessageAdapter(Context context, List<MessageSystemBean.DataBean> datas) {
        super(context, datas);
        addItemViewDelegate(new SystemMessageType1Delegate(context));
        addItemViewDelegate(new SystemMessageType2Delegate(context));
        addItemViewDelegate(new SystemMessageType3Delegate(context));
    }

    @Override
    public void setData(List<MessageSystemBean.DataBean> datas) {
        // Only forwards to the superclass and adds no handling of its own.
        super.setData(datas);
    }
}
