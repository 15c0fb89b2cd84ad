/*
 * Gson model for an ad reply. data carries the ad_id, image, jump_url and title keys, and code and
 * description accessors work directly on the mCode and mDescription fields inherited from
 * CommonResponse.
 */
package cn.valsaro.valsaro.common.retrofit.service.beans;

import cn.valsaro.valsaro.common.retrofit.service.CommonResponse;

public class AdsBean extends CommonResponse {

    private DataBean data;

    /**
     * Reads mCode straight from the inherited field, so this getter and setCode share state with
     * the base class.
     */
    @Override
    public int getCode() {
        return mCode;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * getDesc and setDesc work on the inherited mDescription field under a shorter name.
     */
    public String getDesc() {
        return mDescription;
    }

    @Override
    public void setCode(int mCode) {
        this.mCode = mCode;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setDesc(String mDescription) {
        this.mDescription = mDescription;
    }

    public static class DataBean {

        private String ad_id;
        private String image;
        private String jump_url;
        private String title;

        public String getAd_id() {
            return ad_id;
        }

        public String getImage() {
            return image;
        }

        /**
         * getJumpUrl and getJump_url read the same jump_url field, and so do the two matching
         * setters below. Whatever is written through one spelling is seen through the other.
         */
        public String getJumpUrl() {
            return jump_url;
        }

        public String getJump_url() {
            return jump_url;
        }

        public String getTitle() {
            return title;
        }

        public void setAd_id(String ad_id) {
            this.ad_id = ad_id;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setJumpUrl(String jump_url) {
            this.jump_url = jump_url;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
