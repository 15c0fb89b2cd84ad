package cn.valsaro.valsaro.common.retrofit.service.beans;

import cn.valsaro.valsaro.common.retrofit.service.CommonResponse;

import java.util.List;

/**
 * Reply of the nearby-riders query: one page of riders and the page count.
 */
public class NearbyBean extends CommonResponse {
    private List<NearbyInfoBean> data;
    private int totalPage;

    public List<NearbyInfoBean> getData() { return data; }
    public void setData(List<NearbyInfoBean> data) { this.data = data; }
    public int getTotalPage() { return totalPage; }
    public void setTotalPage(int totalPage) { this.totalPage = totalPage; }

    /**
     * A rider near the user: distance in metres, time of the last upload in ms, gender "1"/"2",
     * followedStatus 1 when followed.
     */
    public static class NearbyInfoBean {
        private String uid;
        private String username;
        private String avatar;
        private String photoUrl;
        private String imgUrl;
        private String imgId;
        private String gender;
        private int vehicleType;
        private double distance;
        private long time;
        private Double latitude;
        private Double longitude;
        private int followedStatus;

        public String getUid() { return uid; }
        public void setUid(String uid) { this.uid = uid; }
        public String getUsername() { return username; }
        public void setUsername(String username) { this.username = username; }
        public String getAvatar() { return avatar; }
        public void setAvatar(String avatar) { this.avatar = avatar; }
        public String getPhotoUrl() { return photoUrl; }
        public String getImgUrl() { return imgUrl; }
        public String getImgId() { return imgId; }
        public String getGender() { return gender; }
        public void setGender(String gender) { this.gender = gender; }
        public int getVehicleType() { return vehicleType; }
        public void setVehicleType(int vehicleType) { this.vehicleType = vehicleType; }
        public double getDistance() { return distance; }
        public void setDistance(double distance) { this.distance = distance; }
        public long getTime() { return time; }
        public void setTime(long time) { this.time = time; }
        public Double getLatitude() { return latitude; }
        public Double getLongitude() { return longitude; }
        public int getFollowedStatus() { return followedStatus; }
        public void setFollowedStatus(int followedStatus) { this.followedStatus = followedStatus; }
    }
}
