/*
 * Extra callbacks for the comment detail screen: the full comment, plus pages of replies and
 * praises tagged with the mode the presenter was called with.
 */
package cn.valsaro.valsaro.business.home.comment.presenter;

import cn.valsaro.valsaro.common.retrofit.service.beans.HomeCommentBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.PraiseBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.ReplyBean;

import java.util.List;

/**
 * 评论详情
 */
public interface DetailCommentView extends CommentView {
    void showDetail(HomeCommentBean data);

    void appendReplies(List<ReplyBean.DataBean> datas,int mode);
    void appendPraises(List<PraiseBean.DataBean> datas,int mode);
}
