/*
 * View contract for follow lists: adds showing the accumulated entries and the total count to
 * AttentView's loading, error and empty callbacks.
 */
package cn.valsaro.valsaro.business.attent.view;

import cn.valsaro.valsaro.business.attent.model.AttentView;
import cn.valsaro.valsaro.common.retrofit.service.beans.AttentListBean;

import java.util.List;

public interface AttentListView extends AttentView {

    void showList(List<AttentListBean.DataBean.DataListBean> list);

    void showTotalCount(int count);
}
