package cn.valsaro.valsaro.common.retrofit.service.beans;

import cn.valsaro.valsaro.common.retrofit.service.CommonResponse;

/**
 * Response of a club's chat groups.
 */
public class ClubGroupBean extends CommonResponse {

    public static class DataBean {

        /**
         * One group: its name and its number.
         */
        public static class GroupBean {
            private String name;
            private String number;

            public String getName() {
                return name;
            }

            public String getNumber() {
                return number;
            }
        }
    }
}
