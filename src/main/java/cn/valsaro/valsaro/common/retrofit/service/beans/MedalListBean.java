/*
 * Parses a medal response whose data holds two lists of the same MedalBean shape, one under medal
 * and one under memorate_medal. Each MedalBean carries images, title, description, acquisition
 * time and an ownership flag.
 */
package cn.valsaro.valsaro.common.retrofit.service.beans;

import cn.valsaro.valsaro.common.retrofit.service.CommonResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MedalListBean extends CommonResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<MedalBean> medal;
        /**
         * Matched against the literal key "memorate_medal", so that JSON spelling must be kept
         * exactly even though the field is named memorialMedal.
         */
        @SerializedName("memorate_medal")
        private List<MedalBean> memorialMedal;

        public List<MedalBean> getMedal() {
            return medal;
        }

        public List<MedalBean> getMemorialMedal() {
            return memorialMedal;
        }

        public void setMedal(List<MedalBean> medal) {
            this.medal = medal;
        }

        public void setMemorialMedal(List<MedalBean> memorialMedal) {
            this.memorialMedal = memorialMedal;
        }

        /**
         * One medal entry. The same class serves both lists, so a field added here appears in
         * both.
         */
        public static class MedalBean {
            @SerializedName("medal_img")
            private String medalImg;
            private String title;
            /**
             * get_time is stored as the raw String received; a numeric value arrives as its text.
             */
            @SerializedName("get_time")
            private String time;
            /**
             * Each medal has two image URLs, medal_img and black_img. This class only stores them
             * and does not choose between them based on have.
             */
            @SerializedName("black_img")
            private String blackImg;
            @SerializedName("desc")
            private String describe;
            /**
             * is_have maps to have, whose getter is isHave. An absent key leaves false.
             */
            @SerializedName("is_have")
            private boolean have;

            public String getBlackImg() {
                return blackImg;
            }

            public String getDescribe() {
                return describe;
            }

            public String getMedalImg() {
                return medalImg;
            }

            public String getTime() {
                return time;
            }

            public String getTitle() {
                return title;
            }

            public boolean isHave() {
                return have;
            }

            public void setBlackImg(String blackImg) {
                this.blackImg = blackImg;
            }

            public void setDescribe(String describe) {
                this.describe = describe;
            }

            public void setHave(boolean have) {
                this.have = have;
            }

            public void setMedalImg(String medalImg) {
                this.medalImg = medalImg;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
