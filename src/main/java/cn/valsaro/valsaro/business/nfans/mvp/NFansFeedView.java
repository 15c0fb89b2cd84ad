/*
 * Callbacks a feed screen implements so a presenter can show pages of feeds, update like, count,
 * comment and follow state for the item at a list position, and show messages, totals and the end
 * of a refresh.
 */
package cn.valsaro.valsaro.business.nfans.mvp;

import cn.valsaro.valsaro.common.retrofit.service.beans.NFansInfoBean;

import java.util.List;

public interface NFansFeedView {

    void showFeeds(int loadType, List<NFansInfoBean> feeds, int page);

    void updateLikeState(int likeState, int position);

    void updateCounts(int likeCount, int action, int position);

    void addComment(NFansInfoBean.CommentBean commentBean, int action, int position);

    void updateFollowState(int followState, int position);

    void showMessage(String msg);

    void showLikeCount(int likeCount);

    void showCommentCount(int commentCount);

    void showShareCount(int shareCount);

    void onRefreshComplete();
}
