package cn.valsaro.valsaro.common.retrofit.service.beans;

import cn.valsaro.valsaro.common.retrofit.service.CommonResponse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Response of a page of the home news list: data is an array of news items.
 */
public class HomeNewsBean extends CommonResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One news item; it is passed to the detail screen as a Serializable extra.
     */
    public static class DataBean implements Serializable {
        private String cover;
        private String title;
        @SerializedName("comment_count")
        private String commentCount;
        @SerializedName("create_time")
        private long time;

        public String getCover() {
            return cover;
        }

        public String getTitle() {
            return title;
        }

        public String getCommentCount() {
            return commentCount;
        }

        public long getTime() {
            return time;
        }
    }
}
