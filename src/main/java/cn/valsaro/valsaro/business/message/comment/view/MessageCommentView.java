/*
 * Screen callbacks the comment presenter uses to push the message list and the news URL. It also
 * calls showError, showEmpty and onRefreshComplete, which this interface inherits from AttentView.
 */
package cn.valsaro.valsaro.business.message.comment.view;

import cn.valsaro.valsaro.business.attent.model.AttentView;
import cn.valsaro.valsaro.common.retrofit.service.beans.MessageCommentBean;

import java.util.List;

public interface MessageCommentView extends AttentView{
    void showComments(List<MessageCommentBean.DataBean.MessageLstBean> messages);
    void showNewsUrl(String url);
}
