package cn.valsaro.valsaro.common.retrofit.service.beans;

import cn.valsaro.valsaro.common.retrofit.service.CommonResponse;

/**
 * Response of a club's notices.
 */
public class ClubNoticeBean extends CommonResponse {

    public static class DataBean {

        /**
         * One notice: its text, the time (epoch millis as text) and the poster's name.
         */
        public static class NoticeBean {
            private String content;
            private String time;
            private String username;

            public String getContent() {
                return content;
            }

            public String getTime() {
                return time;
            }

            public String getUsername() {
                return username;
            }
        }
    }
}
