/*
 * Models an initialization response whose data holds several int flags, a long time value and a
 * list of integers. Only their JSON keys and types are defined here, not what the values mean.
 */
package cn.valsaro.valsaro.common.retrofit.service.beans;

import cn.valsaro.valsaro.common.retrofit.service.CommonResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InitBean extends CommonResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        @SerializedName("show_index")
        private int showIndex;
        /**
         * Every int field defaults to 0 when its key is absent, so 0 cannot be told apart from a
         * missing key.
         */
        @SerializedName("server_area")
        private int serverArea;
        @SerializedName("nfans_view")
        private int nfansView;
        private long time;
        /**
         * Elements are boxed Integers, so a JSON null inside the array becomes a null element. An
         * absent show_view key leaves the list itself null.
         */
        @SerializedName("show_view")
        private List<Integer> showView;
        private int region;

        public int getNfansView() {
            return nfansView;
        }

        public int getRegion() {
            return region;
        }

        public int getServerArea() {
            return serverArea;
        }

        public int getShowIndex() {
            return showIndex;
        }

        public List<Integer> getShowView() {
            return showView;
        }

        public long getTime() {
            return time;
        }

        public void setNfansView(int nfansView) {
            this.nfansView = nfansView;
        }

        public void setRegion(int region) {
            this.region = region;
        }

        public void setServerArea(int serverArea) {
            this.serverArea = serverArea;
        }

        public void setShowIndex(int showIndex) {
            this.showIndex = showIndex;
        }

        public void setShowView(List<Integer> showView) {
            this.showView = showView;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }
}
