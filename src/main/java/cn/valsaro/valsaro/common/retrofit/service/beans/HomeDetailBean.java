/*
 * Carries a detail response whose data bundles a view count, praise state, comment count and a
 * list of comments parsed as HomeCommentBean.
 */
package cn.valsaro.valsaro.common.retrofit.service.beans;

import cn.valsaro.valsaro.common.retrofit.service.CommonResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeDetailBean extends CommonResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * click_num and comment_count are kept as Strings while praise_count is an int, so callers
         * must parse the text from click_num before doing arithmetic with it.
         */
        @SerializedName("click_num")
        private String amount;
        /**
         * A missing is_praise key leaves false, which cannot be told apart from an explicit false.
         */
        @SerializedName("is_praise")
        private boolean praise;
        @SerializedName("comment_count")
        private String commentsCount;
        @SerializedName("praise_count")
        private int praiseCount;
        private List<HomeCommentBean> comments;

        public String getAmount() {
            return amount;
        }

        public List<HomeCommentBean> getComments() {
            return comments;
        }

        public String getCommentsCount() {
            return commentsCount;
        }

        public int getPraiseCount() {
            return praiseCount;
        }

        public boolean isPraise() {
            return praise;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setComments(List<HomeCommentBean> comments) {
            this.comments = comments;
        }

        public void setCommentsCount(String commentsCount) {
            this.commentsCount = commentsCount;
        }

        public void setPraise(boolean praise) {
            this.praise = praise;
        }

        public void setPraiseCount(int praiseCount) {
            this.praiseCount = praiseCount;
        }

    }
}
