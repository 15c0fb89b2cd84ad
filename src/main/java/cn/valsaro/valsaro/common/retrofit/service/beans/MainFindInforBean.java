/*
 * Models a feed response. DataBean gathers a carousel, a ranking list, nearby entries, photos and
 * club activities, each as its own list, plus a region status and an orders string. The nested
 * PhotosListBean and ImageBean describe the photo and carousel elements, while the other element
 * types come from sibling bean classes.
 */
package cn.valsaro.valsaro.common.retrofit.service.beans;

import cn.valsaro.valsaro.common.retrofit.service.CommonResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MainFindInforBean extends CommonResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * The JSON key "region" is read into regionStatus here, while InitBean.DataBean reads the
         * same key into a field named region.
         */
        @SerializedName("region")
        private int regionStatus;
        private String orders;
        /**
         * Inside DataBean, the simple name ImageBean resolves to the nested subclass below, not
         * the top-level class, so each carousel element also gets banner_id and encrypt.
         */
        @SerializedName("carousel_list")
        private List<ImageBean> carouselList;
        @SerializedName("rank_list")
        private List<RankInfoBean> rankList;
        /**
         * Has no annotation, so the key is "nearby". Elements use NearbyBean's nested
         * NearbyInfoBean type.
         */
        private List<NearbyBean.NearbyInfoBean> nearby;
        @SerializedName("photos_list")
        private List<PhotosListBean> photosList;
        @SerializedName("club_activity_list")
        private List<ClubActiveInfo> clubActivityList;

        public List<ImageBean> getCarouselList() {
            return carouselList;
        }

        public List<ClubActiveInfo> getClubActivityList() {
            return clubActivityList;
        }

        public List<NearbyBean.NearbyInfoBean> getNearby() {
            return nearby;
        }

        public String getOrders() {
            return orders;
        }

        public List<PhotosListBean> getPhotosList() {
            return photosList;
        }

        public List<RankInfoBean> getRankList() {
            return rankList;
        }

        public int getRegionStatus() {
            return regionStatus;
        }

        public void setCarouselList(List<ImageBean> carouselList) {
            this.carouselList = carouselList;
        }

        public void setClubActivityList(List<ClubActiveInfo> clubActivityList) {
            this.clubActivityList = clubActivityList;
        }

        public void setNearby(List<NearbyBean.NearbyInfoBean> nearby) {
            this.nearby = nearby;
        }

        public void setOrders(String orders) {
            this.orders = orders;
        }

        public void setPhotosList(List<PhotosListBean> photosList) {
            this.photosList = photosList;
        }

        public void setRankList(List<RankInfoBean> rankList) {
            this.rankList = rankList;
        }

        public void setRegionStatus(int regionStatus) {
            this.regionStatus = regionStatus;
        }

        public static class PhotosListBean {
            @SerializedName("photo_url")
            private String photoUrl;
            @SerializedName("photo_id")
            private String photoId;

            public String getPhotoId() {
                return photoId;
            }

            public String getPhotoUrl() {
                return photoUrl;
            }

            public void setPhotoId(String photoId) {
                this.photoId = photoId;
            }

            public void setPhotoUrl(String photoUrl) {
                this.photoUrl = photoUrl;
            }
        }
        /**
         * Declared with the fully qualified name because, inside this class, the simple name
         * ImageBean refers to this nested class itself. Gson reads the parent's fields too, so one
         * carousel object fills both levels.
         */
        public static class ImageBean extends cn.valsaro.valsaro.common.retrofit.service.beans.ImageBean {
            @SerializedName("banner_id")
            private String bannerId;
            /**
             * An int read from the key "encrypt"; its values are not defined here, and an absent
             * key leaves 0.
             */
            private int encrypt;

            public int getEncrypt() {
                return encrypt;
            }

            public String getBannerId() {
                return bannerId;
            }

            public void setEncrypt(int encrypt) {
                this.encrypt = encrypt;
            }

            public void setBannerId(String bannerId) {
                this.bannerId = bannerId;
            }
        }
    }
}
