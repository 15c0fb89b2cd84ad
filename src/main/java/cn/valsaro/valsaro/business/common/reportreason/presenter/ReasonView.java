/*
 * Callbacks the reason presenter drives: the fetched reasons list, and a signal that a report
 * submission returned code 1.
 */
package cn.valsaro.valsaro.business.common.reportreason.presenter;

import cn.valsaro.valsaro.common.retrofit.service.beans.NbReasonInfo;

import java.util.List;

public interface ReasonView {

    void onReportSuccess();

    void showReasons(List<NbReasonInfo> reportInfos);

}
