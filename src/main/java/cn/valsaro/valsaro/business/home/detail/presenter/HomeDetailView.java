/*
 * Callbacks that HomeDetailPresenter uses to hand a loaded news item or video to the screen,
 * adding two display methods to those inherited from CommentView.
 */
package cn.valsaro.valsaro.business.home.detail.presenter;

import cn.valsaro.valsaro.business.home.comment.presenter.CommentView;
import cn.valsaro.valsaro.common.retrofit.service.beans.HomeDetailBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.HomeVideoDetailBean;

public interface HomeDetailView extends CommentView {

    void showNewsDetail(HomeDetailBean.DataBean news, int loadType);

    void showVideoDetail(HomeVideoDetailBean.DataBean video, boolean isFirstLoad);

}
