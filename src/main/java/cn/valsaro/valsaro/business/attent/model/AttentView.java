/*
 * Extends BaseView with loading, error and empty-state callbacks for follow lists.
 */
package cn.valsaro.valsaro.business.attent.model;

import cn.valsaro.valsaro.common.base.BaseView;

public interface AttentView extends BaseView {
    void hideLoading(int loadType);

    void showError();

    void showEmpty();
}
