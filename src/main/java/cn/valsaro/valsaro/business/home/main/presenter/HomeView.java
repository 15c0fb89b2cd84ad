/*
 * The screen contract HomePresenter drives. Each loaded page arrives with its load type, and
 * hideLoading marks the end of a request.
 */
package cn.valsaro.valsaro.business.home.main.presenter;

import cn.valsaro.valsaro.common.retrofit.service.beans.HomeNewsBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.HomeVideoBean;

import java.util.List;

public interface HomeView {
    void addVideoList(List<HomeVideoBean.DataBean> dataBeen, int loadType);

    void addNewsList(List<HomeNewsBean.DataBean> dataBeen, int loadType);

    void hideLoading();
}
