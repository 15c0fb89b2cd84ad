/*
 * The view contract for the system message screen. It adds showMessages, which receives the
 * presenter's whole accumulated list, to the methods inherited from AttentView.
 */
package cn.valsaro.valsaro.business.message.system.view;

import cn.valsaro.valsaro.business.attent.model.AttentView;
import cn.valsaro.valsaro.common.retrofit.service.beans.MessageSystemBean;

import java.util.List;

/**
 * This is view of system message view.
 */
public interface SystemMessageView extends AttentView {
    void showMessages(List<MessageSystemBean.DataBean> messages);
}
