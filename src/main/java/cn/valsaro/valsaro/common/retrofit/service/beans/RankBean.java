/*
 * Maps a ranking response: data holds the full ranking list under rank_all and the current user's
 * own entry under rank_mine. Both use RankInfoBean, so one row type serves the list and the single
 * entry.
 */
package cn.valsaro.valsaro.common.retrofit.service.beans;

import cn.valsaro.valsaro.common.retrofit.service.CommonResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RankBean extends CommonResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        @SerializedName("rank_all")
        private List<RankInfoBean> rankAll;
        /**
         * A single object, not a list; it stays null when the response omits rank_mine.
         */
        @SerializedName("rank_my")
        private RankInfoBean rankMine;

        public List<RankInfoBean> getRankAll() {
            return rankAll;
        }

        public RankInfoBean getRankMine() {
            return rankMine;
        }

        public void setRankAll(List<RankInfoBean> rankAll) {
            this.rankAll = rankAll;
        }

        public void setRankMine(RankInfoBean rankMine) {
            this.rankMine = rankMine;
        }
    }
}
