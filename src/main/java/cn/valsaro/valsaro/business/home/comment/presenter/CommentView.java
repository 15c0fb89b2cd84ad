/*
 * Callbacks a comment screen implements so CommentPresenter can update it.
 */
package cn.valsaro.valsaro.business.home.comment.presenter;

/**
 * 评论
 */
public interface CommentView {
    void hideLoading();

    void removeItem(int position);

    void refreshList();

    void onSendSuccess();
}
