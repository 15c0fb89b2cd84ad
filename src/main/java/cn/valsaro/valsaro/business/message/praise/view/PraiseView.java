/*
 * Adds two callbacks to AttentView: one receives the whole praise message list, the other receives
 * a URL string.
 */
package cn.valsaro.valsaro.business.message.praise.view;

import cn.valsaro.valsaro.business.attent.model.AttentView;
import cn.valsaro.valsaro.common.retrofit.service.beans.MessagePraiseBean;

import java.util.List;

public interface PraiseView extends AttentView {
    public void showMessages(List<MessagePraiseBean.DataBean.MessageLstBean> messageList);
    public void onMessageDeleted(String url);
}
