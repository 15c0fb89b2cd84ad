/*
 * Callbacks the ranking fragment implements: praise on a row, loaded rank data, and refresh or
 * load completion.
 */
package cn.valsaro.valsaro.business.find.rank;

import cn.valsaro.valsaro.common.retrofit.service.beans.RankBean;

public interface RankItemListener {
    void onPraise(int position);

    void onRankLoaded(RankBean.DataBean data);

    void onRefreshFinished(boolean hasData);

    void onLoadFinished(boolean hasData);
}
