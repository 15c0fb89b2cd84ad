/*
 * Callbacks from ReportPresenter: reasons to display, and a success signal carrying the kind of
 * report (5, 6, or the submitted type).
 */
package cn.valsaro.valsaro.business.common.reportreason.presenter;

import cn.valsaro.valsaro.common.retrofit.service.beans.NbReasonInfo;

import java.util.List;

public interface ReportView {

    void onReportTypeSuccess(int complaintType);

    void showReasons(List<NbReasonInfo> reportInfos);

}
